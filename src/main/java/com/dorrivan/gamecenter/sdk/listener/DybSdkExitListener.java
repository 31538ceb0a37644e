/*
 * Called when the SDK's exit flow ends, so the game can finish.
 */
package com.dorrivan.gamecenter.sdk.listener;

/**
 * 退出游戏回调
 */
public interface DybSdkExitListener {
    void exit();
}
