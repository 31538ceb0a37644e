/*
 * Exposes the QQ login entry points through a lazily created singleton; each of its methods only
 * writes a log line.
 */
package com.dorrivan.gamecenter.sdk.oauth.qq;

import android.app.Activity;
import android.content.Intent;

import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;

/**
 * QQ 登录入口。The QQ SDK is not part of this build, so no QQ session is ever opened: register
 * only logs the app id, logout and onActivityResult have no QQ session to act on.
 */
public class DybQqApi {
    private static DybQqApi instance;

    private DybQqApi() {
    }

    public static DybQqApi getInstance() {
        // Created on first use without locking. The instance holds no fields, so which instance a
        // caller receives makes no difference.
        if (instance == null) {
            instance = new DybQqApi();
        }
        return instance;
    }

    public void register(Activity activity) {
        // Reads the QQ app id from the common info, which is expected to be filled in before this
        // call.
        LogUtil.info("QQ - register appId " + DybCommonInfo.getCommonInfo().getQqAppId() + ", QQ SDK not included");
    }

    public void logout(Activity activity) {
        LogUtil.info("QQ - logout, no QQ session");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the codes are logged, and the Intent is ignored.
        LogUtil.debug("QQ - onActivityResult " + requestCode + " " + resultCode);
    }
}
