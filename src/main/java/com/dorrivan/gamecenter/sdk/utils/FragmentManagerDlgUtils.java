/*
 * Shows BaseDialogFragment dialogs under tags and remembers each tag in one static list shared by
 * all FragmentManagers. dismissAll later uses that list to close whichever of those dialogs is
 * still attached. Tags leave the list only through removeTag.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.app.DialogFragment;
import android.app.FragmentManager;

import com.dorrivan.gamecenter.sdk.newdlg.BaseDialogFragment;

import java.util.ArrayList;

public class FragmentManagerDlgUtils {
    private static ArrayList<String> tagList = new ArrayList<>();

    public static void showDialog(FragmentManager fm, BaseDialogFragment dialog, String tag) {
        // A tag already present in this manager blocks a second copy of the dialog.
        if (fm.findFragmentByTag(tag) == null) {
            dialog.showDlg(fm, tag);
            addTag(tag);
        }
    }

    private static void addTag(String tag) {
        if (!tagList.contains(tag)) {
            tagList.add(tag);
        }
    }

    public static void removeTag(String tag) {
        if (tagList.contains(tag)) {
            tagList.remove(tag);
        }
    }

    public static void dismissAll(FragmentManager fm) {
        if (fm != null) {
            for (String tag : tagList) {
                DialogFragment dialog = (DialogFragment) fm.findFragmentByTag(tag);
                if (dialog != null) {
                    // Allowing state loss lets the dismissal go through even after the activity
                    // has saved its state.
                    dialog.dismissAllowingStateLoss();
                }
            }
        }
    }
}
