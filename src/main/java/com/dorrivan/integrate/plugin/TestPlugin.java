/*
 * Implements PluginInterface as a sample that only logs each event under its tag and ignores the
 * parameters. PluginManager creates it with newInstance when a config entry's className names it,
 * so it keeps the implicit no-arg constructor.
 */
package com.dorrivan.integrate.plugin;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class TestPlugin implements PluginInterface {
    private static final String tag = "RH_SDK";

    @Override
    public void onInit(Activity activity, Map<String, String> configs) {

        Log.i(tag,"TestPlugin init");
    }

    @Override
    public void onResume() {

        Log.i(tag,"TestPlugin onResume");
    }

    @Override
    public void onPaySucess(PluginPayParams payParams) {
        Log.i(tag,"TestPlugin onPaySuccess");

    }

    @Override
    public void onPause() {
        Log.i(tag,"TestPlugin onPause");
    }

    @Override
    public void onRegister() {
        Log.i(tag,"TestPlugin onRegister");
    }

    @Override
    public void onLoginSuccess(String userID) {
        Log.i(tag,"TestPlugin onLoginSuccess");
    }

    /**
     * onLogoutSuccess and onEnterGame are empty and log nothing, unlike the other callbacks.
     */
    @Override
    public void onLogoutSuccess() {

    }

    @Override
    public void onCreateOrder(PluginPayParams payParams) {
        Log.i(tag,"TestPlugin onCreateOrder");
    }

    @Override
    public void onEnterGame(PluginRoleParams roleParams) {

    }

    @Override
    public void onRoleCreate(PluginRoleParams roleParams) {
        Log.i(tag,"TestPlugin onRoleCreate");
    }

    @Override
    public void onRoleUpgrade(PluginRoleParams roleParams) {
        Log.i(tag,"TestPlugin onRoleUpgrade");
    }

    @Override
    public void onExitApp() {
        Log.i(tag,"TestPlugin onExitApp");
    }
}
