/*
 * Static helpers, most of which go through ResourceUtil's application context, so
 * ResourceUtil.init must run first. init asks the server for its switches and stores them through
 * DataUtil. The other methods read device and app facts, check input formats, look for installed
 * packages, read packaging parameters by reflection, write private files and show toasts.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.bean.DybInitBean;
import com.dorrivan.gamecenter.sdk.bean.DybSdkConfig;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.newdlg.CustomerServiceDlg;

import java.io.FileOutputStream;
import java.lang.reflect.Method;

/**
 * Device and app facts, input checks, toasts and the SDK's init switches.
 */
public class SdkUtil {

    /**
     * 初始化网关开关（doInit）：图形验证码、悬浮窗及其菜单配置、调试模式、自动授权，保存到本地
     */
    public static void init() {
        // Results are only stored; callers read them later through DataUtil. A failure just logs
        // and leaves the values saved before.
        UserAction.doInitSdk(new UserActionListener() {
            @Override
            public void onSuccess(Object data) {
                // The success payload is cast to DybInitBean; any other type would throw
                // ClassCastException here.
                DybInitBean bean = (DybInitBean) data;
                Context context = ResourceUtil.getContext();
                DataUtil.saveShowVerifyCode(context, bean.isOpenVerifyCode());
                DataUtil.saveShowFloatWindow(context, bean.isShowFloatWindow());
                DataUtil.saveFloatWindowConfig(context, bean.getFloatWindowConfig());
                DataUtil.saveDebugMode(context, bean.isDebugMode());
                DataUtil.saveAuth(context, bean.isOpenAuth());
                // The auth switch also goes into DybCommonInfo, so it takes effect in this session
                // without reading storage.
                DybCommonInfo.getCommonInfo().setAuth(bean.isOpenAuth());
                LogUtil.info("doInit success");
            }

            @Override
            public void onFailed(Object data) {
                LogUtil.info("doInit failed " + data);
            }
        });
    }

    public static String getSdkVersion() {
        // The version text comes from the host package's string resource named dyb_sdk_version.
        return ResourceUtil.getContext().getString(ResourceUtil.getString("dyb_sdk_version"));
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(ResourceUtil.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPackageName(Activity activity) {
        return activity.getPackageName();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found gives an empty string rather than null.
            return "";
        }
    }

    /**
     * 分辨率，如 1080x2340
     */
    public static String getScreenWidthAndHeight() {
        DisplayMetrics dm = ResourceUtil.getContext().getResources().getDisplayMetrics();
        // Display metrics follow the current orientation, so the same screen gives 1080x2340
        // upright and 2340x1080 in landscape.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * [0] 宽，[1] 高
     */
    public static int[] getScreenWidthAndHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static boolean isScreenLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5 + 0.5, which gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 聚合 SDK 的打包参数（developer_config），没有时为空串
     */
    public static String getRhParam(Context context, String key) {
        try {
            // Reached by reflection, so this module needs the integration classes only at run
            // time. Any failure on the way is caught and gives an empty string: a missing class or
            // method, or a null config.
            Class<?> factoryClazz = Class.forName("com.dorrivan.integrate.ComponentFactory");
            Object factory = factoryClazz.getMethod("getInstance").invoke(null);
            Method getConfig = factoryClazz.getMethod("getSDKConfigData", Context.class);
            Object config = getConfig.invoke(factory, context);
            // A null value becomes an empty string, so callers never get null.
            String value = (String) config.getClass().getMethod("getValue", String.class).invoke(config, key);
            return value == null ? "" : value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isPhoneNumber(String phone) {
        // matches needs the whole string to fit: 12345678901 passes, while a 10-digit number, a
        // leading + or a first digit other than 1 fails.
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * 账号：6-20 位字母、数字或下划线
     */
    public static boolean isAccount(String account) {
        return account != null && account.matches("[a-zA-Z0-9_]{6,20}");
    }

    /**
     * 密码：6-20 位字母、数字或下划线
     */
    public static boolean isPassWord(String pwd) {
        // Same rule as isAccount. Null fails, and so does any other character, such as a space.
        return pwd != null && pwd.matches("[a-zA-Z0-9_]{6,20}");
    }

    public static boolean isWeixinAvailable(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isAlipayAvailable(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot see. From Android 11
     * that also covers installed packages the app has not declared as visible, so false means "not
     * visible to this app".
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开客服页面
     */
    public static void callService() {
        // Needs DybSdkMatrix to hold a current Activity, because the dialog is shown in that
        // Activity's window.
        new CustomerServiceDlg(DybSdkMatrix.getActivity(), DybSdkConfig.getInstance().getServiceUrl()).show();
    }

    /**
     * 保存到应用私有目录
     */
    public static void saveData(byte[] data, String fileName) {
        try {
            // MODE_PRIVATE replaces an existing file of the same name. Errors are only printed,
            // and the caller is not told of them.
            FileOutputStream out = ResourceUtil.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            out.write(data);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteFile(String fileName) {
        // Returns nothing; a missing file is simply not deleted.
        ResourceUtil.getContext().deleteFile(fileName);
    }

    public static void log(String msg) {
        LogUtil.debug(msg);
    }

    public static void toast(String msg) {
        toast(ResourceUtil.getContext(), msg);
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, int resId) {
        toast(context, context.getString(resId));
    }

    /**
     * 仅调试模式（打印日志）下提示
     */
    public static void toastDebug(Context context, int resId) {
        // DybCommonInfo's print-log switch decides; with it off, nothing is shown.
        if (DybCommonInfo.getCommonInfo().isPrintLog()) {
            toast(context, resId);
        }
    }

    public static void toastDebugLong(Context context, int resId) {
        if (DybCommonInfo.getCommonInfo().isPrintLog()) {
            Toast.makeText(context, context.getString(resId), Toast.LENGTH_LONG).show();
        }
    }
}
