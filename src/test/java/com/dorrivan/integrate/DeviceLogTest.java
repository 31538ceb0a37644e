/*
 * Robolectric tests for the device-level utilities the aggregation SDK carries. They cover OAID
 * and device ids, the hidden run log with its float view, the crash file, log reporting,
 * KuaishouApi events as TurboAgent records them, a preference store mirrored to a file, and the
 * soldanex config reader and Logger. setUp uses the same reset and start as the aggregation tests.
 * tearDown also stops the gateway and turns KuaishouApi's availability back off, since it is
 * switched on through a static call and would otherwise carry into later tests.
 */
package com.dorrivan.integrate;

import static com.dorrivan.gamecenter.sdk.GameSupport.DLG;
import static com.dorrivan.gamecenter.sdk.GameSupport.fragment;
import static com.dorrivan.gamecenter.sdk.GameSupport.idle;
import static com.dorrivan.gamecenter.sdk.GameSupport.waitFor;
import static com.dorrivan.integrate.AggSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorrivan.achive.FloatView;
import com.dorrivan.gamecenter.sdk.GameSupport;
import com.dorrivan.integrate.oaid.OAID;
import com.dorrivan.integrate.sdk.KuaishouApi;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.LocalLogUtil;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.MyCrashHandler;
import com.kwai.monitor.log.TurboAgent;
import com.soldanex.tool.OaidHelper;
import com.soldanex.tool.utils.Logger;
import com.soldanex.tool.utils.Utils;
import com.ta.utdid2.b.a.MirroredPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Device ids, the run and crash logs, Kuaishou events, the preference and file store, and the soldanex tools. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLogTest {

    private GameSupport support;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        reset();
        support = start();
        activity = support.activity;
    }

    @After
    public void tearDown() {
        support.gateway.stop();
        KuaishouApi.setAvailable(false);
    }

    /** On a device the MSA SDK does not support, both OAID readers answer "" and init goes on. */
    @Test
    public void deviceIdsAreEmptyOnAnUnsupportedDevice() throws Exception {
        List<String> ids = new ArrayList<>();
        // begin hands each id to the callback; on an unsupported device that id is the empty
        // string.
        new OAID().init(activity).begin(ids::add);
        // The exact version line under the DYB_SDK tag shows that the OAID reader ran its init.
        assertTrue(ShadowLog.getLogsForTag("DYB_SDK").stream().anyMatch(l -> l.msg.equals("INIT MSA SDK VERSION: VERSION_1_0_23")));
        initGame(activity); // GW's init runs OaidHelper.init; SDKHelper.initSuccess asks it for the OAID
        OaidHelper.getInstance().getDeviceIds(activity, ids::add);
        // Two ids: one from OAID above and one from OaidHelper, both empty, while the device id is
        // still 32 characters long.
        assertEquals(2, ids.size());
        assertTrue(ids.get(0).isEmpty() && ids.get(1).isEmpty() && DeviceUtil.getOaid().isEmpty());
        assertEquals(32, DeviceUtil.getDeviceId(activity).length());
    }

    /** The listener proxy that OAID hands the MSA SDK answers hashCode, equals and toString. */
    @Test
    public void oaidListenerAnswersObjectMethods() {
        Object[] listener = new Object[1];
        // An anonymous subclass captures the listener object by overriding its factory; the
        // one-element array is the holder the inner class can write to.
        new OAID() {
            @Override
            protected Object createIdentifierListener(String name, ClassLoader loader) {
                return listener[0] = super.createIdentifierListener(name, loader);
            }
        }.init(activity).begin(id -> { });
        // hashCode, equals and toString must answer on the proxy without throwing, and toString
        // must not be empty.
        assertEquals(listener[0].hashCode(), listener[0].hashCode());
        assertTrue(listener[0].equals(listener[0]) && !listener[0].toString().isEmpty());
    }

    /**
     * Sends a real touch sequence at (20, 20), with the up 50 ms after the down, instead of
     * performClick, so the view's touch handling runs.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
    }

    /**
     * The hidden run log. 10 taps on the login dialog's logo start recording (float view),
     * 8 on the dev switch add developer lines; the float opens the log, which saves Base64 to a
     * file. The crash handler writes its file too (its exit is not run here).
     */
    @Test
    public void hiddenRunLogRecordsShowsAndSaves() throws Exception {
        initGame(activity);
        DYBSDK.login(activity, "");
        idle();
        View dlg = shown(fragment(activity, DLG));
        // Switches the dialog to the normal login view, where the logo and the dev switch are.
        click(dlg, "tap_onekey_login_normal");
        // Nine taps are one short: recording must still be off afterwards, and the tenth tap below
        // turns it on.
        for (int i = 0; i < 9; i++) {
            click(dlg, "dyb_account_logo");
        }
        assertFalse(LocalLogUtil.getInstance().isOpenLog());
        click(dlg, "dyb_account_logo");
        idle();
        assertTrue(LocalLogUtil.getInstance().isOpenLog());
        assertEquals("日志记录中...", ShadowToast.getTextOfLatestToast());
        LogUtil.debug("a developer line");
        // Debug lines are left out of the run log until the dev switch has been tapped eight
        // times.
        assertFalse(LocalLogUtil.getInstance().getLogs().contains("a developer line"));
        for (int i = 0; i < 8; i++) {
            click(dlg, "dyb_dev_switch");
        }
        assertTrue(LocalLogUtil.getInstance().getLogs().contains("a developer line"));

        FloatView floatView = FloatView.getInstance(activity);
        // The float view is attached to the activity's content view.
        assertEquals(activity.findViewById(android.R.id.content), floatView.getParent());
        // Its first child is the part that reacts to a tap and opens the run-log dialog.
        tap(((ViewGroup) floatView).getChildAt(0));
        idle();
        View log = shown();
        assertEquals("运行日志", text(log, "dyb_simulate_dlg_title"));
        assertTrue(text(log, "dyb_simulate_dlg_content").contains("[RH] >> [ SDK init ]"));
        // The positive button writes the log to a file under the app's external files directory.
        click(log, "dyb_simulate_dlg_positive"); // 保存本地
        idle();
        File dir = activity.getExternalFilesDir("");
        // Takes the first file ending in "_running.log"; if none was written, the [0] throws.
        File saved = dir.listFiles((d, n) -> n.endsWith("_running.log"))[0];
        // The file holds Base64 written with NO_WRAP; decoding gives UTF-8 text with the developer
        // line and the init line.
        String text = new String(Base64.decode(Files.readAllBytes(saved.toPath()), Base64.NO_WRAP), StandardCharsets.UTF_8);
        assertTrue(text.contains("a developer line") && text.contains("[ SDK init ]"));

        MyCrashHandler handler = MyCrashHandler.getInstance();
        // The two private steps run through reflection, device info first with a Context and then
        // the file with a Throwable, so the report holds both the version line and the exception.
        for (String step : new String[]{"collectDeviceInfo", "saveCrashInfoToFile"}) {
            Method m = MyCrashHandler.class.getDeclaredMethod(step, step.startsWith("collect") ? Context.class : Throwable.class);
            m.setAccessible(true);
            m.invoke(handler, step.startsWith("collect") ? activity : new IllegalStateException("boom"));
        }
        File crash = dir.listFiles((d, n) -> n.endsWith("_crash.log"))[0];
        String report = new String(Files.readAllBytes(crash.toPath()));
        assertTrue(report.contains("rhSdkVersion = 2.5.0") && report.contains("java.lang.IllegalStateException: boom"));
    }

    /** Reports and uploads need logUrl; with the empty config LogUtil.report fails at the url. */
    @Test
    public void logReportStopsAtTheEmptyLogUrl() throws Exception {
        initGame(activity);
        LogUtil.report("{\"event\":\"test\"}");
        // With no logUrl, the report fails, and the test waits for that failure line under RH_SDK.
        waitFor(() -> ShadowLog.getLogsForTag("RH_SDK").stream().anyMatch(l -> l.msg.equals("report log failed")));
    }

    /** Kuaishou events are dropped until the game makes the API available, then reach TurboAgent. */
    @Test
    public void kuaishouEventsReachTurboAgentWhenAvailable() throws Exception {
        // TurboAgent's event list is shared, so this test counts only the events added after this
        // point.
        int before = TurboAgent.getEvents().size();
        KuaishouApi.init(activity, "ks-app", "Game", "7");
        // Before setAvailable(true), neither init nor onAppActive adds an event.
        KuaishouApi.onAppActive();
        assertEquals(before, TurboAgent.getEvents().size());
        KuaishouApi.setAvailable(true);
        // The second init itself counts as an event, so the four events are init, register, pay
        // and create role, and pay sits at index 2.
        KuaishouApi.init(activity, "ks-app", "Game", "7");
        KuaishouApi.onRegister();
        KuaishouApi.onPay(6.0);
        KuaishouApi.onGameCreateRole("Hero");
        List<JSONObject> events = TurboAgent.getEvents().subList(before, TurboAgent.getEvents().size());
        assertEquals(4, events.size());
        assertEquals("pay", events.get(2).getString("event"));
        assertEquals(6.0, events.get(2).getDouble("value"), 0);
        // The create-role event carries the fourth init argument, "7", as its channel, and the
        // device id as its oaid.
        assertEquals("7", events.get(3).getString("channel"));
        assertEquals(DeviceUtil.getDeviceId(activity), events.get(3).getString("oaid")); // device id as OAID
    }

    /** Values live in the preferences and in a file store, which brings them back after a wipe. */
    @Test
    public void keyValueStoreSurvivesAPreferencesWipe() throws Exception {
        // External storage must be mounted for the file copy of the store to be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MirroredPreferences store = new MirroredPreferences(activity, "dyb_store", "ids", false, false);
        store.putString("utdid", "abc123");
        store.putString("t", "reserved");
        assertTrue(store.commit());
        store.putString("other", "x");
        // A key put and then removed in the same batch is absent after commit, and later reads
        // give "" for it.
        store.remove("other");
        assertTrue(store.commit());
        assertEquals("abc123", activity.getSharedPreferences("ids", 0).getString("utdid", ""));
        // The values are now both in the "ids" preferences and in a file at dyb_store/ids on
        // external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "dyb_store/ids").exists());

        // Building a new instance, as on the next start, syncs the newer preferences to the file.
        new MirroredPreferences(activity, "dyb_store", "ids", false, false); // next start: the newer preferences (t) go to the file
        // Clearing the preferences acts as the app's data being wiped, leaving only the file.
        activity.getSharedPreferences("ids", 0).edit().clear().commit(); // app data cleared
        MirroredPreferences again = new MirroredPreferences(activity, "dyb_store", "ids", false, false);
        // The value comes back from the file and is written into the preferences again.
        assertEquals("abc123", again.getString("utdid"));
        assertEquals("abc123", activity.getSharedPreferences("ids", 0).getString("utdid", ""));
        assertEquals("", again.getString("other"));
    }

    /** The soldanex config reader gives an empty config here; Logger prints only in debug. */
    @Test
    public void soldanexConfigIsEmptyAndLoggerObeysDebug() {
        // Here the config reader finds no logUrl and returns null for it.
        assertNull(new Utils().getSDKConfigData(activity).getValue("logUrl"));
        // Logged while debug is off, so it must not appear.
        Logger.log("hidden");
        Logger.setDebug(true);
        Logger.log("shown");
        // Debug is turned off again so later tests see the default.
        Logger.setDebug(false);
        // Only "shown" appears among these two messages under the empty tag, so the count is 1.
        assertEquals(1, ShadowLog.getLogsForTag("").stream().filter(l -> l.msg.equals("shown") || l.msg.equals("hidden")).count());
    }
}
