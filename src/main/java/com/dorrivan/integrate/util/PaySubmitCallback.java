/*
 * Handles the server reply to a payment-data report by logging its outcome through LogUtil.info.
 */
package com.dorrivan.integrate.util;

import com.dorrivan.integrate.network.HttpConnectionUtil;

import org.json.JSONObject;

final class PaySubmitCallback implements HttpConnectionUtil.HttpConnectionCallback {
    @Override
    public void onFault() {
        LogUtil.info("上报支付数据失败!");
    }

    @Override
    public void onComplete(String response, Object custom) {
        LogUtil.info("AdManageSubmit response：" + response);
        try {
            JSONObject json = new JSONObject(response);
            int code = json.getInt("code");
            // Success is read from the JSON "code" field, not the HTTP status; a non-JSON body or
            // a missing key lands in the catch and is logged as a failure.
            if (code == 200) {
                LogUtil.info("上报支付数据成功");
            } else {
                String msg = json.getString("error_msg");
                LogUtil.info("上报支付数据失败!msg=" + msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.info("上报支付数据失败!");
        }
    }
}
