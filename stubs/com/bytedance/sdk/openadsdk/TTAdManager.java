// Stand-in for the ByteDance / Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// Here: handed out by TTAdSdk once start() succeeded; makes the ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
