/*
 * Sends tracking events to a reporting server configured through SdkUtil.getRhParam. The single
 * instance reads its app id, channels, key, URL and package name once, from the current activity,
 * when first created. submitEvent then combines these with per-call device data, an event code and
 * free-form text. request signs the parameter map with MD5 and posts it from a new thread. Nothing
 * is sent while SDKDYB reports logging as off.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.os.Build;
import android.text.TextUtils;

import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.net.Http;
import com.dorrivan.integrate.api.SDKDYB;

import java.util.LinkedHashMap;

public class ADPlatformReportUtil {

    /**
     * These fields are static and filled only by the constructor, so values read on the first
     * getInstance call stay for the life of the process.
     */
    private static String rhUrl;
    private static String rhAppId;
    private static String rhAppKey;

    private static String rhChannel;
    private static String rhSubChannel;
    private static String jyAppId;
    private static String jyChannel;
    private static String jySubChannel;

    private static String packageName;

    private static ADPlatformReportUtil instance = null;

    public static ADPlatformReportUtil getInstance() {
        if (instance == null) {
            instance = new ADPlatformReportUtil();
        }
        return instance;
    }


    private ADPlatformReportUtil() {
        rhUrl = SdkUtil.getRhParam(DybSdkMatrix.getActivity(), "logUrl");
        rhAppId = SdkUtil.getRhParam(DybSdkMatrix.getActivity(), "appId");
        rhAppKey = SdkUtil.getRhParam(DybSdkMatrix.getActivity(), "logKey");

        rhChannel = SdkUtil.getRhParam(DybSdkMatrix.getActivity(), "advChannel");
        rhSubChannel = SdkUtil.getRhParam(DybSdkMatrix.getActivity(), "subChannel");
        // An empty sub-channel falls back to the ad channel, so both fields then hold the same
        // value.
        if (TextUtils.isEmpty(rhSubChannel)) {
            rhSubChannel = rhChannel;
        }

        jyAppId = DybCommonInfo.getCommonInfo().getAppId();
        jyChannel = DybCommonInfo.getCommonInfo().getChannel();
        jySubChannel = DybCommonInfo.getCommonInfo().getSubChannel();
        packageName = SdkUtil.getPackageName(DybSdkMatrix.getActivity());
    }

    /**
     * 上报打点，请求在子线程里执行
     */
    public void submitEvent(int code, String eventParams) {
        if (!SDKDYB.getInstance().isReportLog()) {
            return;
        }

        // A LinkedHashMap keeps insertion order, so parameters are encoded in the order they are
        // put here.
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("oaid", DybCommonInfo.getCommonInfo().getOaid());
        params.put("androidId", SdkUtil.getAndroidId());
        params.put("deviceId", DybCommonInfo.getCommonInfo().getDeviceId());

        params.put("appId", rhAppId);
        params.put("advChannel", rhChannel);
        params.put("subChannel", rhSubChannel);

        params.put("dybAppId", jyAppId);
        params.put("dybChannel", jyChannel);
        params.put("dybSubChannel", jySubChannel);

        params.put("extendInfo", eventParams.toString());
        params.put("packageName", packageName);
        params.put("code", String.valueOf(code));
        params.put("model", Build.MODEL);
        params.put("operatorOs", Build.VERSION.RELEASE);
        params.put("network", "0");
        // This is the same device id as deviceId above, but this key is the one the signature
        // reads.
        params.put("device", DybCommonInfo.getCommonInfo().getDeviceId());

        request(params);
    }


    /**
     * md5(appId + advChannel + packageName + device + code + 密钥)
     */
    private void request(LinkedHashMap<String, Object> map) {
        String url = rhUrl + "submit/eventTrack";
        // The leading "" makes this a string concatenation, so a missing map entry appears as the
        // text "null" in the signed string.
        String sign = "" + map.get("appId") + map.get("advChannel") + map.get("packageName") + map.get("device") + map.get("code") + rhAppKey;
        String encodeSign = DybAdUtils.encodeByMD5(sign);
        // sign is put into the map before encoding so that it travels with the other parameters.
        map.put("sign", encodeSign);

        final String requestPara = Http.buildUrlOrParams("", map);

        // Only the POST runs on the new thread; the parameter string and URL are built on the
        // calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Http.doPostRequest(url, requestPara);
            }
        }).start();
    }
}
