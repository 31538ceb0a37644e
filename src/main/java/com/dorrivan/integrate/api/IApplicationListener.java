/*
 * Hooks a proxy Application class implements so it can take part in creation, base-context
 * attachment and configuration changes.
 */
package com.dorrivan.integrate.api;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 代理Application：类名写在meta-data DYB_APPLICATION_PROXY_NAME中，需有public无参构造方法
 */
public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration config);
}
