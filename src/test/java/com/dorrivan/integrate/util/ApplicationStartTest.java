/*
 * Checks the application Robolectric started from the manifest before the test: it must be
 * DYBApplication. The plugin application named in assets must have logged its onCreate under
 * RH_SDK, and the default uncaught exception handler must be the SDK's MyCrashHandler.
 */
package com.dorrivan.integrate.util;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The host starts the manifest's application. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void startSetsUpPluginApplicationAndCrashHandler() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DYBApplication);
        // the plugin application listed in assets/dyb_plugin.xml was loaded and created
        assertTrue(ShadowLog.getLogsForTag("RH_SDK").stream()
                .anyMatch(l -> l.msg.equals("TestPluginApplication onCreate")));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof MyCrashHandler);
    }
}
