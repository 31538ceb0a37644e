/*
 * Sends a device fingerprint to the server and, if the server reports an emulator, shows the
 * blocking DeviceCheckToolDialog. init reads the URL, app id and secret from the config, signs the
 * request and posts it asynchronously. The callback parses the answer and hands off to showDialog,
 * which switches to the UI thread. Server errors, unreadable answers and network faults are
 * dropped silently, so the game keeps running in those cases.
 */
package com.dorrivan.integrate.check;

import android.app.Activity;

import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 模拟器检测工具
 */
public class EmulatorChecker {

    /**
     * 向服务端提交设备信息进行模拟器检测
     */
    public void init(final Activity ctx, SDKConfigData data) {
        String logUrl = data.getValue(SDKConfigData.Params.SDK_URL);
        final String appSecret = data.getValue(SDKConfigData.Params.SDK_APP_SECRET);
        final String appId = data.getValue(SDKConfigData.Params.SDK_APP_ID);

        // The path is appended with no separator, so the configured logUrl is expected to end with
        // "/".
        StringBuffer urlSb = new StringBuffer(logUrl);
        urlSb.append("api/emulatorCheck");

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", appId);
        map.put("packageName", ctx.getPackageName());
        String deviceInfo = getDeviceInfo(ctx);
        map.put("deviceInfo", deviceInfo);
        // The signature is the MD5 of appId, the device JSON, the package name and the secret
        // joined in that order; a null part enters as the text "null".
        String signStr = appId + deviceInfo + ctx.getPackageName() + appSecret;
        map.put("sign", CryptogramUtil.md5(signStr));
        HttpConnectionUtil
                .asyncConnect(urlSb.toString(), map, HttpConnectionUtil.HttpMethod.POST, null,
                        new HttpConnectionUtil.HttpConnectionCallback() {
                            @Override
                            public void onComplete(String responseText, Object customData) {
                                LogUtil.info("EmulatorChecker: " + responseText);
                                try {
                                    JSONObject jsonObject = new JSONObject(responseText);
                                    int code = jsonObject.getInt("code");
                                    // Only code 200 with a data value of true leads to the dialog.
                                    // A missing key makes getInt or getBoolean throw, and the
                                    // empty catch swallows it.
                                    if (code != 200) {
                                        return;
                                    }
                                    boolean isEmulator = jsonObject.getBoolean("data");

                                    // 模拟器
                                    if (isEmulator) {
                                        showDialog(ctx);
                                    }
                                } catch (Exception e) {

                                }
                            }

                            @Override
                            public void onFault() {

                            }
                        });

    }

    /**
     * 获取设备信息
     */
    public String getDeviceInfo(Activity ctx) {
        // Collects three system properties, the sensor count and two device identifiers into one
        // JSON object; any failure returns null instead of partial JSON.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("hardware", DeviceCheckTool.getInstance().getProperty("ro.hardware"));
            jsonObject.put("sensorNumber", DeviceCheckTool.getInstance().getSensorNumber(ctx));
            jsonObject.put("baseBand", DeviceCheckTool.getInstance().getProperty("gsm.version.baseband"));
            jsonObject.put("board", DeviceCheckTool.getInstance().getProperty("ro.product.board"));
            jsonObject.put("id1", DeviceUtil.getDeviceId(ctx));
            jsonObject.put("id2", DeviceUtil.getAndroidId(ctx));

            return jsonObject.toString();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 模拟器弹框
     */
    private void showDialog(final Activity ctx) {
        // Checked before posting and again inside the runnable, as the activity may finish
        // in between.
        if (ctx == null || ctx.isFinishing()) {
            return;
        }

        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = ctx;
                if (activity.isFinishing()) {
                    return;
                }
                // The device details are gathered again here on the UI thread rather than reusing
                // the string that was sent.
                String deviceInfo = getDeviceInfo(activity);
                new DeviceCheckToolDialog(ctx, deviceInfo).show();
            }
        });
    }
}
