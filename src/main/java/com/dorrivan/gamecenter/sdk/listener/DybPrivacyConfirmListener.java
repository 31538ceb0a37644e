/*
 * Fires when the player accepts the privacy prompt; SdkManager then shows login.
 */
package com.dorrivan.gamecenter.sdk.listener;

/**
 * 隐私协议确认回调
 */
public interface DybPrivacyConfirmListener {
    void onConfirm();
}
