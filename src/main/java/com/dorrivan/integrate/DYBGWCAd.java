/*
 * Serves rewarded video ads through TTAdSdk with mediation enabled, behind the DYBAdAdapter
 * interface; banner and insert requests do nothing. init reads ad_app_id and ad_video_id from
 * SDKDYB's parameters, then initializes and starts the SDK on the UI thread. Only a successful
 * start sets isInited and creates the mTtAdNative loader that showVideoAd needs. A show request
 * picks an ad id and loads one ad. It stores the ad in mttRewardVideoAd with a listener that
 * relays show, click, close, error and valid-reward events to the caller's callback, and plays the
 * ad once it is cached.
 */
package com.dorrivan.integrate;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.dorrivan.integrate.adapter.DYBAdAdapter;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.callback.DybAdInitCallback;
import com.dorrivan.integrate.callback.DybBannerAdCallback;
import com.dorrivan.integrate.callback.DybInsertAdCallback;
import com.dorrivan.integrate.callback.DybVideoAdCallback;
import com.dorrivan.integrate.util.ConstantUtil;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.LogUtil;

public class DYBGWCAd extends DYBAdAdapter {
    private TTAdManager mTtAdManager;
    private TTAdNative mTtAdNative;
    /**
     * The most recently loaded ad; onRewardVideoCached plays this field rather than its argument,
     * so onRewardVideoAdLoad must set it first.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private Activity mActivity;
    private String mAppId;
    /**
     * Set later, inside the start success callback, so it stays false until then and after a
     * failed start.
     */
    private boolean isInited;
    
    /**
     * The ad id used by the next load; init sets it to the first configured id and
     * showVideoAd(int) may replace it.
     */
    private String mVideoId;
    /**
     * ad_video_id split on "#", so position 1 in showVideoAd(int) is the first id.
     */
    private String [] mVideoAdParams;

    public DYBGWCAd(Activity activity) {
        super(activity);
    }

    @Override
    public void init(final Activity context, final DybAdInitCallback callback) {
        // The activity is stored before the isInited check, so a repeated init only refreshes
        // mActivity and returns without calling the callback.
        mActivity = context;
        if (isInited) return;
        SDKConfigData configData = SDKDYB.getInstance().getSDKParams();
        mAppId = configData.getValue("ad_app_id");
        LogUtil.info("AD - init " + mAppId );
        String videoParam = configData.getValue("ad_video_id");
        if(!TextUtils.isEmpty(videoParam)){
            // For example "a#b#c" gives three entries and sets mVideoId to "a", while a value
            // without "#" yields one entry and is used whole.
            mVideoAdParams = videoParam.split("#");
            if(mVideoAdParams.length <=1 )
                mVideoId = videoParam;
            else
                mVideoId = mVideoAdParams[0];
        }
        // The app id is checked after the video ids are parsed, so those ids are kept even when
        // init fails here.
        if (TextUtils.isEmpty(mAppId)) {
            if (callback != null) {
                callback.onFail("appId is empty");
                LogUtil.info("AD - init failed: appId is empty");
            }
            return;
        }
        // SDK initialization and start are posted to the UI thread, so init returns before the
        // outcome, which arrives through callback.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                TTAdSdk.init(mActivity, new TTAdConfig.Builder()
                        .appId(mAppId)
                        .appName(DeviceUtil.getAppName(context))
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .directDownloadNetworkType(4)
                        .supportMultiProcess(false)
                        .useMediation(true)
                        .build());

