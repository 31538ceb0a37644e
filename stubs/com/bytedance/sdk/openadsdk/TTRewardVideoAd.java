// Stand-in for the ByteDance / Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// Here: a loaded reward video. With no ad network TTAdNative never hands one out; showing one could
// only report a video error.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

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

    private final MediationRewardManager mMediationManager = new MediationRewardManager();
    private RewardAdInteractionListener mListener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public MediationRewardManager getMediationManager() {
        return mMediationManager;
    }

    public void showRewardVideoAd(Activity activity) {
        if (mListener != null) {
            mListener.onVideoError();
        }
    }
}
