/*
 * Stores and reads the two privacy-consent flags in private SharedPreferences.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrivan.gamecenter.sdk.bean.DybSdkConfig;

/**
 * 隐私协议状态
 * <p>
 * Two flags in SharedPreferences "dyb_privacy": agreePrivacy is the first-run privacy prompt
 * (PrivacyAgreementPromptDlg / PermissionsInfoDlg) and is kept across launches; dialogPrivacyState
 * is the consent box of the login dialog (PrivacyConfirmView), which the dialog resets each time it
 * is built.
 */
public class PrivacyStateUtil {

    private static final String SP_NAME = "dyb_privacy";
    private static final String KEY_AGREE_PRIVACY = "agreePrivacy";
    private static final String KEY_DIALOG_PRIVACY_STATE = "dialogPrivacyState";

    /**
     * 记录用户已同意隐私协议
     */
    public static void setAgreePrivacy(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // apply writes to disk later, but SharedPreferences updates its in-memory copy at once, so
        // an isAgreePrivacy call right after already sees true. Nothing in this class sets the
        // flag back to false.
        sharedPreferences.edit().putBoolean(KEY_AGREE_PRIVACY, true).apply();
    }

    /**
     * 是否已同意隐私协议
     */
    public static boolean isAgreePrivacy(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install or cleared app data counts as not yet agreed.
        return sharedPreferences.getBoolean(KEY_AGREE_PRIVACY, false);
    }

    /**
     * 保存登录弹窗中隐私协议勾选状态
     */
    public static void setDialogPrivacyState(Context context, boolean checked) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(KEY_DIALOG_PRIVACY_STATE, checked).apply();
    }

    /**
     * 登录弹窗中隐私协议是否已勾选
     * <p>
     * With the dialog agreement switched off (mode 0) the login dialog hides the consent box, so
     * there is nothing to tick and consent counts as given.
     */
    public static boolean getDialogPrivacyState(Context context) {
        // Mode 0 returns true before storage is read, so a tick saved earlier has no effect in
        // this mode.
        if (DybSdkConfig.getInstance().getDialogAgreement() == 0) {
            return true;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Any other mode reads the saved tick and gives false when nothing was saved.
        return sharedPreferences.getBoolean(KEY_DIALOG_PRIVACY_STATE, false);
    }
}
