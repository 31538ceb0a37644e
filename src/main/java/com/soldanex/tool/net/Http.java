/*
 * Thin static wrappers: each method forwards its arguments unchanged to the gateway Http class and
 * returns its result.
 */
package com.soldanex.tool.net;

import java.util.Map;

/**
 * The tool's requests use the same signing and form encoding as the SDK gateway, so they go
 * through com.dorrivan.gamecenter.sdk.net.Http.
 */
public class Http {

    public static String signParams(Map<String, Object> params, String key) {
        return com.dorrivan.gamecenter.sdk.net.Http.signParams(params, key);
    }

    public static String buildUrlOrParams(String url, Map<String, Object> params) {
        return com.dorrivan.gamecenter.sdk.net.Http.buildUrlOrParams(url, params);
    }

    /**
     * Named for urlencoded bodies but does no encoding itself; the body is passed on as given.
     */
    public static String postUrlencoded(String url, String body) {
        return com.dorrivan.gamecenter.sdk.net.Http.doPostRequest(url, body);
    }
}
