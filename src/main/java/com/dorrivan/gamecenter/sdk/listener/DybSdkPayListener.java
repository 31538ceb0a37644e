/*
 * onSuccess carries no data; onFailed carries a message string.
 */
package com.dorrivan.gamecenter.sdk.listener;

/**
 * 支付结果回调
 */
public interface DybSdkPayListener {
    void onSuccess();

    void onFailed(String msg);
}
