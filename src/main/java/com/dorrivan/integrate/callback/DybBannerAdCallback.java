package com.dorrivan.integrate.callback;

/**
 * banner广告回调
 */
public interface DybBannerAdCallback {
}
