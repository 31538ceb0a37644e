/*
 * Builds the full address of every gateway endpoint the SDK calls by appending a fixed path to one
 * shared base address. The base is kept in a lazily created single instance. When no base has been
 * set, or it was set to null or an empty string, the built-in default is used. Because every
 * endpoint method calls getDybUrl afresh, a setDybUrl call changes the address of all later
 * requests. Most paths sit under /v1, the order and order-check paths under /v2, and the
 * operations config path at the root.
 */
package com.dorrivan.gamecenter.sdk.net;

import android.text.TextUtils;

public class HttpConstant {

    public static final int RESP_FAILED = 0;
    public static final int RESP_SUCCESS = 1;

    /**
     * 正式发布的服务器地址
     */
    private final String DYB_GW_URL = "https://sdk1.gateway.example";

    /**
     * Created on the first getInstance call and then returned for every later call, so the gateway
     * base set through it is shared across the whole SDK.
     */
    private static HttpConstant instance = null;

    // 网关地址
    private String dybUrl;

    private HttpConstant() {
    }

    public static HttpConstant getInstance() {
        if (instance == null) {
            instance = new HttpConstant();
        }

        return instance;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both fall back to the default. The default is
     * written into the field, so the next read skips the check. A later setDybUrl(null) makes the
     * following read restore the default again.
     */
    public String getDybUrl() {
        if (TextUtils.isEmpty(dybUrl)) {
            dybUrl = DYB_GW_URL;
        }
        return dybUrl;
    }

    /**
     * The value is stored without checks. Each path begins with "/", so a base ending in "/"
     * yields a doubled slash. For example, "base/" gives "base//v1/doLogin.php".
     */
    public void setDybUrl(String dybUrl) {
        this.dybUrl = dybUrl;
    }

    /**
     * 游戏入口地址
     */
    public String doEnter() {
        // Each endpoint method concatenates at call time. With base "base" this returns
        // "base/v1/doEnter.php", so changing the base later also moves URLs that have not yet been
        // fetched.
        return getDybUrl() + "/v1/doEnter.php";
    }

    /**
     * 初始化地址
     */
    public String doInit() {
        return getDybUrl() + "/v1/doInit.php";
    }

    /**
     * 注册
     */
    public String doRegister() {
        return getDybUrl() + "/v1/doReg.php";
    }

    /**
     * 发送短信验证码
     */
    public String doSendSms() {
        return getDybUrl() + "/v1/doSms.php";
    }

    /**
     * 找回密码
     */
    public String doFindPassword() {
        return getDybUrl() + "/v1/doFindPwd.php";
    }

    /**
     * 绑定手机号
     */
    public String doBindPhone() {
        return getDybUrl() + "/v1/doBindPhone.php";
    }

    /**
     * 登录
     */
    public String doLogin() {
        return getDybUrl() + "/v1/doLogin.php";
    }

    /**
     * 手机验证码登录
     */
    public String doPhoneVerifyLogin() {
        return getDybUrl() + "/v1/doVerifyLogin.php";
    }

    /**
     * 授权映射登录
     */
    public String doOauthMappingLogin() {
        return getDybUrl() + "/v1/doOauthMappingLogin.php";
    }

    /**
     * 一键登录
     */
    public String doOneKeyLogin() {
        return getDybUrl() + "/v1/doOneLogin.php";
    }

    /**
     * 自动登录
     */
    public String doAutoLogin() {
        return getDybUrl() + "/v1/doAutoLogin.php";
    }

    /**
     * 公告
     */
    public String doAnnouncement() {
        return getDybUrl() + "/v1/doAnnouncement.php";
    }

    /**
     * 活动指引信息
     */
    public String doActivityGuide() {
        return getDybUrl() + "/v1/doActivityGuide.php";
    }

    /**
     * 不再提示活动指引
     */
    public String doActivityGuideClose() {
        return getDybUrl() + "/v1/doActivityGuideClose.php";
    }

    /**
     * VIP 邀请信息
     */
    public String doVIPInvitation() {
        return getDybUrl() + "/v1/doInvitation.php";
    }

    /**
     * 不再提示 VIP 邀请
     */
    public String doVIPInvitationClose() {
        return getDybUrl() + "/v1/doInvitationClose.php";
    }

    /**
     * 第三方授权登录
     */
    public String doOauthLogin() {
        return getDybUrl() + "/v1/doOauthLogin.php";
    }

    /**
     * 查询订单支付状态
     */
    public String doQueryPay() {
        return getDybUrl() + "/v1/doQueryPay.php";
    }

    /**
     * 获取 ip
     */
    public String getClientIp() {
        return getDybUrl() + "/v1/doIp.php";
    }

    /**
     * 获取服务器时间
     */
    public String getServerTime() {
        return getDybUrl() + "/v1/doServerTime.php";
    }

    /**
     * 查询订单信息
     */
    public String doCheckPay() {
        // This and doOrder are the only paths built under /v2. Every other endpoint here uses /v1,
        // except the config file.
        return getDybUrl() + "/v2/doCheckPay.php";
    }

    /***
     * 统一下单
     */
    public String doOrder() {
        return getDybUrl() + "/v2/doUnifiedOrder.php";
    }

    /**
     * 运营配置信息
     */
    public String getCheckConfig() {
        // This is the only path without a version segment. It resolves directly under the base,
        // for example "base/config_infos.php".
        return getDybUrl() + "/config_infos.php";
    }

    /**
     * 提交用户信息
     */
    public String doSubmitData() {
        return getDybUrl() + "/v1/doSubmitData.php";
    }


    /**
     * 第三方账号绑定
     */
    public String doOauthBinding() {
        return getDybUrl() + "/v1/doOauth.php";
    }

    /**
     * 悬浮窗用户中心
     */
    public String showFloatUserCenter() {
        return getDybUrl() + "/v1/doFloatingWindow.php";
    }

}
