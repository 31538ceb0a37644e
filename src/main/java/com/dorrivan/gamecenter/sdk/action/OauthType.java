/*
 * Holds string identifiers for third-party login and payment channels; WECHAT and TYPE_WX share
 * one value, so either constant matches WeChat.
 */
package com.dorrivan.gamecenter.sdk.action;

public class OauthType {

    /**
     * QQ
     */
    public final static String QQ = "qq";

    /**
     * 微博
     */
    public final static String WEIBO = "weibo";

    /**
     * 微信
     */
    public final static String WECHAT = "wechat";

    /**
     * 微信
     */
    public final static String TYPE_WX = "wechat";

    /**
     * 支付宝
     */
    public final static String TYPE_ALIPAY = "alipay";

}
