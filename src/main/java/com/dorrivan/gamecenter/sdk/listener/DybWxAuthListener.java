package com.dorrivan.gamecenter.sdk.listener;

/**
 * 微信授权回调
 */
public interface DybWxAuthListener {
    void onFailed(String msg);
}
