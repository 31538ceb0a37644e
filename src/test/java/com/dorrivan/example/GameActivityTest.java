/*
 * Robolectric test: it starts support through AggSupport.start(), builds and shows GameActivity,
 * then reads the status TextView nested in the activity's content view. It waits until that view
 * has text and expects "init success".
 */
package com.dorrivan.example;

import static com.dorrivan.gamecenter.sdk.GameSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.GameSupport;
import com.dorrivan.integrate.AggSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The example game starts and inits the SDK through DYBSDK; the game's callback answers. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void exampleGameInitsTheSdk() throws Exception {
        GameSupport support = AggSupport.start();
        try {
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            // Assumes the content's first child is a LinearLayout whose first child is the
            // TextView. Any other layout fails this cast.
            TextView status = (TextView) ((LinearLayout) ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
            // Polls without moving the looper clock, for about 10 s of real time at most.
            waitFor(() -> status.getText().length() > 0);
            assertEquals("init success", status.getText().toString());
        } finally {
            // Runs even when the assertion fails, so the gateway never outlives the test.
            support.gateway.stop();
        }
    }
}
