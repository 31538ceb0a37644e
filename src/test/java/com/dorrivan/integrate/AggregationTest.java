/*
 * Robolectric tests that drive the aggregation SDK through DYBSDK the way a game would, with
 * GameSupport's gateway on the other side. Each test starts from reset() and start(), and inits
 * with an AggSupport.Game as every listener. It then asserts on the ordered event list, the SDK
 * singletons, the gateway's reports and orders, and the lines TestPlugin logs. Several tests pin
 * down what the empty config does: login ends in loginFail, the login result stays null, ad init
 * fails and real-name registration refuses. tearDown stops the gateway, so the next test's start()
 * gets a new one.
 */
package com.dorrivan.integrate;

import static com.dorrivan.gamecenter.sdk.GameSupport.fragment;
import static com.dorrivan.gamecenter.sdk.GameSupport.idle;
import static com.dorrivan.gamecenter.sdk.GameSupport.later;
import static com.dorrivan.gamecenter.sdk.GameSupport.view;
import static com.dorrivan.gamecenter.sdk.GameSupport.waitFor;
import static com.dorrivan.integrate.AggSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dorrivan.gamecenter.sdk.GameSupport;
import com.dorrivan.gamecenter.sdk.activity.H5WebActivity;
import com.dorrivan.gamecenter.sdk.bean.DybLoginBean;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.util.ConstantUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** A game drives the aggregation SDK, whose user component is DYBGWAUser. */
@RunWith(RobolectricTestRunner.class)
public class AggregationTest {

