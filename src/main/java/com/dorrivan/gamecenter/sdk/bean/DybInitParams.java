/*
 * Plain parameter object that a caller fills with setters: app id and key, channel and
 * sub-channel, debug and feature switches, third-party app ids, ad ids, touTiaoLimitMoney, two
 * report percentages, and gravityAccessToken with a dry-run flag. It validates nothing. Unset
 * strings stay null, booleans stay false and touTiaoLimitMoney stays 0, while both percentages
 * start at 100. Several fields resemble DybCommonInfo members under slightly different names, such
 * as subchannel against subChannel and openFloatWindow against showFloatWindow.
 */
package com.dorrivan.gamecenter.sdk.bean;

public class DybInitParams {

    private String appId;
    private String appKey;
    private String channel;
    private String subchannel;
    /**
     * Defaults to false; setDebug is the only writer.
     */
    private boolean isDebug;
    private boolean openFloatWindow;
    private boolean openEnvelopesFloatWindow;
    private boolean openOauthLogin;
    /**
     * Only a flag here; DybCommonInfo.setLimitRegister also needs a Context to build the limiter.
     */
    private boolean limitRegister;

    private String wxAppId;
    private String qqAppId;

    private String touTiaoAppName;
    private String touTiaoAppChannel;
    private String touTiaoAid;
    private String oneKeyLoginAppId;
    /**
     * A plain int with no range check; DybCommonInfo has a similarly named toutiaoLimitMoney.
     */
    private int touTiaoLimitMoney;
    private String adGameId;
    private String adAppKey;
    /**
     * Starts at 100 here, while DybCommonInfo's submitPayEventPercent starts at 0, so the two
     * defaults differ unless one of them is set.
     */
    private int submitPayEventPercent = 100;
    /**
     * Starts at 100, the same default that DybCommonInfo uses for its toutiaoPayReportPercent.
     */
    private int toutiaoPayReportPercent = 100;
    private String gravityAccessToken;
    /**
     * False unless setGravityDryRunMode is called.
     */
    private boolean gravityDryRunMode;

    public DybInitParams() {
    }

    public boolean isGravityDryRunMode() {
        return gravityDryRunMode;
    }

    public void setGravityDryRunMode(boolean gravityDryRunMode) {
        this.gravityDryRunMode = gravityDryRunMode;
    }

    public int getToutiaoPayReportPercent() {
        return toutiaoPayReportPercent;
    }

    public void setToutiaoPayReportPercent(int toutiaoPayReportPercent) {
        this.toutiaoPayReportPercent = toutiaoPayReportPercent;
    }

    public String getGravityAccessToken() {
        return gravityAccessToken;
    }

    public void setGravityAccessToken(String gravityAccessToken) {
        this.gravityAccessToken = gravityAccessToken;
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

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSubchannel() {
        return subchannel;
    }

    public void setSubchannel(String subchannel) {
        this.subchannel = subchannel;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public boolean isOpenFloatWindow() {
        return openFloatWindow;
    }

    public void setOpenFloatWindow(boolean openFloatWindow) {
        this.openFloatWindow = openFloatWindow;
    }

    public boolean isOpenEnvelopesFloatWindow() {
        return openEnvelopesFloatWindow;
    }

    public void setOpenEnvelopesFloatWindow(boolean openEnvelopesFloatWindow) {
        this.openEnvelopesFloatWindow = openEnvelopesFloatWindow;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public boolean isOpenOauthLogin() {
        return openOauthLogin;
    }

    public void setOpenOauthLogin(boolean openOauthLogin) {
        this.openOauthLogin = openOauthLogin;
    }

    public boolean isLimitRegister() {
        return limitRegister;
    }

    public void setLimitRegister(boolean limitRegister) {
        this.limitRegister = limitRegister;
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

    public int getTouTiaoLimitMoney() {
        return touTiaoLimitMoney;
    }

    public void setTouTiaoLimitMoney(int touTiaoLimitMoney) {
        this.touTiaoLimitMoney = touTiaoLimitMoney;
    }

    public String getAdGameId() {
        return adGameId;
    }

    public void setAdGameId(String adGameId) {
        this.adGameId = adGameId;
    }

    public String getAdAppKey() {
        return adAppKey;
    }

    public void setAdAppKey(String adAppKey) {
        this.adAppKey = adAppKey;
    }

    public int getSubmitPayEventPercent() {
        return submitPayEventPercent;
    }

    public void setSubmitPayEventPercent(int submitPayEventPercent) {
        this.submitPayEventPercent = submitPayEventPercent;
    }
}
