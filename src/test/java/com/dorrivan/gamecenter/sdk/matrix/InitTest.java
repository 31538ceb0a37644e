package com.dorrivan.gamecenter.sdk.matrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorrivan.gamecenter.sdk.bean.DybInitParams;
import com.dorrivan.gamecenter.sdk.bean.DybSdkConfig;
import com.dorrivan.gamecenter.sdk.listener.DybInitListener;
import com.dorrivan.gamecenter.sdk.net.HttpConstant;
import com.dorrivan.stub.gateway.StubGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job G1: a game inits the lower SDK against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    private StubGateway gateway;
    private Activity activity;
    private final String[] result = new String[1];

    @Before
    public void setUp() throws Exception {
        gateway = new StubGateway("test-app-key");
        gateway.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    private DybInitParams params() {
        DybInitParams p = new DybInitParams();
        p.setAppId("1001");
        p.setAppKey("test-app-key");
        p.setChannel("1");
        p.setSubchannel("1");
        return p;
    }

    private void init() throws InterruptedException {
        DybSdkMatrix.init(activity, params(), new DybInitListener() {
            @Override
            public void onSuccess() {
                result[0] = "success";
            }

            @Override
            public void onFailed(String msg) {
                result[0] = "failed:" + msg;
            }
        });
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void initReachesTheListenerWithTheEntryConfig() throws Exception {
        HttpConstant.getInstance().setDybUrl(gateway.url());
        init();
        assertEquals("success", result[0]);
        assertEquals(1, DybSdkConfig.getInstance().getLoginConfig().accountLogin.login);
    }

    @Test
    public void unreachableGatewayEndsInOnFailedAndToast() throws Exception {
        gateway.stop();
        HttpConstant.getInstance().setDybUrl(gateway.url());
        init();
        assertTrue(result[0], result[0].startsWith("failed:"));
        assertEquals(result[0].substring("failed:".length()), ShadowToast.getTextOfLatestToast());
    }
}
