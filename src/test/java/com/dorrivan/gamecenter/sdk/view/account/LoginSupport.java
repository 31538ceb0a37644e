package com.dorrivan.gamecenter.sdk.view.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import java.util.concurrent.Callable;

/** The game's and the player's side of the login tests: start, login listener, dialogs, taps. */
public class LoginSupport {
    /** The SDK throttles executeLogin (3 s) and register/login requests (2 s); the player waits. */
    private static long lastLogin;

    public final StubGateway gateway;
    public Activity activity;
    public UserInfo user;
    public String failed;

    public LoginSupport(StubGateway gateway) throws Exception {
        this.gateway = gateway;
        gateway.start();
        HttpConstant.getInstance().setDybUrl(gateway.url());
    }

    /** A game start: a new activity and DybSdkMatrix.init. */
    public void startGame() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] done = new String[1];
        DybInitParams p = new DybInitParams();
        p.setAppId("1001");
        p.setAppKey("test-app-key");
        p.setChannel("1");
        p.setSubchannel("1");
        DybSdkMatrix.init(activity, p, new DybInitListener() {
            public void onSuccess() {
                done[0] = "ok";
            }

            public void onFailed(String msg) {
                done[0] = msg;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return done[0] != null;
            }
        });
        assertEquals("ok", done[0]);
    }

    /** The game asks for login; the login listener keeps what it gets. */
    public void login() throws Exception {
        long wait = lastLogin + 3100 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        lastLogin = System.currentTimeMillis();
        user = null;
        failed = null;
        DybSdkMatrix.executeLogin(activity, new DybSdkLoginListener() {
            public void onSuccess(UserInfo u) {
                user = u;
            }

            public void onFailed(String msg) {
                failed = msg;
            }
        });
        idle();
    }

    public void waitForUser() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return user != null;
            }
        });
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertEquals(true, done.call());
    }

    /** The dialog shown under this tag, or null. */
    public DialogFragment dialog(String tag) {
        activity.getFragmentManager().executePendingTransactions();
        idle();
        DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view(String tag, String id) {
        DialogFragment f = dialog(tag);
        assertNotNull(tag + " not shown", f);
        T v = (T) f.getDialog().findViewById(ResourceUtil.getId(id));
        assertNotNull(id, v);
        return v;
    }

    /** A tap, after the pause the SDK's request limit asks for between two requests. */
    public void tap(String tag, String id) throws Exception {
        View v = view(tag, id);
        activity.getSharedPreferences("dyb", 0).edit().remove("lastRequestTime").commit();
        v.performClick();
        idle();
    }

    public void type(String tag, String id, String text) {
        this.<TextView>view(tag, id).setText(text);
    }
}
