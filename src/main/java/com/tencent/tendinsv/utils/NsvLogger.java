/*
 * Thin wrapper over android.util.Log that joins any number of values into one message and drops
 * every call when debugging is off.
 */
package com.tencent.tendinsv.utils;

import android.util.Log;

import com.tencent.tendinsv.NsvConfig;

/**
 * <p>
 * 日志打印工具类，用于调试输出
 * <p>
 */
public class NsvLogger {
    /**
     * Read from NsvConfig once when the class loads; no method here changes it afterwards.
     */
    private static boolean debugEnabled = NsvConfig.DEBUG_ENABLED;

    /**
     * Appends each value followed by "**", so ("a", 3) becomes "a**3**"; a null element prints as
     * "null", and a null or empty array gives an empty string.
     */
    private static String joinArgs(Object... messages) {

        StringBuilder sb = new StringBuilder();
        try {
            if (messages != null && messages.length > 0) {
                for (Object message : messages) {

                    sb.append(message).append("**");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * debug 输出日志
     *
     * @param tag     TAG
     * @param message 内容
     */
    public static void debug(String tag, Object... message) {
        if (debugEnabled) {
            Log.d(tag, joinArgs(message));
        }
    }

    public static void info(String tag, Object... message) {
        if (debugEnabled) {
            Log.i(tag, joinArgs(message));

        }
    }


    /**
     * 日志输出
     *
     * @param tag     TAG
     * @param message 信息
     */
    public static void warn(String tag, Object... message) {
        if (debugEnabled) {
            Log.w(tag, joinArgs(message));
        }
    }

    /**
     * 日志输出
     *
     * @param tag     TAG
     * @param message 信息
     */
    public static void error(String tag, Object... message) {
        if (debugEnabled) {
            Log.e(tag, joinArgs(message));
        }
    }
}
