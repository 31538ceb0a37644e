/*
 * Events in one rewarded video ad's life: failure, shown, clicked, closed with a close type,
 * completed.
 */
package com.dorrivan.integrate.callback;

/**
 * 激励视频广告回调
 */
public interface DybVideoAdCallback {

    void onAdFailed(String msg);

    void onAdShow();

    void onAdClicked();

    /**
     * @param closeType ConstantUtil.AD_COLSE_TYPE_AUTO / AD_COLSE_TYPE_MANUAL
     */
    void onAdClosed(int closeType);

    /**
     * 播放完成，发放奖励
     */
    void onAdComplete();
}
