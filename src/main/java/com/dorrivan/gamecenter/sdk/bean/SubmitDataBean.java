/*
 * Builds one data report. The constructor fills in device, network, app and channel data plus the
 * current role from shared singletons. The caller then sets the subtype and event fields and hands
 * the bean to UserAction.submitData. Everything is read at construction time, so a bean built
 * before the OAID, client IP or role arrive carries whatever was held then. SdkManager.getClientIp
 * returns an empty string until requestIp succeeds. Build a fresh bean for each report instead of
 * reusing one.
 */
package com.dorrivan.gamecenter.sdk.bean;

import android.app.Activity;
import android.os.Build;

import com.dorrivan.gamecenter.sdk.manager.SdkManager;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.utils.DybAdUtils;
import com.dorrivan.gamecenter.sdk.utils.MacUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;

/**
 * One data report (doSubmitData). A new bean already holds the device and app data and the role
 * the game last submitted; callers set the type (LOGIN, REG, PAY, ENTER_GAME, CREATE_ROLE,
 * LEVEL_UP) and the fields of that type.
 */
public class SubmitDataBean {
    /**
     * Fields from here through roleVip have no setters and are fixed when the bean is built. Only
     * subType and the fields after it can be changed by callers.
     */
    private String sdkVersion;
    private String appType;
    private String device1;
    private String device2;
    private String device3;
    private String ip;
    private String networkType;
    private String osVersion;
    private String resolution;
    private String deviceType;
    private String manufacturer;
    private String carrier;
    private String packageName;
    private String appVersion;
    private String oaid;
    private String reyunTrackingIOChannelId;
    private String currency;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVip;
    private String subType;
    private String userId;
    private String orderId;
    private String gameOrderId;
    /**
     * No code here sets it, so it stays 0 on reports other than PAY unless the caller sets it. The
     * currency sent with it is always CNY.
     */
    private int orderMoney;
    private String paymentType;
    private String productName;
    private String roleMoney;
    private String roleParty;

    public SubmitDataBean() {
        // The activity comes from DybSdkMatrix, so the matrix must already hold one. The MAC,
        // network type, carrier and app version lookups all use it.
        Activity activity = DybSdkMatrix.getActivity();
        DybCommonInfo info = DybCommonInfo.getCommonInfo();
        // Role fields are copied from this singleton at this moment. submitRole relies on
        // DybGameRoleInfo being updated before the bean is built.
        DybGameRoleInfo role = DybGameRoleInfo.getInstance();
        sdkVersion = SdkUtil.getSdkVersion();
        appType = "android";
        device1 = info.getDeviceId();
        device2 = SdkUtil.getAndroidId();
        device3 = MacUtil.getMac(activity);
        // Empty until SdkManager.requestIp has succeeded.
        ip = SdkManager.getClientIp();
        networkType = DybAdUtils.getNetworkType(activity);
        osVersion = Build.VERSION.RELEASE;
        resolution = SdkUtil.getScreenWidthAndHeight();
        // deviceType takes Build.BRAND while manufacturer takes Build.MANUFACTURER. The two values
        // can differ on the same device.
        deviceType = Build.BRAND;
        manufacturer = Build.MANUFACTURER;
        carrier = DybAdUtils.getCarrier(activity);
        packageName = info.getPackageName();
        appVersion = SdkUtil.getAppVersion(activity);
        oaid = info.getOaid();
        reyunTrackingIOChannelId = info.getReYunTrackingIoChannelId();
        // No setter exists, so every report carries CNY.
        currency = "CNY";
        serverId = role.getServerId();
        serverName = role.getServerName();
        roleId = role.getRoleId();
        roleName = role.getRoleName();
        roleLevel = role.getRoleLevel();
        roleVip = role.getRoleVip();
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getAppType() {
        return appType;
    }

    public String getDevice1() {
        return device1;
    }

    public String getDevice2() {
        return device2;
    }

    public String getDevice3() {
        return device3;
    }

    public String getIp() {
        return ip;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getResolution() {
        return resolution;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getOaid() {
        return oaid;
    }

    public String getReyunTrackingIOChannelId() {
        return reyunTrackingIOChannelId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public String getSubType() {
        return subType;
    }

    /**
     * Selects the report kind. SdkManager passes LOGIN for logins and the role bean's submit type
     * for role reports.
     */
    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public int getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(int orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRoleMoney() {
        return roleMoney;
    }

    public void setRoleMoney(String roleMoney) {
        this.roleMoney = roleMoney;
    }

    public String getRoleParty() {
        return roleParty;
    }

    public void setRoleParty(String roleParty) {
        this.roleParty = roleParty;
    }
}
