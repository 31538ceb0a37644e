// Stand-in for the TapTap SDK v4 (com.taptap.sdk, tap-core), which no registry serves.
// Here: keeps the options of init; TapTapLogin refuses to sign in before it.
package com.taptap.sdk.core;

import android.content.Context;
import android.util.Log;

public class TapTapSdk {
    private static TapTapSdkOptions sOptions;

    public static synchronized void init(Context context, TapTapSdkOptions options) {
        sOptions = options;
        if (options.isEnableLog()) {
            Log.i("TapTapSdk", "init clientId=" + options.getClientId() + " region=" + options.getRegion());
        }
    }

    public static synchronized boolean isInitialized() {
        return sOptions != null;
    }
}
