/*
 * Receives the coupon the player picks in the cashier's coupon list.
 */
package com.dorrivan.gamecenter.sdk.listener;

import com.dorrivan.gamecenter.sdk.bean.DybCouponBean;

/**
 * 代金券选择回调，null 表示不使用代金券
 */
public interface DybCouponSelectListener {
    void onSelected(DybCouponBean item);
}