                TTAdSdk.start(new TTAdSdk.Callback() {
                    @Override
                    public void success() {
                        // onSuccess fires after isInited and mTtAdNative are set, so a video
                        // request made inside it goes through.
                        isInited = true;
                        mTtAdManager = TTAdSdk.getAdManager();
                        mTtAdNative = mTtAdManager.createAdNative(context);
                        LogUtil.info("AD - init succeed");
                        if (null != callback) {
                            callback.onSuccess();
                        }
                    }

                    // On failure isInited stays false, so later video requests are rejected until
                    // init is called again and succeeds.
                    @Override
                    public void fail(int code, String msg) {
                        if (null != callback) {
                            callback.onFail(msg);
                        }
                        LogUtil.info("AD - init failed: " + code +"_"+ msg);
                    }
                });
            }
        });
    }
    @Override
    public void showVideoAd(Activity activity, int videoType, DybVideoAdCallback callback) {
        if(mVideoAdParams != null && mVideoAdParams.length>0){
            // positions outside the configured ids fall back to the first one
            int index = videoType;
            // With ids [a, b, c], videoType 2 selects b, while 0 or 4 resets index to 1 and
            // selects a.
            if(videoType < 1 || videoType > mVideoAdParams.length) index =1;
            // The chosen id stays in mVideoId, so a later call to the two-argument showVideoAd
            // reuses it.
            mVideoId = mVideoAdParams[ (index ) -1];
        }
        showVideoAd(activity,callback);
    }

    /**
     * Banner requests are accepted but do nothing, and the callback is never invoked.
     */
    @Override
    public void showBannerAd(Activity activity, DybBannerAdCallback callback) {
    }

    /**
     * showInsertAd likewise leaves its callback uncalled.
     */
    @Override
    public void showInsertAd(Activity activity, DybInsertAdCallback callback) {
    }

    @Override
    public void showVideoAd(final Activity activity, final DybVideoAdCallback callback) {
        // Before init succeeds the request fails at once.
        if (!isInited) {
            if (callback != null) {
                callback.onAdFailed("ad is not inited");
            }
            return;
        }
        // mVideoId is empty when ad_video_id was not configured or the chosen "#" entry is empty.
        if (TextUtils.isEmpty(mVideoId)) {
            if (callback != null) {
                callback.onAdFailed("videoAdId is empty");
                LogUtil.info("AD - request videoAd failed: videoAdId is empty");
            }
            return;
        }
        LogUtil.info("AD - request videoAd "+mVideoId);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Requests a single ad per call, and each call creates a fresh listener bound to
                // this call's activity and callback.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(mVideoId)
                        .setAdCount(1)
                        .setMediationAdSlot(new MediationAdSlot.Builder().setExtraObject("show_adn_load_error_detail", true).build())
                        .setAdLoadType(TTAdLoadType.LOAD)
                        .setOrientation(1)
                        .build();
                // mTtAdNative is non-null here because the same success callback that sets
                // isInited creates it.
                mTtAdNative.loadRewardVideoAd(adSlot,
                        new TTAdNative.RewardVideoAdListener() {

                            @Override
                            public void onError(final int code, final String message) {
                                LogUtil.info("AD - request videoAd failed " + code+"_"+message);
                                // Load errors also show a short toast with the numeric code before
                                // the caller is told of the failure.
                                Toast.makeText(activity, "ad load failed：" + code, Toast.LENGTH_SHORT).show();
                                if (callback != null) {
                                    callback.onAdFailed(code+"_"+message);
                                }
                            }

                            @Override
                            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                                LogUtil.info("AD - video cached");
                                // Playback starts only after caching and uses the ad stored by
                                // onRewardVideoAdLoad; nothing plays if that callback has not run.
                                if (mttRewardVideoAd != null) {
                                    LogUtil.info("AD - showRewardVideoAd");
                                    mttRewardVideoAd.showRewardVideoAd(activity);
                                }
                            }

                            @Override
                            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                                System.out.println( "video loaded");
                                // Storing the ad here is what lets onRewardVideoCached and
                                // onAdClose reach it.
                                mttRewardVideoAd = ttRewardVideoAd;
                                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                                    @Override
                                    public void onAdShow() {
                                        System.out.println( "video onAdShow");
                                        if (callback != null) {
                                            callback.onAdShow();
                                        }
                                    }

                                    @Override
                                    public void onAdVideoBarClick() {
                                        if (callback != null) {
                                            callback.onAdClicked();
                                        }
                                    }

                                    @Override
                                    public void onAdClose() {
                                        System.out.println( "video onAdClose");
                                        if (callback != null) {
                                            // The close is always reported as a manual one.
                                            callback.onAdClosed(ConstantUtil.AD_COLSE_TYPE_MANUAL);
                                        }
                                        // After the close is reported, the ad's mediation manager
                                        // is destroyed, while the field still refers to the ad.
                                        if (mttRewardVideoAd != null && mttRewardVideoAd.getMediationManager() != null) {
                                            mttRewardVideoAd.getMediationManager().destroy();
                                        }
                                    }

                                    /**
                                     * 视频播放完成回调，完播时走这里
                                     */
                                    @Override
                                    public void onVideoComplete() {
                                        // Completion alone does not notify the caller; the reward
                                        // is signalled from onRewardArrived.
                                        System.out.println( "video onVideoComplete");
                                    }

                                    @Override
                                    public void onVideoError() {
                                        System.out.println( "video onVideoError");
                                        // Playback errors reuse onAdFailed, the same callback that
                                        // load failures use.
                                        if (callback != null) {
                                            callback.onAdFailed("广告播放失败,请稍后重试");
                                        }
                                    }

                                    /**
                                     * 视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                                     */
                                    @Override
                                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                                    }

                                    @Override
                                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                                        System.out.println( "video onRewardArrived: "+isRewardValid + "_"+rewardType +extraInfo.toString());
                                        LogUtil.info("AD - notify game send reward");
                                        // The game is told to grant the reward only when the
                                        // ad SDK marks it valid.
                                        if (callback != null && isRewardValid) {
                                            callback.onAdComplete();
                                        }

                                    }

                                    @Override
                                    public void onSkippedVideo() {
                                        // A skip is only logged and sends nothing to the caller.
                                        System.out.println( "video onSkippedVideo");
                                    }
                                });
                            }

                            // The no-argument cached overload does nothing; the overload that
                            // receives the ad drives playback.
                            @Override
                            public void onRewardVideoCached() {
                            }

                        });
            }
        });
    }


}
