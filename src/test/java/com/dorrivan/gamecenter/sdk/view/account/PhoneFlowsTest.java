package com.dorrivan.gamecenter.sdk.view.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.utils.VerificationCodeUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs G2d, G2e, G2f, G2g, G2k: the SMS-code screens of the login dialog, played through. */
@RunWith(RobolectricTestRunner.class)
public class PhoneFlowsTest {

    private static final String DLG = "AccountOperateDialog";
    private static final String BIND = "BindPhoneDlg";
    private static final String CAPTCHA = "codeDlg";
    private final PhoneFlowsSupport s = new PhoneFlowsSupport();
    private final boolean[] loggedOut = new boolean[1];

    /** Inits the SDK against the gateway as the test set it up. */
    private void start() throws Exception {
        s.start();
        DybSdkMatrix.onLogout(() -> loggedOut[0] = true);
    }

    @After
    public void tearDown() {
        s.stop();
    }

    private void logout() {
        loggedOut[0] = false;
        DybSdkMatrix.logout();
        assertTrue(loggedOut[0]);
    }

    @Test
    public void registerWithPhoneLogoutLoginByCodeResetPasswordAndLoginWithIt() throws Exception {
        start();
        s.executeLogin();
        s.click(DLG, "dyb_normal_login_phone_register");
        // the number pasted with spaces (here and on reset): the code goes to the trimmed number
        String code = s.requestCode(DLG, "dyb_phone_register_number", "dyb_phone_register_getcode", " 13800000000 ", "13800000000", 1);
        s.type(DLG, "dyb_phone_register_code", code);
        s.type(DLG, "dyb_phone_register_password", "first123");
        s.click(DLG, "dyb_phone_register_confirm");
        s.waitFor(() -> s.logins.size() == 1);
        UserInfo registered = (UserInfo) s.logins.get(0);
        assertEquals("13800000000", registered.getName());
        logout();

        s.executeLogin();
        s.click(DLG, "dyb_normal_login_phone");
        code = s.requestCode(DLG, "dyb_phone_login_number", "dyb_phone_login_getcode", "13800000000", "13800000000", 2);
        s.type(DLG, "dyb_phone_login_code", PhoneFlowsSupport.other(code));
        s.click(DLG, "dyb_phone_login_confirm");
        s.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(s.logins.size() == 1 && s.dialog(DLG) != null);
        s.type(DLG, "dyb_phone_login_code", code);
        s.click(DLG, "dyb_phone_login_confirm");
        s.waitFor(() -> s.logins.size() == 2);
        assertEquals(registered.getId(), ((UserInfo) s.logins.get(1)).getId());
        logout();

        s.executeLogin();
        s.click(DLG, "dyb_normal_login_forget");
        code = s.requestCode(DLG, "dyb_reset_password_number", "dyb_reset_password_getcode", " 13800000000 ", "13800000000", 4);
        s.type(DLG, "dyb_reset_password_code", code);
        s.type(DLG, "dyb_reset_password_password", "second456");
        s.click(DLG, "dyb_reset_password_confirm");
        s.waitFor(() -> "修改成功，请使用新密码登录".equals(ShadowToast.getTextOfLatestToast()));
        s.type(DLG, "dyb_normal_login_account", "13800000000");
        s.type(DLG, "dyb_normal_login_password", "second456");
        s.click(DLG, "dyb_normal_login_confirm");
        s.waitFor(() -> s.logins.size() == 3);
        assertEquals(registered.getId(), ((UserInfo) s.logins.get(2)).getId());
    }

    private void accountLogin(String name, String pwd) {
        s.type(DLG, "dyb_normal_login_account", name);
        s.type(DLG, "dyb_normal_login_password", pwd);
        s.click(DLG, "dyb_normal_login_confirm");
    }

