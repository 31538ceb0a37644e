/*
 * Example host screen that drives the SDK through its static entry points. Five buttons call
 * login, pay, role submission, logout and exit, and the answers come back through listeners that
 * write a line to the status view. All listeners are registered first, then the SDK receives
 * onCreate and init, so the init answer and every later result have a receiver. The remaining
 * lifecycle hooks, activity results and permission results are passed on to the SDK after the
 * framework's own handling.
 */
package com.dorrivan.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GamePayCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;

/**
 * Example game: does the game's part only. It calls the SDK's entry points and forwards its lifecycle,
 * permission and activity results; the SDK's answers are written to the status line.
 */
public class GameActivity extends Activity {

    /**
     * Single status line. Each callback replaces its text, so only the latest SDK answer stays
     * visible.
     */
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        root.addView(status);
        // The second login argument is an empty string. Buttons appear under the status line in
        // the order they are added.
        addButton(root, "登录", () -> DYBSDK.login(this, ""));
        // Each action is a lambda, so pay and role parameters are rebuilt on every click rather
        // than once here.
        addButton(root, "支付", () -> DYBSDK.pay(this, payParams()));
        addButton(root, "进入游戏", () -> DYBSDK.submitExtraData(this, roleParams()));
        addButton(root, "退出账号", () -> DYBSDK.logout(this));
        addButton(root, "退出游戏", () -> DYBSDK.exit(this));
        setContentView(root);

        DYBSDK.setLoginListener(new GameLoginCallBack() {
            @Override
            public void loginSuccess(LoginResult result) {
                show("login success " + result.getUserId());
            }

            @Override
            public void loginFail() {
                show("login fail");
            }
        });
        DYBSDK.setLogoutListener(new GameLogoutCallback() {
            @Override
            public void onLogout() {
                show("logout");
            }
        });
        DYBSDK.setPayListener(new GamePayCallBack() {
            @Override
            public void paySuccess() {
                show("pay success");
            }

            @Override
            public void payFail() {
                show("pay fail");
            }

            @Override
            public void payCancel() {
                show("pay cancel");
            }
        });
        DYBSDK.setExitListener(new GameExitCallBack() {
            @Override
            public void didExit() {
                // A confirmed exit closes this activity. A cancelled exit only reports and leaves
                // the game running.
                finish();
            }

            @Override
            public void cancelExit() {
                show("exit cancelled");
            }
        });
        // onCreate is forwarded after all four result listeners are set and before init is called.
        DYBSDK.onCreate(savedInstanceState);
        DYBSDK.init(this, new GameInitCallBack() {
            @Override
            public void initSuccess() {
                show("init success");
            }

            @Override
            public void initFail() {
                show("init fail");
            }
        });
    }

    /**
     * Wraps an action in a button appended to the vertical layout, so the order of calls fixes the
     * order on screen.
     */
    private void addButton(LinearLayout root, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        root.addView(button);
    }

    private void show(String text) {
        status.setText(text);
    }

    /**
     * The order id is game- followed by the millisecond clock, so two clicks normally give
     * different ids. Server 1 and role 10001 match roleParams.
     */
    private PayParams payParams() {
        PayParams params = new PayParams();
        params.setOrderId("game-" + System.currentTimeMillis());
        params.setProductId("gold_60");
        params.setProductName("60金币");
        params.setMoney(600);
        params.setServerId("1");
        params.setRoleId("10001");
        return params;
    }

    /**
     * Submit type 1 with the same server and role ids as payParams, so the reported role is the
     * one that pays.
     */
    private SubmitExtraDataParams roleParams() {
        SubmitExtraDataParams params = new SubmitExtraDataParams();
        params.setSubmitType(1);
        params.setServerId("1");
        params.setServerName("一区");
        params.setRoleId("10001");
        params.setRoleName("勇者");
        params.setRoleLevel("1");
        params.setVip("0");
        return params;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle hook calls super first, then passes the same event to the SDK.
        DYBSDK.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DYBSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DYBSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DYBSDK.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities the SDK started arrive here and are handed on unchanged.
        DYBSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DYBSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
