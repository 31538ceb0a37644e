/*
 * Keeps asking the server whether one order is paid after the pay page closes. start records the
 * order with TTDiscountController, then query schedules a check on a main-looper Handler. A failed
 * answer schedules the next check with times + 1, so checks never overlap and each one waits
 * INTERVAL after the previous answer. A paid answer reports to OceanEngineHelper and
 * GravityEngineHelper and calls the game's listener once. After the MAX_TIMES-th failure the
 * listener gets a failure instead.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkPayListener;
import com.dorrivan.gamecenter.sdk.matrix.DybPayInstance;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;

/**
 * 支付结果查询：支付页关闭后继续查询订单，每 INTERVAL 毫秒一次，最多 MAX_TIMES 次，
 * 结果通知该订单开始查询时游戏的支付回调并上报广告平台。
 */
public class PaymentInquiryTool {
    /**
     * 5000 ms between 12 checks gives about a minute of polling, plus the time each server answer
     * takes.
     */
    private static final long INTERVAL = 5000;
    private static final int MAX_TIMES = 12;

    private static PaymentInquiryTool instance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private PaymentInquiryTool() {
    }

    public static PaymentInquiryTool getInstance() {
        if (instance == null) {
            instance = new PaymentInquiryTool();
        }
        return instance;
    }

    /**
     * @param orderId SDK 订单号
     * @param money   金额，单位：分
     */
    public void start(String orderId, int money) {
        LogUtil.info("Payment - inquiry start " + orderId);
        // Runs before the first check so that, in discount mode, the order is already stored and
        // queryPayments can still report it if this polling ends first.
        TTDiscountController.getInstance(DybSdkMatrix.getActivity()).addPayment(orderId, money);
        // The listener is read once here, so a later change to DybPayInstance.mPayListener does
        // not reach this order. times starts at 1, so the first check already counts.
        query(orderId, money, 1, DybPayInstance.mPayListener);
    }

    private void query(final String orderId, final int money, final int times, final DybSdkPayListener listener) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UserAction.onQueryPayResult(orderId, new UserActionListener() {
                    @Override
                    public void onSuccess(Object data) {
                        // money is in fen and divided as an int, so 1999 is passed as 19.
                        OceanEngineHelper.onPay(orderId, money / 100);
                        GravityEngineHelper.getInstance().payGravity(money, orderId);
                        LogUtil.info("Notify game - pay succeed " + orderId);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onFailed(Object data) {
                        // times counts checks already done: checks 1 to 11 schedule another, and
                        // the 12th failure notifies the game.
                        if (times < MAX_TIMES) {
                            query(orderId, money, times + 1, listener);
                            return;
                        }
                        LogUtil.info("Notify game - pay not finished " + orderId);
                        if (listener != null) {
                            listener.onFailed("支付未完成");
                        }
                    }
                });
            }
        }, INTERVAL);
    }
}
