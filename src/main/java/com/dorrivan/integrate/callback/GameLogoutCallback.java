/*
 * A single notification telling the game that the account logged out.
 */
package com.dorrivan.integrate.callback;

/**
 * 退出账号回调
 */
public interface GameLogoutCallback {

    void onLogout();
}
