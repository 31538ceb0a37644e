/*
 * Counts online minutes for the logged-in user with a daemon Timer and reports the total when
 * counting stops. auth first closes out any earlier session, starts a new count unless authClose
 * is true, then tells the game login succeeded. cancelTimerAndSubmit ends the count, and a null
 * mTimer means no session is being counted.
 */
package com.dorrivan.integrate.auth;

import android.app.Activity;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.util.LogUtil;

import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录认证：登录后开始记录在线时长，退出账号或退出游戏时停止并上报
 */
public class UserAuthManage {

    /**
     * Non-null only while a session is being counted; cancelTimerAndSubmit treats null as nothing
     * to do.
     */
    private static Timer mTimer;
    private static String mUserId;
    private static String mUserType;
    /** 本次登录的在线分钟数 */
    private static int mOnlineMinutes;

    /**
     * 登录第二步：配置authClose为true时不记录在线时长；完成后通知游戏登录成功
     */
    public static void auth(Activity context, String userId, String userType) {
        LogUtil.info("auth userId=" + userId + " userType=" + userType);
        // Runs first so that switching accounts reports the old user's minutes before the fields
        // are overwritten.
        cancelTimerAndSubmit();

        SDKConfigData config = SDKDYB.getInstance().getSDKParams();
        if (!Boolean.parseBoolean(config.getValue(SDKConfigData.Params.SDK_AUTH_CLOSE))) {
            mUserId = userId;
            mUserType = userType;
            mOnlineMinutes = 0;
            mTimer = new Timer(true);
            // The first tick comes after 60 s and then one every 60 s, so a 150-second session
            // records 2 minutes.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mOnlineMinutes++;
                    LogUtil.debug("online minutes: " + mOnlineMinutes);
                }
            }, 60 * 1000, 60 * 1000);
        }
        // Called whether or not counting started.
        SDKHelper.LoginSuccess();
    }

    /**
     * 停止计时，开启reportLog时上报本次在线时长
     */
    public static void cancelTimerAndSubmit() {
        if (mTimer == null) {
            return;
        }
        // Cancelled and nulled before reporting, so a repeated call returns early and never
        // reports twice.
        mTimer.cancel();
        mTimer = null;
        LogUtil.info("online time: userId=" + mUserId + " minutes=" + mOnlineMinutes);
        if (SDKDYB.getInstance().isReportLog()) {
            try {
                JSONObject content = new JSONObject();
                content.put("event", "onlineTime");
                content.put("userId", mUserId);
                content.put("userType", mUserType);
                content.put("minutes", mOnlineMinutes);
                LogUtil.report(content.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
