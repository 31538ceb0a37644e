package com.dorrivan.gamecenter.sdk.view.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.dorrivan.gamecenter.sdk.bean.DybInitParams;
import com.dorrivan.gamecenter.sdk.bean.DybLoginBean;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.listener.DybInitListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLoginListener;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkCenter;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.net.HttpConstant;
import com.dorrivan.gamecenter.sdk.oauth.wx.DybWXEntryActivity;
import com.dorrivan.stub.gateway.StubGateway;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** A game that inits against the gateway stand-in and asks for login; the player taps; WeChat answers. */
class OauthLoginSupport {
    final StubGateway gateway = new StubGateway("test-app-key");
    Activity activity;
    UserInfo user;
    String loginFailed;

    void start() throws Exception {
        gateway.start();
        // The login throttle (3000 ms, static) would refuse a test's login right after the last test's.
        Field lastTime = DybSdkCenter.class.getDeclaredField("lastTime");
        lastTime.setAccessible(true);
        lastTime.setLong(null, 0);
        DybLoginBean.getInstance().setLogined(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        HttpConstant.getInstance().setDybUrl(gateway.url());
    }

    /** init, then executeLogin: the login dialog is showing. */
    void initAndLogin() throws Exception {
        final boolean[] inited = new boolean[1];
        DybInitParams p = new DybInitParams();
        p.setAppId("1001");
        p.setAppKey("test-app-key");
        p.setChannel("1");
        p.setSubchannel("1");
        DybSdkMatrix.init(activity, p, new DybInitListener() {
            @Override
            public void onSuccess() {
                inited[0] = true;
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        await(() -> inited[0]);
        DybSdkMatrix.executeLogin(activity, new DybSdkLoginListener() {
            @Override
            public void onSuccess(UserInfo u) {
                user = u;
            }

            @Override
            public void onFailed(String msg) {
                loginFailed = msg;
            }
        });
        idle();
        activity.getFragmentManager().executePendingTransactions();
        assertNotNull(dialog());
    }

    DialogFragment dialog() {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("AccountOperateDialog");
    }

    View view(String idName) {
        return dialog().getDialog().findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    /** The player ticks the agreement box, then taps the button. */
    void agreeAndTap(String idName) throws Exception {
        view("dyb_privacy_cb").performClick();
        view(idName).performClick();
        idle();
    }

    void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue("timed out", done.call());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A SIM of China Mobile on LTE with mobile data on: the carrier pre-check lets auth go ahead. */
    static void simReady() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("46000");
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(tm).setDataEnabled(true);
    }

    static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // Not Tencent's certificate: the OpenSDK's signature check refuses to send to it, so no request leaves.
        info.signatures = new Signature[]{new Signature(new byte[]{1})};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** WeChat answers the auth request: it starts our entry activity with its message extras and the response. */
    static void answerAsWeChat(int errCode, String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", 0)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 0, "com.tencent.mm"));
        Robolectric.buildActivity(DybWXEntryActivity.class, intent).setup();
        idle();
    }
}
