/*
 * Tracks per-login user state: an in-memory flag for a new registration, and a real-name status
 * stored in the dyb_real_name SharedPreferences file keyed by user ID. Status is written for the
 * current SDKDYB login result and read back for any user ID. getRealNameInfo combines the lookup
 * with SDKHelper callbacks to the game.
 */
package com.dorrivan.integrate.api;

import android.app.Activity;
import android.content.Context;

import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.helper.SDKHelper;

/**
 * 当前登录用户的信息：是否新注册、实名状态
 */
public class UserManager {

    /** 未实名 */
    public static final int REAL_NAME_NONE = 0;
    /** 已实名，成年 */
    public static final int REAL_NAME_ADULT = 1;
    /** 已实名，未成年 */
    public static final int REAL_NAME_MINOR = 2;

    private static UserManager instance;

    /**
     * Held in memory only; reset by clearUserInfo and lost when the process ends.
     */
    private boolean isRegister;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * 本次登录是否为新注册账号
     */
    public boolean isRegister() {
        return isRegister;
    }

    public void setRegister(boolean register) {
        isRegister = register;
    }

    public void clearUserInfo() {
        isRegister = false;
    }

    /**
     * 记录当前登录用户的实名状态，按用户ID保存在本地
     */
    public void setRealNameType(Context context, int type) {
        // The key is the current login's user ID, so a login result must already be stored.
        LoginResult result = SDKDYB.getInstance().getLoginResult();
        context.getSharedPreferences("dyb_real_name", Context.MODE_PRIVATE).edit()
                .putInt(result.getUserId(), type).apply();
    }

    /**
     * 用户的实名状态，未记录时为未实名
     */
    public int getRealNameType(Context context, String userId) {
        // A user ID that was never written returns REAL_NAME_NONE; on a fresh install every user
        // reads as 0.
        return context.getSharedPreferences("dyb_real_name", Context.MODE_PRIVATE).getInt(userId, REAL_NAME_NONE);
    }

    /**
     * 查询当前登录用户的实名状态；未登录时回调失败
     */
    public void getRealNameInfo(Activity activity) {
        LoginResult result = SDKDYB.getInstance().getLoginResult();
        if (result == null) {
            SDKHelper.getRealNameInfoFail();
            return;
        }
        int type = getRealNameType(activity, result.getUserId());
        SDKHelper.getRealNameInfoSuccess(type, getRealNameDesc(type));
    }

    /**
     * Any value other than 1 or 2, including unknown codes, is described as not verified.
     */
    public static String getRealNameDesc(int type) {
        switch (type) {
            case REAL_NAME_ADULT:
                return "已实名，成年";
            case REAL_NAME_MINOR:
                return "已实名，未成年";
            default:
                return "未实名";
        }
    }
}
