/*
 * Reads the network type and carrier for reports, and hashes strings with MD5 for request
 * signatures.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;

/**
 * Small helpers for the ad and data reports.
 */
public class DybAdUtils {

    /**
     * 网络类型：wifi / mobile / none
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network at all, which is reported as
        // "none".
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected non-WiFi type, such as Ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * 运营商名称（SIM 卡）
     */
    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The name is empty when no SIM is present.
        return tm.getSimOperatorName();
    }

    /**
     * MD5，32 位小写十六进制
     */
    public static String encodeByMD5(String text) {
        try {
            // Text is hashed as UTF-8 bytes, so the Chinese characters hash the same on every
            // device.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff mask stops negative bytes from sign-extending, and %02x pads each
                // byte to two digits, so 0x0a becomes "0a". The output is always 32 characters
                // long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are always present in Java, so this is thrown as an unchecked
            // exception instead of a checked one.
            throw new IllegalStateException(e);
        }
    }
}
