/*
 * Returns the WLAN MAC address string reported by the WifiManager.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * 设备 WLAN MAC 地址（新系统上为系统给出的固定值）
 */
public class MacUtil {

    public static String getMac(Activity activity) {
        // Fetches the WifiManager through the application context rather than through the activity
        // itself.
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }
}
