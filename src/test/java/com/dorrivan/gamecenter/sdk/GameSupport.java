/*
 * Drives the SDK from tests the way a game and a player would, on Robolectric. start() runs a
 * StubGateway and points the SDK's base URL at it. restart() then uses reflection to clear the
 * static state the SDK keeps per process and builds the fresh Activity that every later call uses.
 * init, login and guestLogin call DybSdkMatrix and record what the listeners report in fields.
 * dialog, view, type and tap find a shown DialogFragment by tag and its views by resource id name.
 * waitFor turns the main looper until a condition holds, and stop() ends the float window and the
 * gateway.
 */
package com.dorrivan.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.bean.DybInitParams;
import com.dorrivan.gamecenter.sdk.bean.DybLoginBean;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.listener.DybInitListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLoginListener;
import com.dorrivan.gamecenter.sdk.manager.FloatWindowManager;
import com.dorrivan.gamecenter.sdk.manager.ListenerManager;
import com.dorrivan.gamecenter.sdk.manager.SdkManager;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkCenter;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.net.HttpConstant;
import com.dorrivan.gamecenter.sdk.newdlg.UserExitGameDlg;
import com.dorrivan.gamecenter.sdk.utils.DataUtil;
import com.dorrivan.stub.gateway.StubGateway;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** The game's and the player's side of the SDK tests: gateway stand-in, game start, init, login, dialogs, taps. */
public class GameSupport {
    /**
     * The tag under which dialog(), view(), type() and tap() look up the login dialog.
     */
    public static final String DLG = "AccountOperateDialog";

    /**
     * Started by start() and stopped by stop(), or directly by the caller.
     */
    public final StubGateway gateway;
    public Activity activity;
    /** what the game's login listener got since the last login() */
    public UserInfo user;
    /**
     * The failure message the login listener got. login() resets it to null.
     */
    public String failed;
    /**
     * Handed to executeLogin and, by guestLogin, to ListenerManager. It only records what it gets.
     */
    private final DybSdkLoginListener listener = new DybSdkLoginListener() {
        public void onSuccess(UserInfo u) {
            user = u;
        }

        public void onFailed(String msg) {
            failed = msg;
        }
    };

    public GameSupport() {
        // The same key that params() sets, so requests signed from init(params()) match the key
        // the gateway checks.
        this("test-app-key");
    }

    /** A gateway stand-in that checks signs with this app key (the aggregation SDK's empty config signs with ""). */
    public GameSupport(String appKey) {
        gateway = new StubGateway(appKey);
    }

    /** The gateway stand-in up, and a game start. */
    public GameSupport start() throws Exception {
        gateway.start();
        // Must come before any init, so that every SDK request goes to the local gateway.
        HttpConstant.getInstance().setDybUrl(gateway.url());
        return restart();
    }

    /** A game start as in a new process: the statics the SDK keeps back at their start, a new Activity. */
    public GameSupport restart() throws Exception {
        // Clears the throttle time, so the first login, pay or exit of the new start is not
        // dropped.
        later();
        // Clears the logged-in flag so the next login starts logged out.
        DybLoginBean.getInstance().setLogined(false);
        // made once per process on the first init's context and flag; the next init makes it anew
        set(DybCommonInfo.class, DybCommonInfo.getCommonInfo(), "registerTimesLimit", null);
        set(SdkManager.class, null, "adInited", false);   // the ad reporters init once per process
        set(UserExitGameDlg.class, null, "_myDlg", null);   // the exit dialog of the last game
        // A fresh Activity. init, login and the dialog lookups all use this field.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        return this;
    }

    public static Field field(Class<?> c, String name) throws Exception {
        // getDeclaredField finds only fields declared on c itself, not inherited ones, and throws
        // NoSuchFieldException otherwise.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void set(Class<?> c, Object o, String name, Object value) throws Exception {
        // o is null for static fields.
        field(c, name).set(o, value);
    }

    /**
     * The player waits a few seconds: the SDK drops a login, pay or exit within 3 s (wall clock) of
     * the last one, so its time of the last call is moved back instead of sleeping.
     */
    public static void later() throws Exception {
        set(DybSdkCenter.class, null, "lastTime", 0L);
    }

    public static DybInitParams params() {
        DybInitParams p = new DybInitParams();
        p.setAppId("1001");
        // Matches the default key given to the gateway in GameSupport(), so signs check out.
        p.setAppKey("test-app-key");
        p.setChannel("1");
        p.setSubchannel("1");
        return p;
    }

    /** DybSdkMatrix.init; what its listener heard: "success" or "failed:" and the message. */
    public String init(DybInitParams p) {
        // A one-element array lets the anonymous listener hand its result back, because captured
        // locals must be effectively final.
        final String[] result = new String[1];
        DybSdkMatrix.init(activity, p, new DybInitListener() {
            public void onSuccess() {
                result[0] = "success";
            }

            public void onFailed(String msg) {
                result[0] = "failed:" + msg;
            }
        });
        // Turns the looper without moving its clock until a listener has answered.
        waitFor(() -> result[0] != null);
        return result[0];
    }

    public void init() {
        // Fails the test unless the listener reported success.
        assertEquals("success", init(params()));
    }

