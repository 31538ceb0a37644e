/*
 * Shared test helpers that put the aggregation SDK back to a fresh state, bring up GameSupport's
 * gateway and activity, drive init and login through DYBSDK, and read back what the SDK showed or
 * logged. A test calls reset() and then start() in its setUp, and calls initGame before any other
 * SDK call. The Game object is registered as every listener, and it records each callback by name
 * in one list. Tests read that list directly or poll it with waitFor. The view helpers find
 * widgets by resource id name through GameSupport.view.
 */
package com.dorrivan.integrate;

import static com.dorrivan.gamecenter.sdk.GameSupport.field;
import static com.dorrivan.gamecenter.sdk.GameSupport.idle;
import static com.dorrivan.gamecenter.sdk.GameSupport.view;
import static com.dorrivan.gamecenter.sdk.GameSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.GameSupport;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.callback.*;
import com.dorrivan.integrate.manager.InterfaceRecordManager;
import com.dorrivan.integrate.util.LocalLogUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** Shared helpers of the aggregation SDK tests; the GW side comes from GameSupport. */
public final class AggSupport {

    /** Singletons of the aggregation layer, emptied before each test (the sandbox keeps statics). */
    private static final String[][] SINGLETONS = {
            {"com.dorrivan.integrate.api.SDKDYB", "instance"},
            {"com.dorrivan.integrate.ComponentFactory", "instance"},
            {"com.dorrivan.integrate.manager.DYBUserComponent", "instance"},
            {"com.dorrivan.integrate.manager.DYBAdComponent", "instance"},
            {"com.dorrivan.integrate.sdk.DYBGWSDK", "instance"},
            {"com.dorrivan.integrate.api.UserManager", "instance"},
            {"com.dorrivan.integrate.helper.SDKHelper", "mResult"},
            {"com.dorrivan.integrate.util.LifecycleHelper", "mInstance"},
            {"com.dorrivan.integrate.util.LocalLogUtil", "instance"},
            {"com.dorrivan.integrate.util.PermissionUtils", "mUnnoticedPermissions"},
            {"com.dorrivan.achive.FloatView", "mInstance"},
            // GW state the aggregation tests go through (GameSupport.restart resets the rest)
            {"com.dorrivan.gamecenter.sdk.bean.DybLoginBean", "instance"},
    };

    private AggSupport() {
    }

    public static void reset() throws Exception {
        for (String[] s : SINGLETONS) {
            // Each pair is a class name and one of its static fields, set to null through
            // reflection so that the next getInstance-style call builds a new object;
            // Class.forName throws if a listed class is absent, which fails setUp.
            field(Class.forName(s[0]), s[1]).set(null, null);
        }
        ((Set<?>) field(InterfaceRecordManager.class, "records").get(null)).clear();
        // Re-added only after the records set is cleared above; in the other order the APPLICATION
        // record would be wiped and the SDK would see no application start.
        InterfaceRecordManager.addRecord(InterfaceRecordManager.APPLICATION); // as DYBApplication.onCreate
        // what DYBApplication.attachBaseContext does
        LocalLogUtil.getInstance().init(RuntimeEnvironment.getApplication());
        // Cleared last, so the log lines written by the init above do not count; pluginLog and the
        // log assertions then see only lines from the test itself.
        ShadowLog.clear();
    }

    /**
     * After reset(): the gateway stand-in up and a game start. A game with the empty config signs
     * with an empty app key (GwSdkInitParams gives none).
     */
    public static GameSupport start() throws Exception {
        // The empty string goes to GameSupport as its constructor argument; the tests use the
        // started support that this returns for its activity and its gateway.
        return new GameSupport("").start();
    }

    /** The game: DYBSDK.init with every listener set, waited until the SDK answers. */
    public static Game initGame(Activity activity) {
        Game game = new Game();
        // All listeners are set before init, so no callback that init triggers can find an unset
        // listener.
        DYBSDK.setLoginListener(game);
        DYBSDK.setSwitchListener(game);
        DYBSDK.setLogoutListener(game);
        DYBSDK.setPayListener(game);
        DYBSDK.setExitListener(game);
        DYBSDK.setSubmitDataListener(game);
        DYBSDK.setSetDataListener(game);
        DYBSDK.setRealNameListener(game);
        DYBSDK.setRealNameInfoListener(game);
        // The same Game also serves as the init callback, so initSuccess or initFail lands in its
        // event list.
        DYBSDK.init(activity, game);
        // Either outcome ends the wait; callers then assert which of the two was recorded.
        waitFor(() -> game.has("initSuccess") || game.has("initFail"));
        return game;
    }

    /**
     * The player logs in on the GW login dialog (TapTap view -> account login) with an account the
     * gateway knows; GW is then logged in, whatever the aggregation layer makes of it.
     */
    public static void loginOnGwDialog(GameSupport support, Game game) throws Exception {
        // The account must exist on the gateway before the dialog submits it, or accountLogin's
        // credentials would be refused.
        support.gateway.addAccount("player01", "secret1", "");
        DYBSDK.login(support.activity, "");
        // Lets the login dialog show before toAccountScreen looks for its views.
        idle();
        support.toAccountScreen();
        support.accountLogin("player01", "secret1");
        // Waits for either login result, because with the empty config the tests expect loginFail
        // even though GW itself is logged in.
        waitFor(() -> game.has("loginFail") || game.has("loginSuccess"));
    }

