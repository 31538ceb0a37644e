/*
 * Lazily created singleton that reads the base URL from SDKDYB configuration afresh on every call.
 */
package com.dorrivan.integrate.network;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.SDKConfigData;

/**
 * 聚合SDK服务端地址，取自配置logUrl（以"/"结尾，接口路径直接拼接）
 */
public class HttpUrl {

    private static HttpUrl instance;

    private HttpUrl() {
    }

    public static HttpUrl getInstance() {
        if (instance == null) {
            instance = new HttpUrl();
        }
        return instance;
    }

    public String getUrl() {
        // Needs SDKDYB.init first, because getSDKParams returns null before it.
        return SDKDYB.getInstance().getSDKParams().getValue(SDKConfigData.Params.SDK_URL);
    }
}
