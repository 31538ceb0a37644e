// Stand-in for the ByteDance / Pangle ad SDK's mediation layer (com.bytedance.sdk.openadsdk.mediation), which no registry serves.
// Here: extra mediation settings carried by an AdSlot.
package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.HashMap;
import java.util.Map;

public class MediationAdSlot {
    private final Map<String, Object> extras;

    private MediationAdSlot(Map<String, Object> extras) {
        this.extras = extras;
    }

    public Object getExtraObject(String key) {
        return extras.get(key);
    }

    public static class Builder {
        private final Map<String, Object> extras = new HashMap<>();

        public Builder setExtraObject(String key, Object value) {
            extras.put(key, value);
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot(new HashMap<>(extras));
        }
    }
}
