/*
 * Gets either the third-party authorization code or a failure message.
 */
package com.dorrivan.gamecenter.sdk.listener;

/**
 * 第三方授权码回调
 */
public interface DybGetAuthCodeListener {
    void onSuccess(String code);

    void onFailed(String msg);
}
