/*
 * Gives the auth package DyeviceUtil's landscape check, passing the Activity through unchanged.
 */
package com.dorrivan.integrate.auth;

import android.app.Activity;

import com.dorrivan.integrate.util.DeviceUtil;

/**
 * 认证相关弹窗的屏幕工具
 */
public class UserAuthUtils {

    public static boolean isScreenLandscape(Activity activity) {
        return DeviceUtil.isScreenLandscape(activity);
    }
}
