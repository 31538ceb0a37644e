/*
 * WeChat authorization result; a failure carries only a message string.
 */
package com.dorrivan.gamecenter.sdk.listener;

/**
 * 微信授权回调
 */
public interface DybWxAuthListener {
    /** 绑定成功，result 为服务器返回的数据 */
    void onSuccess(String result);

    void onFailed(String msg);
}
