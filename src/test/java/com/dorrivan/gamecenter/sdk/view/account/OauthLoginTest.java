/*
 * Covers the third-party logins. The gateway's quickLogin value picks which quick button the
 * dialog offers: 1 for one-key, 2 for WeChat and 0 for TapTap, as these tests use it. The
 * telephony shadows decide whether the carrier pre-check passes. WeChat is played by installing
 * its package and by launching DybWXEntryActivity with a SendAuth response, because the SDK's own
 * request never reaches a client. tearDown clears OneKeyLoginManager's static number so that it
 * cannot leak into the next test.
 */
package com.dorrivan.gamecenter.sdk.view.account;

import static com.dorrivan.gamecenter.sdk.GameSupport.DLG;
import static com.dorrivan.gamecenter.sdk.GameSupport.idle;
import static com.dorrivan.gamecenter.sdk.GameSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.GameSupport;
import com.dorrivan.gamecenter.sdk.bean.DybSdkConfig;
import com.dorrivan.gamecenter.sdk.listener.DybWxAuthListener;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.oauth.wx.DybWXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tendinsv.OneKeyLoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** One-key, WeChat and TapTap login, and WeChat auth of a logged-in player. */
@RunWith(RobolectricTestRunner.class)
public class OauthLoginTest {
    private final GameSupport game = new GameSupport();

    @Before
    public void setUp() throws Exception {
        game.start();
    }

    @After
    public void tearDown() {
        game.gateway.stop();
        // The number is static on OneKeyLoginManager, so without this reset it would carry over
        // into the next test.
        OneKeyLoginManager.setPhoneNumber(null);
    }

    /** init, then executeLogin: the login dialog is showing. */
    private void initAndLogin() throws Exception {
        game.init();
        game.login();
        assertNotNull(game.dialog(DLG));
    }

    /** The player ticks the agreement box, then taps the button. */
    private void agreeAndTap(String id) {
        // The box is ticked before the button, so every login here starts with consent given.
        game.click(DLG, "dyb_privacy_cb");
        game.click(DLG, id);
    }

