// Stand-in for the Kuaishou TurboAgent attribution SDK (com.kwai.monitor.log), which no registry serves.
// Here: nothing is sent to Kuaishou. After init, each conversion event is kept in memory (getEvents())
// with the app id, channel and OAID, and logged when debug is on. Events before init are dropped.
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TurboAgent {
    private static final String TAG = "TurboAgent";
    private static final List<JSONObject> sEvents = new ArrayList<>();
    private static TurboConfig sConfig;
    private static String sOaid;

    public static void init(TurboConfig config) {
        String oaid = config.oaidProxy == null ? "" : config.oaidProxy.getOAID();
        synchronized (TurboAgent.class) {
            sConfig = config;
            sOaid = oaid;
        }
        report("init", config.appName);
    }

    public static void onAppActive() {
        report("app_active", null);
    }

    public static void onNextDayStay() {
        report("next_day_stay", null);
    }

    public static void onWeekStay() {
        report("week_stay", null);
    }

    public static void onRegister() {
        report("register", null);
    }

    public static void onFormSubmit() {
        report("form_submit", null);
    }

    public static void onAffairFinish() {
        report("affair_finish", null);
    }

    public static void onCreditGrant() {
        report("credit_grant", null);
    }

    public static void onPay(double purchaseAmount) {
        report("pay", purchaseAmount);
    }

    public static void onGoodsView(double purchaseAmount) {
        report("goods_view", purchaseAmount);
    }

    public static void onAddShoppingCart(double purchaseAmount) {
        report("add_shopping_cart", purchaseAmount);
    }

    public static void onOrderSubmit(double purchaseAmount) {
        report("order_submit", purchaseAmount);
    }

    public static void onOrderPayed(double purchaseAmount) {
        report("order_payed", purchaseAmount);
    }

    public static void onGameCreateRole(String roleName) {
        report("game_create_role", roleName);
    }

    public static void onGameUpgradeRole(int level) {
        report("game_upgrade_role", level);
    }

    public static void onGameWatchRewardVideo() {
        report("game_watch_reward_video", null);
    }

    public static void onGameConsumption(double purchaseAmount) {
        report("game_consumption", purchaseAmount);
    }

    public static void onPageResume(Activity activity) {
        report("page_resume", activity.getClass().getName());
    }

    public static void onPagePause(Activity activity) {
        report("page_pause", activity.getClass().getName());
    }

    /**
     * The events recorded so far, oldest first: {"event", "value", "app_id", "channel", "oaid"}.
     */
    public static synchronized List<JSONObject> getEvents() {
        return new ArrayList<>(sEvents);
    }

    private static synchronized void report(String event, Object value) {
        if (sConfig == null) {
            Log.w(TAG, "not initialized, event dropped: " + event);
            return;
        }
        JSONObject record = new JSONObject();
        try {
            record.put("event", event);
            record.put("value", value == null ? JSONObject.NULL : value);
            record.put("app_id", sConfig.appId);
            record.put("channel", sConfig.appChannel);
            record.put("oaid", sOaid);
        } catch (JSONException ignored) {
        }
        sEvents.add(record);
        if (sConfig.enableDebug) {
            Log.d(TAG, record.toString());
        }
    }
}
