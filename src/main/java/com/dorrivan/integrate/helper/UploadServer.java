/*
 * Reports SDK initialization and user login to the aggregation server as asynchronous form POSTs
 * built from shared parameters. Both requests build their parameters from SDKDYB configuration, so
 * init must have run first; login also needs a stored login result. The login response updates the
 * static isVip and vipUrl fields on a background thread, so readers see the old values until it
 * arrives. Failures are only logged.
 */
package com.dorrivan.integrate.helper;

import android.content.Context;
import android.text.TextUtils;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.LogUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 向聚合SDK服务端上报初始化与登录；登录上报的返回中带有VIP客服信息
 */
public class UploadServer {

    /** 当前登录用户是否VIP */
    public static boolean isVip = false;
    /** VIP客服页面地址 */
    public static String vipUrl = "";

    /**
     * 子渠道号：已登录时取登录结果，否则取配置subChannel，未配置时与advChannel相同
     */
    public static String getSubChannel() {
        // The login result takes priority over configuration, so after login the sub-channel is
        // the one the login reported.
        LoginResult result = SDKDYB.getInstance().getLoginResult();
        if (result != null) {
            return result.getSubChannel();
        }
        SDKConfigData params = SDKDYB.getInstance().getSDKParams();
        String subChannel = params.getValue(SDKConfigData.Params.SDK_SUBCHANNEL);
        // A null or empty subChannel falls back to advChannel, so with advChannel set to ch1 and
        // no subChannel the result is ch1.
        return TextUtils.isEmpty(subChannel) ? params.getValue(SDKConfigData.Params.ADV_CHANNEL) : subChannel;
    }

    /**
     * 初始化（激活）上报
     */
    public static void init(Context context) {
        // The path is appended directly to the configured base, so that base must end in a slash.
        HttpConnectionUtil.asyncConnect(HttpUrl.getInstance().getUrl() + "api/init", buildParams(context),
                HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
                    @Override
                    public void onComplete(String response, Object customData) {
                        // The response is only logged; init reporting changes no state.
                        LogUtil.info("upload init response: " + response);
                    }

                    @Override
                    public void onFault() {
                        LogUtil.info("upload init failed");
                    }
                });
    }

    /**
     * 登录上报，返回 {"code":200,"data":{"isVip":bool,"vipUrl":""}}
     */
    public static void login(Context context) {
        LoginResult result = SDKDYB.getInstance().getLoginResult();
        Map<String, Object> params = buildParams(context);
        // Reads the login result without a null check, so call this only after a login has been
        // stored.
        params.put("userId", result.getUserId());
        params.put("loginInfo", result.toJsonString());
        HttpConnectionUtil.asyncConnect(HttpUrl.getInstance().getUrl() + "api/login", params,
                HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
                    @Override
                    public void onComplete(String response, Object customData) {
                        LogUtil.info("upload login response: " + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // Only code 200 updates the VIP fields; another code or unparsable
                            // JSON keeps the previous values, while missing keys reset them to
                            // false and empty.
                            if (json.getInt("code") == 200) {
                                JSONObject data = json.getJSONObject("data");
                                isVip = data.optBoolean("isVip", false);
                                vipUrl = data.optString("vipUrl", "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFault() {
                        LogUtil.info("upload login failed");
                    }
                });
    }

    /**
     * 公共参数，签名与日志上报相同：MD5(gameVersion + advChannel + appKey)
     */
    private static Map<String, Object> buildParams(Context context) {
        SDKConfigData config = SDKDYB.getInstance().getSDKParams();
        String appKey = config.getValue(SDKConfigData.Params.SDK_APP_KEY);
        String advChannel = config.getValue(SDKConfigData.Params.ADV_CHANNEL);
        String gameVersion = DeviceUtil.getVersion(context);
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", appKey);
        params.put("advChannel", advChannel);
        params.put("advSubChannel", getSubChannel());
        params.put("sdkVersion", config.getValue(SDKConfigData.Params.SDK_VERSION));
        params.put("package_name", context.getPackageName());
        params.put("gameVersion", gameVersion);
        params.put("device", DeviceUtil.getDeviceId(context));
        params.put("oaid", DeviceUtil.getOaid());
        // The three values are joined with no separator, so version 1.0, channel ch1 and key k are
        // hashed as 1.0ch1k.
        params.put("sign", CryptogramUtil.encryptMD5(gameVersion + advChannel + appKey));
        return params;
    }
}