    /** A SIM of China Mobile on LTE with mobile data on: the carrier pre-check lets auth go ahead. */
    private static void simReady() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("46000");
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(tm).setDataEnabled(true);
    }

    private static void noSim() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Both slots are marked absent, so no slot offers a ready SIM to the pre-check.
        shadowOf(tm).setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(tm).setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
    }

    private static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // Not Tencent's certificate: the OpenSDK's signature check refuses to send to it, so no request leaves.
        info.signatures = new Signature[]{new Signature(new byte[]{1})};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** WeChat answers the auth request: it starts our entry activity with its message extras and the response. */
    private static void answerAsWeChat(int errCode, String code, String state) {
        // The state must match the request it answers: wx_quick_login_state for a login,
        // wx_auth_code for a wxAuth bind. toBundle writes the response fields as extras.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // Besides the response, the intent carries the message extras that name the WeChat package
        // as sender, with a checksum built from that same package name.
        Intent intent = new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", 0)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 0, "com.tencent.mm"));
        // setup runs the entry activity through its lifecycle. idle then lets the work it posted,
        // such as the gateway call and the toasts, run before the test asserts.
        Robolectric.buildActivity(DybWXEntryActivity.class, intent).setup();
        idle();
    }

    private void oneKeyLoginDialog() throws Exception {
        // The number that the one-key login SDK hands out for this device.
        OneKeyLoginManager.setPhoneNumber("13812345678");
        game.gateway.quickLogin = 1;
        game.gateway.oneKeyLoginAppId = "onekey-app";
        initAndLogin();
    }

    @Test
    public void oneKeyLoginLogsThePlayerIn() throws Exception {
        simReady();
        oneKeyLoginDialog();
        // The dialog masks the middle four digits and names the carrier that the SIM operator maps
        // to.
        assertEquals("138****5678", game.<TextView>view(DLG, "dyb_quick_login_number").getText().toString());
        assertEquals("中国移动提供认证服务", game.<TextView>view(DLG, "dyb_quick_login_telecom").getText().toString());
        agreeAndTap("dyb_quick_login_onekey");
        game.waitForUser();
        assertEquals("13812345678", game.user.getMobile());
        assertNull(game.dialog(DLG));
    }

    @Test
    public void oneKeyLoginShowsTheNumberTheCarrierGivesOnlyWhenTheDialogOpens() throws Exception {
        OneKeyLoginManager.setPhoneNumber("13812345678");
        game.gateway.quickLogin = 1;
        game.gateway.oneKeyLoginAppId = "onekey-app";
        // With no cached phone info and no SIM at init, the number shown can only come from a
        // fetch made when the dialog opens.
        DybSdkConfig.getInstance().setOneKeyLoginPhoneInfo(null);   // a new process: nothing cached
        noSim();
        game.init();   // no SIM yet: the prefetch at init fails
        simReady();
        game.login();
        assertEquals(View.VISIBLE, game.view(DLG, "dyb_quick_login_number").getVisibility());
        assertEquals("138****5678", game.<TextView>view(DLG, "dyb_quick_login_number").getText().toString());
    }

    @Test
    public void oneKeyLoginStopsAtTheCarrierPreCheckWithoutASim() throws Exception {
        noSim();
        oneKeyLoginDialog();
        // Without a number the label stays invisible. The tap fails at the auth-code step, and the
        // button is clickable again for a retry.
        assertEquals(View.INVISIBLE, game.view(DLG, "dyb_quick_login_number").getVisibility());
        agreeAndTap("dyb_quick_login_onekey");
        assertEquals("登录失败_获取授权码失败", ShadowToast.getTextOfLatestToast());
        assertNull(game.user);
        assertTrue(game.view(DLG, "dyb_quick_login_onekey").isClickable());
    }

    private void weChatLoginDialog() throws Exception {
        game.gateway.quickLogin = 2;
        game.gateway.oauthAppId = "wx-test-app";
        initAndLogin();
    }

    @Test
    public void weChatLoginWithWeChatsAnswerLogsThePlayerIn() throws Exception {
        installWeChat();
        weChatLoginDialog();
        agreeAndTap("wx_onekey_login");
        answerAsWeChat(BaseResp.ErrCode.ERR_OK, "wx-code-1", "wx_quick_login_state");
        game.waitForUser();
        // The account the gateway creates for a WeChat login gets a name starting with dyb; the
        // message shows the actual name if the check fails.
        assertTrue(game.user.getName(), game.user.getName().startsWith("dyb"));
        assertNull(game.dialog(DLG));
    }

    @Test
    public void weChatLoginEndsAtAToastWithoutWeChatOrWhenThePlayerDenies() throws Exception {
        weChatLoginDialog();
        agreeAndTap("wx_onekey_login");
        assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast());
        installWeChat();
        // The box is still ticked from the first try, so a plain click on the button is enough
        // this time.
        game.view(DLG, "wx_onekey_login").performClick();
        answerAsWeChat(BaseResp.ErrCode.ERR_AUTH_DENIED, null, "wx_quick_login_state");
        assertEquals("用户拒绝授权", ShadowToast.getTextOfLatestToast());
        assertNull(game.user);
    }

    @Test
    public void wxAuthOfALoggedInPlayerBindsWeChatAndReachesItsListener() throws Exception {
        final List<String> heard = new ArrayList<>();
        DybWxAuthListener listener = new DybWxAuthListener() {
            @Override
            public void onSuccess(String result) {
                heard.add("ok " + result);
            }

            @Override
            public void onFailed(String msg) {
                heard.add("failed " + msg);
            }
        };
        simReady();
        oneKeyLoginDialog();
        // Before any login, wxAuth fails at once with the please-log-in message. The listener
        // appends what it hears, and each remove(0) keeps the list empty between steps.
        DybSdkMatrix.wxAuth(listener);
        assertEquals("failed 请先登录", heard.remove(0));
        agreeAndTap("dyb_quick_login_onekey");
        game.waitForUser();
        DybSdkMatrix.wxAuth(listener);
        assertEquals("failed 请先安装微信客户端", heard.remove(0));

        installWeChat();
        DybSdkMatrix.wxAuth(listener);
        answerAsWeChat(BaseResp.ErrCode.ERR_OK, "wx-code-2", "wx_auth_code");
        // Success comes only after the gateway has handled the code, hence the wait; the failures
        // above arrive synchronously. The result JSON must carry bind 1.
        waitFor(() -> !heard.isEmpty());
        assertTrue(heard.get(0), heard.remove(0).matches("ok .*\"bind\":1.*"));

        DybSdkMatrix.wxAuth(listener);
        answerAsWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, null, "wx_auth_code");
        assertEquals("failed 用户取消授权", heard.remove(0));
    }

    @Test
    public void tapTapLoginEndsAtItsCheckForTheMissingClientId() throws Exception {
        // quickLogin 0 offers TapTap. The toast reset makes sure the latest toast comes from this
        // tap. The missing packaging parameters stop the login before the game's failure callback,
        // so failed stays null.
        game.gateway.quickLogin = 0;
        initAndLogin();
        ShadowToast.reset();
        agreeAndTap("tap_onekey_login");
        assertEquals("检查打包参数TapTap_Client_Id|TapTap_Client_Token", ShadowToast.getTextOfLatestToast());
        assertNull(game.user);
        assertNull(game.failed);
    }
}
