/*
 * Shows a dialog fragment under a tag only when no fragment with that tag is already attached, and
 * records each tag used so dismissAll can close them all together.
 */
package com.dorrivan.integrate.privacy;

import android.app.DialogFragment;
import android.app.FragmentManager;

import java.util.ArrayList;

public class FragmentManagerDlgUtils {

    public static void showDialog(FragmentManager fragmentManager, BaseDialogFragment baseDialogFragment, String tag) {
        if (fragmentManager.findFragmentByTag(tag) == null) {
            baseDialogFragment.showDlg(fragmentManager, tag);
            addTag(tag);
        }
    }

    /**
     * Process-wide tag list with no removal, so dismissAll also looks up tags of dialogs already
     * closed and just skips those it cannot find.
     */
    private static ArrayList<String> tagList = new ArrayList<>();

    private static void addTag(String tag){
        if(!tagList.contains(tag)){
            tagList.add(tag);
        }
    }

    public static void dismissAll(FragmentManager fragmentManager){
        if(fragmentManager != null){
            for (String tag:tagList) {
                DialogFragment dialogFragment = (DialogFragment) fragmentManager.findFragmentByTag(tag);
                if(dialogFragment != null){
                    dialogFragment.dismissAllowingStateLoss();
                }
            }
        }
    }
}
