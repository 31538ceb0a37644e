package com.dorrivan.gamecenter.sdk.view.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.bean.DybInitParams;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.listener.DybInitListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLoginListener;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.net.HttpConstant;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.stub.gateway.StubGateway;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** A game with the SDK inited against the gateway stand-in, and a player's hands on its dialogs. */
class PhoneFlowsSupport {

    final StubGateway gateway = new StubGateway("test-app-key");
    Activity activity;
    /** what the game's login listener got: users, and "failed:" texts */
    final List<Object> logins = new ArrayList<>();

    void start() throws Exception {
        gateway.start();
        HttpConstant.getInstance().setDybUrl(gateway.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DybInitParams p = new DybInitParams();
        p.setAppId("1001");
        p.setAppKey("test-app-key");
        p.setChannel("1");
        p.setSubchannel("1");
        final String[] result = new String[1];
        DybSdkMatrix.init(activity, p, new DybInitListener() {
            @Override
            public void onSuccess() {
                result[0] = "success";
            }

            @Override
            public void onFailed(String msg) {
                result[0] = msg;
            }
        });
        waitFor(() -> result[0] != null);
        assertTrue(result[0], "success".equals(result[0]));
    }

    void stop() {
        gateway.stop();
    }

    /** Runs the main looper (and the gateway's answers) until the condition holds. */
    void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.getFragmentManager().executePendingTransactions();
        assertTrue("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), condition.call());
    }

    /** when the last login was asked for (the SDK's 3 s throttle is on the real clock, across tests) */
    private static long lastLoginAt;

    /** The game asks for login, 3 s after the last time; the player goes to the account screen. */
    void executeLogin() throws Exception {
        Thread.sleep(Math.max(0, lastLoginAt + 3100 - System.currentTimeMillis()));
        lastLoginAt = System.currentTimeMillis();
        DybSdkMatrix.executeLogin(activity, new DybSdkLoginListener() {
            @Override
            public void onSuccess(UserInfo user) {
                logins.add(user);
            }

            @Override
            public void onFailed(String msg) {
                logins.add("failed:" + msg);
            }
        });
        waitFor(() -> dialog("AccountOperateDialog") != null);
        // the player ticks the agreement box and leaves the TapTap screen for the account screen
        click("AccountOperateDialog", "dyb_privacy_cb");
        click("AccountOperateDialog", "tap_onekey_login_normal");
    }

    DialogFragment dialog(String tag) {
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(String tag, String id) {
        DialogFragment f = dialog(tag);
        assertNotNull(tag + " not showing", f);
        T v = (T) f.getDialog().findViewById(ResourceUtil.getId(id));
        assertNotNull(id, v);
        return v;
    }

    void type(String tag, String id, String text) {
        this.<TextView>view(tag, id).setText(text);
    }

    void click(String tag, String id) {
        view(tag, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the number and taps get-code; returns the code the gateway logged for it. */
    String requestCode(String tag, String numberId, String getCodeId, String typed, String phone, int smsType) throws Exception {
        type(tag, numberId, typed);
        String before = gateway.lastCode(phone, smsType);
        click(tag, getCodeId);
        // issued, and the screen took the answer: its get-code button counts down
        waitFor(() -> gateway.lastCode(phone, smsType) != null && !gateway.lastCode(phone, smsType).equals(before)
                && !view(tag, getCodeId).isClickable());
        return gateway.lastCode(phone, smsType);
    }

    /** A wrong code: any six characters but the right ones. */
    static String other(String code) {
        return code.startsWith("1111") ? "222222" : "111111";
    }

    void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Types the captcha into its four boxes, one character each. */
    void typeCaptcha(String text) {
        for (int i = 0; i < 4; i++) {
            type("codeDlg", "et_auth_" + i, text.substring(i, i + 1));
        }
    }
}
