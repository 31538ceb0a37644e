package com.dorrivan.gamecenter.sdk.matrix;

import static com.dorrivan.gamecenter.sdk.GameSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrivan.gamecenter.sdk.GameSupport;
import com.dorrivan.gamecenter.sdk.bean.DybSdkConfig;
import com.dorrivan.gamecenter.sdk.utils.DataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A game inits the lower SDK against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private final GameSupport s = new GameSupport();

    @Before
    public void setUp() throws Exception {
        s.start();
    }

    @After
    public void tearDown() {
        s.gateway.stop();
    }

    @Test
    public void initReachesTheListenerWithTheEntryConfig() throws Exception {
        s.init();
        assertEquals(1, DybSdkConfig.getInstance().getLoginConfig().accountLogin.login);
    }

    @Test
    public void initSwitchesAreSavedWhenTheAnswerHasNoFloatMenu() throws Exception {
        s.init();
        waitFor(() -> DataUtil.getOpenFloatWindow(s.activity));
        s.gateway.floatWindow = false;
        s.gateway.floatMenu = null;
        s.restart().init();
        waitFor(() -> !DataUtil.getOpenFloatWindow(s.activity));
    }

    @Test
    public void unreachableGatewayEndsInOnFailedAndToast() throws Exception {
        s.gateway.stop();
        String result = s.init(GameSupport.params());
        assertTrue(result, result.startsWith("failed:"));
        assertEquals(result.substring("failed:".length()), ShadowToast.getTextOfLatestToast());
    }
}
