/*
 * Process-wide configuration store, created on the first getCommonInfo call and shared by every
 * caller. It holds the app's ids, keys, channels, third-party app ids, log and float-window
 * switches, report percentages and the register limiter. Most members just store and return a
 * field. A few derive values: getDeviceId falls back to the Android ID, getOaid never returns
 * null, getTime reads the clock, and setLimitRegister builds the limiter only once. Values live
 * only in this object, so each one is whatever the last setter call put there.
 */
package com.dorrivan.gamecenter.sdk.bean;

import android.content.Context;
import android.text.TextUtils;

import com.dorrivan.gamecenter.sdk.limit.register.RegisterTimesLimit;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;

public class DybCommonInfo {
    /**
     * Null until the first getCommonInfo call; later calls return this same object.
     */
    private static DybCommonInfo single = null;
    private String appId;
    private String appKey;
    private String deviceId;
    private String channel;
    private String subChannel;
    private String testUrl;
    private String touTiaoAppName;
    private String touTiaoAppChannel;
    private String touTiaoAid;
    private String oaid;
    private String wxAppId;
    private String qqAppId;
    private String packageName;
    private String gravityAccessToken;
    private boolean gravityDryRunMode;
    private boolean printLog;
    private boolean showFloatWindow;
    private boolean debugFloatWindow;
    private boolean showEnvelopesFloatWindow;
    private boolean isAuth;
    private boolean isOauthLogin;
    /**
     * Stored as a plain int; nothing here checks its sign or range.
     */
    private int toutiaoLimitMoney;
    /**
     * Defaults to 0, unlike toutiaoPayReportPercent, so it stays 0 until setSubmitPayEventPercent
     * supplies a value.
     */
    private int submitPayEventPercent;
    /**
     * Defaults to 100 until setToutiaoPayReportPercent changes it.
     */
    private int toutiaoPayReportPercent = 100;
    @Deprecated
    private String reYunGameAppKey;
    @Deprecated
    private String reYunTrackingIoChannelId;


    /**
     * Stays null until setLimitRegister first runs, so getRegisterTimesLimit can return null
     * before then.
     */
    private RegisterTimesLimit registerTimesLimit;

    private DybCommonInfo() {
    }

    public static DybCommonInfo getCommonInfo() {
        if (single == null) {
            single = new DybCommonInfo();
        }
        return single;
    }

    public int getToutiaoPayReportPercent() {
        return toutiaoPayReportPercent;
    }

    public void setToutiaoPayReportPercent(int toutiaoPayReportPercent) {
        this.toutiaoPayReportPercent = toutiaoPayReportPercent;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getDeviceId() {
        // A null or empty deviceId is replaced by the Android ID and cached. If SdkUtil also
        // returns an empty value, the next call asks it again.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SdkUtil.getAndroidId();
        }
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        // Logs the incoming id before storing it. A null or empty argument is stored as is, and
        // the next getDeviceId then falls back to the Android ID.
        LogUtil.info("DeviceId" + ": " + deviceId);
        this.deviceId = deviceId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public String getTime() {
        // Current Unix time in whole seconds as a decimal string; the division truncates, so
        // 1700000000999 ms gives "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public boolean isPrintLog() {
        return printLog;
    }

    public void setPrintLog(boolean printLog) {
        this.printLog = printLog;
    }

    public boolean isShowFloatWindow() {
        return showFloatWindow;
    }

    public void setShowFloatWindow(boolean showFloatWindow) {
        this.showFloatWindow = showFloatWindow;
    }

    public boolean isDebugFloatWindow() {
        return debugFloatWindow;
    }

    public void setDebugFloatWindow(boolean debugFloatWindow) {
        this.debugFloatWindow = debugFloatWindow;
    }

    public boolean isAuth() {
        return isAuth;
    }

    public void setAuth(boolean auth) {
        isAuth = auth;
    }

    public int getToutiaoLimitMoney() {
        return toutiaoLimitMoney;
    }

    public void setToutiaoLimitMoney(int toutiaoLimitMoney) {
        this.toutiaoLimitMoney = toutiaoLimitMoney;
    }

    public String getTouTiaoAppName() {
        return touTiaoAppName;
    }

    public void setTouTiaoAppName(String touTiaoAppName) {
        this.touTiaoAppName = touTiaoAppName;
    }

    public String getTouTiaoAppChannel() {
        return touTiaoAppChannel;
    }

    public void setTouTiaoAppChannel(String touTiaoAppChannel) {
        this.touTiaoAppChannel = touTiaoAppChannel;
    }

    public String getTouTiaoAid() {
        return touTiaoAid;
    }

    public void setTouTiaoAid(String touTiaoAid) {
        this.touTiaoAid = touTiaoAid;
    }

    public String getOaid() {
        // Returns an empty string instead of null while no OAID has been set.
        return oaid == null ? "" : oaid;
    }

    public void setOaid(String oaid) {
        LogUtil.info("OAID" + ": " + oaid);
        this.oaid = oaid;
    }

    public String getReYunGameAppKey() {
        return reYunGameAppKey;
    }

    public void setReYunGameAppKey(String reYunGameAppKey) {
        this.reYunGameAppKey = reYunGameAppKey;
    }

    public String getReYunTrackingIoChannelId() {
        return reYunTrackingIoChannelId;
    }

    public void setReYunTrackingIoChannelId(String reYunTrackingIoChannelId) {
        this.reYunTrackingIoChannelId = reYunTrackingIoChannelId;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public boolean isShowEnvelopesFloatWindow() {
        return showEnvelopesFloatWindow;
    }

    public void setShowEnvelopesFloatWindow(boolean showEnvelopesFloatWindow) {
        this.showEnvelopesFloatWindow = showEnvelopesFloatWindow;
    }

    public String getTestUrl() {
        return testUrl;
    }

    public void setTestUrl(String testUrl) {
        this.testUrl = testUrl;
    }

    public boolean isOauthLogin() {
        return isOauthLogin;
    }

    public void setOauthLogin(boolean oauthLogin) {
        isOauthLogin = oauthLogin;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public RegisterTimesLimit getRegisterTimesLimit() {
        return registerTimesLimit;
    }

    public void setLimitRegister(boolean limitRegister, Context context) {
        // Only the first call creates the limiter and applies the flag. Later calls ignore both
        // arguments, so the open flag cannot be changed through this method afterwards.
        if (registerTimesLimit == null) {
            registerTimesLimit = new RegisterTimesLimit(context);
            registerTimesLimit.setOpen(limitRegister);
        }
    }

    public int getSubmitPayEventPercent() {
        return submitPayEventPercent;
    }

    public void setSubmitPayEventPercent(int submitPayEventPercent) {
        this.submitPayEventPercent = submitPayEventPercent;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getGravityAccessToken() {
        return gravityAccessToken;
    }

    public void setGravityAccessToken(String gravityAccessToken) {
        this.gravityAccessToken = gravityAccessToken;
    }

    public boolean isGravityDryRunMode() {
        return gravityDryRunMode;
    }

    public void setGravityDryRunMode(boolean gravityDryRunMode) {
        this.gravityDryRunMode = gravityDryRunMode;
    }
}
