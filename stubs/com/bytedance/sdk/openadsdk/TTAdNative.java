// Stand-in for the ByteDance / Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// Here: loads reward videos. With no ad network every request is answered "no fill" through onError,
// on the calling thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class TTAdNative {
    public static final int ERROR_CODE_ID_EMPTY = 40006;
    public static final int ERROR_NO_FILL = 20001;

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    TTAdNative(Context context) {
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        Log.i(TTAdSdk.TAG, "loadRewardVideoAd codeId=" + adSlot.codeId);
        if (TextUtils.isEmpty(adSlot.codeId)) {
            listener.onError(ERROR_CODE_ID_EMPTY, "code id is empty");
            return;
        }
        String message = "no ad fill";
        // the mediation slot may ask for the detail of the load error
        if (adSlot.mediationAdSlot != null
                && Boolean.TRUE.equals(adSlot.mediationAdSlot.getExtraObject("show_adn_load_error_detail"))) {
            message += " (code id " + adSlot.codeId + ": no ad network in this build)";
        }
        listener.onError(ERROR_NO_FILL, message);
    }
}
