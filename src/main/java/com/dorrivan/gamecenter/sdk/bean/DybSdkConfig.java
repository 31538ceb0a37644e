/*
 * Process-wide singleton for the entry config. The nested classes mirror the config's sections
 * with public fields, and the outer class holds them together with scalar switches, the service
 * URL and one-key login data. Until the setters run, object fields are null and flags are false or
 * 0.
 */
package com.dorrivan.gamecenter.sdk.bean;

import java.util.ArrayList;

/**
 * The entry config the gateway sends with doEnter (filled by ParseUtil.parseEntryConfig), plus the
 * one-key login state of this session. getLoginConfig() is null until doEnter has succeeded.
 */
public class DybSdkConfig {
    private static DybSdkConfig instance;

    /**
     * Replaced as a whole by setLoginConfig. Callers must check for null before reading its items.
     */
    private LoginConfig loginConfig;
    private PackageConfig packageConfig;
    /**
     * One-key login app id and phone info are plain strings held for this session.
     */
    private String oneKeyLoginAppId;
    private String oneKeyLoginPhoneInfo;
    /**
     * 是否有用户协议
     */
    private boolean agreement;
    private AgreementConfig agreementConfig;
    /**
     * 登录框协议勾选：0 关闭，1 开启，2 默认勾选
     */
    private int dialogAgreement;
    /**
     * 是否显示权限说明
     */
    private boolean power;
    /**
     * Null until setPowerConfig runs. The setter stores the caller's list reference, so later
     * changes to that list show here.
     */
    private ArrayList<PowerConfig> powerConfig;
    /**
     * 登录后绑定手机：0 不绑定，1 必须绑定，2 可跳过
     */
    private int bindConfig;
    /**
     * 客服页面地址
     */
    private String serviceUrl;
    private int lastLoginMode;

    private DybSdkConfig() {
    }

    /**
     * Lazily creates the single instance; all getters read this shared object.
     */
    public static DybSdkConfig getInstance() {
        if (instance == null) {
            instance = new DybSdkConfig();
        }
        return instance;
    }

    /**
     * login of each way: 1 on, 0 off. quickLogin: 1 one-key login, 2 WeChat login.
     */
    public static class LoginConfig {
        /**
         * Each item is created with the config, so the three LoginItem references are never null.
         * Their login value starts at 0, which means off.
         */
        public LoginItem quickLogin = new LoginItem();
        public LoginItem accountLogin = new LoginItem();
        public LoginItem phoneLogin = new LoginItem();
    }

    public static class LoginItem {
        /**
         * A public int with no validation, so any value can be stored.
         */
        public int login;
    }

    public static class PackageConfig {
        /**
         * OAuth app id and type, kept as strings exactly as received.
         */
        public String oauthAppId;
        public String oauthType;
    }

    public static class AgreementConfig {
        public String agreementContent;
        public String privacyContent;
    }

    /**
     * One permission explanation row with a name, a description and an icon string.
     */
    public static class PowerConfig {
        public String name;
        public String desc;
        public String icon;
    }

    public LoginConfig getLoginConfig() {
        return loginConfig;
    }

    public void setLoginConfig(LoginConfig loginConfig) {
        this.loginConfig = loginConfig;
    }

    public PackageConfig getPackageConfig() {
        return packageConfig;
    }

    public void setPackageConfig(PackageConfig packageConfig) {
        this.packageConfig = packageConfig;
    }

    public String getOneKeyLoginAppId() {
        return oneKeyLoginAppId;
    }

    public void setOneKeyLoginAppId(String oneKeyLoginAppId) {
        this.oneKeyLoginAppId = oneKeyLoginAppId;
    }

    public String getOneKeyLoginPhoneInfo() {
        return oneKeyLoginPhoneInfo;
    }

    public void setOneKeyLoginPhoneInfo(String oneKeyLoginPhoneInfo) {
        this.oneKeyLoginPhoneInfo = oneKeyLoginPhoneInfo;
    }

    public boolean isAgreement() {
        return agreement;
    }

    public void setAgreement(boolean agreement) {
        this.agreement = agreement;
    }

    public AgreementConfig getAgreementConfig() {
        return agreementConfig;
    }

    public void setAgreementConfig(AgreementConfig agreementConfig) {
        this.agreementConfig = agreementConfig;
    }

    public int getDialogAgreement() {
        return dialogAgreement;
    }

    public void setDialogAgreement(int dialogAgreement) {
        this.dialogAgreement = dialogAgreement;
    }

    public boolean isPower() {
        return power;
    }

    public void setPower(boolean power) {
        this.power = power;
    }

    public ArrayList<PowerConfig> getPowerConfig() {
        return powerConfig;
    }

    public void setPowerConfig(ArrayList<PowerConfig> powerConfig) {
        this.powerConfig = powerConfig;
    }

    public int getBindConfig() {
        return bindConfig;
    }

    public void setBindConfig(int bindConfig) {
        this.bindConfig = bindConfig;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public void setLastLoginMode(int lastLoginMode) {
        this.lastLoginMode = lastLoginMode;
    }
}
