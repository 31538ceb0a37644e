// Stand-in for the ByteDance RangersAppLog SDK (com.bytedance.applog), which no registry serves.
// Here: nothing is uploaded. Events are kept in memory (getEvents()) with the aid and channel of
// init, and written to the config's ILogger when logging is on.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLog {
    private static final String TAG = "AppLog";
    private static final AppLog sInstance = new AppLog();
    private static final List<JSONObject> sEvents = new ArrayList<>();
    private static InitConfig sConfig;
    private static boolean sEncryptAndCompress;

    private AppLog() {
    }

    public static AppLog getInstance() {
        return sInstance;
    }

    /**
     * Only stored and shown in the init log; in RangersAppLog this switch encrypts and compresses
     * uploaded events, and this stub uploads nothing.
     */
    public static void setEncryptAndCompress(boolean enable) {
        sEncryptAndCompress = enable;
    }

    public static synchronized void init(Context context, InitConfig config, Activity activity) {
        sConfig = config;
        log("init aid=" + config.aid + " channel=" + config.channel + " encrypt=" + sEncryptAndCompress);
    }

    public static synchronized void onEventV3(String event, JSONObject params) {
        JSONObject record = new JSONObject();
        try {
            record.put("event", event);
            record.put("params", params == null ? new JSONObject() : params);
            if (sConfig != null) {
                record.put("aid", sConfig.aid);
                record.put("channel", sConfig.channel);
            }
        } catch (JSONException ignored) {
        }
        sEvents.add(record);
        log("onEventV3 " + record);
    }

    /**
     * The events recorded so far, oldest first: {"event", "params", "aid", "channel"}.
     */
    public static synchronized List<JSONObject> getEvents() {
        return new ArrayList<>(sEvents);
    }

    private static void log(String msg) {
        if (sConfig != null && sConfig.logEnable && sConfig.logger != null) {
            sConfig.logger.log(msg, null);
        } else {
            Log.i(TAG, msg);
        }
    }
}
