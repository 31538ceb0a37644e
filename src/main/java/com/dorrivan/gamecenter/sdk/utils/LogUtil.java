/*
 * Writes SDK log messages to Android logcat under one tag, and mirrors debug and info messages to
 * a local log component that it finds at runtime by reflection. debug prints to logcat only when
 * the common info's print flag or the local log's open flag is set, info always prints, and e
 * prints only under the print flag. Each reflective helper loads the class, gets its singleton
 * through getInstance and calls one method on it, swallowing any failure.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.util.Log;

import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;

import java.lang.reflect.Method;

public class LogUtil {
    public static final String TAG = "GW_SDK";

    public static void debug(String msg) {
        // Short-circuit evaluation means the reflective isOpenLocalLog lookup runs only when the
        // print flag is false.
        if (DybCommonInfo.getCommonInfo().isPrintLog() || isOpenLocalLog()) {
            Log.d(TAG, msg);
        }
        // Runs whatever the logcat check decided; the true flag marks the line as developer
        // output.
        write2Local("[GW] >> " + msg, true);
    }

    public static void info(String msg) {
        // Wraps the text in brackets, so "abc" becomes "[ abc ]" in both logcat and the local log.
        String message = String.format("[ %s ]", msg);
        Log.i(TAG, message);
        write2Local("[GW] >> " + message, false);
    }

    public static void e(String msg) {
        if (DybCommonInfo.getCommonInfo().isPrintLog()) {
            Log.e(TAG, msg);
        }
    }

    private static void write2Local(String log, boolean isDev) {
        try {
            Class<?> localLogClass = Class.forName("com.dorrivan.integrate.util.LocalLogUtil");
            Method getInstance = localLogClass.getMethod("getInstance");
            // getInstance is invoked as a static method, so the receiver object passed here is
            // ignored.
            Object localLog = getInstance.invoke(new Object());
            Method writeLog = localLogClass.getMethod("writeLog", String.class, boolean.class);
            writeLog.invoke(localLog, log, isDev);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isOpenLocalLog(){
        try {
            Class<?> localLogClass = Class.forName("com.dorrivan.integrate.util.LocalLogUtil");
            Method getInstance = localLogClass.getMethod("getInstance");
            Object localLog = getInstance.invoke(new Object());
            Method isOpenLog = localLogClass.getMethod("isOpenLog");
            return (boolean) isOpenLog.invoke(localLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when reflection fails, so debug then depends on the print flag alone.
        return false;
    }

    public static void openLocalLog(boolean isDev){
        try {
            Class<?> localLogClass = Class.forName("com.dorrivan.integrate.util.LocalLogUtil");
            Method getInstance = localLogClass.getMethod("getInstance");
            Object localLog = getInstance.invoke(new Object());
            Method openLog;
            // true opens the developer log and false opens the running log.
            if (isDev) {
                openLog = localLogClass.getMethod("openDeveloperLog");
            } else {
                openLog = localLogClass.getMethod("openRunningLog");
            }
            openLog.invoke(localLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
