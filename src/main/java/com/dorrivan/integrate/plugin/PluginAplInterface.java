/*
 * Application hooks for a plugin; attaching the base context also passes the plugin's string
 * key-value configuration.
 */
package com.dorrivan.integrate.plugin;

import android.content.Context;

import java.util.Map;

/**
 * 插件Application接口，实现类在dyb_plugin.xml的applicationName中声明，需有public无参构造方法
 */
public interface PluginAplInterface {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context base, Map<String, String> configs);
}
