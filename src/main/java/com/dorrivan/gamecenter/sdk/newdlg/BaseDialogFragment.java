/*
 * Serves as the common base of the SDK's dialog fragments and adds one show method that tolerates
 * a host activity whose state is already saved.
 */
package com.dorrivan.gamecenter.sdk.newdlg;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

/**
 * 所有SDK弹窗的基类
 * <p>
 * Dialogs are shown through FragmentManagerDlgUtils.showDialog, which calls showDlg and remembers
 * the tag so that dismissAll can close every SDK dialog at once.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * 显示弹窗
     * <p>
     * Adds the dialog with commitAllowingStateLoss, so it can be shown from a server callback that
     * arrives after the host activity saved its state. The add runs when the manager next executes
     * its pending transactions, not at once.
     */
    public void showDlg(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            // The dialog is added without a container, because it draws in its own window.
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            // If the show fails, the error is only printed and the caller is not told.
            e.printStackTrace();
        }
    }
}