    /** init with the float window on, then waits for doInit's switches to be saved. */
    public GameSupport initGame(DybInitParams p) {
        // Turns the float window on before init, as initGame() requires.
        p.setOpenFloatWindow(true);
        assertEquals("success", init(p));
        waitFor(() -> !"0__0__0".equals(DataUtil.getFloatWindowConfig(activity)));
        return this;
    }

    /** The game asks for login, the player having waited out the SDK's 3 s throttle; the listener keeps what it gets. */
    public void login() throws Exception {
        // Without this, a second login within 3 s of the last one would be dropped by the SDK.
        later();
        user = null;
        failed = null;
        DybSdkMatrix.executeLogin(activity, listener);
        // Runs only what is already queued. Answers that come later have to be awaited with
        // waitForUser().
        idle();
    }

    /** A guest registers (doReg, then doLogin) and the SDK's login success runs as after the login dialog. */
    public GameSupport guestLogin() {
        ListenerManager.getInstance().setLoginListener(listener);
        // A failed registration throws AssertionError from the callback.
        UserAction.doRegister(UserAction.REGISTER_TYPE_GUEST, "", "", "", new UserActionListener() {
            public void onSuccess(Object data) {
                SdkManager.onUserLoginSuccess(activity, (UserInfo) data, true);
            }

            public void onFailed(Object data) {
                throw new AssertionError(data);
            }
        });
        // Waits until the listener installed above receives the user.
        waitForUser();
        return this;
    }

    /** login(), then toAccountScreen(). */
    public void toAccountLogin() throws Exception {
        login();
        toAccountScreen();
    }

    /** On the login dialog the player leaves the TapTap screen for the account screen, consent ticked. */
    public void toAccountScreen() {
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
        // The callback is registered before logout(), and the assertion follows with no wait, so
        // it must fire within logout() itself.
        DybSdkMatrix.onLogout(() -> told[0] = true);
        DybSdkMatrix.logout();
        assertTrue(told[0]);
    }

    public void waitForUser() {
        waitFor(() -> user != null);
    }

    public static void idle() {
        // Runs the tasks that are due now without moving the Robolectric clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        // Moves the looper clock by millis and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (and lets the gateway answer) until done holds; each round moves the clock by step ms. */
    public static void waitFor(long step, BooleanSupplier done) {
        // At most 400 rounds. Each one parks 25 ms of real time so the gateway can answer, then
        // moves the clock by step. Example: step 100 moves the clock up to 40 s over about 10 s of
        // real time.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(25_000_000);
            idleFor(step);
        }
        // On timeout, the message carries the text of the latest toast.
        assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    public static void waitFor(BooleanSupplier done) {
        waitFor(0, done);
    }

    /** The dialog shown under this tag, or null. */
    public DialogFragment dialog(String tag) {
        // fragment() runs pending transactions first, so a dialog added just before is found.
        DialogFragment f = fragment(activity, tag);
        idle();
        // A fragment whose dialog is missing or hidden counts as not shown.
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
    }

    /** The DialogFragment added on the activity under this tag, shown or not, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends DialogFragment> T fragment(Activity activity, String tag) {
        activity.getFragmentManager().executePendingTransactions();
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    public <T extends View> T view(String tag, String id) {
        DialogFragment f = dialog(tag);
        // Fails the test when no dialog is shown under the tag.
        assertNotNull(tag + " not shown", f);
        return view(f, id);
    }

    public static <T extends View> T view(DialogFragment f, String id) {
        return view(f.getDialog().getWindow().getDecorView(), id);
    }

    /** The view under root with this id name (looked up in root's package, as ResourceUtil does); it must be there. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(View root, String id) {
        // getIdentifier gives 0 for an unknown name, and the assertNotNull below then names the
        // id.
        T v = (T) root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
        assertNotNull("no view " + id, v);
        return v;
    }

    /** Taps the n-th link in a TextView's text. */
    public static void tapLink(TextView tv, int n) {
        Spanned text = (Spanned) tv.getText();
        // Fails when the text is not Spanned or has n or fewer links.
        text.getSpans(0, text.length(), ClickableSpan.class)[n].onClick(tv);
    }

    /** Lays a dialog out on a 1080x1920 screen, so its list rows exist. */
    public static void layout(DialogFragment f) {
        View decor = f.getDialog().getWindow().getDecorView();
        // AT_MOST lets the dialog take its own size, within 1080x1920.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
    }

    public void type(String tag, String id, String text) {
        // Sets the text directly, without key events.
        this.<TextView>view(tag, id).setText(text);
    }

    public void click(String tag, String id) {
        view(tag, id).performClick();
        // Runs the work the click posted to the main looper.
        idle();
    }

    /** A click after the pause the SDK's 2 s register/login request limit asks for. */
    public void tap(String tag, String id) {
        // Removing the stored time makes the next click count as a first request under the SDK's 2
        // s limit.
        activity.getSharedPreferences("dyb", Context.MODE_PRIVATE).edit().remove("lastRequestTime").commit();
        click(tag, id);
    }

    /** Ends the game: the float window's timer thread would outlive the test otherwise. */
    public void stop() throws Exception {
        // Looked up and opened by reflection. invoke(null) works only because the method is
        // static.
        Method destroy = FloatWindowManager.class.getDeclaredMethod("destroyFloatWindow");
        destroy.setAccessible(true);
        destroy.invoke(null);
        // Runs what the teardown posted before the gateway goes down.
        idle();
        gateway.stop();
    }
}
