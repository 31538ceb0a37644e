/*
 * Static helpers that send SDK messages to the Android log and into LocalLogUtil, plus a one-off
 * event report. info always writes to logcat and records a RUN line. debug reaches logcat only
 * when the config's "isDebug" is true or local recording is on, but it always records a DEV line.
 * report posts an event to the same endpoint LocalLogUtil uploads to, asynchronously through
 * HttpConnectionUtil.
 */
package com.dorrivan.integrate.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.helper.UploadServer;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;

import java.util.HashMap;

public class LogUtil {

    public static void info(String msg) {
        String message=String.format("[ %s ]",msg);
        Log.i("RH_SDK", message);
        // The message is stored with both wrappers: "start" becomes "[RH] >> [ start ]".
        LocalLogUtil.getInstance().writeLog("[RH] >> "+message, false);
    }

    public static void debug(String msg) {
        SDKConfigData data = SDKDYB.getInstance().getSDKParams();
        // A missing config or a missing "isDebug" value both leave isDebug false, because
        // parseBoolean treats null as false.
        boolean isDebug = data != null && Boolean.parseBoolean(data.getValue("isDebug"));
        if (isDebug || LocalLogUtil.getInstance().isOpenLog())
            Log.d("RH_SDK", msg);
        // Recorded whether or not logcat got the line, so DEV lines are staged even in release
        // builds.
        LocalLogUtil.getInstance().writeLog("[RH] >> "+msg, true);
    }

    public static void toast(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 上报日志信息到服务端
     */
    public static void report(String log) {
        //获取到渠道号和渠道的秘钥
        SDKConfigData configData = SDKDYB.getInstance().getSDKParams();

        String url = HttpUrl.getInstance().getUrl();
        String appKey = configData.getValue("logKey");
        String sdkVersion = configData.getValue("sdkVersion");
        String advChannel = configData.getValue("advChannel");
        final String url2Server = url + "api/reportLog";
        final HashMap<String, Object> requestValue = new HashMap<>();
        requestValue.put("appKey", appKey);
        requestValue.put("advChannel", advChannel);
        requestValue.put("advSubChannel", UploadServer.getSubChannel());
        requestValue.put("sdkVersion", sdkVersion);
        requestValue.put("package_name", SDKDYB.getInstance().getContext().getPackageName());
        requestValue.put("device", DeviceUtil.getDeviceId(SDKDYB.getInstance().getContext()));
        // Unlike the runtime-log upload, the content here is sent as given, not Base64-encoded,
        // with the type "EVENT".
        requestValue.put("submit_type", "EVENT");
        requestValue.put("content", log);
        String gameVersion = DeviceUtil.getVersion(SDKDYB.getInstance().getContext());
        requestValue.put("sign", CryptogramUtil.encryptMD5(gameVersion + advChannel + appKey));

        HttpConnectionUtil.asyncConnect(url2Server, requestValue, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onFault() {
                Log.e("RH_SDK","report log failed");
            }

            @Override
            public void onComplete(String response, Object custom) {
                // The server reply goes through info, so it is both logged and recorded as a RUN
                // line.
                LogUtil.info("report log=" + response);
            }
        });


    }
}
