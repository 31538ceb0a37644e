/*
 * Inits the SDK through GameSupport against its local gateway and checks three results: the login
 * config in the answer, the float switches saved by DataUtil, and the failure path when the
 * gateway is down. setUp starts the harness before each test and tearDown stops the gateway after
 * it.
 */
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
    /**
     * One harness per test instance; restart() reuses it for a second init.
     */
    private final GameSupport game = new GameSupport();

    @Before
    public void setUp() throws Exception {
        game.start();
    }

    @After
    public void tearDown() {
        game.gateway.stop();
    }

    @Test
    public void initReachesTheListenerWithTheEntryConfig() throws Exception {
        game.init();
        assertEquals(1, DybSdkConfig.getInstance().getLoginConfig().accountLogin.login);
    }

    @Test
    public void initSwitchesAreSavedWhenTheAnswerHasNoFloatMenu() throws Exception {
        game.init();
        waitFor(() -> DataUtil.getOpenFloatWindow(game.activity));
        // The second answer turns the float window off and carries no floatMenu, yet the saved
        // switch must still change to false.
        game.gateway.floatWindow = false;
        game.gateway.floatMenu = null;
        game.restart().init();
        waitFor(() -> !DataUtil.getOpenFloatWindow(game.activity));
    }

    @Test
    public void unreachableGatewayEndsInOnFailedAndToast() throws Exception {
        // With the gateway stopped, init fails; the message after the failed: prefix must also be
        // the latest toast.
        game.gateway.stop();
        String result = game.init(GameSupport.params());
        assertTrue(result, result.startsWith("failed:"));
        assertEquals(result.substring("failed:".length()), ShadowToast.getTextOfLatestToast());
    }
}
