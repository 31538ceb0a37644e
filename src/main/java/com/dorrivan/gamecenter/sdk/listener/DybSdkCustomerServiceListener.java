/*
 * Invoked when the player opens customer service, so the game can respond.
 */
package com.dorrivan.gamecenter.sdk.listener;

/**
 * 客服入口回调，由游戏实现
 */
public interface DybSdkCustomerServiceListener {
    void onCall();
}
