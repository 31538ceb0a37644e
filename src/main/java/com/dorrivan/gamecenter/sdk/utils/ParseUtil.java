/*
 * Parses gateway payload strings into the SDK's beans and singleton configs. parseEntryConfig and
 * parseFloatViewConfig write into the DybSdkConfig and DybFloatViewConfig singletons. The other
 * parsers return new objects. Most of them let JSONException reach the caller, and
 * parsePayModeInfo falls back to an empty bean instead.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.text.TextUtils;

import com.dorrivan.gamecenter.sdk.bean.ActivityGuideBean;
import com.dorrivan.gamecenter.sdk.bean.ActivityGuideConfig;
import com.dorrivan.gamecenter.sdk.bean.DybCouponBean;
import com.dorrivan.gamecenter.sdk.bean.DybDiscountInfo;
import com.dorrivan.gamecenter.sdk.bean.DybFloatViewConfig;
import com.dorrivan.gamecenter.sdk.bean.DybSdkConfig;
import com.dorrivan.gamecenter.sdk.bean.PayWayInfo;
import com.dorrivan.gamecenter.sdk.bean.PayWayInfoBean;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the gateway's payloads (the data of its answers) into the SDK's beans and configs.
 */
public class ParseUtil {

    /**
     * Drops the entry config of an earlier init, so login waits for this init's doEnter.
     */
    public static void init() {
        // Pairs with the last step of parseEntryConfig. Between the two calls, the login config
        // reads as not loaded.
        DybSdkConfig.getInstance().setLoginConfig(null);
    }

    /**
     * 入口配置：登录方式、第三方登录参数、一键登录 appId、协议/权限说明、绑定手机、客服地址
     */
    public static void parseEntryConfig(String data) throws JSONException {
        JSONObject jo = new JSONObject(data);
        DybSdkConfig config = DybSdkConfig.getInstance();

        // login_config is required. When it is missing, getJSONObject throws before any setting is
        // written.
        JSONObject login = jo.getJSONObject("login_config");
        DybSdkConfig.LoginConfig loginConfig = new DybSdkConfig.LoginConfig();
        // optInt gives 0 for a missing switch.
        loginConfig.quickLogin.login = login.optInt("quick_login");
        loginConfig.accountLogin.login = login.optInt("account_login");
        loginConfig.phoneLogin.login = login.optInt("phone_login");

        // When package_config is absent, the earlier package config is kept, not cleared. The same
        // holds for agreement_config.
        JSONObject pkg = jo.optJSONObject("package_config");
        if (pkg != null) {
            DybSdkConfig.PackageConfig packageConfig = new DybSdkConfig.PackageConfig();
            packageConfig.oauthAppId = pkg.optString("oauth_app_id");
            packageConfig.oauthType = pkg.optString("oauth_type");
            config.setPackageConfig(packageConfig);
        }
        config.setOneKeyLoginAppId(jo.optString("one_key_login_app_id"));

        // Only the value 1 turns a flag on. A missing or other value turns it off.
        config.setAgreement(jo.optInt("agreement") == 1);
        JSONObject agreement = jo.optJSONObject("agreement_config");
        if (agreement != null) {
            DybSdkConfig.AgreementConfig agreementConfig = new DybSdkConfig.AgreementConfig();
            agreementConfig.agreementContent = agreement.optString("agreement_content");
            agreementConfig.privacyContent = agreement.optString("privacy_content");
            config.setAgreementConfig(agreementConfig);
        }
        config.setDialogAgreement(jo.optInt("dialog_agreement"));

        config.setPower(jo.optInt("power") == 1);
        ArrayList<DybSdkConfig.PowerConfig> powers = new ArrayList<>();
        JSONArray powerArray = jo.optJSONArray("power_config");
        // A missing array yields an empty list, which replaces any earlier power list.
        for (int i = 0; powerArray != null && i < powerArray.length(); i++) {
            // An item that is not an object throws here. The flags set above stay changed, but the
            // login config stays null, so the entry config still reads as not loaded.
            JSONObject item = powerArray.getJSONObject(i);
            DybSdkConfig.PowerConfig power = new DybSdkConfig.PowerConfig();
            power.name = item.optString("name");
            power.desc = item.optString("desc");
            power.icon = item.optString("icon");
            powers.add(power);
        }
        config.setPowerConfig(powers);

        config.setBindConfig(jo.optInt("bind_config"));
        config.setServiceUrl(jo.optString("service_url"));
        // Set last: a non-null login config is what tells the SDK the entry config is loaded.
        config.setLoginConfig(loginConfig);
    }

    public static UserInfo parseUserInfoJson(String data) throws JSONException {
        JSONObject jo = new JSONObject(data);
        UserInfo user = new UserInfo();
        // user_id and uname are required and throw when missing. The other fields default to 0, ""
        // or false.
        user.setUserId(jo.getLong("user_id"));
        user.setId(jo.optLong("id"));
        user.setName(jo.getString("uname"));
        user.setPwd(jo.optString("pwd"));
        user.setAccountToken(jo.optString("account_token"));
        user.setVerifyToken(jo.optString("verify_token"));
        user.setMobile(jo.optString("mobile"));
        user.setRegister(jo.optInt("is_register") == 1);
        user.setNewLogin(jo.optInt("is_new_login") == 1);
        return user;
    }

