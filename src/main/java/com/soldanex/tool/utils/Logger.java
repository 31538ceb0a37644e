/*
 * Debug logging switch: log writes to the Android log only after setDebug(true), and it is off by
 * default.
 */
package com.soldanex.tool.utils;

import android.util.Log;

/**
 *
 * 类说明：log打印管理类，可以设置是否输出调试日志
 */
public class Logger {

    private static boolean isDebug = false;

    public  static void log(String log) {
        if (isDebug) {
            Log.i("",log);
        }
    }
    public  static void setDebug(boolean b) {
        isDebug = b;
    }
}
