package com.dorrivan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.bean.DybInitParams;
import com.dorrivan.gamecenter.sdk.bean.DybLoginBean;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.listener.DybInitListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLoginListener;
import com.dorrivan.gamecenter.sdk.manager.SdkManager;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkCenter;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.net.HttpConstant;
import com.dorrivan.gamecenter.sdk.newdlg.UserExitGameDlg;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.stub.gateway.StubGateway;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The game's and the player's side of the SDK tests: gateway stand-in, game start, init, login, dialogs, taps. */
public class GameSupport {
    public static final String DLG = "AccountOperateDialog";

    public final StubGateway gateway = new StubGateway("test-app-key");
    public Activity activity;
    /** what the game's login listener got since the last login() */
    public UserInfo user;
    public String failed;

    /** The gateway stand-in up, and a game start. */
    public GameSupport start() throws Exception {
        gateway.start();
        HttpConstant.getInstance().setDybUrl(gateway.url());
        return restart();
    }

    /** A game start as in a new process: the statics the SDK keeps back at their start, a new Activity. */
    public GameSupport restart() throws Exception {
        set(DybSdkCenter.class, null, "lastTime", 0L);
        DybLoginBean.getInstance().setLogined(false);
        // made once per process on the first init's context and flag; the next init makes it anew
        set(DybCommonInfo.class, DybCommonInfo.getCommonInfo(), "registerTimesLimit", null);
        set(SdkManager.class, null, "adInited", false);   // the ad reporters init once per process
        set(UserExitGameDlg.class, null, "_myDlg", null);   // the exit dialog of the last game
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        return this;
    }

    private static void set(Class<?> c, Object o, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    public static DybInitParams params() {
        DybInitParams p = new DybInitParams();
        p.setAppId("1001");
        p.setAppKey("test-app-key");
        p.setChannel("1");
        p.setSubchannel("1");
        return p;
    }

    /** DybSdkMatrix.init; what its listener heard: "success" or "failed:" and the message. */
    public String init(DybInitParams p) throws Exception {
        final String[] result = new String[1];
        DybSdkMatrix.init(activity, p, new DybInitListener() {
            public void onSuccess() {
                result[0] = "success";
            }

            public void onFailed(String msg) {
                result[0] = "failed:" + msg;
            }
        });
        waitFor(() -> result[0] != null);
        return result[0];
    }

    public void init() throws Exception {
        assertEquals("success", init(params()));
    }

    /** The game asks for login, the player having waited out the SDK's 3 s throttle; the listener keeps what it gets. */
    public void login() throws Exception {
        set(DybSdkCenter.class, null, "lastTime", 0L);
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

    /** login(), then the player leaves the TapTap screen for the account screen, consent ticked. */
    public void toAccountLogin() throws Exception {
        login();
        tap(DLG, "tap_onekey_login_normal");
        this.<CheckBox>view(DLG, "dyb_privacy_cb").setChecked(true);
    }

    /** On the account screen: the player types name and password and taps login. */
    public void accountLogin(String name, String pwd) {
        type(DLG, "dyb_normal_login_account", name);
        type(DLG, "dyb_normal_login_password", pwd);
        tap(DLG, "dyb_normal_login_confirm");
    }

    public static void logout() {
        final boolean[] told = new boolean[1];
        DybSdkMatrix.onLogout(() -> told[0] = true);
        DybSdkMatrix.logout();
        assertTrue(told[0]);
    }

    public void waitForUser() throws Exception {
        waitFor(() -> user != null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (and lets the gateway answer) until done holds. */
    public static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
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

    public void type(String tag, String id, String text) {
        this.<TextView>view(tag, id).setText(text);
    }

    public void click(String tag, String id) {
        view(tag, id).performClick();
        idle();
    }

    /** A click after the pause the SDK's 2 s register/login request limit asks for. */
    public void tap(String tag, String id) {
        activity.getSharedPreferences("dyb", 0).edit().remove("lastRequestTime").commit();
        click(tag, id);
    }
}
