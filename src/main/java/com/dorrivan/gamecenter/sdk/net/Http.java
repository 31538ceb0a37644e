/*
 * Sends the SDK's gateway requests and downloads over HttpURLConnection, and builds and reads
 * their payloads. A caller signs the parameter map with signParams and adds the result as sign. It
 * form-encodes the whole map with encryptRequestData, posts it with doPostRequest, and pulls the
 * payload out of the answer with decryptRequestData. Every call opens its own connection and holds
 * no shared state. Network, HTTP and stream errors all become a failure envelope, or null for
 * download.
 */
package com.dorrivan.gamecenter.sdk.net;

import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.utils.DybAdUtils;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gateway transport. A request is the map as a form body (k=v&... in the map's iteration order);
 * the gateway answers with the envelope {status, info, data}, and data is the payload.
 * No method throws: a failed request answers with a failure envelope, so callers that parse it
 * end in their status != 1 branch.
 */
public class Http {

    /**
     * Milliseconds. The value is applied separately to the connect phase and to each read, so a
     * slow transfer can last longer than this in total.
     */
    private static final int TIMEOUT = 15000;

    /**
     * 签名：按 map 的遍历顺序拼接 k=v&，末尾接上 app key，取 MD5
     */
    public static String signParams(Map<String, Object> params) {
        // The app key comes from the common info, which must be filled in before the first request
        // is signed.
        return signParams(params, DybCommonInfo.getCommonInfo().getAppKey());
    }

    /**
     * signParams walks every entry, so a sign already in the map is signed too. Compute the
     * signature before adding it.
     */
    public static String signParams(Map<String, Object> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Values go in raw, without URL encoding, and null becomes empty. For example {a=1,
            // b=null} with key K signs the string "a=1&b=&K".
            sb.append(entry.getKey()).append('=').append(valueOf(entry.getValue())).append('&');
        }
        // With a null key the signed string simply ends in '&'.
        return DybAdUtils.encodeByMD5(sb.append(key == null ? "" : key).toString());
    }

    /**
     * 请求体：整个 map（含 sign）按表单编码
     */
    public static String encryptRequestData(Map<String, Object> params) {
        return buildUrlOrParams("", params);
    }

    /**
     * 从完整的响应里取出 data，作为 JSON 文本返回
     */
    public static String decryptRequestData(String response) {
        try {
            // Per org.json, a missing data field gives null, so the result is "". An explicit JSON
            // null gives "null". An object becomes its compact JSON text, and a string comes back
            // as the bare string.
            Object data = new JSONObject(response).opt("data");
            return data == null ? "" : data.toString();
        } catch (JSONException e) {
            // A body that is not JSON, such as an HTML error page, also yields "".
            return "";
        }
    }

    /**
     * With an empty url only the encoded k=v&k=v string is returned (a form body); otherwise it is
     * appended to the url as its query.
     */
    public static String buildUrlOrParams(String url, Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys and values are percent-encoded as UTF-8 with URLEncoder, so a space becomes
                // '+'. For example {n="a b"} encodes as n=a+b.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this branch does not occur in
            // practice.
            e.printStackTrace();
        }
        if (url == null || url.isEmpty()) {
            return sb.toString();
        }
        // An existing query is extended rather than replaced. A url ending in ?x=1, with {a=b},
        // becomes ...?x=1&a=b.
        return url + (url.contains("?") ? "&" : "?") + sb;
    }

    public static String doPostRequest(String url, String body) {
        // This content type matches the body that encryptRequestData produces.
        return request(url, "POST", "application/x-www-form-urlencoded;charset=UTF-8", body);
    }

    public static String doPostRequest4json(String url, String json) {
        return request(url, "POST", "application/json;charset=UTF-8", json);
    }

    public static String doGetRequest(String url) {
        // With a null body no output stream is opened and no Content-Type is sent.
        return request(url, "GET", null, null);
    }

    /**
     * 下载，失败返回 null
     */
    public static byte[] download(String url) {
        try {
            // Unlike request, a failure here gives null instead of an envelope, so callers must
            // check for null.
            HttpURLConnection conn = open(url, "GET");
            try {
                return read(conn.getInputStream());
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            LogUtil.e("download failed " + url + " " + e);
            return null;
        }
    }

    private static String request(String url, String method, String contentType, String body) {
        try {
            HttpURLConnection conn = open(url, method);
            try {
                if (body != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", contentType);
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                }
                // getInputStream throws on an HTTP error status such as 404 or 500, so those
                // statuses also end in the failure envelope below.
                return new String(read(conn.getInputStream()), "UTF-8");
            } finally {
                // Runs on success and on failure alike, so no connection outlives the call.
                conn.disconnect();
            }
        } catch (Exception e) {
            LogUtil.e("request failed " + url + " " + e);
            // This envelope has no data field, so decryptRequestData returns "" for it.
            return failure("网络异常，请检查网络后重试");
        }
    }

    private static String failure(String info) {
        try {
            // The failure status constant is put under status and the message under info, the same
            // keys a gateway answer uses.
            return new JSONObject().put("status", HttpConstant.RESP_FAILED).put("info", info).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    private static HttpURLConnection open(String url, String method) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Copies the stream in 4 KB chunks until read returns -1 at end of stream.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static String valueOf(Object value) {
        // Both the signature and the body turn null into an empty value, so the two stay
        // consistent.
        return value == null ? "" : String.valueOf(value);
    }
}
