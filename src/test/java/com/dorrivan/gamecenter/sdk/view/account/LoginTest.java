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
    private GameSupport s = new GameSupport();

    @Before
    public void setUp() throws Exception {
        s.start();
    }

    @After
    public void tearDown() {
        s.gateway.stop();
    }

    private void loggedIn(String name, String pwd) throws Exception {
        s.toAccountLogin();
        s.accountLogin(name, pwd);
        s.waitForUser();
        assertEquals(name, s.user.getName());
    }

    private String str(String name) {
        return s.activity.getString(ResourceUtil.getString(name));
    }

    @Test
    public void guestRegistersSavesThePictureAndLogsIn() throws Exception {
        s.init();
        s.toAccountLogin();
        s.tap(DLG, "dyb_normal_login_guest");
        waitFor(() -> s.dialog("GuestRegisterSuccessDlg") != null);
        assertNull(s.dialog(DLG));
        String shown = s.<TextView>view("GuestRegisterSuccessDlg", "dyb_guest_register_username").getText().toString();
        assertNull(s.user);

        s.tap("GuestRegisterSuccessDlg", "dyb_guest_register_save");
        s.waitForUser();
        assertEquals("账号: " + s.user.getName(), shown);
        assertEquals("账号信息已保存至相册~", ShadowToast.getTextOfLatestToast());
        assertNull(s.dialog("GuestRegisterSuccessDlg"));
    }

    @Test
    public void customAccountRegistersLogsOutAndLogsInWithItsPassword() throws Exception {
        s.init();
        s.toAccountLogin();
        s.tap(DLG, "dyb_normal_login_register");
        s.type(DLG, "dyb_custom_register_name", "player01");
        s.type(DLG, "dyb_custom_register_password", "secret123");
        s.tap(DLG, "dyb_custom_register_confirm");
        s.waitForUser();
        assertEquals("player01", s.user.getName());

        logout();

        s.toAccountLogin();
        assertNull(s.dialog("AutoLoginDlg"));
        assertEquals("player01", s.<TextView>view(DLG, "dyb_normal_login_account").getText().toString());
        s.type(DLG, "dyb_normal_login_password", "wrong");
        s.tap(DLG, "dyb_normal_login_confirm");
        waitFor(() -> ShadowToast.showedToast("账号或密码错误"));
        assertNull(s.user);
        assertNotNull(s.dialog(DLG));

        // The saved-accounts drop-down: a row fills both fields, its delete forgets the account.
        s.tap(DLG, "dyb_normal_login_more");
        ListPopupWindow popup = shadowOf(s.activity.getApplication()).getLatestListPopupWindow();
        View row = popup.getListView().getChildAt(0);
        assertEquals("player01", ((TextView) row.findViewById(ResourceUtil.getId("dyb_item_text"))).getText().toString());
        assertEquals("最近登录", ((TextView) row.findViewById(ResourceUtil.getId("tv_last_login"))).getText().toString());
        row.performClick();
        assertEquals("secret123", s.<TextView>view(DLG, "dyb_normal_login_password").getText().toString());
        assertFalse(popup.isShowing());
        s.tap(DLG, "dyb_normal_login_more");
        shadowOf(s.activity.getApplication()).getLatestListPopupWindow().getListView().getChildAt(0)
                .findViewById(ResourceUtil.getId("dyb_item_del")).performClick();
        assertTrue(UserAccountUtil.getAccounts().isEmpty());
        assertEquals("", s.<TextView>view(DLG, "dyb_normal_login_account").getText().toString());

        s.type(DLG, "dyb_normal_login_account", "player01");
        s.type(DLG, "dyb_normal_login_password", "secret123");
        s.tap(DLG, "dyb_normal_login_confirm");
        s.waitForUser();
        assertEquals("player01", s.user.getName());
        assertNull(s.dialog(DLG));
    }

    @Test
    public void nextStartOffersAutoLoginAndItsSwitchLeadsToTheLoginDialog() throws Exception {
        s.gateway.addAccount("player02", "secret123", "");
        s.init();
        loggedIn("player02", "secret123");

        s.restart().init();
        s.login();
        assertNull(s.dialog(DLG));
        assertEquals("欢迎回来， player02", s.<TextView>view("AutoLoginDlg", "dyb_auto_login_info").getText().toString());
        idleFor(1500);
        assertTrue(s.<TextView>view("AutoLoginDlg", "dyb_auto_login_switch").getText().toString().matches("切换账号\\([12]\\)"));
        assertNull(s.user);
        idleFor(1500);
        s.waitForUser();
        assertEquals("player02", s.user.getName());
        assertNull(s.dialog("AutoLoginDlg"));

        s.restart().init();
        s.login();
        s.tap("AutoLoginDlg", "dyb_auto_login_switch");
        assertNull(s.dialog("AutoLoginDlg"));
        assertEquals("player02", s.<TextView>view(DLG, "dyb_normal_login_account").getText().toString());
        idleFor(5000);
        assertNull(s.user);
    }

    @Test
    public void autoLoginTheServerNoLongerKnowsFallsBackToTheLoginDialog() throws Exception {
        s.gateway.addAccount("player04", "secret123", "");
        s.init();
        loggedIn("player04", "secret123");
        s.gateway.stop();
        s = new GameSupport().start();   // a server that lost its sessions
        s.init();
        s.login();
        idleFor(3000);
        waitFor(() -> s.dialog(DLG) != null);
        assertTrue(ShadowToast.showedToast("自动登录失败，请重新登录~"));
        assertNull(s.user);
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
        s.gateway.agreement = true;
        s.gateway.power = true;
        s.gateway.powerConfig = new JSONArray().put(new JSONObject().put("name", "存储").put("desc", "保存账号截图").put("icon", ""));
        s.init();
        s.login();
        assertNull(s.dialog(DLG));
        String prompt = "PrivacyAgreementPromptDlg";
        for (int i = 0; i < 2; i++) {
            tapLink(s.<TextView>view(prompt, "dyb_privacy_info"), i);
            assertEquals(i == 0 ? "用 户 协 议" : "隐 私 政 策", s.<TextView>view("AgreementInfoDlg", "dyb_agreement_info_title").getText().toString());
            assertEquals(i == 0 ? "用户协议正文" : "隐私政策正文", s.<TextView>view("AgreementInfoDlg", "dyb_agreement_info_content").getText().toString());
            s.tap("AgreementInfoDlg", "dyb_agreement_info_confirm");
            assertNull(s.dialog("AgreementInfoDlg"));
        }
        s.tap(prompt, "dyb_privacy_confirm");
        assertNull(s.dialog(prompt));
        assertEquals(1, s.<ViewGroup>view("PermissionsInfoDlg", "dyb_permissions_container").getChildCount());
        assertFalse(PrivacyStateUtil.isAgreePrivacy(s.activity));
        s.tap("PermissionsInfoDlg", "dyb_permissions_confirm");
        assertNull(s.dialog("PermissionsInfoDlg"));
        assertNotNull(s.dialog(DLG));

        s.restart().init();
        s.login();
        assertNull(s.dialog(prompt));
        assertNotNull(s.dialog(DLG));
    }

    @Test
    public void privacyPromptWithThePermissionStepButNoEntriesLeadsToTheLoginDialog() throws Exception {
        s.gateway.agreement = true;
        s.gateway.power = true;
        s.init();
        s.login();
        s.tap("PrivacyAgreementPromptDlg", "dyb_privacy_confirm");
        assertNull(s.dialog("PermissionsInfoDlg"));
        assertTrue(PrivacyStateUtil.isAgreePrivacy(s.activity));
        assertNotNull(s.dialog(DLG));
    }

    @Test
    public void customerServiceOpensTheServiceUrlAndAsksBeforeClosing() throws Exception {
        s.gateway.serviceUrl = s.gateway.url() + "/service";
        s.init();
        s.toAccountLogin();
        s.tap(DLG, "dyb_account_call_server");
        Dialog cs = ShadowDialog.getLatestDialog();
        assertTrue(cs instanceof CustomerServiceDlg);
        assertTrue(cs.isShowing());
        ViewGroup root = (ViewGroup) ((ViewGroup) cs.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = (WebView) root.getChildAt(0);
        assertEquals(s.gateway.url() + "/service", shadowOf(web).getLastLoadedUrl());

        cs.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("结束本次对话吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(cs.isShowing());
        assertNotNull(s.dialog(DLG));
    }

    @Test
    public void registrationRefusesBadInputNoConsentTooQuickATakenNameAndTheDaysLimit() throws Exception {
        s.gateway.addAccount("player03", "secret123", "");
        s.init();
        s.toAccountLogin();
        s.tap(DLG, "dyb_normal_login_register");
        String[][] cases = {
                {"ab", "secret123", str("dyb_web_account_error")},
                {"player05", "12", str("dyb_web_passform_error")},
        };
        for (String[] c : cases) {
            s.type(DLG, "dyb_custom_register_name", c[0]);
            s.type(DLG, "dyb_custom_register_password", c[1]);
            s.tap(DLG, "dyb_custom_register_confirm");
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        s.type(DLG, "dyb_custom_register_name", "player03");
        s.type(DLG, "dyb_custom_register_password", "secret123");
        s.<CheckBox>view(DLG, "dyb_privacy_cb").setChecked(false);
        s.tap(DLG, "dyb_custom_register_confirm");
        assertEquals("请先阅读并同意用户协议！", ShadowToast.getTextOfLatestToast());
        s.<CheckBox>view(DLG, "dyb_privacy_cb").setChecked(true);
        s.tap(DLG, "dyb_custom_register_confirm");
        s.view(DLG, "dyb_custom_register_confirm").performClick();   // at once again
        assertEquals("操作太频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
        waitFor(() -> ShadowToast.showedToast("该账号已存在"));
        assertNull(s.user);

        // With the limit on, ten registrations on this (server) day were the last ones.
        RegisterTimesLimit limit = DybCommonInfo.getCommonInfo().getRegisterTimesLimit();
        limit.setOpen(true);
        for (int i = 0; i < 10; i++) {
            limit.registerSuccess();
        }
        s.type(DLG, "dyb_custom_register_name", "player05");
        s.tap(DLG, "dyb_custom_register_confirm");
        assertEquals(str("dyb_register_limit_tips"), ShadowToast.getTextOfLatestToast());
    }
}
