/*
 * Builds signed request bodies for SDK event reporting. submitDyb collects common app data and
 * event-specific fields into a sorted map, signs it, encrypts it, and posts it on a background
 * task; it then reports the server's status to a listener on the main thread. getAdTrackData
 * assembles a payment conversion record from a fresh SubmitDataBean and the pay info. It signs a
 * subset of those fields with a key and returns the result as a JSON string without sending it.
 * Both methods sign before adding the sign field, so the signature never covers itself.
 */
package com.dorrivan.gamecenter.sdk.action;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.bean.SubmitDataBean;
import com.dorrivan.gamecenter.sdk.net.Http;
import com.dorrivan.gamecenter.sdk.net.HttpConstant;
import com.dorrivan.gamecenter.sdk.utils.ParseUtil;
import com.dorrivan.gamecenter.sdk.utils.UserAccountUtil;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitAction {

    /**
     * Fields common to every event come first; which extra fields follow depends on getSubType().
     * The listener must be non-null, since both outcomes call it.
     */
    public static void submitDyb(final SubmitDataBean submitDataBean, final UserActionListener listener) {
        // A TreeMap keeps its keys in sorted order, so the map iterates the same way each time
        // whatever the insertion order.
        TreeMap<String, Object> payload = new TreeMap<>();
        payload.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        payload.put("time", DybCommonInfo.getCommonInfo().getTime());
        payload.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        payload.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        payload.put("version", submitDataBean.getSdkVersion());
        payload.put("submit_type", submitDataBean.getSubType());

        payload.put("app_type", submitDataBean.getAppType());
        payload.put("device1", submitDataBean.getDevice1());
        payload.put("device2", submitDataBean.getDevice2());
        payload.put("device3", submitDataBean.getDevice3());
        payload.put("ip", submitDataBean.getIp());
        payload.put("network_type", submitDataBean.getNetworkType());

        payload.put("os_version", submitDataBean.getOsVersion());
        payload.put("resolution", submitDataBean.getResolution());
        payload.put("device_type", submitDataBean.getDeviceType());
        payload.put("app_package", submitDataBean.getPackageName());
        payload.put("app_version", submitDataBean.getAppVersion());

        // TextUtils.equals treats two nulls as equal and null against a literal as unequal, so a
        // null or unknown sub type matches no branch and only the common fields are sent. LOGIN
        // and REG add just the user id.
        if (TextUtils.equals(submitDataBean.getSubType(), "LOGIN")
                || TextUtils.equals(submitDataBean.getSubType(), "REG")) {
            payload.put("user_id", submitDataBean.getUserId());

        } else if (TextUtils.equals(submitDataBean.getSubType(), "PAY")) {
            payload.put("order_id", submitDataBean.getOrderId());
            payload.put("game_order_id", submitDataBean.getGameOrderId());
            payload.put("order_money", submitDataBean.getOrderMoney());
            payload.put("currency", submitDataBean.getCurrency());
            payload.put("payment_type", submitDataBean.getPaymentType());
            payload.put("product_name", submitDataBean.getProductName());
            payload.put("user_id", submitDataBean.getUserId());
            payload.put("oaid", submitDataBean.getOaid());

        } else if (TextUtils.equals(submitDataBean.getSubType(), "ENTER_GAME")
                || TextUtils.equals(submitDataBean.getSubType(), "CREATE_ROLE")
                || TextUtils.equals(submitDataBean.getSubType(), "LEVEL_UP")) {
            payload.put("user_id", submitDataBean.getUserId());
            payload.put("server_id", submitDataBean.getServerId());
            payload.put("server_name", submitDataBean.getServerName());
            payload.put("role_id", submitDataBean.getRoleId());
            payload.put("role_name", submitDataBean.getRoleName());
            payload.put("role_level", submitDataBean.getRoleLevel());
            payload.put("role_vip", submitDataBean.getRoleVip());
            payload.put("role_money", submitDataBean.getRoleMoney());
            payload.put("role_party", submitDataBean.getRoleParty());

        }

        // The sign is computed before the "sign" key is inserted, so it covers every other field;
        // putting that key first would fold it into its own signature.
        String sign = Http.signParams(payload);
        payload.put("sign", sign);

        // Encryption runs after the sign is added, so the encrypted body carries the signature
        // together with the fields.
        final String encryptData = Http.encryptRequestData(payload);

        AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... strings) {
                // strings[0] is the endpoint and strings[1] the encrypted body, matching the
                // argument order passed to execute below.
                return Http.doPostRequest(strings[0], strings[1]);
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.getInt("status") == HttpConstant.RESP_SUCCESS) {
                        listener.onSuccess("");
                    } else {
                        listener.onFailed(ParseUtil.responseError(response.getString("info")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage());
                }
            }
        };
        asyncTask.execute(HttpConstant.getInstance().doSubmitData(), encryptData);
    }


    /**
     * Only the payment type is set on the new bean; every other device and app field is whatever
     * its getters return for a bean nothing else has filled.
     */
    public static String getAdTrackData(DybPayInfo payInfo){
        SubmitDataBean submitDataBean = new  SubmitDataBean();

        submitDataBean.setPaymentType("MOBILEAPP_COST");
        String gameId= "";
        String appKey= "";
        // This map is never signed or returned; its only later use is as the single source of
        // time, so the signed map and the JSON share one timestamp.
        TreeMap<String, Object> payload = new TreeMap<>();
        payload.put("game_id", gameId);
        payload.put("app_name", submitDataBean.getPackageName());
        payload.put("conv_type", submitDataBean.getPaymentType());
        payload.put("app_type", submitDataBean.getAppType());

        payload.put("device1", submitDataBean.getDevice1());
        payload.put("device2", submitDataBean.getDevice2());
        payload.put("device3", submitDataBean.getDevice3());

        payload.put("os_version", submitDataBean.getOsVersion());
        payload.put("resolution", submitDataBean.getResolution());
        payload.put("manufacturer", submitDataBean.getManufacturer());
        payload.put("device_type", submitDataBean.getDeviceType());

        payload.put("carrier", submitDataBean.getCarrier());
        payload.put("network_type", submitDataBean.getNetworkType());
        payload.put("ip", submitDataBean.getIp());
        payload.put("time", DybCommonInfo.getCommonInfo().getTime());
        payload.put("user_id", String.valueOf(UserAccountUtil.getLoginAccount().getId()));//账号id
        payload.put("rmb", payInfo.getMoney());
        payload.put("currency_type", "RMB");
        payload.put("order_number", payInfo.getOrderId());

        payload.put("ver", "3");


        // The signature covers only game, app, device, time, user and order fields. Os version,
        // resolution, manufacturer, device type, carrier, network, ip, ver, oaid and campaign_id
        // go out unsigned.
        TreeMap<String, Object> signedPayload = new TreeMap<>();
        signedPayload.put("game_id", gameId);
        signedPayload.put("app_name", submitDataBean.getPackageName());
        signedPayload.put("conv_type", submitDataBean.getPaymentType());
        signedPayload.put("app_type", submitDataBean.getAppType());
        signedPayload.put("device1", submitDataBean.getDevice1());
        signedPayload.put("device2", submitDataBean.getDevice2());
        signedPayload.put("device3", submitDataBean.getDevice3());
        signedPayload.put("time",  payload.get("time"));
        signedPayload.put("user_id", String.valueOf(UserAccountUtil.getLoginAccount().getId()));//账号id
        signedPayload.put("rmb", payInfo.getMoney());
        signedPayload.put("currency_type", "RMB");
        signedPayload.put("order_number", payInfo.getOrderId());

            // Uses the keyed overload of signParams, unlike submitDyb, which signs without an
            // explicit key.
            String sign = Http.signParams(signedPayload,appKey);

        // The returned JSON holds every field of both maps plus oaid, campaign_id and the sign.
        JSONObject param= new JSONObject();
        try {
            param.put("game_id", gameId);
            param.put("app_name", submitDataBean.getPackageName());
            param.put("conv_type", submitDataBean.getPaymentType());
            param.put("app_type", submitDataBean.getAppType());
            param.put("device1", submitDataBean.getDevice1());
            param.put("device2", submitDataBean.getDevice2());
            param.put("device3", submitDataBean.getDevice3());
            param.put("os_version", submitDataBean.getOsVersion());
            param.put("resolution", submitDataBean.getResolution());
            param.put("manufacturer", submitDataBean.getManufacturer());
            param.put("device_type", submitDataBean.getDeviceType());
            param.put("carrier", submitDataBean.getCarrier());
            param.put("network_type", submitDataBean.getNetworkType());
            param.put("ip", submitDataBean.getIp());
            param.put("time", payload.get("time"));
            param.put("user_id", String.valueOf(UserAccountUtil.getLoginAccount().getId()));//账号id
            param.put("rmb", payInfo.getMoney());
            param.put("currency_type", "RMB");
            param.put("order_number", payInfo.getOrderId());
            param.put("ver", "3");
            param.put("oaid", submitDataBean.getOaid());
            param.put("campaign_id", submitDataBean.getReyunTrackingIOChannelId());
            param.put("sign", sign);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param.toString();

    }
}
