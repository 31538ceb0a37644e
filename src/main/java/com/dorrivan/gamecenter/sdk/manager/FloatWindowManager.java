/*
 * Keeps at most one float view, referenced from a static field. showFloatWindow checks two
 * switches, asks UserAction for the config and then replaces any existing view. hideFloatWindow
 * and removeRedPoint do nothing until a view exists.
 */
package com.dorrivan.gamecenter.sdk.manager;

import android.app.Activity;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.utils.DataUtil;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.view.FloatView;

/**
 * 悬浮窗管理
 * <p>
 * One FloatView at a time. showFloatWindow runs after login: it asks the server for the float
 * window config (user-centre url, icon, unread flag) and then builds a fresh FloatView, which reads
 * that config when it is created.
 */
public class FloatWindowManager {

    /**
     * Null until the first config request succeeds.
     */
    private static FloatView mFloatView;

    /**
     * 显示悬浮窗
     * <p>
     * Shown only when the game opened the float window in its init params and the server's init
     * flag allows it. A failed config request leaves the float window off.
     */
    public static void showFloatWindow(final Activity activity) {
        // Both switches must be on: the game's init parameter, copied into DybCommonInfo by
        // SdkManager.initParams, and the value DataUtil returns. Either one being off returns
        // before any request is made.
        if (!DybCommonInfo.getCommonInfo().isShowFloatWindow() || !DataUtil.getOpenFloatWindow(activity)) {
            LogUtil.info("float window is closed");
            return;
        }
        UserAction.showFloatUserCenter(new UserActionListener() {
            @Override
            public void onSuccess(Object data) {
                LogUtil.info("show float window");
                // Destroying the old view first means a repeated call, such as a second login,
                // never leaves two views on screen. The new view reads the config that just
                // arrived.
                destroyFloatWindow();
                mFloatView = new FloatView(activity);
                mFloatView.show();
            }

            @Override
            public void onFailed(Object data) {
                LogUtil.info("float window config failed " + data);
            }
        });
    }

    /**
     * 隐藏悬浮窗
     */
    public static void hideFloatWindow() {
        // Hiding keeps the reference; only destroyFloatWindow clears it.
        if (mFloatView != null) {
            mFloatView.hide();
        }
    }

    /**
     * 去掉悬浮窗上的未读红点（个人中心已打开）
     */
    public static void removeRedPoint() {
        if (mFloatView != null) {
            mFloatView.removeRedPoint();
        }
    }

    private static void destroyFloatWindow() {
        if (mFloatView != null) {
            mFloatView.destroy();
            mFloatView = null;
        }
    }
}
