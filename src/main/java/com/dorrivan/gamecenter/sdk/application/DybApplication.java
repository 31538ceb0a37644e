/*
 * Application subclass that installs MultiDex while the base context is attached, then gives
 * ResourceUtil the application context in onCreate, logging each step.
 */
package com.dorrivan.gamecenter.sdk.application;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;

public class DybApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ResourceUtil.init(this);
        LogUtil.info("Application onCreate");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can load.
        MultiDex.install(this);
        LogUtil.info("Application attachBaseContext");
    }
}
