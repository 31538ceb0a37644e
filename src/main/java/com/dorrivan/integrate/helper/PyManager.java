/*
 * Asks the server for the payment methods available for an order and reports the answer to a
 * caller's Handler. Config values are copied into static finals when the class first loads. SDKDYB
 * must therefore already hold its params, and HttpUrl its URL, before getInstance is first called.
 * getPayWays builds a signed POST, and its callback turns the answer into a Message.
 */
package com.dorrivan.integrate.helper;

import android.os.Handler;
import android.os.Message;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.util.ConstantUtil;
import com.dorrivan.integrate.util.CryptogramUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PyManager {

    private static PyManager payManager;

    /**
     * Read once at class load; later changes to the SDK config do not reach these fields.
     */
    private static SDKConfigData params = SDKDYB.getInstance().getSDKParams();
    private static final String advChannel = params.getValue(SDKConfigData.Params.ADV_CHANNEL);
    private static final String logUrl = HttpUrl.getInstance().getUrl();
    private static final String appKey = params.getValue(SDKConfigData.Params.SDK_APP_KEY);
    private static final String appSecret = params.getValue(SDKConfigData.Params.SDK_APP_SECRET);


    private PyManager() { }

    /**
     * Creates the single instance lazily on the first call.
     */
    public static PyManager getInstance() {
        if (payManager == null) {
            payManager = new PyManager();
        }
        return payManager;
    }

    public String paymentUrl;

    // 获取支付方式
    public void getPayWays(final Handler handler, final PayParams param) {
        StringBuffer urlSb = new StringBuffer(logUrl);
        urlSb.append("api/payway");
        // The order id goes into the query string, e.g. order id 1001 gives
        // api/payway?transactionId=1001&exInfo=URL.
        urlSb.append("?transactionId=" + param.getOrderId() + "&exInfo=URL");
        // This local map hides the static config field of the same name for the rest of the
        // method.
        Map<String, Object> params = new HashMap<String, Object>();
        // Needs a stored login result; if getLoginResult returns null, this line throws before any
        // request is sent.
        String userId = SDKDYB.getInstance().getLoginResult().getUserId();
        params.put("userId", userId);
        params.put("appKey", appKey);
        // advChannel is sent as a number, so a non-numeric config value throws
        // NumberFormatException here.
        params.put("advChannel", Integer.parseInt(advChannel));
        params.put("advSubChannel", SDKDYB.getInstance().getLoginResult().getSubChannel());
        StringBuffer md5Str = new StringBuffer();
        md5Str.append(userId);
        md5Str.append(appKey);
        md5Str.append(appSecret);
        // The sign covers only userId, appKey and appSecret, in that order, and not the order id
        // or channel fields.
        String sign = CryptogramUtil.encryptMD5(md5Str.toString());
        params.put("sign", sign);
        HttpConnectionUtil.asyncConnect(urlSb.toString(), params, HttpConnectionUtil.HttpMethod.POST, null,
                new HttpConnectionUtil.HttpConnectionCallback() {
                    @Override
                    public void onComplete(String responseText, Object customData) {
                        // Handler protocol: on code 200, what 0, arg1 1, obj the JSON. For any
                        // other code, what 1, arg1 the server code, arg2 1. On network failure or
                        // an answer without a readable code, what 2.
                        Message msg = handler.obtainMessage();
                        try {
                            JSONObject jsonObj = new JSONObject(responseText);
                            int code = jsonObj.getInt("code");
                            if (code == 200) {
                                msg.what = ConstantUtil.HANDLE_SUCCESS;
                                msg.arg1 = 1;
                                msg.obj = jsonObj;
                            } else {
                                msg.what = ConstantUtil.HANDLE_FAIL;
                                msg.arg1 = code;
                                msg.arg2 = 1;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            msg.what = ConstantUtil.HANDLER_NETWORK_ERROR;
                        }
                        handler.sendMessage(msg);

                    }

                    @Override
                    public void onFault() {
                        handler.sendEmptyMessage(ConstantUtil.HANDLER_NETWORK_ERROR);
                    }
                });
    }

}
