/*
 * Drives the SDK calls a game makes after init, mostly through DybSdkMatrix and UserAction, using
 * GameSupport to start the game, log in as a guest and wait on results. Each test checks one or
 * more of these: listener answers, the reports recorded by game.gateway, GW_SDK log lines, dialogs
 * and the windows attached by the SDK. Listener callbacks append to the shared calls list in the
 * order they arrive, so assertions on it check count and order together. Any callback that can
 * arrive later is awaited with waitFor before the test asserts on it. Every test must assign game,
 * because tearDown stops it after each test.
 */
package com.dorrivan.gamecenter.sdk.matrix;

import static com.dorrivan.gamecenter.sdk.GameSupport.view;
import static com.dorrivan.gamecenter.sdk.GameSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.dorrivan.gamecenter.sdk.GameSupport;
import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.DybInitParams;
import com.dorrivan.gamecenter.sdk.bean.DybLoginBean;
import com.dorrivan.gamecenter.sdk.bean.DybRoleBean;
import com.dorrivan.gamecenter.sdk.listener.DybSubmitRoleListener;
import com.dorrivan.gamecenter.sdk.newdlg.VipInvitationDlg;
import com.dorrivan.gamecenter.sdk.utils.FragmentManagerDlgUtils;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.UserAccountUtil;
import com.dorrivan.gamecenter.sdk.view.DybMarqueeView;
import com.dorrivan.gamecenter.sdk.view.FloatView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** What a game calls on the lower SDK besides init, login and pay: role data, logout, exit, float window, events, lifecycle, server calls. */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

    /**
     * Set by start() or assigned directly by a test; tearDown calls stop() on it, so a test that
     * never assigns it fails there with a NullPointerException.
     */
    private GameSupport game;
    /**
     * Holds callback records such as "submit LEVEL_UP", "failed <msg>" or "logout"; JUnit 4 makes
     * a fresh instance per test, so the list starts empty in each.
     */
    private final List<String> calls = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        game.stop();
    }

    /**
     * Inits with the default params but does not log in; tests that need a session call guestLogin
     * afterwards.
     */
    private GameSupport start() throws Exception {
        game = new GameSupport().start().initGame(GameSupport.params());
        return game;
    }

    /**
     * Fixes role r1 on server s1 at level 12, with only the submit type varying; the report
     * assertions read these same values back.
     */
    private DybRoleBean role(String type) {
        DybRoleBean r = new DybRoleBean();
        r.setSubmitType(type);
        r.setRoleId("r1");
        r.setRoleName("剑客");
        r.setServerId("s1");
        r.setServerName("一区");
        r.setRoleLevel("12");
        r.setRoleVip("1");
        return r;
    }

    /**
     * Waits for exactly one new callback of either kind, so a failure also ends the wait and the
     * result sits at the old size's index. For example, with calls empty, before is 0 and the wait
     * ends once onSuccess or onFailed has added entry 0.
     */
    private void submit(String type) {
        int before = calls.size();
        DybSdkMatrix.submitData(game.activity, role(type), new DybSubmitRoleListener() {
            @Override
            public void onSuccess() {
                calls.add("submit " + type);
            }

            @Override
            public void onFailed(String msg) {
                calls.add("failed " + msg);
            }
        });
        waitFor(() -> calls.size() > before);
    }

    /**
     * Keeps log order, so callers can search the messages or take the last one.
     */
    private List<String> logs() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GW_SDK")) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void submitRoleReportsItAndEnterGameShowsTheActivityGuideOnce() throws Exception {
        start();
        submit("LEVEL_UP");
        // Before login the submit fails with the dyb_login_at_first text rather than reaching the
        // gateway.
        assertEquals("failed " + game.activity.getString(ResourceUtil.getString("dyb_login_at_first")), calls.get(0));

        // The activity list and user-centre url are set before login so the guide has one row, and
        // its ctype becomes the redirectType of the join link.
        game.gateway.activityList = new JSONArray().put(new JSONObject().put("title", "首充礼包").put("content", "首次充值送双倍").put("ctype", "first_pay"));
        game.gateway.userCenterUrl = game.gateway.url() + "/uc";
        game.guestLogin();
        submit("LEVEL_UP");
        // A LEVEL_UP submit must not bring the guide up; only ENTER_GAME does.
        assertNull(game.dialog("ActivityGuideDlg"));
        submit("ENTER_GAME");
        // The last recorded report is the ENTER_GAME just submitted, carrying the role bean's
        // fields.
        Map<String, String> report = game.gateway.reports.get(game.gateway.reports.size() - 1);
        assertEquals("ENTER_GAME", report.get("submit_type"));
        assertEquals("剑客", report.get("role_name"));
        assertEquals("12", report.get("role_level"));
        // The discount query ran and stopped at its switch in the developer config, which is empty here.
        assertTrue(logs().contains("[ TTDiscount - off ]"));

        // The guide appears after the submit's success answer, so the test waits for it.
        waitFor(() -> game.dialog("ActivityGuideDlg") != null);
        DialogFragment guide = game.dialog("ActivityGuideDlg");
        RecyclerView rows = view(guide, "dyb_activity_rv");
        // Layout makes the RecyclerView bind its rows; before it, getChildAt(0) has no row to
        // return.
        GameSupport.layout(guide);
        assertEquals("首充礼包", ((TextView) view(rows.getChildAt(0), "dyb_activity_title")).getText().toString());
        view(rows.getChildAt(0), "dyb_activity_join").performClick();
        DialogFragment center = game.dialog("DybUserCenterDlg");
        // Join opens the user centre on userCenterUrl plus ?redirectType= and the row's ctype,
        // here first_pay.
        assertEquals(game.gateway.userCenterUrl + "?redirectType=first_pay",
                shadowOf((WebView) view(center, "dyb_user_center_webview")).getLastLoadedUrl());

        ((CheckBox) view(guide, "dyb_activity_cb")).setChecked(true);
        // The box is checked before closing, and that is what keeps the guide away on the next
        // ENTER_GAME.
        view(guide, "dyb_activity_close").performClick();
        assertNull(game.dialog("ActivityGuideDlg"));
        // Server calls run one after another: the close is in before this guide request.
        submit("ENTER_GAME");
        assertNull(game.dialog("ActivityGuideDlg"));
    }

    @Test
    public void logoutTellsTheGameAndEndsTheSession() throws Exception {
        // Logging in attaches the float window that logout must hide.
        start().guestLogin();
        FloatView floatView = floatView();
        // Registered before logout so calls ends with exactly one "logout" entry.
        DybSdkMatrix.onLogout(() -> calls.add("logout"));
        DybSdkMatrix.logout();
        assertEquals(Arrays.asList("logout"), calls);
        assertFalse(DybLoginBean.getInstance().isLogined());
        // The session ends in two places: the login bean's flag and the stored login account.
        assertNull(UserAccountUtil.getLoginAccount());
        assertEquals(View.GONE, floatView.getVisibility());
    }

    @Test
    public void exitDialogExitsTheGame() throws Exception {
        start().guestLogin();
        FloatView floatView = floatView();
        // executeExit only shows an AlertDialog; the exit callback runs when its dyb_exit_game
        // view is clicked, which also dismisses the dialog and hides the float window.
        DybSdkMatrix.executeExit(game.activity, () -> calls.add("exit"));
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        view(dlg.getWindow().getDecorView(), "dyb_exit_game").performClick();
        assertEquals(Arrays.asList("exit"), calls);
        assertFalse(dlg.isShowing());
        assertEquals(View.GONE, floatView.getVisibility());
    }

    private FloatView floatView() {
        // findFloatView returns null until a visible FloatView is attached, so this waits before
        // returning it.
        waitFor(() -> findFloatView() != null);
        return findFloatView();
    }

    /**
     * Scans the views added to the shadow window manager; views not VISIBLE are skipped, so a
     * float window set to GONE counts as absent.
     */
    private FloatView findFloatView() {
        ShadowWindowManagerImpl wm = Shadow.extract(game.activity.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            if (v instanceof FloatView && v.getVisibility() == View.VISIBLE) {
                return (FloatView) v;
            }
        }
        return null;
    }

    @Test
    public void floatWindowOpensTheUserCentreClearsTheRedDotAndCallsTheGamesService() throws Exception {
        start();
        // An unread flag at the gateway makes the red dot visible after login; opening the user
        // centre must hide it.
        game.gateway.haveUnread = true;
        game.gateway.userCenterUrl = game.gateway.url() + "/uc";
        // Registered before login; the user centre's service button calls it.
        DybSdkMatrix.setCustomerServiceListener(() -> calls.add("service"));
        game.guestLogin();
        FloatView floatView = floatView();
        View dot = view(floatView, "dyb_widget_float_view_point");
        assertEquals(View.VISIBLE, dot.getVisibility());

        // Child 0 is the logo; tapping it opens the dialog tagged floatWindowDlg on the plain
        // userCenterUrl with no redirectType.
        floatView.getChildAt(0).performClick();
        DialogFragment center = game.dialog("floatWindowDlg");
        assertEquals(game.gateway.userCenterUrl, shadowOf((WebView) view(center, "dyb_user_center_webview")).getLastLoadedUrl());
        assertEquals(View.GONE, dot.getVisibility());
        view(center, "dyb_user_center_service").performClick();
        assertEquals(Arrays.asList("service"), calls);
    }

    @Test
    public void draggingTheFloatLogoStraightDownMovesItAndOpensNothing() throws Exception {
        start().guestLogin();
        FloatView floatView = floatView();
        View logo = floatView.getChildAt(0);
        // Down at y 10, a move to y 300 and up at y 300 make a straight 290-pixel drag, 300 − 10,
        // which the layout y must match; the click after the up must count as part of the drag and
        // open nothing.
        floatView.onTouch(logo, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floatView.onTouch(logo, MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        floatView.onTouch(logo, MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 300, 0));
        logo.performClick();   // the finger lifts on the logo, which moved along with it
        assertEquals(290, ((WindowManager.LayoutParams) floatView.getLayoutParams()).y);
        assertNull(game.dialog("floatWindowDlg"));
    }

    @Test
    public void floatWindowStaysOffWhenDoInitSwitchesItOff() throws Exception {
        // The switch is set between start and init so the init answer already carries floatWindow
        // false.
        game = new GameSupport().start();
        game.gateway.floatWindow = false;
        game.initGame(GameSupport.params()).guestLogin();
        assertTrue(logs().contains("[ float window is closed ]"));
        assertNull(findFloatView());
    }

    @Test
    public void customEventReachesTheReportersAndStopsAtTheirDeveloperConfigSwitch() throws Exception {
        // The aid and access token make init set up those reporters; the test waits for the
        // init-succeed log before counting AppLog events.
        DybInitParams p = GameSupport.params();
        p.setTouTiaoAid("164000");
        p.setGravityAccessToken("ge-token");
        game = new GameSupport().start().initGame(p);
        waitFor(() -> logs().contains("[ OceanEngine - init succeed ]"));
        int events = AppLog.getEvents().size();
        DybSdkMatrix.reportCustomEvent(game.activity, "level_up", new JSONObject().put("level", 12));
        // The count is unchanged because the custom event stops at the reporter's developer config
        // switch.
        assertEquals(events, AppLog.getEvents().size());
    }

    @Test
    public void lifecycleCallsAreForwardedAndChecked() throws Exception {
        DybInitParams p = GameSupport.params();
        // Debug mode makes the SDK log its lifecycle checks, read back as the last GW_SDK line
        // after each call.
        p.setDebug(true);
        game = new GameSupport().start().initGame(p);
        DybSdkMatrix.onResume(game.activity);
        // onResume before any onPause logs that onPause has not been called yet.
        assertEquals("lifecycle not called yet: onPause", last(logs()));
        DybSdkMatrix.onPause(game.activity);
        assertEquals("[ Game request - lifecycle onPause ]", last(logs()));
        // The request and result codes, 1 and 2, appear in the forwarded log line.
        DybSdkMatrix.onActivityResult(1, 2, null);
        assertEquals("QQ - onActivityResult 1 2", last(logs()));
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, that is, when nothing was logged.
     */
    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    /** A listener that keeps the answer in box[0]: the data, or "failed " and the message. */
    private static UserActionListener keepIn(Object[] box) {
        // The array is a one-slot holder the listener can write into, since a captured local
        // cannot be reassigned; failures store a String so they can be told apart from data.
        return new UserActionListener() {
            @Override
            public void onSuccess(Object data) {
                box[0] = data;
            }

            @Override
            public void onFailed(Object data) {
                box[0] = "failed " + data;
            }
        };
    }

    @Test
    public void vipInvitationIsShownUntilThePlayerClosesItForGood() throws Exception {
        start();
        // With vipInvitation on at the gateway, the first doVIPInvitation answers TRUE.
        game.gateway.vipInvitation = true;
        game.guestLogin();
        Object[] show = new Object[1];
        UserActionListener answer = keepIn(show);
        UserAction.doVIPInvitation(answer);
        waitFor(() -> show[0] != null);
        assertEquals(Boolean.TRUE, show[0]);

        // The dialog is shown directly, not by the SDK, to exercise its checkbox-and-close path.
        FragmentManagerDlgUtils.showDialog(game.activity.getFragmentManager(), new VipInvitationDlg(), "VipInvitationDlg");
        DialogFragment vip = game.dialog("VipInvitationDlg");
        ((CheckBox) view(vip, "dyb_vip_cb")).setChecked(true);
        view(vip, "dyb_vip_close").performClick();
        assertNull(game.dialog("VipInvitationDlg"));
        // Clearing the slot lets waitFor see the second answer, which after a checked close must
        // be FALSE.
        show[0] = null;
        UserAction.doVIPInvitation(answer);
        waitFor(() -> show[0] != null);
        assertEquals(Boolean.FALSE, show[0]);
    }

    @Test
    public void announcementReachesTheMarqueeAndAuthBindingRefusesAnUnknownType() throws Exception {
        start();
        game.gateway.announcements.add("今晚 22:00 维护");
        game.guestLogin();
        Object[] answer = new Object[1];
        UserActionListener keep = keepIn(answer);

        UserAction.announcementUrl(keep);
        waitFor(() -> answer[0] != null);
        // The answer is a JSON string; its notices array supplies the texts handed to the marquee.
        JSONArray notices = new JSONObject((String) answer[0]).getJSONArray("notices");
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < notices.length(); i++) {
            texts.add(notices.getString(i));
        }
        DybMarqueeView marquee = DybMarqueeView.getInstance(game.activity);
        marquee.show(texts);
        // Runs queued main-looper work so the switcher already shows the first text.
        GameSupport.idle();
        TextSwitcher switcher = view(marquee, "dyb_marquee_switcher");
        assertEquals("今晚 22:00 维护", ((TextView) switcher.getCurrentView()).getText().toString());
        marquee.hide();

        // The type qq is refused at once: the failure is in the slot when doAuthBinding returns,
        // with no wait.
        UserAction.doAuthBinding("wx-code-1", "qq", keep);
        assertEquals("failed type is invalid", answer[0]);
    }

    @Test
    public void marqueeTakesARepeatedOrEmptyShowAndLetsGoOfItsDestroyedActivity() throws Exception {
        game = new GameSupport().start();
        // This marquee is made on an activity destroyed without ever showing, so getInstance on
        // another activity must give a new instance.
        ActivityController<Activity> unshownOn = Robolectric.buildActivity(Activity.class).setup();
        DybMarqueeView unshown = DybMarqueeView.getInstance(unshownOn.get());
        unshown.show(new ArrayList<>());   // nothing to show: it is not attached
        unshownOn.destroy();
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        DybMarqueeView marquee = DybMarqueeView.getInstance(screen.get());
        assertNotSame(unshown, marquee);

        int[] ticks = {0};
        // Overriding get counts each text the bar takes, one per tick.
        ArrayList<String> texts = new ArrayList<String>(Arrays.asList("今晚 22:00 维护", "新区开服")) {
            @Override
            public String get(int index) {   // the bar takes one text a tick
                ticks[0]++;
                return super.get(index);
            }
        };
        // The same list shown twice, then an empty one, must not start extra tickers: idling plus
        // 2000 ms gives exactly two gets.
        marquee.show(texts);
        marquee.show(texts);
        marquee.show(new ArrayList<>());
        GameSupport.idle();
        GameSupport.idleFor(2000);
        assertEquals(2, ticks[0]);   // at once and 2 s later

        // Destroying the activity stops the ticker, so 4000 more ms add no tick, and it clears the
        // static mInstance, read here by reflection.
        screen.destroy();
        GameSupport.idleFor(4000);
        assertEquals(2, ticks[0]);
        assertNull(GameSupport.field(DybMarqueeView.class, "mInstance").get(null));
    }
}
