package com.dorrivan.gamecenter.sdk.view.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.listener.DybWxAuthListener;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.tendinsv.OneKeyLoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs G2h, G2i, G2j, G9: one-key, WeChat and TapTap login, and WeChat auth of a logged-in player. */
@RunWith(RobolectricTestRunner.class)
public class OauthLoginTest {
    private final OauthLoginSupport s = new OauthLoginSupport();

    @Before
    public void setUp() throws Exception {
        s.start();
    }

    @After
    public void tearDown() {
        s.gateway.stop();
        OneKeyLoginManager.setPhoneNumber(null);
    }

    private void oneKeyLoginDialog() throws Exception {
        OneKeyLoginManager.setPhoneNumber("13812345678");
        s.gateway.quickLogin = 1;
        s.gateway.oneKeyLoginAppId = "onekey-app";
        s.initAndLogin();
    }

    @Test
    public void oneKeyLoginLogsThePlayerIn() throws Exception {
        OauthLoginSupport.simReady();
        oneKeyLoginDialog();
        assertEquals("138****5678", ((TextView) s.view("dyb_quick_login_number")).getText().toString());
        assertEquals("中国移动提供认证服务", ((TextView) s.view("dyb_quick_login_telecom")).getText().toString());
        s.agreeAndTap("dyb_quick_login_onekey");
        s.await(() -> s.user != null);
        assertEquals("13812345678", s.user.getMobile());
        assertNull(s.dialog());
    }

    @Test
    public void oneKeyLoginStopsAtTheCarrierPreCheckWithoutASim() throws Exception {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(tm).setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        oneKeyLoginDialog();
        assertEquals(View.INVISIBLE, s.view("dyb_quick_login_number").getVisibility());
        s.agreeAndTap("dyb_quick_login_onekey");
        assertEquals("登录失败_获取授权码失败", ShadowToast.getTextOfLatestToast());
        assertNull(s.user);
        assertTrue(s.view("dyb_quick_login_onekey").isClickable());
    }

    private void weChatLoginDialog() throws Exception {
        s.gateway.quickLogin = 2;
        s.gateway.oauthAppId = "wx-test-app";
        s.initAndLogin();
    }

    @Test
    public void weChatLoginWithWeChatsAnswerLogsThePlayerIn() throws Exception {
        OauthLoginSupport.installWeChat();
        weChatLoginDialog();
        s.agreeAndTap("wx_onekey_login");
        OauthLoginSupport.answerAsWeChat(BaseResp.ErrCode.ERR_OK, "wx-code-1", "wx_quick_login_state");
        s.await(() -> s.user != null);
        assertTrue(s.user.getName(), s.user.getName().startsWith("dyb"));
        assertNull(s.dialog());
    }

    @Test
    public void weChatLoginEndsAtAToastWithoutWeChatOrWhenThePlayerDenies() throws Exception {
        weChatLoginDialog();
        s.agreeAndTap("wx_onekey_login");
        assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast());
        OauthLoginSupport.installWeChat();
        s.view("wx_onekey_login").performClick();
        OauthLoginSupport.answerAsWeChat(BaseResp.ErrCode.ERR_AUTH_DENIED, null, "wx_quick_login_state");
        assertEquals("用户拒绝授权", ShadowToast.getTextOfLatestToast());
        assertNull(s.user);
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
        OauthLoginSupport.simReady();
        oneKeyLoginDialog();
        DybSdkMatrix.wxAuth(listener);
        assertEquals("failed 请先登录", heard.remove(0));
        s.agreeAndTap("dyb_quick_login_onekey");
        s.await(() -> s.user != null);
        DybSdkMatrix.wxAuth(listener);
        assertEquals("failed 请先安装微信客户端", heard.remove(0));

        OauthLoginSupport.installWeChat();
        DybSdkMatrix.wxAuth(listener);
        OauthLoginSupport.answerAsWeChat(BaseResp.ErrCode.ERR_OK, "wx-code-2", "wx_auth_code");
        s.await(() -> !heard.isEmpty());
        assertTrue(heard.get(0), heard.remove(0).matches("ok .*\"bind\":1.*"));

        DybSdkMatrix.wxAuth(listener);
        OauthLoginSupport.answerAsWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, null, "wx_auth_code");
        assertEquals("failed 用户取消授权", heard.remove(0));
    }

    @Test
    public void tapTapLoginEndsAtItsCheckForTheMissingClientId() throws Exception {
        s.gateway.quickLogin = 0;
        s.initAndLogin();
        ShadowToast.reset();
        s.agreeAndTap("tap_onekey_login");
        assertEquals("检查打包参数TapTap_Client_Id|TapTap_Client_Token", ShadowToast.getTextOfLatestToast());
        assertNull(s.user);
        assertNull(s.loginFailed);
    }
}
