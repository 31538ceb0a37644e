/*
 * Reads device facts through Android services: the SIM's mobile operator, turned into a short
 * code, and whether the running process holds a given permission.
 */
package com.tencent.tendinsv.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.telephony.TelephonyManager;

/**
 * 设备信息工具类
 */
public class DeviceInfo2 {
    private static final String TAG = "DeviceInfo2";

    /**
     * Maps the SIM's operator code (MCC+MNC) to "CMCC", "CUCC" or "CTCC". No SIM, an unlisted code or
     * a failure gives "Unknown_Operator".
     */
    public static String getOperatorType(Context context) {
        // A null context or a missing service also ends in the catch, because Throwable is caught.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without a telephony service, null is passed on for mapping.
            String operator = tm == null ? null : tm.getSimOperator();
            NsvLogger.debug(TAG, "__simOperator==", operator);
            return TelephonyHelper.mapOperatorName(operator);
        } catch (Throwable e) {
            NsvLogger.debug(TAG, "getOperatorType__Exception_e==", e);
            return "Unknown_Operator";
        }
    }

    /**
     * Whether this process holds the permission.
     */
    public static boolean hasPermission(Context context, String permission) {
        // Compares against PERMISSION_GRANTED, so every other result is false.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