    /** The window of the dialog shown last. */
    public static View shown() {
        // Takes the most recently created dialog, so an earlier dialog that is still open is
        // ignored; if no dialog exists yet this throws.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    public static View shown(DialogFragment f) {
        // Reads the fragment's own dialog rather than the latest one, for when another dialog was
        // created after it.
        return f.getDialog().getWindow().getDecorView();
    }

    public static void click(View root, String idName) {
        // performClick returns true only when the view has a click listener, so an id on a view
        // without a handler fails here, with the id name as the message.
        assertTrue(idName, view(root, idName).performClick());
    }

    public static String text(View root, String idName) {
        // The cast throws if the id names a view that is not a TextView.
        return ((TextView) view(root, idName)).getText().toString();
    }

    /** The lines TestPlugin (from dyb_plugin.xml) logged. */
    public static List<String> pluginLog() {
        // Keeps only messages under the RH_SDK tag that start with "TestPlugin", in the order they
        // were logged.
        return ShadowLog.getLogsForTag("RH_SDK").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("TestPlugin")).collect(Collectors.toList());
    }

    /** Every game callback, recording each call by name in order. */
    public static class Game implements GameInitCallBack, GameLoginCallBack, GameLogoutCallback, GamePayCallBack,
            GameExitCallBack, GameSetDataBack, GameSubmitDataCallBack, SDKSwitchCallBack, GameRealNameCallBack,
            GameRealNameInfoCallBack, DybAdInitCallback, DybVideoAdCallback, PrivacyAgreementListener,
            IActivityListener {
        /**
         * A synchronized list, so callbacks can append while a test thread polls contains through
         * has().
         */
        public final List<String> events = Collections.synchronizedList(new ArrayList<>());
        /**
         * Set only by loginSuccess; a later success overwrites it.
         */
        public LoginResult loginResult;

        public boolean has(String event) {
            // True once the event has been recorded at least once; repeats are not counted here,
            // so tests that need a count filter events themselves.
            return events.contains(event);
        }

        private void on(String e) {
            events.add(e);
        }

        public void initSuccess() { on("initSuccess"); }
        public void initFail() { on("initFail"); }
        /**
         * The result is stored before the event is added, so a waiter that sees "loginSuccess"
         * already finds loginResult set.
         */
        public void loginSuccess(LoginResult r) { loginResult = r; on("loginSuccess"); }
        public void loginFail() { on("loginFail"); }
        public void onLogout() { on("onLogout"); }
        public void paySuccess() { on("paySuccess"); }
        public void payFail() { on("payFail"); }
        public void payCancel() { on("payCancel"); }
        public void didExit() { on("didExit"); }
        public void cancelExit() { on("cancelExit"); }
        public void setDataSuccess() { on("setDataSuccess"); }
        public void setDataFail() { on("setDataFail"); }
        public void submitDataSuccess() { on("submitDataSuccess"); }
        public void submitDataFail() { on("submitDataFail"); }
        public void submitDataCancel() { on("submitDataCancel"); }
        public void doSwitch() { on("doSwitch"); }
        /**
         * Overloads are told apart by signature: onSuccess(String) is the real-name result and
         * onSuccess(int, String) is the real-name info result, each tagged with its own event
         * prefix.
         */
        public void onSuccess(String userType) { on("realName:" + userType); }
        /**
         * Only the code is kept, so tests compare strings such as "realNameFail:1".
         */
        public void onFail(int code, String msg) { on("realNameFail:" + code); }
        public void onSuccess(int code, String msg) { on("realNameInfo:" + code + ":" + msg); }
        public void onFail() { on("realNameInfoFail"); }
        /**
         * onSuccess() and onFail(String) are the ad-init outcomes; the failure message is
         * appended, for example "adInitFail:appId is empty".
         */
        public void onSuccess() { on("adInit"); }
        public void onFail(String msg) { on("adInitFail:" + msg); }
        public void onAdFailed(String msg) { on("adFailed:" + msg); }
        public void onAdShow() { on("adShow"); }
        public void onAdClicked() { on("adClicked"); }
        /**
         * The close type is appended, so different close reasons give different events.
         */
        public void onAdClosed(int closeType) { on("adClosed:" + closeType); }
        public void onAdComplete() { on("adComplete"); }
        public void onAgreePrivacy() { on("agreePrivacy"); }
        /**
         * The Bundle is ignored; only the call is recorded.
         */
        public void onCreate(Bundle b) { on("create"); }
        public void onStart() { on("start"); }
        public void onResume() { on("resume"); }
        public void onPause() { on("pause"); }
        public void onStop() { on("stop"); }
        /**
         * Only requestCode is recorded, for example "result:3"; the result code and the intent are
         * dropped.
         */
        public void onActivityResult(int requestCode, int resultCode, Intent data) { on("result:" + requestCode); }
        public void onRequestPermissionsResult(int requestCode, String[] p, int[] g) { on("permissions:" + requestCode); }
    }
}