    public static ActivityGuideConfig parseActivityGuideConfig(String data) throws JSONException {
        JSONObject jo = new JSONObject(data);
        ActivityGuideConfig config = new ActivityGuideConfig();
        config.setGuideId(jo.optString("guide_id"));
        ArrayList<ActivityGuideBean> list = new ArrayList<>();
        JSONArray array = jo.optJSONArray("activity_list");
        // Items keep the order of activity_list, and a missing list gives an empty one.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            ActivityGuideBean bean = new ActivityGuideBean();
            bean.setTitle(item.optString("title"));
            bean.setContent(item.optString("content"));
            bean.setCtype(item.optString("ctype"));
            list.add(bean);
        }
        config.setActivityList(list);
        return config;
    }

    /**
     * 是否向该玩家发出 VIP 邀请
     */
    public static Object parseVIPInvitationConfig(String data) throws JSONException {
        // A boxed Boolean: true only when show is 1, and false when it is missing.
        return new JSONObject(data).optInt("show") == 1;
    }

    /**
     * 悬浮窗/个人中心配置
     */
    public static void parseFloatViewConfig(String data) throws JSONException {
        JSONObject jo = new JSONObject(data);
        DybFloatViewConfig config = DybFloatViewConfig.getInstance();
        // optString stores "" for a missing url, which the user-centre dialog treats as a failed
        // load.
        config.setUrl(jo.optString("url"));
        config.setIconUrl(jo.optString("icon_url"));
        config.setOauthType(jo.optString("oauth_type"));
        config.setOauthAppId(jo.optString("oauth_app_id"));
        config.setHaveUnread(jo.optInt("have_unread") == 1);
    }

    /**
     * 收银台数据。无法解析时视为支付关闭（payStatus 0）
     */
    public static PayWayInfoBean parsePayModeInfo(String data) {
        // Created before parsing, so invalid JSON returns a bean with every field at its default.
        PayWayInfoBean bean = new PayWayInfoBean();
        try {
            JSONObject jo = new JSONObject(data);
            ArrayList<PayWayInfo> ways = new ArrayList<>();
            JSONArray wayArray = jo.optJSONArray("pay_way_list");
            for (int i = 0; wayArray != null && i < wayArray.length(); i++) {
                JSONObject item = wayArray.getJSONObject(i);
                PayWayInfo way = new PayWayInfo();
                way.setPayWayId(item.optInt("pay_way_id"));
                way.setPayWay(item.optString("pay_way"));
                way.setName(item.optString("name"));
                way.setTag(item.optString("tag"));
                way.setIcon(item.optString("icon"));
                ways.add(way);
            }
            ArrayList<DybCouponBean> coupons = new ArrayList<>();
            JSONArray couponArray = jo.optJSONArray("coupons");
            for (int i = 0; couponArray != null && i < couponArray.length(); i++) {
                JSONObject item = couponArray.getJSONObject(i);
                DybCouponBean coupon = new DybCouponBean();
                coupon.setCouponId(item.optString("coupon_id"));
                coupon.setCouponConfigId(item.optString("coupon_config_id"));
                coupon.setCouponName(item.optString("coupon_name"));
                coupon.setCouponType(item.optInt("coupon_type"));
                coupon.setMoney(item.optString("money"));
                coupon.setDiscountRatio(item.optString("discount_ratio"));
                coupon.setIntro(item.optString("intro"));
                coupon.setValidStartTime(item.optString("valid_start_time"));
                coupon.setValidEndTime(item.optString("valid_end_time"));
                coupon.setStatus(item.optInt("status"));
                coupon.setLockLeftTime(item.optInt("lock_left_time"));
                coupon.setDisableTip(item.optString("disable_tip"));
                coupon.setConditionInfo(item.optString("condition_info"));
                coupons.add(coupon);
            }
            JSONObject discount = jo.optJSONObject("discount_info");
            if (discount != null) {
                DybDiscountInfo discountInfo = new DybDiscountInfo();
                discountInfo.setDiscountRatio(discount.optString("discount_ratio"));
                discountInfo.setDisCountAmount(discount.optString("discount_amount"));
                bean.setDiscountInfo(discountInfo);
            }
            // The setters run only after every loop finished, so a failure in a loop leaves the
            // bean untouched.
            bean.setPayWayInfoList(ways);
            bean.setCoupons(coupons);
            bean.setCouponStatus(jo.optInt("coupon_status"));
            bean.setPanelShow(jo.optInt("panel_show"));
            bean.setPayStatus(jo.optInt("pay_status"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 服务器返回的错误说明；为空时返回 null，由调用方使用默认提示
     */
    public static String responseError(String info) {
        // Both null and "" map to null, so callers have a single case for "no message".
        return TextUtils.isEmpty(info) ? null : info;
    }

    /**
     * 一键登录 SDK 的失败结果为 JSON {"code","msg"}，取出 msg
     */
    public static String getOneKeySdkErrorMsg(String result) {
        try {
            // {"code":1,"msg":"x"} gives "x". JSON without msg, or non-JSON such as timeout, gives
            // the whole result back unchanged.
            return new JSONObject(result).optString("msg", result);
        } catch (Exception e) {
            return result;
        }
    }
}
