/*
 * Keeps orders for reporting in gateway mode. addPayment, called when PaymentInquiryTool starts,
 * adds an order to a JSON object stored in preferences. queryPayments asks the server about each
 * stored order, then reports each paid one through OceanEngineHelper.gwCallPay and deletes it.
 * Both do nothing unless the packaging parameter GW_DISCOUNT_MODE reads true.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 头条折扣上报：打包参数 GW_DISCOUNT_MODE 为 true 时，支付不直接上报头条，
 * 而是记下订单，查询到已支付后按网关模式上报（OceanEngineHelper.gwCallPay）。
 * Orders wait in SharedPreferences "dyb_tt" as {orderId: money in fen}, so a payment finished
 * after the game was closed is reported at the next query (e.g. on entering the game).
 */
public class TTDiscountController {
    private static TTDiscountController instance;
    private final Context mContext;

    private TTDiscountController(Context context) {
        // Keeps the application context so the singleton does not hold the Activity passed in. The
        // first caller's context serves every later call.
        mContext = context.getApplicationContext();
    }

    public static TTDiscountController getInstance(Context context) {
        if (instance == null) {
            instance = new TTDiscountController(context);
        }
        return instance;
    }

    private boolean isDiscountMode() {
        // parseBoolean is true only for the text "true" in any letter case, so an empty or missing
        // parameter means off.
        return Boolean.parseBoolean(SdkUtil.getRhParam(mContext, "GW_DISCOUNT_MODE"));
    }

    /**
     * 记下待查询的订单
     */
    public void addPayment(String orderId, int money) {
        if (!isDiscountMode()) {
            return;
        }
        try {
            // put replaces an existing key, so an order added twice is stored once with the last
            // amount.
            save(read().put(orderId, money));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询记下的订单，已支付的上报并移除
     */
    public void queryPayments() {
        if (!isDiscountMode()) {
            LogUtil.info("TTDiscount - off");
            return;
        }
        // The keys come from one snapshot. The queries answer asynchronously, so the loop can
        // finish before any answer arrives.
        JSONObject payments = read();
        Iterator<String> keys = payments.keys();
        while (keys.hasNext()) {
            final String orderId = keys.next();
            // optInt gives 0 for a missing or non-numeric value.
            final int money = payments.optInt(orderId);
            UserAction.onQueryPayResult(orderId, new UserActionListener() {
                @Override
                public void onSuccess(Object data) {
                    OceanEngineHelper.gwCallPay(orderId, money / 100);
                    // Reads storage again instead of using the snapshot, so removals by other
                    // answers and orders added in the meantime are kept.
                    JSONObject left = read();
                    left.remove(orderId);
                    save(left);
                }

                @Override
                public void onFailed(Object data) {
                    // An unpaid order stays stored and is asked about again at the next
                    // queryPayments.
                    LogUtil.info("TTDiscount - " + orderId + " not paid");
                }
            });
        }
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences("dyb_tt", Context.MODE_PRIVATE);
    }

    private JSONObject read() {
        try {
            return new JSONObject(prefs().getString("payments", "{}"));
        } catch (JSONException e) {
            // Stored text that cannot be parsed counts as no orders, and the next save overwrites
            // it.
            return new JSONObject();
        }
    }

    private void save(JSONObject payments) {
        prefs().edit().putString("payments", payments.toString()).apply();
    }
}
