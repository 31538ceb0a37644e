// Stand-in for the ByteDance / Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// Here: an ad request (code id, count, orientation...) that TTAdNative reads.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

public class AdSlot {
    final String codeId;
    final int adCount;
    final MediationAdSlot mediationAdSlot;
    final TTAdLoadType adLoadType;
    final int orientation;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        adCount = builder.adCount;
        mediationAdSlot = builder.mediationAdSlot;
        adLoadType = builder.adLoadType;
        orientation = builder.orientation;
    }

    public static class Builder {
        private String codeId;
        private int adCount = 1;
        private MediationAdSlot mediationAdSlot;
        private TTAdLoadType adLoadType = TTAdLoadType.LOAD;
        private int orientation;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setMediationAdSlot(MediationAdSlot mediationAdSlot) {
            this.mediationAdSlot = mediationAdSlot;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType adLoadType) {
            this.adLoadType = adLoadType;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
