/*
 * Tells the game the account was logged out; it carries no data.
 */
package com.dorrivan.gamecenter.sdk.listener;

/**
 * 注销回调
 */
public interface DybSdkLogoutListener {
    void onLogout();
}
