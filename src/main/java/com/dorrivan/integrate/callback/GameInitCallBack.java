/*
 * Tells the game whether SDK initialization succeeded or failed.
 */
package com.dorrivan.integrate.callback;

/**
 * 初始化回调
 */
public interface GameInitCallBack {

    void initSuccess();

    void initFail();
}
