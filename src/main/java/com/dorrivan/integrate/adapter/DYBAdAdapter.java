/*
 * Lists what a channel's ad component must implement: init plus banner, interstitial and video
 * ads, each reporting through its own callback; DYBAdComponent calls these for the game.
 */
package com.dorrivan.integrate.adapter;

import android.app.Activity;

import com.dorrivan.integrate.callback.DybAdInitCallback;
import com.dorrivan.integrate.callback.DybBannerAdCallback;
import com.dorrivan.integrate.callback.DybInsertAdCallback;
import com.dorrivan.integrate.callback.DybVideoAdCallback;

/**
 * 广告组件基类，渠道实现类在plugin_config.xml中以type 2声明，并需声明(Activity)构造方法
 */
public abstract class DYBAdAdapter {

    /**
     * Empty, but it gives subclasses the (Activity) constructor through which they are
     * instantiated.
     */
    public DYBAdAdapter(Activity activity) {
    }

    public abstract void init(Activity activity, DybAdInitCallback callBack);

    public abstract void showBannerAd(Activity activity, DybBannerAdCallback callBack);

    public abstract void showInsertAd(Activity activity, DybInsertAdCallback callBack);

    public abstract void showVideoAd(Activity activity, DybVideoAdCallback callBack);

    /**
     * @param adId 第几个视频广告位，从1开始
     */
    public abstract void showVideoAd(Activity activity, int adId, DybVideoAdCallback callBack);
}
