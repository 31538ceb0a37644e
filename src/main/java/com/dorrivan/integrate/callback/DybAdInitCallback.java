/*
 * Reports the ad initialization outcome: success, or failure with a message.
 */
package com.dorrivan.integrate.callback;

/**
 * 广告初始化回调
 */
public interface DybAdInitCallback {

    void onSuccess();

    void onFail(String msg);
}
