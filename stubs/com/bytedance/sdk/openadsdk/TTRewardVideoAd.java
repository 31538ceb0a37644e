// Stand-in for the ByteDance / Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// Here: a test reward video (only handed out when a test asked TTAdSdk for a fill). Showing it plays it
// to the end at once: onAdShow, onVideoComplete, onRewardVerify, onRewardArrived, onAdClose. An ad
// is shown once; showing it again, or after its mediation manager was destroyed, gives onVideoError.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    private final String mCodeId;
    private final MediationRewardManager mMediationManager = new MediationRewardManager();
    private RewardAdInteractionListener mListener;
    private boolean mShown;

    TTRewardVideoAd(String codeId) {
        mCodeId = codeId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public MediationRewardManager getMediationManager() {
        return mMediationManager;
    }

    public void showRewardVideoAd(Activity activity) {
        Log.i(TTAdSdk.TAG, "showRewardVideoAd codeId=" + mCodeId);
        if (mListener == null) {
            return;
        }
        if (mShown || mMediationManager.isDestroyed()) {
            mListener.onVideoError();
            return;
        }
        mShown = true;
        mListener.onAdShow();
        mListener.onVideoComplete();
        mListener.onRewardVerify(true, 1, "", 0, "");
        Bundle extraInfo = new Bundle();
        extraInfo.putString("code_id", mCodeId);
        mListener.onRewardArrived(true, 0, extraInfo);
        mListener.onAdClose();
    }
}
