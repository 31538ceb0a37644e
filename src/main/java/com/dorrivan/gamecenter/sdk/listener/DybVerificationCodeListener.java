/*
 * Reports only pass or fail of the check, with no detail.
 */
package com.dorrivan.gamecenter.sdk.listener;

/**
 * 图形验证码结果回调
 */
public interface DybVerificationCodeListener {
    void onSuccess();

    void onFailed();
}
