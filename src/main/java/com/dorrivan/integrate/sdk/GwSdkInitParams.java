/*
 * Collects the SDK's startup settings from an SDKConfigData lookup and the app's manifest
 * meta-data into one object, all at construction. The constructor delegates to initParams.
 * initParams reads each key once, parses numbers and booleans with fixed fallbacks, and lets
 * manifest meta-data replace the configured channel pair. After that the object is a plain holder:
 * getters return the parsed values, and setters overwrite them without re-validation, so a later
 * set replaces whatever initParams derived.
 */
package com.dorrivan.integrate.sdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dorrivan.integrate.bean.SDKConfigData;

/**
 * 初始化参数
 */
public class GwSdkInitParams {
    /** 渠道号 */
    private String channel;
    /** 子渠道号 */
    private String subchannel;
    /** 应用编号 */
    private String appId;
    /** appKey */
    private String appKey;
    /** 头条appName */
    private String toutiaoAppName;
    /** 头条渠道号 */
    private String toutiaoAppChannel;
    /** 头条appId */
    private String toutiaoAppAid;
    /** 头条金额门槛 */
    private int toutiaoLimitMoney;
    /** 是否是调试 */
    private boolean isDebug;
    /** 开启悬浮窗 */
    private boolean openFloatWindow;
    /** 开启红包悬浮窗 */
    private boolean openEnvFloatWindow;
    /** 微信appId */
    private String wxAppId;
    /** qq appId */
    private String qqAppId;
    /** 限制注册数 */
    private boolean limitRegister;
    /** 提交订单上报百分比 */
    private int submitPayEventPercent;
    /**
     * Read from YL_ACCESS_TOKEN with no parsing or default; it is exposed only through a getter,
     * so it cannot be changed after construction.
     */
    private String gravityAccessToken;
    /**
     * Percentage parsed from toutiaoPayReportPercent, falling back to 100 when the value does not
     * parse as an int. No range check is applied, so values above 100 or below 0 are kept as
     * given.
     */
    private int toutiaoPayReportPercent;

    public boolean isGravityDryRunMode() {
        return gravityDryRunMode;
    }

    public void setGravityDryRunMode(boolean gravityDryRunMode) {
        this.gravityDryRunMode = gravityDryRunMode;
    }

    /**
     * Parsed from YL_DRY_RUN_MODE with Boolean.parseBoolean, so only a case-insensitive "true"
     * enables it; a missing value or any other text gives false.
     */
    private boolean gravityDryRunMode;

    public int getToutiaoPayReportPercent() {
        return toutiaoPayReportPercent;
    }

    public void setToutiaoPayReportPercent(int toutiaoPayReportPercent) {
        this.toutiaoPayReportPercent = toutiaoPayReportPercent;
    }

    /**
     * Every field is filled before the constructor returns; activity supplies the PackageManager
     * and package name used for the meta-data override.
     */
    public GwSdkInitParams(Activity activity, SDKConfigData params) {
        initParams(activity, params);
    }

