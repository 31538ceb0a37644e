/*
 * A single callback asking the game to handle an in-channel account switch.
 */
package com.dorrivan.integrate.callback;

/**
 * 渠道内切换账号回调，游戏收到后应退出当前账号回到登录页
 */
public interface SDKSwitchCallBack {

    void doSwitch();
}
