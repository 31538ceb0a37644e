package com.dorrivan.integrate.privacy;

/**
 * Base of the privacy dialogs of the aggregation layer. They are the twins of the gamecenter
 * dialogs and are shown the same way (FragmentManagerDlgUtils.showDialog -> showDlg), so they share
 * the gamecenter base.
 */
public class BaseDialogFragment extends com.dorrivan.gamecenter.sdk.newdlg.BaseDialogFragment {
}
