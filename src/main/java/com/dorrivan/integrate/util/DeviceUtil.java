/*
 * Static device and app lookups. Most read package or system data on each call and a few delegate
 * to SdkUtil. getDeviceId keeps a generated id in SharedPreferences so it stays the same across
 * launches.
 */
package com.dorrivan.integrate.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.dorrivan.gamecenter.sdk.utils.SdkUtil;

import java.util.UUID;

/**
 * 设备与应用信息
 */
public class DeviceUtil {

    /**
     * 设备OAID，获取到后写入
     */
    public static String oaid = "";

    /**
     * Returns whatever was last assigned to the public oaid field, which is an empty string until
     * then.
     */
    public static String getOaid() {
        return oaid;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 设备号：首次生成后保存在本地，卸载前不变
     */
    public static String getDeviceId(Context context) {
        // Stored in the private prefs file dyb_device under the key deviceId; clearing app data
        // loses it and a new one is made.
        SharedPreferences sp = context.getSharedPreferences("dyb_device", Context.MODE_PRIVATE);
        String deviceId = sp.getString("deviceId", "");
        if (TextUtils.isEmpty(deviceId)) {
            // A random UUID with its hyphens removed gives 32 hexadecimal characters, and apply
            // saves it asynchronously.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("deviceId", deviceId).apply();
        }
        return deviceId;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 游戏版本名versionName
     */
    public static String getVersion(Context context) {
        return SdkUtil.getAppVersion(context);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 when the package lookup fails.
            return 0;
        }
    }

    /**
     * 读取AndroidManifest中application的meta-data，数字值按文本返回
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // An absent key, or an app with no meta-data at all, gives null. An integer value such
            // as 100 comes back as "100".
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @return {宽, 高} 像素
     */
    public static int[] getScreenWidthAndHeight(Activity activity) {
        return SdkUtil.getScreenWidthAndHeight(activity);
    }

    public static boolean isScreenLandscape(Activity activity) {
        return SdkUtil.isScreenLandscape(activity);
    }
}
