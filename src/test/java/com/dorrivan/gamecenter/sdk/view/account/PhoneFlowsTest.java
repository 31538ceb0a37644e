/*
 * Plays the SMS-code screens against the fake gateway, which logs every code it issues by number
 * and SMS type. requestCode reads the code from that log instead of from an SMS. The types as used
 * are 1 for register, 2 for code login, 3 for bind and 4 for reset. Each test types the right code
 * or a wrong one, then checks the user, the failure callback and which dialog is left. Flows
 * chain: an account registered by phone is later logged in by code and has its password reset.
 */
package com.dorrivan.gamecenter.sdk.view.account;

import static com.dorrivan.gamecenter.sdk.GameSupport.DLG;
import static com.dorrivan.gamecenter.sdk.GameSupport.idleFor;
import static com.dorrivan.gamecenter.sdk.GameSupport.logout;
import static com.dorrivan.gamecenter.sdk.GameSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorrivan.gamecenter.sdk.GameSupport;
import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.listener.DybSdkPayListener;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.utils.VerificationCodeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The SMS-code screens of the login dialog, played through: phone register, code login, password reset, phone binding, captcha. */
@RunWith(RobolectricTestRunner.class)
public class PhoneFlowsTest {

    private static final String BIND = "BindPhoneDlg";
    private static final String CAPTCHA = "codeDlg";
    private final GameSupport game = new GameSupport();

    @Before
    public void setUp() throws Exception {
        game.start();
    }

    @After
    public void tearDown() {
        game.gateway.stop();
    }

    /** Types the number and taps get-code; returns the code the gateway logged for the trimmed number. */
    private String requestCode(String tag, String numberId, String getCodeId, String typed, int smsType) throws Exception {
        // The field gets the raw text with its spaces, but the gateway logs the code under the
        // trimmed number.
        String phone = typed.trim();
        game.type(tag, numberId, typed);
        // Taking the last code before the tap tells a newly issued code apart from an earlier one
        // to the same number. The wait also requires the button to have gone unclickable, which
        // shows the screen handled the answer.
        String before = game.gateway.lastCode(phone, smsType);
        game.click(tag, getCodeId);
        // issued, and the screen took the answer: its get-code button counts down
        waitFor(() -> game.gateway.lastCode(phone, smsType) != null && !game.gateway.lastCode(phone, smsType).equals(before)
                && !game.view(tag, getCodeId).isClickable());
        return game.gateway.lastCode(phone, smsType);
    }

    /** A wrong code: any six characters but the right ones. */
    private static String other(String code) {
        // Example: for 111234 it returns 222222, and for 845210 it returns 111111. Either way the
        // result differs from the code, and its first four characters serve as a wrong captcha.
        return code.startsWith("1111") ? "222222" : "111111";
    }

    /** Types the captcha into its four boxes, one character each. */
    private void typeCaptcha(String text) {
        // Typing into the four boxes, et_auth_0 to et_auth_3, is enough to submit; no button is
        // tapped.
        for (int i = 0; i < 4; i++) {
            game.type(CAPTCHA, "et_auth_" + i, text.substring(i, i + 1));
        }
    }

    @Test
    public void registerWithPhoneLogoutLoginByCodeResetPasswordAndLoginWithIt() throws Exception {
        game.init();
        game.toAccountLogin();
        game.click(DLG, "dyb_normal_login_phone_register");
        // the number pasted with spaces (here and on reset): the code goes to the trimmed number
        String code = requestCode(DLG, "dyb_phone_register_number", "dyb_phone_register_getcode", " 13800000000 ", 1);
        game.type(DLG, "dyb_phone_register_code", code);
        game.type(DLG, "dyb_phone_register_password", "first123");
        game.click(DLG, "dyb_phone_register_confirm");
        game.waitForUser();
        UserInfo registered = game.user;
        // An account registered by phone takes the number as its name.
        assertEquals("13800000000", registered.getName());
        logout();

        game.toAccountLogin();
        game.click(DLG, "dyb_normal_login_phone");
        code = requestCode(DLG, "dyb_phone_login_number", "dyb_phone_login_getcode", "13800000000", 2);
        game.type(DLG, "dyb_phone_login_code", other(code));
        game.click(DLG, "dyb_phone_login_confirm");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves no user, calls no failure callback and keeps the dialog open for the
        // right code.
        assertTrue(game.user == null && game.failed == null && game.dialog(DLG) != null);
        game.type(DLG, "dyb_phone_login_code", code);
        game.click(DLG, "dyb_phone_login_confirm");
        game.waitForUser();
        // The code login reaches the same account id that the phone registration created.
        assertEquals(registered.getId(), game.user.getId());
        logout();

        game.toAccountLogin();
        game.click(DLG, "dyb_normal_login_forget");
        code = requestCode(DLG, "dyb_reset_password_number", "dyb_reset_password_getcode", " 13800000000 ", 4);
        game.type(DLG, "dyb_reset_password_code", code);
        game.type(DLG, "dyb_reset_password_password", "second456");
        game.click(DLG, "dyb_reset_password_confirm");
        waitFor(() -> "修改成功，请使用新密码登录".equals(ShadowToast.getTextOfLatestToast()));
        game.accountLogin("13800000000", "second456");
        game.waitForUser();
        assertEquals(registered.getId(), game.user.getId());
    }