    private GameSupport support;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // reset must run before start, so the singletons are rebuilt against this test's activity
        // and not one from an earlier test.
        reset();
        support = start();
        activity = support.activity;
    }

    @After
    public void tearDown() {
        // Stopped after every test, so a gateway from one test never answers the next.
        support.gateway.stop();
    }

    /**
     * Only the submit type varies (for example CREATE_ROLE or LEVEL_UP); the fixed role fields
     * keep every report alike apart from that type.
     */
    private static SubmitExtraDataParams role(int type) {
        SubmitExtraDataParams p = new SubmitExtraDataParams();
        p.setSubmitType(type);
        p.setRoleId("r1");
        p.setRoleName("Hero");
        p.setRoleLevel("12");
        p.setServerId("s1");
        p.setServerName("Server 1");
        p.setVip("0");
        return p;
    }

    /**
     * A fixed order, so the cashier and the gateway see the same values in every pay test.
     */
    private static PayParams order() {
        PayParams p = new PayParams();
        p.setOrderId("game-order-1");
        p.setProductId("gem60");
        p.setProductName("60 gems");
        p.setMoney(600);
        p.setServerId("s1");
        p.setRoleId("r1");
        return p;
    }

    /** DYBSDK.init -> plugin_config.xml components -> DYBGWSDK -> DybSdkMatrix.init -> game. */
    @Test
    public void initReachesTheGameAndThePlugins() throws Exception {
        Game game = initGame(activity);
        // Compares the whole list, which proves init produced exactly one callback and nothing
        // else.
        assertEquals(Arrays.asList("initSuccess"), game.events);
        assertTrue(SDKDYB.getInstance().isInitialized());
        assertTrue(pluginLog().contains("TestPlugin init"));
    }

    /** The player logs in on the GW dialog; LoginResult then stops at the empty advChannel. */
    @Test
    public void loginStopsAtLoginResultWithTheEmptyConfig() throws Exception {
        Game game = initGame(activity);
        loginOnGwDialog(support, game);
        // GW counts as logged in even though the aggregation layer reports loginFail.
        assertTrue(DybLoginBean.getInstance().isLogined());
        assertTrue(game.has("loginFail"));
        assertFalse(game.has("loginSuccess"));
        // The stored result stays null and TestPlugin never logs onLoginSuccess, so the failure
        // stops before the plugins are told.
        assertNull(SDKDYB.getInstance().getLoginResult());
        assertFalse(pluginLog().contains("TestPlugin onLoginSuccess"));
    }

    /** Role data, custom event and exit reach GW, the game's callbacks and the plugins. */
    @Test
    public void roleDataAndExitReachTheGameAndPlugins() throws Exception {
        Game game = initGame(activity);
        loginOnGwDialog(support, game);
        DYBSDK.setData(activity, role(ConstantUtil.CREATE_ROLE));
        DYBSDK.submitExtraData(activity, role(ConstantUtil.LEVEL_UP));
        // Both setData and submitExtraData end in setDataSuccess, so the wait counts two of them
        // rather than using has().
        waitFor(() -> game.events.stream().filter("setDataSuccess"::equals).count() == 2);
        // The newest gateway report carries LEVEL_UP, so the submitExtraData call reached the
        // gateway after the CREATE_ROLE one.
        assertEquals("LEVEL_UP", support.gateway.reports.get(support.gateway.reports.size() - 1).get("submit_type"));
        assertTrue(pluginLog().containsAll(Arrays.asList("TestPlugin onRoleCreate", "TestPlugin onRoleUpgrade")));
        // Nothing is asserted here; the custom event only has to go through without throwing
        // before exit.
        DYBSDK.reportCustomEvent(activity, "open_shop", new JSONObject().put("page", 1));

        later();
        DYBSDK.exit(activity);
        // Confirming the exit dialog is what produces didExit and the plugin's onExitApp line.
        click(shown(), "dyb_exit_game");
        assertTrue(game.has("didExit"));
        assertTrue(pluginLog().contains("TestPlugin onExitApp"));
    }

    /** Logout reaches the game once; the listener is one-shot, so the next logout is a switch. */
    @Test
    public void logoutListenerIsOneShotThenSwitch() throws Exception {
        Game game = initGame(activity);
        loginOnGwDialog(support, game);
        // The first logout reaches the game as onLogout and also logs GW out.
        DYBSDK.logout(activity);
        assertFalse(DybLoginBean.getInstance().isLogined());
        DYBSDK.logout(activity);
        // Only the last two events are compared, because init and login added earlier entries.
        assertEquals(Arrays.asList("onLogout", "doSwitch"), game.events.subList(game.events.size() - 2, game.events.size()));
    }

    /** The forum opens the bbs address GW's config gives, or says there is none. */
    @Test
    public void forumOpensTheConfiguredBbs() throws Exception {
        initGame(activity);
        // Forum support is reported as true even while no address is configured.
        assertTrue(DYBSDK.isSupportForum());
        DYBSDK.openForum(activity);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // With no bbs address configured, openForum shows this toast text instead of opening a
        // page.
        assertEquals("暂未开放游戏社区", ShadowToast.getTextOfLatestToast());
        // Setting the gateway's bbs address makes the next openForum start an activity whose data
        // is exactly that address.
        support.gateway.adBbs = "https://bbs.example.com/game";
        DYBSDK.openForum(activity);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(support.gateway.adBbs, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** Pay -> GW cashier -> order -> H5 page; the stand-in marks it paid -> game and plugins. */
    @Test
    public void payReachesTheGameWhenTheOrderIsPaid() throws Exception {
        Game game = initGame(activity);
        loginOnGwDialog(support, game);
        later();
        DYBSDK.pay(activity, order());
        // The cashier is a DialogFragment tagged "cashierDeskDlg"; the plugin's onCreateOrder line
        // is already logged by the time it appears.
        waitFor(() -> fragment(activity, "cashierDeskDlg") != null);
        assertTrue(pluginLog().contains("TestPlugin onCreateOrder"));
        click(shown(fragment(activity, "cashierDeskDlg")), "dyb_cashier_confirm");
        // Confirming in the cashier starts the H5 page; its intent is taken before the activity
        // itself is built.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The order is marked paid before the H5 page is built and closed, so the check done on
        // backToGame finds it paid and reports paySuccess.
        support.gateway.markPaid(support.gateway.lastOrderId());
        // setup() runs the page through create, start and resume with the captured intent, as the
        // system would.
        H5WebActivity h5 = Robolectric.buildActivity(H5WebActivity.class, page).setup().get();
        h5.backToGame();
        waitFor(() -> game.has("paySuccess"));
        assertTrue(pluginLog().contains("TestPlugin onPaySuccess"));
    }

    /** GW refuses before login (payFail); closing the cashier is a cancel (payCancel). */
    @Test
    public void payRefusedBeforeLoginAndCancelledAtTheCashier() throws Exception {
        Game game = initGame(activity);
        DYBSDK.pay(activity, order());
        // Checked without waiting: a pay made before login fails before this line, as the last
        // recorded event.
        assertEquals("payFail", game.events.get(game.events.size() - 1));
        loginOnGwDialog(support, game);
        later();
        DYBSDK.pay(activity, order());
        waitFor(() -> fragment(activity, "cashierDeskDlg") != null);
        // Closing the cashier, rather than confirming, reports payCancel, and this too is recorded
        // before the next line.
        click(shown(fragment(activity, "cashierDeskDlg")), "dyb_cashier_close");
        assertEquals("payCancel", game.events.get(game.events.size() - 1));
    }

    /**
     * Real name. With no login result (the empty config stops LoginResult) the info query fails
     * and the registration dialog refuses with "not logged in"; cancel is its own code.
     */
    @Test
    public void realNameStopsWithoutALoginResult() throws Exception {
        Game game = initGame(activity);
        DYBSDK.getRealNameInfo(activity);
        // No login took place, so the info query reports realNameInfoFail.
        assertTrue(game.has("realNameInfoFail"));
        DYBSDK.registerRealName(activity);
        View root = shown();
        ((EditText) view(root, "dyb_real_name_dlg_name")).setText("张三");
        ((EditText) view(root, "dyb_real_name_dlg_id_card")).setText("11010519491231002X");
        // Even with a name and an id number filled in, confirming is refused because there is no
        // login result, recorded as code 1.
        click(root, "dyb_real_name_dlg_confirm");
        DYBSDK.registerRealName(activity);
        // Cancelling the dialog is recorded as its own code, 2.
        click(shown(), "dyb_real_name_dlg_cancel");
        assertEquals(Arrays.asList("realNameFail:1", "realNameFail:2"), game.events.subList(game.events.size() - 2, game.events.size()));
    }

    /** Ads through DYBGWCAd: ad_app_id is empty, so init fails there and a video ask fails at once. */
    @Test
    public void adInitStopsAtTheEmptyAdAppId() throws Exception {
        Game game = initGame(activity);
        DYBSDK.initAd(activity, game);
        // The video ad is asked for after ad init has already failed, so it fails at once with "ad
        // is not inited".
        DYBSDK.showVideoAd(activity, 1, game);
        idle();
        // The whole list is compared after idle, which fixes the order: init, then the ad-init
        // failure, then the video failure.
        assertEquals(Arrays.asList("initSuccess", "adInitFail:appId is empty", "adFailed:ad is not inited"), game.events);
    }

    /** Lifecycle before a channel listener is cached and replayed; later calls go straight on. */
    @Test
    public void lifecycleIsRelayedToTheChannelListenerAndPlugins() throws Exception {
        initGame(activity);
        Game channel = new Game();
        // With no channel listener, the lifecycle calls below are cached instead of delivered.
        SDKDYB.getInstance().setActivityCallback(null);
        DYBSDK.onCreate(null);
        DYBSDK.onStart();
        DYBSDK.onResume();
        DYBSDK.onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA"}, new int[]{0});
        // Setting the listener replays the cached calls in the order they came: create, start,
        // resume, then permissions.
        SDKDYB.getInstance().setActivityCallback(channel);
        // With the listener set, pause and activity result go straight to it, after the replayed
        // entries.
        DYBSDK.onPause();
        DYBSDK.onActivityResult(3, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("create", "start", "resume", "permissions:7", "pause", "result:3"), channel.events);
        // The plugins get onResume and onPause whether or not a channel listener was set.
        assertTrue(pluginLog().containsAll(Arrays.asList("TestPlugin onResume", "TestPlugin onPause")));
    }

    /** A pause and resume before the channel listener is set replay in the order they came. */
    @Test
    public void cachedLifecycleReplaysInItsOrder() throws Exception {
        initGame(activity);
        Game channel = new Game();
        // Clears the listener that init set, so the three calls below are cached.
        SDKDYB.getInstance().setActivityCallback(null);
        DYBSDK.onResume();
        DYBSDK.onPause();
        DYBSDK.onResume();
        SDKDYB.getInstance().setActivityCallback(channel);
        // The replay keeps arrival order, so the last event is the second resume and not the
        // pause.
        assertEquals("resume", channel.events.get(channel.events.size() - 1));
    }
}
