/*
 * Callbacks a plugin receives from the aggregation layer. DYBGWSDK calls the PluginManager methods
 * of the same names: onCreateOrder before the GW payment starts, the three role hooks before role
 * data is submitted, and onExitApp on exit.
 */
package com.dorrivan.integrate.plugin;

import android.app.Activity;

import java.util.Map;

/**
 * 插件接口，实现类在dyb_plugin.xml的className中声明，需有public无参构造方法
 */
public interface PluginInterface {

    void onInit(Activity activity, Map<String, String> configs);

    void onResume();

    void onPaySucess(PluginPayParams payParams);

    void onPause();

    void onRegister();

    void onLoginSuccess(String userID);

    void onLogoutSuccess();

    void onCreateOrder(PluginPayParams payParams);

    void onEnterGame(PluginRoleParams roleParams);

    void onRoleCreate(PluginRoleParams roleParams);

    void onRoleUpgrade(PluginRoleParams roleParams);

    void onExitApp();
}