    @Test
    public void requiredBindAsksTheNumberAfterLoginAndBindsIt() throws Exception {
        // bindConfig 1 requires a bind after login, so the skip button is gone. The account has no
        // number yet.
        game.gateway.bindConfig = 1;
        game.gateway.addAccount("player01", "pass1234", null);
        game.init();
        game.toAccountLogin();
        game.accountLogin("player01", "pass1234");
        waitFor(() -> game.dialog(BIND) != null);
        assertEquals(View.GONE, game.view(BIND, "dyb_bind_phone_skip").getVisibility());
        // not yet logged in for the game: pay is refused
        String[] paid = new String[1];
        DybPayInfo info = new DybPayInfo();
        info.setMoney(600);
        DybSdkPayListener payListener = new DybSdkPayListener() {
            public void onSuccess() {
            }

            public void onFailed(String msg) {
                paid[0] = msg;
            }
        };
        DybSdkMatrix.executePay(game.activity, info, payListener);
        assertEquals("请先登录", paid[0]);
        String code = requestCode(BIND, "dyb_bind_phone_number", "dyb_bind_phone_number_getcode", "13900000000", 3);
        game.type(BIND, "dyb_bind_phone_number_code", other(code));
        game.click(BIND, "dyb_bind_phone_confirm");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(game.user == null && game.failed == null && game.dialog(BIND) != null);
        game.type(BIND, "dyb_bind_phone_number_code", code);
        game.click(BIND, "dyb_bind_phone_confirm");
        waitFor(() -> game.user != null && game.dialog(BIND) == null);
        assertEquals("player01", game.user.getName());
        GameSupport.later();
        DybSdkMatrix.executePay(game.activity, info, payListener);
        // Once bound and logged in, the same pay request opens the cashier; it is closed before
        // logout.
        waitFor(() -> game.dialog("cashierDeskDlg") != null);
        game.click("cashierDeskDlg", "dyb_cashier_close");
        logout();

        // the server now knows the number: the next login goes straight to the game
        game.toAccountLogin();
        game.accountLogin("player01", "pass1234");
        game.waitForUser();
        assertEquals("13900000000", game.user.getMobile());
        assertNull(game.dialog(BIND));
    }

    @Test
    public void skippableBindLetsThePlayerInUnbound() throws Exception {
        // bindConfig 2 offers the skip. Skipping logs the player in with an empty mobile.
        game.gateway.bindConfig = 2;
        game.gateway.addAccount("player02", "pass1234", null);
        game.init();
        game.toAccountLogin();
        game.accountLogin("player02", "pass1234");
        waitFor(() -> game.dialog(BIND) != null);
        game.click(BIND, "dyb_bind_phone_skip");
        waitFor(() -> game.user != null && game.dialog(BIND) == null);
        assertEquals("", game.user.getMobile());
    }

    /**
     * Only sends the server accepted count; before the fourth of the day the player must read the
     * image captcha, a wrong one draws a new image and sends nothing.
     */
    @Test
    public void captchaGuardsTheFourthCodeOfTheDay() throws Exception {
        // The number belongs to player03, so registering with it is refused. The reset number
        // below is bound to no account and is refused as well; neither refusal issues a code.
        game.gateway.addAccount("player03", "pass1234", "13700000000");
        game.init();
        game.toAccountLogin();
        game.click(DLG, "dyb_normal_login_phone_register");
        game.type(DLG, "dyb_phone_register_number", "13700000000");
        game.click(DLG, "dyb_phone_register_getcode");
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        game.click(DLG, "dyb_account_close");
        game.click(DLG, "dyb_normal_login_forget");
        game.type(DLG, "dyb_reset_password_number", "13600000000");
        game.click(DLG, "dyb_reset_password_getcode");
        waitFor(() -> "该手机号未绑定账号".equals(ShadowToast.getTextOfLatestToast()));
        game.click(DLG, "dyb_account_close");

        game.click(DLG, "dyb_normal_login_phone");
        String code = null;
        // Three codes go out normally. Idling 61000 ms outlasts each countdown so that the button
        // is clickable again for the next request.
        for (int i = 0; i < 3; i++) {
            code = requestCode(DLG, "dyb_phone_login_number", "dyb_phone_login_getcode", "13700000000", 2);
            idleFor(61000);  // the get-code countdown
        }
        // The fourth request opens the captcha dialog instead of sending a code.
        game.click(DLG, "dyb_phone_login_getcode");
        waitFor(() -> game.dialog(CAPTCHA) != null);
        String shown = VerificationCodeUtil.getInstance().getCode();
        // A wrong captcha draws a new image and sends nothing: the gateway's last code is still
        // the third one, and the dialog stays open.
        typeCaptcha(other(shown).substring(0, 4));
        assertNotEquals(shown, VerificationCodeUtil.getInstance().getCode());
        assertTrue(game.dialog(CAPTCHA) != null && code.equals(game.gateway.lastCode("13700000000", 2)));
        // The right captcha closes the dialog and lets the fourth code go out, so the last logged
        // code changes.
        typeCaptcha(VerificationCodeUtil.getInstance().getCode());
        String before = code;
        waitFor(() -> game.dialog(CAPTCHA) == null && !before.equals(game.gateway.lastCode("13700000000", 2)));
    }
}
