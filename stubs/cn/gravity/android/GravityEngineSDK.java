// Stand-in for the Gravity Engine SDK (cn.gravity.android, GravityEngineSDK 5.0.3), which no registry serves.
// Here: nothing is sent to Gravity's servers. initialize succeeds for a matching access token and a
// client id, and every tracked event (with its properties, the client id and the OAID) is logged and kept
// in memory, where the dry run looks up a pay event; it finds no ad-platform attribution (onEmpty).
package cn.gravity.android;

import android.text.TextUtils;
import android.util.Log;

import cn.gravity.android.oaid.OaidHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GravityEngineSDK {
    private static final String TAG = "GravityEngineSDK";

    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END, APP_CRASH, APP_CLICK, APP_VIEW_SCREEN
    }

    private final GEConfig mConfig;
    private final List<AutoTrackEventType> mAutoTrack = new ArrayList<>();
    private final List<JSONObject> mEvents = new ArrayList<>();
    private String mClientId;
    private boolean mInitialized;

    private GravityEngineSDK(GEConfig config) {
        mConfig = config;
    }

    public static GravityEngineSDK setupAndStart(GEConfig config) {
        Log.i(TAG, "setupAndStart mode=" + config.mode);
        return new GravityEngineSDK(config);
    }

    public synchronized void enableAutoTrack(List<AutoTrackEventType> types) {
        mAutoTrack.clear();
        mAutoTrack.addAll(types);
    }

    /**
     * The callback runs on the calling thread. The last flag is accepted and not used by the stand-in.
     */
    public void initialize(String accessToken, String clientId, String name, String channel,
                           InitializeCallback callback, boolean flag) {
        if (TextUtils.isEmpty(accessToken) || !accessToken.equals(mConfig.accessToken)) {
            callback.onFailed("access token does not match the config", new JSONObject());
            return;
        }
        if (TextUtils.isEmpty(clientId)) {
            callback.onFailed("client id is empty", new JSONObject());
            return;
        }
        JSONObject userConfig = new JSONObject();
        synchronized (this) {
            mClientId = clientId;
            mInitialized = true;
            try {
                userConfig.put("client_id", clientId);
                userConfig.put("name", name);
                userConfig.put("channel", channel);
            } catch (JSONException ignored) {
            }
            if (mAutoTrack.contains(AutoTrackEventType.APP_INSTALL)) {
                record("app_install", null);
            }
            if (mAutoTrack.contains(AutoTrackEventType.APP_START)) {
                record("app_start", null);
            }
        }
        callback.onSuccess(userConfig, userConfig);
    }

    public synchronized void trackRegisterEvent() {
        record("register", null);
    }

    public synchronized String getCurrentClientId() {
        return mClientId == null ? "" : mClientId;
    }

    public synchronized void track(String eventName, JSONObject properties) {
        record(eventName, properties);
    }

    /**
     * Returns the trace id of the recorded pay event, which dryRunEventWithCallback takes.
     */
    public synchronized String trackPayEvent(int amount, String currency, String outTradeNo, String item, String paymentType) {
        String traceId = UUID.randomUUID().toString();
        JSONObject properties = new JSONObject();
        try {
            properties.put("amount", amount);
            properties.put("currency", currency);
            properties.put("order_id", outTradeNo);
            properties.put("item", item);
            properties.put("payment_type", paymentType);
            properties.put("pay_trace_id", traceId);
        } catch (JSONException ignored) {
        }
        record("pay", properties);
        return traceId;
    }

    public void dryRunEventWithCallback(String payTraceId, JSONObject otherParams, DryRunEventCallback callback) {
        if (findPayEvent(payTraceId) == null) {
            callback.onFailed("no pay event with trace id " + payTraceId);
        } else {
            callback.onEmpty();
        }
    }

    private synchronized JSONObject findPayEvent(String traceId) {
        for (JSONObject event : mEvents) {
            JSONObject properties = event.optJSONObject("properties");
            if (properties != null && TextUtils.equals(traceId, properties.optString("pay_trace_id", null))) {
                return event;
            }
        }
        return null;
    }

    private void record(String eventName, JSONObject properties) {
        if (!mInitialized) {
            Log.w(TAG, "not initialized, event dropped: " + eventName);
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventName);
            event.put("client_id", mClientId);
            event.put("oaid", OaidHelper.getOaid());
            event.put("properties", properties == null ? new JSONObject() : properties);
        } catch (JSONException ignored) {
        }
        mEvents.add(event);
        Log.i(TAG, "track " + event);
    }
}
