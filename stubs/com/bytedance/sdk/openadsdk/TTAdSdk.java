// Stand-in for the ByteDance / Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// Here: there is no ad network. start() succeeds once init was given an app id, and fails otherwise.
// A reward-video request gets "no fill" (see TTAdNative).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class TTAdSdk {
    static final String TAG = "TTAdSdk";

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdConfig sConfig;
    private static TTAdManager sAdManager;

    public static synchronized void init(Context context, TTAdConfig config) {
        sConfig = config;
        Log.i(TAG, "init appId=" + config.appId + " appName=" + config.appName);
    }

    /**
     * Calls back on the calling thread.
     */
    public static void start(Callback callback) {
        synchronized (TTAdSdk.class) {
            if (sConfig == null) {
                callback.fail(4000, "init must run before start");
                return;
            }
            if (TextUtils.isEmpty(sConfig.appId)) {
                callback.fail(4001, "appId is empty");
                return;
            }
            sAdManager = new TTAdManager();
        }
        callback.success();
    }

    public static synchronized TTAdManager getAdManager() {
        return sAdManager;
    }
}
