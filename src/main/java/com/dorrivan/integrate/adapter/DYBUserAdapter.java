/*
 * Lists what a channel's user component must implement: login, account switch, logout, exit, data
 * reporting, forum and custom events. Floating window, anti-addiction, QQ login and real name have
 * defaults that do nothing or return false, so a channel overrides only what it supports.
 */
package com.dorrivan.integrate.adapter;

import android.app.Activity;

import com.dorrivan.integrate.bean.SubmitExtraDataParams;

import org.json.JSONObject;

/**
 * 用户组件基类，渠道实现类在plugin_config.xml中以type 0声明，并需声明(Activity)构造方法
 */
public abstract class DYBUserAdapter {

    /**
     * Empty, but it gives subclasses the (Activity) constructor through which they are
     * instantiated.
     */
    public DYBUserAdapter(Activity activity) {
    }

    public abstract void init(Activity activity);

    public abstract void login(Activity activity, String exInfo);

    public abstract void switchAccount(Activity activity);

    public abstract void exit(Activity activity);

    public abstract void submitExtraData(Activity activity, SubmitExtraDataParams params);

    public abstract void setData(Activity activity, SubmitExtraDataParams params);

    public abstract void logout(Activity activity);

    public abstract boolean isSupportForum();

    public abstract void openForum(Activity activity);

    public abstract void reportCustomEvent(Activity activity, String eventName, JSONObject eventParams);

    /**
     * 渠道无悬浮窗时无需实现
     */
    public void setFloatVisible(boolean visible) {
    }

    /**
     * 渠道无防沉迷接口时无需实现
     */
    public void antiAddiction(Activity activity) {
    }

    /**
     * Returns false unless a channel overrides it.
     */
    public boolean isLoginByQQ() {
        return false;
    }

    /**
     * 仅在isSupportRealName返回true时被调用
     */
    public void getRealNameInfo(Activity activity) {
    }

    /**
     * 仅在isSupportRealName返回true时被调用
     */
    public void registerRealName(Activity activity) {
    }

    /**
     * 默认不支持渠道实名，由UserManager和RegisterRealNameDialog处理
     */
    public boolean isSupportRealName() {
        // With the false default, real-name calls are left to the SDK's own flow rather than the
        // channel.
        return false;
    }
}
