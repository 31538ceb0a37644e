package com.dorrivan.gamecenter.sdk.matrix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.DybInitParams;
import com.dorrivan.gamecenter.sdk.bean.DybLoginBean;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.listener.DybInitListener;
import com.dorrivan.gamecenter.sdk.listener.DybSdkLoginListener;
import com.dorrivan.gamecenter.sdk.manager.FloatWindowManager;
import com.dorrivan.gamecenter.sdk.manager.ListenerManager;
import com.dorrivan.gamecenter.sdk.manager.SdkManager;
import com.dorrivan.gamecenter.sdk.net.HttpConstant;
import com.dorrivan.gamecenter.sdk.newdlg.UserExitGameDlg;
import com.dorrivan.gamecenter.sdk.utils.DataUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.stub.gateway.StubGateway;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The game's side for the lower-SDK job tests: gateway stand-in, game Activity, init, a logged-in player. */
class GameSupport {
    final StubGateway gateway = new StubGateway("test-app-key");
    final Activity activity;
    UserInfo player;

    GameSupport() throws Exception {
        gateway.start();
        HttpConstant.getInstance().setDybUrl(gateway.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Statics the SDK keeps for the process: a new test is a new game start.
        Field lastTime = DybSdkCenter.class.getDeclaredField("lastTime");
        lastTime.setAccessible(true);
        lastTime.setLong(null, 0);
        DybLoginBean.getInstance().setLogined(false);
        Field exitDlg = UserExitGameDlg.class.getDeclaredField("_myDlg");
        exitDlg.setAccessible(true);
        exitDlg.set(null, null);
    }

    static DybInitParams params() {
        DybInitParams p = new DybInitParams();
        p.setAppId("1001");
        p.setAppKey("test-app-key");
        p.setChannel("1");
        p.setSubchannel("1");
        p.setOpenFloatWindow(true);
        return p;
    }

    /** DybSdkMatrix.init, then waits for its doInit switches to be saved. */
    GameSupport init(DybInitParams p) {
        final String[] result = new String[1];
        DybSdkMatrix.init(activity, p, new DybInitListener() {
            @Override
            public void onSuccess() {
                result[0] = "ok";
            }

            @Override
            public void onFailed(String msg) {
                result[0] = msg;
            }
        });
        waitFor(() -> "ok".equals(result[0]) && !"0__0__0".equals(DataUtil.getFloatWindowConfig(activity)));
        return this;
    }

    /** A guest registers (doReg, then doLogin) and the SDK's login success runs as after the login dialog. */
    GameSupport login() {
        ListenerManager.getInstance().setLoginListener(new DybSdkLoginListener() {
            @Override
            public void onSuccess(UserInfo user) {
                player = user;
            }

            @Override
            public void onFailed(String msg) {
                throw new AssertionError(msg);
            }
        });
        UserAction.doRegister(UserAction.REGISTER_TYPE_GUEST, "", "", "", new UserActionListener() {
            @Override
            public void onSuccess(Object data) {
                SdkManager.onUserLoginSuccess(activity, (UserInfo) data, true);
            }

            @Override
            public void onFailed(Object data) {
                throw new AssertionError(data);
            }
        });
        waitFor(() -> player != null);
        return this;
    }

    /** Lets server calls answer and the main looper run until cond holds; each round moves the clock by step. */
    static void waitFor(Duration step, BooleanSupplier cond) {
        for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
        assertTrue("condition not reached", cond.getAsBoolean());
    }

    static void waitFor(BooleanSupplier cond) {
        waitFor(Duration.ZERO, cond);
    }

    /** The SDK dialog shown under tag, or null. */
    DialogFragment dialog(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.getFragmentManager().executePendingTransactions();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Lays a dialog out on a 1080x1920 screen, so its list rows exist. */
    static void layout(DialogFragment dlg) {
        View decor = dlg.getDialog().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(View root, String idName) {
        return (T) root.findViewById(ResourceUtil.getId(idName));
    }

    static <T extends View> T view(DialogFragment dlg, String idName) {
        return view(dlg.getDialog().getWindow().getDecorView(), idName);
    }

    /** Ends the game: the float window's timer thread would outlive the test otherwise. */
    void stop() throws Exception {
        Method destroy = FloatWindowManager.class.getDeclaredMethod("destroyFloatWindow");
        destroy.setAccessible(true);
        destroy.invoke(null);
        shadowOf(Looper.getMainLooper()).idle();
        gateway.stop();
    }
}