    @Test
    public void requiredBindAsksTheNumberAfterLoginAndBindsIt() throws Exception {
        s.gateway.bindConfig = 1;
        s.gateway.addAccount("player01", "pass1234", null);
        start();
        s.executeLogin();
        accountLogin("player01", "pass1234");
        s.waitFor(() -> s.dialog(BIND) != null);
        assertEquals(View.GONE, s.view(BIND, "dyb_bind_phone_skip").getVisibility());
        String code = s.requestCode(BIND, "dyb_bind_phone_number", "dyb_bind_phone_number_getcode", "13900000000", "13900000000", 3);
        s.type(BIND, "dyb_bind_phone_number_code", PhoneFlowsSupport.other(code));
        s.click(BIND, "dyb_bind_phone_confirm");
        s.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(s.logins.isEmpty() && s.dialog(BIND) != null);
        s.type(BIND, "dyb_bind_phone_number_code", code);
        s.click(BIND, "dyb_bind_phone_confirm");
        s.waitFor(() -> s.logins.size() == 1 && s.dialog(BIND) == null);
        assertEquals("player01", ((UserInfo) s.logins.get(0)).getName());
        logout();

        // the server now knows the number: the next login goes straight to the game
        s.executeLogin();
        accountLogin("player01", "pass1234");
        s.waitFor(() -> s.logins.size() == 2);
        assertEquals("13900000000", ((UserInfo) s.logins.get(1)).getMobile());
        assertNull(s.dialog(BIND));
    }

    @Test
    public void skippableBindLetsThePlayerInUnbound() throws Exception {
        s.gateway.bindConfig = 2;
        s.gateway.addAccount("player02", "pass1234", null);
        start();
        s.executeLogin();
        accountLogin("player02", "pass1234");
        s.waitFor(() -> s.dialog(BIND) != null);
        s.click(BIND, "dyb_bind_phone_skip");
        s.waitFor(() -> s.logins.size() == 1 && s.dialog(BIND) == null);
        assertEquals("", ((UserInfo) s.logins.get(0)).getMobile());
    }

    /**
     * Only sends the server accepted count; before the fourth of the day the player must read the
     * image captcha, a wrong one draws a new image and sends nothing.
     */
    @Test
    public void captchaGuardsTheFourthCodeOfTheDay() throws Exception {
        s.gateway.addAccount("player03", "pass1234", "13700000000");
        start();
        s.executeLogin();
        s.click(DLG, "dyb_normal_login_phone_register");
        s.type(DLG, "dyb_phone_register_number", "13700000000");
        s.click(DLG, "dyb_phone_register_getcode");
        s.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        s.click(DLG, "dyb_account_close");
        s.click(DLG, "dyb_normal_login_forget");
        s.type(DLG, "dyb_reset_password_number", "13600000000");
        s.click(DLG, "dyb_reset_password_getcode");
        s.waitFor(() -> "该手机号未绑定账号".equals(ShadowToast.getTextOfLatestToast()));
        s.click(DLG, "dyb_account_close");

        s.click(DLG, "dyb_normal_login_phone");
        String code = null;
        for (int i = 0; i < 3; i++) {
            code = s.requestCode(DLG, "dyb_phone_login_number", "dyb_phone_login_getcode", "13700000000", "13700000000", 2);
            s.idleFor(61);  // the get-code countdown
        }
        s.click(DLG, "dyb_phone_login_getcode");
        s.waitFor(() -> s.dialog(CAPTCHA) != null);
        String shown = VerificationCodeUtil.getInstance().getCode();
        s.typeCaptcha(PhoneFlowsSupport.other(shown).substring(0, 4));
        assertNotEquals(shown, VerificationCodeUtil.getInstance().getCode());
        assertTrue(s.dialog(CAPTCHA) != null && code.equals(s.gateway.lastCode("13700000000", 2)));
        s.typeCaptcha(VerificationCodeUtil.getInstance().getCode());
        String before = code;
        s.waitFor(() -> s.dialog(CAPTCHA) == null && !before.equals(s.gateway.lastCode("13700000000", 2)));
    }
}
