/*
 * Sample application plugin that PluginApplication creates with newInstance and drives by hand, so
 * its base context comes from onProxyAttachBaseContext rather than from the system.
 */
package com.dorrivan.integrate.plugin;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TestPluginApplication extends Application implements PluginAplInterface {

    private static final String tag = "RH_SDK";
    /**
     * Holds this plugin's config map, which is null when its entry had no configs element.
     */
    private Map<String,String> map;


    @Override
    public void onProxyCreate() {
        super.onCreate();
        Log.i(tag,"TestPluginApplication onCreate");
        Log.i(tag,"TestPluginApplication context=" +getApplicationContext().toString());

    }

    @Override
    public void onProxyAttachBaseContext(Context base,Map<String,String> configs) {
        // Must run before onProxyCreate, because getApplicationContext there needs the base
        // context attached here.
        super.attachBaseContext(base);
        map = configs;
    }
}
