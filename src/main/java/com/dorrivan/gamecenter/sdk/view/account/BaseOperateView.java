/*
 * Base class for the account operation views, holding the host activity and the
 * AccountOperateListener used to reach AccountOperateDialog. isPrivacyConfirmed reads the stored
 * flag that the PrivacyConfirmView checkbox writes, and shows a toast when it is not set.
 * notifyChangeView forwards a tag switch to the listener when there is one.
 */
package com.dorrivan.gamecenter.sdk.view.account;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorrivan.gamecenter.sdk.utils.PrivacyStateUtil;

/**
 * <pre>
 *     desc  : base operate view
 * </pre>
 */

public class BaseOperateView extends RelativeLayout {

    protected Activity mContext;
    /**
     * Stays null with the single-argument constructor, in which case notifyChangeView does
     * nothing.
     */
    protected AccountOperateListener mOperateListener;


    public BaseOperateView(Activity context) {
        super(context);
        mContext = context;
    }

    public BaseOperateView(Activity context, AccountOperateListener operateListener) {
        super(context);
        mContext = context;
        mOperateListener = operateListener;
    }

    /**
     * Does nothing here. AccountOperateDialog.selectView calls it each time a view is shown again.
     */
    protected void clearInput() {

    }

    /**
     * 判断隐私协议是否确认
     */
    protected boolean isPrivacyConfirmed() {
        // Reads the stored flag rather than the checkbox, so it reflects the last state the
        // privacy checkbox wrote.
        boolean confirmed = PrivacyStateUtil.getDialogPrivacyState(mContext);
        if (!confirmed) {
            Toast.makeText(mContext, "请先阅读并同意用户协议！", Toast.LENGTH_SHORT).show();
        }
        return confirmed;
    }

    /**
     * 切换视图
     * @param tag
     */
    protected void notifyChangeView(String tag) {
        if (mOperateListener != null) {
            mOperateListener.changeViewByTag(tag);
        }
    }
}
