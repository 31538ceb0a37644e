/*
 * Keeps small pieces of SDK state in SharedPreferences, plus a punctuation filter for strings. The
 * last image path lives in file "userdefine". File "dyb" holds the server time, a per-day SMS code
 * count, a daily registration record, several switches and the floating-window config. Most
 * methods are save/get pairs on one key, and every write uses apply. saveRegisterNum compares
 * against the stored server time, so saveServerTime must have recorded the current day first. The
 * SMS counters do nothing, or return 0, when no activity is current.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorrivan.gamecenter.sdk.limit.register.RegisterTimesLimit;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUtil {
    private static final String USERDEFINE_FILE = "userdefine";

    /**
     * 获取最新图片路径
     */
    public static String getLastImg() {
        SharedPreferences sharedPreferences = DybSdkMatrix.getActivity().getSharedPreferences(USERDEFINE_FILE, Context.MODE_PRIVATE);
        // Returns null when no image path has been saved yet.
        return sharedPreferences.getString("img_file", null);
    }

    public static void saveNewImg(String path) {
        SharedPreferences sharedPreferences = DybSdkMatrix.getActivity().getSharedPreferences(USERDEFINE_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("img_file", path);
        editor.apply();
    }

    // {firstTime:'',times:0}
    public static void saveRegisterNum(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dyb", Context.MODE_PRIVATE);
        // The stored value is JSON with firstTime and times; the empty default means no
        // registration has been recorded yet.
        String info = sharedPreferences.getString("register", "");
        SdkUtil.log("注册信息=" + info);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The day comes from the saved server time string, not the device clock.
        String now = getServerTime(context);
        if (TextUtils.isEmpty(info)) { //第一次注册，此次算第一天
            JSONObject object = new JSONObject();
            try {
                object.put("firstTime", now);
                object.put("times", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String newInfo = object.toString();
            SdkUtil.log("第一次注册=" + newInfo);
            editor.putString("register", newInfo);
            editor.apply();
        } else { //后续注册，判断今天是第几天
            try {
                JSONObject object = new JSONObject(info);
                int times = object.getInt("times");

                String firstTime = object.getString("firstTime");
                // Days are compared as whole strings, so only an exact match with the stored
                // firstTime counts as the same day.
                boolean isSameDay = TextUtils.equals(now, firstTime);
                if (isSameDay) {
                    // times is capped at MAX_TIMES, so a record already at the cap stays there.
                    if (times < RegisterTimesLimit.MAX_TIMES) {
                        times++;
                    }
                    object.put("times", times);
                } else {
                    // A different day restarts the record. For example, times 2 with firstTime
                    // equal to now becomes 3 (below the cap); with any other now it becomes times
                    // 1 with firstTime set to now.
                    object.put("firstTime", now);
                    object.put("times", 1);
                }


                String newInfo = object.toString();
                SdkUtil.log("保存信息=" + newInfo);

                editor.putString("register", newInfo);
                editor.apply();
            } catch (JSONException e) {
                // Malformed stored JSON or a missing field leaves the record unchanged, because
                // nothing is written on this path.
                e.printStackTrace();
            }
        }
    }


    /**
     * 保存发送验证码量
     * key为当前日期
     */
    public static void saveSendSmsCount() {
        Context currActivity = DybSdkMatrix.getActivity();
        if (currActivity != null) {
            SharedPreferences sp = currActivity.getSharedPreferences("dyb", Context.MODE_PRIVATE);
            // The key is "SmsCount_" plus the device date as year/month/day, so each calendar day
            // starts at 0 and older day keys stay in the file.
            String date = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINESE).format(new Date());
            String key = "SmsCount_" + date;

            int currentCount = sp.getInt(key, 0);

            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, currentCount + 1);
            editor.apply();
        }
    }


    /**
     * 获取当前日期发送验证码量
     * key为当前日期
     */
    public static int getSendSmsCount() {
        // Stays 0 when no activity is current, the same result as a day with no sends.
        int count = 0;
        Context currActivity = DybSdkMatrix.getActivity();
        if (currActivity != null) {
            SharedPreferences sp = currActivity.getSharedPreferences("dyb", Context.MODE_PRIVATE);
            String date = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINESE).format(new Date());
            String key = "SmsCount_" + date;

            count = sp.getInt(key, 0);
        }
        return count;
    }

    /**
     * 保存服务器时间
     */
    public static void saveServerTime(Context context, String serverTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dyb", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("serverTime", serverTime);
        editor.apply();
    }

    /**
     * 获取服务器时间
     */
    public static String getServerTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dyb", Context.MODE_PRIVATE);
        // Returns an empty string until a server time has been saved.
        return sharedPreferences.getString("serverTime", "");
    }

    /**
     * 保存网关验证控制
     */
    public static void saveShowVerifyCode(Context context, boolean showVerifyCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dyb", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("showVerifyCode", showVerifyCode);
        editor.apply();
    }

    /**
     * 获取网关验证控制
     */
    public static boolean getShowVerifyCode(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("dyb", Context.MODE_PRIVATE);
        // Like the other switches in this file, this defaults to false until a value is saved.
        return sharedPreferences.getBoolean("showVerifyCode", false);
    }

    /**
     * 保存浮点控制
     */
    public static void saveShowFloatWindow(Context context, boolean showFloatWindow) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dyb", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("openFloatWindow", showFloatWindow);
        editor.apply();
    }

    /**
     * 获取浮点控制
     */
    public static boolean getOpenFloatWindow(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("dyb", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("openFloatWindow", false);
    }

    /**
     * 保存调试模式
     */
    public static void saveDebugMode(Context context, boolean debugMode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dyb", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("debugMode", debugMode);
        editor.apply();
    }

    /**
     * 获取调试模式
     */
    public static boolean getDebugMode(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("dyb", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("debugMode", false);
    }

    /**
     * 保存自动授权值
     */
    public static void saveAuth(Context context, boolean auth) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("dyb", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("auth", auth);
        editor.apply();
    }

    /**
     * 获取自动授权
     */
    public static boolean getAuth(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("dyb", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("auth", false);
    }

    /**
     * 过滤特殊字符和空格
     */
    public static String StringFilter(String str) {
        // Each listed punctuation mark, mostly full-width forms, is removed; plain ASCII spaces
        // are stripped afterwards. For example, "a b！" becomes "ab".
        String regEx = "[`~''<>！￥（）【】‘；”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").replace(" ","");
    }


    /**
     * 保存浮点窗口配置
     */
    public static void saveFloatWindowConfig(Context context, String config) {
        // A config with no '1' anywhere, such as "0__0__0", turns the floating window off and
        // leaves any earlier saved config in place. A config such as "0__1__0" is stored, but the
        // openFloatWindow switch is not changed here.
        if(!config.contains("1")){
            saveShowFloatWindow(context,false);
        }else{
            SharedPreferences sharedPreferences = context.getSharedPreferences("dyb", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("floatWindowConfig", config);
            editor.apply();
        }
    }

    /**
     * 获取浮点窗口配置
     */
    public static String getFloatWindowConfig(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("dyb", Context.MODE_PRIVATE);
        // The default contains no '1', matching the all-off case of saveFloatWindowConfig.
        return sharedPreferences.getString("floatWindowConfig", "0__0__0");
    }
}
