/*
 * Receives the index of the coupon tab the player switches to.
 */
package com.dorrivan.gamecenter.sdk.listener;

/**
 * 代金券标签切换回调：0 可用，1 不可用
 */
public interface DybCouponTabSelectListener {
    void onSelected(int index);
}
