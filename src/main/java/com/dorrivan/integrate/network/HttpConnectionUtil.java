/*
 * Sends form-encoded HTTP POSTs on a new thread per request and reports the outcome through a
 * callback on that same thread. asyncConnect wraps connect, which writes the encoded parameters,
 * returns the body only for status 200 and always disconnects. Any exception or non-200 status
 * becomes onFault.
 */
package com.dorrivan.integrate.network;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 网络请求工具：请求在新线程中执行，回调也在该线程中，调用方需自行切换到UI线程
 */
public class HttpConnectionUtil {

    public enum HttpMethod {
        POST
    }

    public interface HttpConnectionCallback {
        /**
         * HTTP 200时回调响应内容
         */
        void onComplete(String response, Object customData);

        /**
         * 网络异常或HTTP状态码非200
         */
        void onFault();
    }

    public static void asyncConnect(final String url, final Map<String, Object> params, final HttpMethod method,
                                    final Object customData, final HttpConnectionCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response;
                try {
                    // Exceptions and non-200 results both end as null, so the callback cannot tell
                    // a timeout from a server error.
                    response = connect(url, params, method);
                } catch (Exception e) {
                    e.printStackTrace();
                    response = null;
                }
                // Exactly one of onFault or onComplete runs for each request.
                if (response == null) {
                    callback.onFault();
                } else {
                    callback.onComplete(response, customData);
                }
            }
        }).start();
    }

    /**
     * 参数以表单形式放在请求体中
     * @return 响应内容，HTTP状态码非200时返回null
     */
    private static String connect(String url, Map<String, Object> params, HttpMethod method) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Both timeouts are 15 seconds, so an unreachable server gives up after about 15 s
            // when connecting, and a stalled one after 15 s on a read.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method.name());
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(buildParams(params).getBytes("UTF-8"));
            out.flush();
            out.close();
            // Any status other than 200, including other 2xx codes, returns null and so leads to
            // onFault.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so a multi-line body comes back joined into one
                // line.
                sb.append(line);
            }
            reader.close();
            return sb.toString();
        } finally {
            // Runs on every path, including the early null return and thrown exceptions.
            conn.disconnect();
        }
    }

    /**
     * 生成application/x-www-form-urlencoded格式的参数，如 a=1&b=%E4%B8%AD ；值为null时传空
     */
    public static String buildParams(Map<String, Object> params) {
        return com.dorrivan.gamecenter.sdk.net.Http.buildUrlOrParams("", params);
    }
}
