package com.dorrivan.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.net.HttpConstant;
import com.dorrivan.stub.gateway.StubGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job A2: the example game starts and inits the SDK through DYBSDK; the game's callback answers. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void exampleGameInitsTheSdk() throws Exception {
        StubGateway gateway = new StubGateway("");
        gateway.start();
        try {
            HttpConstant.getInstance().setDybUrl(gateway.url());
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            TextView status = (TextView) ((LinearLayout) ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
            for (int i = 0; i < 200 && status.getText().length() == 0; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("init success", status.getText().toString());
        } finally {
            gateway.stop();
        }
    }
}
