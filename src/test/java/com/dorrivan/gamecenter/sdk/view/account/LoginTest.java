/*
 * Exercises the SDK's account screens end to end through the GameSupport harness. Each test starts
 * a fake gateway, calls init, opens the login dialog, and then taps and types into views found by
 * dialog tag and resource name. It asserts on the logged-in user, on which dialogs are still
 * showing and on the latest toast. Saved accounts, the session and the privacy agreement outlive
 * restart() and even a new GameSupport, so the later half of a test sees what the first half
 * stored. tearDown stops whichever gateway the field holds at the end, so every test gets its own
 * server.
 */
package com.dorrivan.gamecenter.sdk.view.account;

import static com.dorrivan.gamecenter.sdk.GameSupport.DLG;
import static com.dorrivan.gamecenter.sdk.GameSupport.idle;
import static com.dorrivan.gamecenter.sdk.GameSupport.idleFor;
import static com.dorrivan.gamecenter.sdk.GameSupport.logout;
import static com.dorrivan.gamecenter.sdk.GameSupport.tapLink;
import static com.dorrivan.gamecenter.sdk.GameSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.GameSupport;
import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.limit.register.RegisterTimesLimit;
import com.dorrivan.gamecenter.sdk.newdlg.CustomerServiceDlg;
import com.dorrivan.gamecenter.sdk.utils.MyCountDownTimer;
import com.dorrivan.gamecenter.sdk.utils.PrivacyStateUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.UserAccountUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Guest and custom-account registration, password login, logout, auto-login, register limits, customer service and the login's privacy prompt, as a game and its player. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Not final because the auto-login failure test swaps in a new harness mid-test, and tearDown
     * must then stop that harness's gateway rather than the first one.
     */
    private GameSupport game = new GameSupport();

    @Before
    public void setUp() throws Exception {
        game.start();
    }

    @After
    public void tearDown() {
        game.gateway.stop();
    }

    /**
     * Seeds a saved account and a live session for the tests that restart. It returns only once
     * the game has a user, and it checks that the user's name is the one typed.
     */
    private void loggedIn(String name, String pwd) throws Exception {
        game.toAccountLogin();
        game.accountLogin(name, pwd);
        game.waitForUser();
        assertEquals(name, game.user.getName());
    }

    /**
     * Resolves a string resource by name, so the expected toast follows the SDK's own resources
     * instead of a copied literal.
     */
    private String str(String name) {
        return game.activity.getString(ResourceUtil.getString(name));
    }

    @Test
    public void guestRegistersSavesThePictureAndLogsIn() throws Exception {
        game.init();
        game.toAccountLogin();
        game.tap(DLG, "dyb_normal_login_guest");
        // The guest button replaces the login dialog with the success dialog, but no one is logged
        // in yet; the login happens only after the save button is tapped.
        waitFor(() -> game.dialog("GuestRegisterSuccessDlg") != null);
        assertNull(game.dialog(DLG));
        String shown = game.<TextView>view("GuestRegisterSuccessDlg", "dyb_guest_register_username").getText().toString();
        assertNull(game.user);

        game.tap("GuestRegisterSuccessDlg", "dyb_guest_register_save");
        game.waitForUser();
        // The shown label is the prefix plus the generated name, so comparing it after login ties
        // the displayed name to the account that actually logged in.
        assertEquals("账号: " + game.user.getName(), shown);
        assertEquals("账号信息已保存至相册~", ShadowToast.getTextOfLatestToast());
        assertNull(game.dialog("GuestRegisterSuccessDlg"));
    }

    @Test
    public void customAccountRegistersLogsOutAndLogsInWithItsPassword() throws Exception {
        game.init();
        game.toAccountLogin();
        game.tap(DLG, "dyb_normal_login_register");
        game.type(DLG, "dyb_custom_register_name", "player01");
        game.type(DLG, "dyb_custom_register_password", "secret123");
        game.tap(DLG, "dyb_custom_register_confirm");
        game.waitForUser();
        assertEquals("player01", game.user.getName());

        // Logout keeps the account stored locally. The next login dialog prefills it without
        // offering auto-login, because no session is left to resume.
        logout();

        game.toAccountLogin();
        assertNull(game.dialog("AutoLoginDlg"));
        assertEquals("player01", game.<TextView>view(DLG, "dyb_normal_login_account").getText().toString());
        game.type(DLG, "dyb_normal_login_password", "wrong");
        game.tap(DLG, "dyb_normal_login_confirm");
        // A wrong password only draws the toast: there is no user, and the dialog stays up for
        // another try.
        waitFor(() -> ShadowToast.showedToast("账号或密码错误"));
        assertNull(game.user);
        assertNotNull(game.dialog(DLG));

        // The saved-accounts drop-down: a row fills both fields, its delete forgets the account.
        game.tap(DLG, "dyb_normal_login_more");
        // The latest popup is the one the drop-down tap just opened; child 0 is the only account
        // saved so far.
        ListPopupWindow popup = shadowOf(game.activity.getApplication()).getLatestListPopupWindow();
        View row = popup.getListView().getChildAt(0);
        assertEquals("player01", ((TextView) row.findViewById(ResourceUtil.getId("dyb_item_text"))).getText().toString());
        assertEquals("最近登录", ((TextView) row.findViewById(ResourceUtil.getId("tv_last_login"))).getText().toString());
        row.performClick();
        assertEquals("secret123", game.<TextView>view(DLG, "dyb_normal_login_password").getText().toString());
        assertFalse(popup.isShowing());
        game.tap(DLG, "dyb_normal_login_more");
        // Deleting the row drops the account from UserAccountUtil's store and clears the account
        // field. The server still has it, so typing the name and password by hand logs in.
        shadowOf(game.activity.getApplication()).getLatestListPopupWindow().getListView().getChildAt(0)
                .findViewById(ResourceUtil.getId("dyb_item_del")).performClick();
        assertTrue(UserAccountUtil.getAccounts().isEmpty());
        assertEquals("", game.<TextView>view(DLG, "dyb_normal_login_account").getText().toString());

        game.type(DLG, "dyb_normal_login_account", "player01");
        game.type(DLG, "dyb_normal_login_password", "secret123");
        game.tap(DLG, "dyb_normal_login_confirm");
        game.waitForUser();
        assertEquals("player01", game.user.getName());
        assertNull(game.dialog(DLG));
    }

    @Test
    public void nextStartOffersAutoLoginAndItsSwitchLeadsToTheLoginDialog() throws Exception {
        // Seeds the server with an account that has no phone number.
        game.gateway.addAccount("player02", "secret123", "");
        game.init();
        loggedIn("player02", "secret123");

        // After a restart, the saved session makes login() open the auto-login dialog instead of
        // the login dialog.
        game.restart().init();
        game.login();
        assertNull(game.dialog(DLG));
        assertEquals("欢迎回来， player02", game.<TextView>view("AutoLoginDlg", "dyb_auto_login_info").getText().toString());
        // At 1500 ms into the three-second countdown, the switch button shows the seconds left.
        // The regex takes 1 or 2 so that tick timing cannot fail the test, and the user is still
        // null because the login waits for the countdown to end.
        idleFor(1500);
        assertTrue(game.<TextView>view("AutoLoginDlg", "dyb_auto_login_switch").getText().toString().matches("切换账号\\([12]\\)"));
        assertNull(game.user);
        idleFor(1500);
        game.waitForUser();
        assertEquals("player02", game.user.getName());
        assertNull(game.dialog("AutoLoginDlg"));

        game.restart().init();
        game.login();
        // Switching cancels the countdown and opens the login dialog with the account filled in.
        // Idling 5000 ms, well past the countdown, shows that no delayed login still fires.
        game.tap("AutoLoginDlg", "dyb_auto_login_switch");
        assertNull(game.dialog("AutoLoginDlg"));
        assertEquals("player02", game.<TextView>view(DLG, "dyb_normal_login_account").getText().toString());
        idleFor(5000);
        assertNull(game.user);
    }

    @Test
    public void autoLoginTheServerNoLongerKnowsFallsBackToTheLoginDialog() throws Exception {
        game.gateway.addAccount("player04", "secret123", "");
        game.init();
        loggedIn("player04", "secret123");
        game.gateway.stop();
        // The new harness brings a gateway without the old session, while the local account store
        // survives. Once the countdown runs out the server refuses the session: the SDK clears the
        // current login account and empties the stored verify token, but it keeps the account
        // under its name.
        game = new GameSupport().start();   // a server that lost its sessions
        game.init();
        game.login();
        idleFor(3000);
        waitFor(() -> game.dialog(DLG) != null);
        assertTrue(ShadowToast.showedToast("自动登录失败，请重新登录~"));
        assertNull(game.user);
        assertNull(UserAccountUtil.getLoginAccount());
        assertEquals("", UserAccountUtil.getAccountByName("player04").getVerifyToken());
    }

    @Test
    public void autoLoginCountdownOfPartIntervalsFinishesAtItsDeadline() {
        final boolean[] finished = new boolean[1];
        new MyCountDownTimer(2500, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                finished[0] = true;
            }
        }.start();
        idleFor(2500);
        assertTrue(finished[0]);
    }

    @Test
    public void privacyPromptShowsTheTextsAndThePermissionsBeforeTheLoginDialogOnce() throws Exception {
        // Turns on the agreement prompt and the permission step, with one permission entry whose
        // icon is empty.
        game.gateway.agreement = true;
        game.gateway.power = true;
        game.gateway.powerConfig = new JSONArray().put(new JSONObject().put("name", "存储").put("desc", "保存账号截图").put("icon", ""));
        game.init();
        game.login();
        assertNull(game.dialog(DLG));
        String prompt = "PrivacyAgreementPromptDlg";
        // Link 0 of the prompt text opens the user agreement and link 1 the privacy policy. Each
        // AgreementInfoDlg closes on confirm and returns to the prompt.
        for (int i = 0; i < 2; i++) {
            tapLink(game.<TextView>view(prompt, "dyb_privacy_info"), i);
            assertEquals(i == 0 ? "用 户 协 议" : "隐 私 政 策", game.<TextView>view("AgreementInfoDlg", "dyb_agreement_info_title").getText().toString());
            assertEquals(i == 0 ? "用户协议正文" : "隐私政策正文", game.<TextView>view("AgreementInfoDlg", "dyb_agreement_info_content").getText().toString());
            game.tap("AgreementInfoDlg", "dyb_agreement_info_confirm");
            assertNull(game.dialog("AgreementInfoDlg"));
        }
        game.tap(prompt, "dyb_privacy_confirm");
        assertNull(game.dialog(prompt));
        // The permissions dialog adds one child per powerConfig entry. The agreement is recorded
        // only when this dialog is confirmed, not when the prompt is.
        assertEquals(1, game.<ViewGroup>view("PermissionsInfoDlg", "dyb_permissions_container").getChildCount());
        assertFalse(PrivacyStateUtil.isAgreePrivacy(game.activity));
        game.tap("PermissionsInfoDlg", "dyb_permissions_confirm");
        assertNull(game.dialog("PermissionsInfoDlg"));
        assertNotNull(game.dialog(DLG));

        // With the agreement stored, a restart skips the prompt and goes straight to the login
        // dialog.
        game.restart().init();
        game.login();
        assertNull(game.dialog(prompt));
        assertNotNull(game.dialog(DLG));
    }

    @Test
    public void privacyPromptWithThePermissionStepButNoEntriesLeadsToTheLoginDialog() throws Exception {
        game.gateway.agreement = true;
        game.gateway.power = true;
        game.init();
        game.login();
        game.tap("PrivacyAgreementPromptDlg", "dyb_privacy_confirm");
        assertNull(game.dialog("PermissionsInfoDlg"));
        assertTrue(PrivacyStateUtil.isAgreePrivacy(game.activity));
        assertNotNull(game.dialog(DLG));
    }

    @Test
    public void customerServiceOpensTheServiceUrlAndAsksBeforeClosing() throws Exception {
        // Points the service URL at the fake gateway so that the WebView's load can be checked
        // against it.
        game.gateway.serviceUrl = game.gateway.url() + "/service";
        game.init();
        game.toAccountLogin();
        game.tap(DLG, "dyb_account_call_server");
        Dialog cs = ShadowDialog.getLatestDialog();
        assertTrue(cs instanceof CustomerServiceDlg);
        assertTrue(cs.isShowing());
        // Relies on the layout order: the content view's first child is the dialog root, and the
        // root's first child is the WebView.
        ViewGroup root = (ViewGroup) ((ViewGroup) cs.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) root.getChildAt(0);
        assertEquals(game.gateway.url() + "/service", shadowOf(web).getLastLoadedUrl());

        // Back does not close the service dialog; it asks first. Confirming closes the dialog once
        // the main looper idles, and the login dialog underneath remains.
        cs.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("结束本次对话吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(cs.isShowing());
        assertNotNull(game.dialog(DLG));
    }

    @Test
    public void registrationRefusesBadInputNoConsentTooQuickATakenNameAndTheDaysLimit() throws Exception {
        game.gateway.addAccount("player03", "secret123", "");
        game.init();
        game.toAccountLogin();
        game.tap(DLG, "dyb_normal_login_register");
        // Each case is a name, a password and the expected toast: a name that is too short, then a
        // password that is too short. Both are refused before any request.
        String[][] cases = {
                {"ab", "secret123", str("dyb_web_account_error")},
                {"player05", "12", str("dyb_web_passform_error")},
        };
        for (String[] c : cases) {
            game.type(DLG, "dyb_custom_register_name", c[0]);
            game.type(DLG, "dyb_custom_register_password", c[1]);
            game.tap(DLG, "dyb_custom_register_confirm");
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        game.type(DLG, "dyb_custom_register_name", "player03");
        game.type(DLG, "dyb_custom_register_password", "secret123");
        // With the consent box cleared, confirm stops at the consent toast. The name would
        // otherwise reach the server.
        game.<CheckBox>view(DLG, "dyb_privacy_cb").setChecked(false);
        game.tap(DLG, "dyb_custom_register_confirm");
        assertEquals("请先阅读并同意用户协议！", ShadowToast.getTextOfLatestToast());
        game.<CheckBox>view(DLG, "dyb_privacy_cb").setChecked(true);
        game.tap(DLG, "dyb_custom_register_confirm");
        // The second click, made at once, is refused as too frequent. The first request still
        // reaches the server, which rejects the name that was seeded above as existing.
        game.view(DLG, "dyb_custom_register_confirm").performClick();   // at once again
        assertEquals("操作太频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
        waitFor(() -> ShadowToast.showedToast("该账号已存在"));
        assertNull(game.user);

        // With the limit on, ten registrations on this (server) day were the last ones.
        RegisterTimesLimit limit = DybCommonInfo.getCommonInfo().getRegisterTimesLimit();
        // setOpen enables the check, and each registerSuccess counts one registration. After ten,
        // the next confirm is refused at once with the limit toast, even with a new name.
        limit.setOpen(true);
        for (int i = 0; i < 10; i++) {
            limit.registerSuccess();
        }
        game.type(DLG, "dyb_custom_register_name", "player05");
        game.tap(DLG, "dyb_custom_register_confirm");
        assertEquals(str("dyb_register_limit_tips"), ShadowToast.getTextOfLatestToast());
    }
}
