/*
 * Host Application that boots the SDK and forwards lifecycle events to an optional proxy listener.
 * The listener's class name comes from the manifest meta-data key DYB_APPLICATION_PROXY_NAME and
 * is created by reflection. attachBaseContext runs before onCreate, so it first sets up local
 * logging, the plugin application and the proxy. onCreate then registers the application with
 * SDKDYB, records the call, installs lifecycle tracking and the crash handler, and notifies the
 * proxy. Every forward to the proxy is skipped when none could be created.
 */
package com.dorrivan.integrate.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.dorrivan.integrate.api.IApplicationListener;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.manager.InterfaceRecordManager;
import com.dorrivan.integrate.plugin.PluginApplication;

public class DYBApplication extends Application {

    private IApplicationListener listener;

    private static final String PROXY_NAME = "DYB_APPLICATION_PROXY_NAME";

    /*
     * 如果overide Application的话,需要及早调用SDKDYB.getInstance().setApplication(this);
     */
    @Override
    public void onCreate() {
        super.onCreate();
        SDKDYB.getInstance().setApplication(this);
        LogUtil.info("Application onCreate");
        InterfaceRecordManager.addRecord(InterfaceRecordManager.APPLICATION);
        // 记录app生命周期
        LifecycleCallbacks.init(this);
        // 初始化崩溃捕获器
        MyCrashHandler.getInstance().init(this);
        // 通知代理application
        if (listener != null) listener.onProxyCreate();
        // 插件application初始化
        PluginApplication.getInstance().onCreate();
    }

    @Override
    public void attachBaseContext(Context base) {
        // Local logging is initialised before the first LogUtil call below, so this method's own
        // log lines are covered.
        super.attachBaseContext(base);
        // 初始化本地日志
        LocalLogUtil.getInstance().init(this);
        LogUtil.info("Application attachBaseContext");
        PluginApplication.getInstance().attachBaseContext(this);
        // sdk proxy初始化
        listener = this.initProxyApplication();
        // application初始化
        if (listener != null) listener.onProxyAttachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes are passed on to the proxy only when one was created.
        super.onConfigurationChanged(newConfig);
        LogUtil.info("Application onConfigurationChanged ");
        if (listener != null) listener.onProxyConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LogUtil.info("Application onTerminate");
    }

    private IApplicationListener initProxyApplication() {
        // A missing meta-data value, an unloadable class, a class without an accessible
        // no-argument constructor, or one that does not implement IApplicationListener all end in
        // the catch block. The printed banner marks this as expected during integration. The
        // method then returns the current listener field, which is still null on the first attach,
        // so no proxy is used.
        String className = DeviceUtil.getMetaData(this, PROXY_NAME);
        LogUtil.info("initProxyApplication");
        try {
            Class<?> proxyClass = Class.forName(className);
            return (IApplicationListener) proxyClass.newInstance();
        } catch (Exception e) {
            System.out.println("↓↓↓↓↓↓接入SDK期间出现此异常为正常现象↓↓↓↓↓↓");
            e.printStackTrace();
            System.out.println("↑↑↑↑↑↑接入SDK期间出现此异常为正常现象↑↑↑↑↑↑");
		}
		return listener;
	}
}
