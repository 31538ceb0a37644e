/*
 * Runs the SDK as an unpackaged game, where DYBSDK falls back to a simulated channel that answers
 * with test dialogs and toasts. UnpackagedGame hands out system assets, so none of the channel
 * package's files can be found. setUp resets the SDK, builds that activity, registers one Game as
 * every listener and only then calls DYBSDK.init. Each test makes a DYBSDK call and taps the
 * simulated dialog through the AggSupport helpers. It then checks the toast, the dialog text or
 * the ordered events Game recorded.
 */
package com.dorrivan.integrate;

import static com.dorrivan.gamecenter.sdk.GameSupport.idle;
import static com.dorrivan.gamecenter.sdk.GameSupport.view;
import static com.dorrivan.integrate.AggSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

import com.dorrivan.achive.FloatView;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.manager.DYBUserComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * A game before channel packaging. Its apk has no plugin_config.xml (nor dyb_plugin.xml),
 * so ComponentFactory has no entry for type 0 and DYBUserComponent simulates the channel.
 */
@RunWith(RobolectricTestRunner.class)
public class TestModeTest {

    /** A game whose assets hold none of the channel package's files. */
    public static class UnpackagedGame extends Activity {
        @Override
        public AssetManager getAssets() {
            // System assets hold only framework files, so any lookup of the channel package's
            // files from this activity finds nothing.
            return Resources.getSystem().getAssets();
        }
    }

    private Activity activity;
    private Game game;

    @Before
    public void setUp() throws Exception {
        reset();
        // Built after reset, so the activity starts on the reset SDK state.
        activity = Robolectric.buildActivity(UnpackagedGame.class).setup().get();
        game = new Game();
        // All listeners are registered before init, so anything init or later calls report already
        // has a receiver.
        DYBSDK.setSwitchListener(game);
        DYBSDK.setLogoutListener(game);
        DYBSDK.setExitListener(game);
        DYBSDK.setSetDataListener(game);
        DYBSDK.setLoginListener(game);
        DYBSDK.init(activity, game);
    }

    /**
     * Only the submit type and role name are set; the type alone picks the simulated answer, as
     * simulatedAnswersFollowTheirTypes checks.
     */
    private static SubmitExtraDataParams role(int type) {
        SubmitExtraDataParams p = new SubmitExtraDataParams();
        p.setSubmitType(type);
        p.setRoleName("Hero");
        return p;
    }

    /**
     * Login shows the simulated channel login; the test account then stops at LoginResult
     * (no advChannel). Exit shows the simulated prompt with the interfaces never called.
     */
    @Test
    public void simulatedLoginAndExit() throws Exception {
        assertFalse(DYBUserComponent.getInstance().isSupportRealName()); // no adapter
        DYBSDK.login(activity, "");
        assertEquals("登录接口测试", text(shown(), "dyb_simulate_lg_dlg_title"));
        assertTrue(text(shown(), "dyb_simulate_lg_dlg_account").startsWith("test_"));
        ((EditText) view(shown(), "dyb_simulate_lg_dlg_account")).setText("tester1");
        click(shown(), "dyb_simulate_lg_dlg_positive");
        // Lets the login result posted after the click arrive before the toast and events are
        // read.
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录失败："));
        assertEquals(Arrays.asList("loginFail"), game.events); // (init itself answered nothing: no adapter)

        // The prompt lists the interfaces never called. Login and init were called, so they must
        // be absent, and pay must be listed.
        DYBSDK.exit(activity);
        String prompt = text(shown(), "dyb_simulate_dlg_content");
        assertTrue(prompt, prompt.startsWith("是否退出游戏？\n\n以下接口尚未调用：") && prompt.contains("DYBSDK.pay"));
        assertFalse(prompt, prompt.contains("DYBSDK.login") || prompt.contains("DYBSDK.init"));
        // Negative cancels and records cancelExit. The second exit is confirmed and adds didExit,
        // giving the order asserted below.
        click(shown(), "dyb_simulate_dlg_negative");
        DYBSDK.exit(activity);
        click(shown(), "dyb_simulate_dlg_positive");
        assertEquals(Arrays.asList("loginFail", "cancelExit", "didExit"), game.events);
    }

    /** The simulated channel float of a destroyed activity is not handed to the next one. */
    @Test
    public void floatViewBelongsToTheLiveActivity() {
        ActivityController<UnpackagedGame> first = Robolectric.buildActivity(UnpackagedGame.class).setup();
        FloatView.getInstance(first.get());
        // The first activity is taken through pause, stop and destroy, so the float it created
        // belongs to a dead activity.
        first.pause().stop().destroy();
        Activity second = Robolectric.buildActivity(UnpackagedGame.class).setup().get();
        // getInstance with the second activity must give a float built on it, not the one tied to
        // the destroyed first.
        assertSame(second, FloatView.getInstance(second).getContext());
    }

    /** The simulated answers by type: setData 1/2/4 dialog, 3 toast only; logout; forum; ads. */
    @Test
    public void simulatedAnswersFollowTheirTypes() throws Exception {
        DYBSDK.setData(activity, role(1));
        assertEquals("提交信息接口测试(进入游戏)", text(shown(), "dyb_simulate_dlg_title"));
        assertEquals(View.GONE, view(shown(), "dyb_simulate_dlg_negative").getVisibility());
        click(shown(), "dyb_simulate_dlg_positive");
        // Remembered so the next calls can be shown to open no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        // Type 3 only toasts; no dialog is opened.
        DYBSDK.setData(activity, role(3));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("角色升级提交数据："));
        DYBSDK.submitExtraData(activity, role(2)); // nothing in test mode
        assertEquals(before, ShadowDialog.getLatestDialog());

        DYBSDK.logout(activity);
        // Confirming logout records onLogout.
        click(shown(), "dyb_simulate_dlg_positive");
        DYBSDK.openForum(activity);
        assertEquals("待打包渠道SDK后，跳转至渠道游戏社区", text(shown(), "dyb_simulate_dlg_content"));
        click(shown(), "dyb_simulate_dlg_positive");
        // initAd records adInit; showVideoAd adds no event here, as the final list shows.
        DYBSDK.initAd(activity, game);
        DYBSDK.showVideoAd(activity, game);
        assertEquals(Arrays.asList("setDataSuccess", "onLogout", "adInit"), game.events);
        // Login was never attempted in this test, so no login result was stored.
        assertNull(game.loginResult);
    }

    /** A logout confirmed before DYBSDK.init (no plugins loaded yet) still reaches the game. */
    @Test
    public void logoutBeforeInitReachesTheGame() throws Exception {
        // A second reset undoes setUp's init, so logout runs with no plugins loaded; the logout
        // listener is registered again after it.
        reset();
        DYBSDK.setLogoutListener(game);
        DYBSDK.logout(activity);
        click(shown(), "dyb_simulate_dlg_positive");
        assertEquals(Arrays.asList("onLogout"), game.events);
    }
}
