/*
 * Shared integer and string codes for handler results, SDK module types, user behaviour events,
 * payment results, ad close modes and access restrictions. The groups reuse numbers, so a value
 * only has meaning together with the group the caller expects.
 */
package com.dorrivan.integrate.util;

/**
 * 接口常量
 */

public class ConstantUtil {

    /** 处理成功*/
    public static final int HANDLE_SUCCESS = 0;
    /** 处理失败*/
    public static final int HANDLE_FAIL = 1;
    /** 网络错误*/
    public static final int HANDLER_NETWORK_ERROR = 2;
    /**
     * Fixed tag string for this SDK; the version string below it is a compile-time constant too.
     */
    public static final String TAG = "RH_SDK";

    public static final String DBY_SDK_VERSION = "2.5.0";

    public static final int TYPE_USER = 0;

    /**
     * 支付
     */
    public static final int TYPE_PY = 1;

    /**
     * 广告
     */
    public static final int TYPE_AD = 2;

    /**
     * 客服
     */
    public static final int TYPE_CS = 3;
    /**
     * 分享
     */
    public static final int TYPE_SHARE = 4;

    public static final int APP_BAIDU = 1001;

    public static final int APP_UC = 1002;

    /** 用户行为记录-进入游戏*/
    public static final int ENTER_GAME = 1;
    /** 创建角色*/
    public static final int CREATE_ROLE = 2;
    /** 角色升级*/
    public static final int LEVEL_UP = 3;
    /** 退出游戏*/
    public static final int EXIT = 4;

    /*****************************支付常量************************************/
    public static final int PY_BY_WAP_MODE = 1;

    /**
     * Payment result codes 1000 and 1001 match APP_BAIDU and APP_UC numerically. A bare int cannot
     * tell these groups apart.
     */
    public static final int PY_RESULT_OK = 1000;
    public static final int PY_RESULT_CANCEL = 1001;

    //广告类型
    /** 自动关闭*/
    public static final int AD_COLSE_TYPE_AUTO = 0;
    /** 手动关闭*/
    public static final int AD_COLSE_TYPE_MANUAL = 1;

    /**限制访问-设备信息*/
    public static final int ACCESS_CONFINE_DEVICE_NO = 1030;
    /**限制访问-IP*/
    public static final int ACCESS_CONFINE_IP_ADDRESS = 1031;
    /**限制访问-账号*/
    public static final int ACCESS_CONFINE_USER_ACCOUNT = 1032;


}
