/*
 * Tells the game whether the user confirmed or cancelled exiting.
 */
package com.dorrivan.integrate.callback;

/**
 * 退出游戏回调
 */
public interface GameExitCallBack {

    void didExit();

    void cancelExit();
}
