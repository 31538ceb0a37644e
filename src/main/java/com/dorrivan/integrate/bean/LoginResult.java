/*
 * Holds a user's login session for the SDK and turns it into the JSON sent at login. Every
 * constructor reads channel, app id and SDK version from the shared SDKDYB config, so that config
 * must be loaded before a result is built. The JSON constructor also adds user id, token,
 * third-party id and account token from a server answer. toJsonString combines these fields with
 * device JSON from JsonUtil, and setters let callers change user id, token and the other fields
 * after construction.
 */
package com.dorrivan.integrate.bean;

import android.content.Context;
import android.text.TextUtils;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.helper.DeviceInfo;
import com.dorrivan.integrate.util.JsonUtil;

import org.json.JSONObject;

public class LoginResult {

    /**
     * Empty-string defaults keep toJsonString from writing null for these fields before a setter
     * or the JSON constructor fills them; thirdAccoutId and accountToken get no such default.
     */
    private String userId = "";
    private String thirdAppId = "";
    private String thirdAccoutId;
    private String token = "";
    private String channelName;
    private DeviceInfo deviceInfo;
    private int advChannel;
    private String subChannel;
    private String sdkVersion;
    private String appId;
    private String exInfo = "";
    private String accountToken;

    /**
     * Builds a session with no user yet: only the config-derived fields are set, and userId and
     * token stay empty.
     */
    public LoginResult() {
        parseCommonInfo();
    }

    /**
     * Reads the config the same way as parseCommonInfo, but builds DeviceInfo with the given
     * Context instead of the no-argument constructor.
     */
    public LoginResult(Context ctx) {
        deviceInfo = new DeviceInfo(ctx);
        SDKConfigData params = SDKDYB.getInstance().getSDKParams();
        advChannel = Integer.parseInt(params.getValue(SDKConfigData.Params.ADV_CHANNEL));
        channelName = params.getValue("channelName");
        subChannel = params.getValue(SDKConfigData.Params.SDK_SUBCHANNEL);
        if (TextUtils.isEmpty(subChannel)) {
            subChannel = String.valueOf(advChannel);
        }
        appId = params.getValue(SDKConfigData.Params.SDK_APP_ID);
        sdkVersion = params.getValue(SDKConfigData.Params.SDK_VERSION);
    }

    /**
     * optString returns an empty string for a missing key, so absent fields become "" rather than
     * null.
     */
    public LoginResult(JSONObject rawData) {
        parseCommonInfo();
        userId = rawData.optString("userId");
        token = rawData.optString("token");
        thirdAccoutId = rawData.optString("thirdId");
        accountToken = rawData.optString("accountToken");
    }

    private void parseCommonInfo() {
        deviceInfo = new DeviceInfo();
        SDKConfigData params = SDKDYB.getInstance().getSDKParams();
        // Integer.parseInt throws NumberFormatException when advChannel is missing or not numeric,
        // and that stops construction.
        advChannel = Integer.parseInt(params.getValue(SDKConfigData.Params.ADV_CHANNEL));
        channelName = params.getValue("channelName");
        subChannel = params.getValue(SDKConfigData.Params.SDK_SUBCHANNEL);
        // Falls back to the channel number as text, e.g. advChannel 12 with no subChannel gives
        // subChannel "12".
        if (TextUtils.isEmpty(subChannel)) {
            subChannel = String.valueOf(advChannel);
        }
        appId = params.getValue(SDKConfigData.Params.SDK_APP_ID);
        sdkVersion = params.getValue(SDKConfigData.Params.SDK_VERSION);
    }

    /**
     * To json string.
     *
     * @return the json string
     */
    public String toJsonString() {
        // deviceInfo in the output comes from JsonUtil.getDeviceSimpleJson, not from this object's
        // deviceInfo field; thirdAccoutId and accountToken are not written.
        return JsonUtil.getLoginJson().setValue("appId", appId).setValue("advChannel", advChannel)
                .setValue("subChannel", subChannel).setValue("channelName", channelName)
                .setValue("userId", userId).setValue("token", token)
                .setValue("sdkVersion", sdkVersion).setValue("exInfo", exInfo)
                .setValue("deviceInfo", JsonUtil.getDeviceSimpleJson()).setValue("thirdAppId", thirdAppId).toString();
    }

    public int getAdvChannel() {
        return advChannel;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }


    public String getExInfo() {
        return exInfo;
    }

    public void setExInfo(String exInfo) {
        this.exInfo = exInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getThirdAppId() {
        return thirdAppId;
    }

    public void setThirdAppId(String thridAppId) {
        this.thirdAppId = thridAppId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getThirdAccoutId() {
        return thirdAccoutId;
    }

    public void setThirdAccoutId(String thirdAccoutId) {
        this.thirdAccoutId = thirdAccoutId;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }
}
