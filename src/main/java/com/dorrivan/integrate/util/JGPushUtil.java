/*
 * Push helpers. setAlias only saves the user id locally and logs it, and goToNotificationSetting
 * opens the system page where notifications can be turned on.
 */
package com.dorrivan.integrate.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 推送相关：别名为登录用户ID，通知权限关闭时引导用户打开
 */
public class JGPushUtil {

    /**
     * 记录推送别名（用户ID）
     */
    public static void setAlias(Context context, String userId) {
        // Saved in the prefs file dyb_push under the key alias; a later call overwrites it.
        context.getSharedPreferences("dyb_push", Context.MODE_PRIVATE).edit().putString("alias", userId).apply();
        LogUtil.info("push alias: " + userId);
    }

    /**
     * 打开本应用的系统通知设置页
     */
    public static void goToNotificationSetting(Activity activity) {
        Intent intent;
        // Android 8.0 (API 26) and later have a per-app notification settings page; older versions
        // open the app details page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }
}