    private void initParams(Activity activity, SDKConfigData params) {
        // Config values are read first so they stand whenever the manifest lookup below fails or
        // lacks either key.
        channel = params.getValue("DYB_SDK_CHANNEL");
        subchannel = params.getValue("DYB_SDK_SUBCHANNEL");
        try {
            PackageManager pm = activity.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // Both keys default to an empty string, so an absent meta-data entry reads as empty
            // rather than null.
            String metaChannel = appInfo.metaData.getString("DYB_SDK_CHANNEL", "");
            String metaSubChannel = appInfo.metaData.getString("DYB_SDK_SUBCHANNEL", "");
            // The override applies only as a pair. If the manifest has a channel but no
            // subchannel, or the reverse, both values stay as read from the config, so channel and
            // subchannel never come from different sources.
            if (!TextUtils.isEmpty(metaChannel) && !TextUtils.isEmpty(metaSubChannel)) {
                channel = metaChannel;
                subchannel = metaSubChannel;
            }
        } catch (Exception e) {
            // Any failure in the lookup, such as a missing package or an absent meta-data bundle,
            // is printed and swallowed, leaving the config channel pair in place.
            e.printStackTrace();
        }
        appId = params.getValue("DYB_SDK_APPID");
        appKey = params.getValue("DYB_SDK_APPKEY");
        toutiaoAppName = params.getValue("touTiaoAppName");
        toutiaoAppChannel = params.getValue("touTiaoAppChannel");
        toutiaoAppAid = params.getValue("touTiaoAppAid");
        // Starts at 100 so a missing or non-numeric value keeps the full percentage. For example,
        // "abc" throws NumberFormatException and percent stays 100, while "30" gives 30.
        int percent = 100;
        try {
            percent = Integer.parseInt(params.getValue("toutiaoPayReportPercent"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        toutiaoPayReportPercent = percent;
        // 金额门槛为整数，默认传0
        int money = 0;
        // Same fallback pattern with a default of 0: "500" yields 500, while an empty or decimal
        // value such as "9.9" fails to parse and leaves 0.
        try {
            money = Integer.parseInt(params.getValue("limitMoney"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        toutiaoLimitMoney = money;
        // parseBoolean treats anything other than a case-insensitive "true", including a missing
        // value, as false, so these flags are off unless explicitly set.
        isDebug = Boolean.parseBoolean(params.getValue("DYB_LOG"));
        openFloatWindow = Boolean.parseBoolean(params.getValue("DYB_FLOAT_WINDOW"));
        openEnvFloatWindow = Boolean.parseBoolean(params.getValue("DYB_ENVELOPES_FLOAT_WINDOW"));
        wxAppId = params.getValue("DYB_WX_APP_ID");
        qqAppId = params.getValue("QQ_APP_ID");
        // The raw string is kept so the empty check further down can tell a missing entry apart
        // from an explicit "false".
        String limitRegisterValue = params.getValue("DYB_LIMIT_REGISTER");
        limitRegister = Boolean.parseBoolean(limitRegisterValue);
        String submitPayValue = params.getValue("DYB_LIMIT_SUBMIT_PAY");
        // Unlike the two percents above, the fallback of 100 is assigned inside the catch block:
        // "75" gives 75 and a missing value gives 100.
        try {
            submitPayEventPercent = Integer.parseInt(submitPayValue);
        } catch (NumberFormatException e) {
            submitPayEventPercent = 100;
        }
        // Runs after parseBoolean on purpose. An empty or missing value first parses to false and
        // is then forced to true, while "false" stays false and "abc" also stays false because it
        // is not empty.
        if (TextUtils.isEmpty(limitRegisterValue)) { //没有该配置项时默认开启
            limitRegister = true;
        }
        /** 引力引擎设备激活上报密钥 **/
        gravityAccessToken = params.getValue("YL_ACCESS_TOKEN");
        /** 引力引擎沙盒模式，默认为false **/
        gravityDryRunMode = Boolean.parseBoolean(params.getValue("YL_DRY_RUN_MODE"));
    }

    /**
     * 获取应用编号
     *
     * @return appId
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 应用编号
     *
     * @param appId 应用编号
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 获取appKey
     *
     * @return appKey
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * appKey
     *
     * @param appKey appKey
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * 获取渠道号
     *
     * @return channel
     */
    public String getChannel() {
        return channel;
    }

    /**
     * 渠道号
     *
     * @param channel 渠道号
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSubchannel() {
        return subchannel;
    }

    public void setSubchannel(String subchannel) {
        this.subchannel = subchannel;
    }

    /**
     * 获取头条appName
     *
     * @return toutiaoAppName
     */
    public String getToutiaoAppName() {
        return toutiaoAppName;
    }

    /**
     * 头条appName
     *
     * @param toutiaoAppName appName
     */
    public void setToutiaoAppName(String toutiaoAppName) {
        this.toutiaoAppName = toutiaoAppName;
    }

    /**
     * 获取头条渠道号
     *
     * @return toutiaoAppChannel
     */
    public String getToutiaoAppChannel() {
        return toutiaoAppChannel;
    }

    /**
     * 渠道号
     *
     * @param toutiaoAppChannel 渠道号
     */
    public void setToutiaoAppChannel(String toutiaoAppChannel) {
        this.toutiaoAppChannel = toutiaoAppChannel;
    }

    /**
     * 获取头条appId
     *
     * @return toutiaoAppAid
     */
    public String getToutiaoAppAid() {
        return toutiaoAppAid;
    }

    /**
     * 头条appId
     *
     * @param toutiaoAppAid appId
     */
    public void setToutiaoAppAid(String toutiaoAppAid) {
        this.toutiaoAppAid = toutiaoAppAid;
    }

    /**
     * 头条金额门槛
     *
     * @return toutiaoLimitMoney
     */
    public int getToutiaoLimitMoney() {
        return toutiaoLimitMoney;
    }

    /**
     * 头条金额门槛
     *
     * @param toutiaoLimitMoney 金额门槛
     */
    public void setToutiaoLimitMoney(int toutiaoLimitMoney) {
        this.toutiaoLimitMoney = toutiaoLimitMoney;
    }

    /**
     * 是否是调试
     *
     * @return isDebug
     */
    public boolean isDebug() {
        return isDebug;
    }

    /**
     * 是否调试环境
     *
     * @param debug boolean
     */
    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * 开启悬浮窗
     *
     * @return openFloatWindow
     */
    public boolean isOpenFloatWindow() {
        return openFloatWindow;
    }

    /**
     * 开启悬浮窗
     *
     * @param openFloatWindow 是否开启悬浮窗
     */
    public void setOpenFloatWindow(boolean openFloatWindow) {
        this.openFloatWindow = openFloatWindow;
    }

    /**
     * 开启红包悬浮窗
     *
     * @return openEnvFloatWindow
     */
    public boolean isOpenEnvFloatWindow() {
        return openEnvFloatWindow;
    }

    /**
     * 开启红包悬浮窗
     *
     * @param openEnvFloatWindow boolean
     */
    public void setOpenEnvFloatWindow(boolean openEnvFloatWindow) {
        this.openEnvFloatWindow = openEnvFloatWindow;
    }

    /**
     * 获取微信appId
     *
     * @return wxAppId
     */
    public String getWxAppId() {
        return wxAppId;
    }

    /**
     * 设置微信appId
     *
     * @param wxAppId 微信APP_ID_KEY
     */
    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    /**
     * 获取qq appId
     *
     * @return qqAppId
     */
    public String getQqAppId() {
        return qqAppId;
    }

    /**
     * 设置qq appId
     *
     * @param qqAppId qq appId
     */
    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    /**
     * 限制注册数
     *
     * @return limitRegister
     */
    public boolean isLimitRegister() {
        return limitRegister;
    }

    /**
     * 设置是否限制注册数
     *
     * @param limitRegister 限制注册数
     */
    public void setLimitRegister(boolean limitRegister) {
        this.limitRegister = limitRegister;
    }

    /**
     * 获取给媒提交订单百分比
     *
     * @return submitPayEventPercent
     */
    public int getSubmitPayEventPercent() {
        return submitPayEventPercent;
    }

    /**
     * 设置给媒提交订单百分比
     *
     * @param submitPayEventPercent 提交订单百分比
     */
    public void setSubmitPayEventPercent(int submitPayEventPercent) {
        this.submitPayEventPercent = submitPayEventPercent;
    }

    /**
     * Returns the token exactly as read at construction; there is no matching setter.
     */
    public String getGravityAccessToken() {
        return gravityAccessToken;
    }
}
