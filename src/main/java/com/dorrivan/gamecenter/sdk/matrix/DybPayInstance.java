/*
 * Runs a payment request. It shows a progress dialog and asks the server which pay ways apply to
 * the order amount. On success it parses the reply and, unless payment is closed, opens the
 * cashier desk dialog with the order and the pay-way data as its arguments. If the check fails,
 * the caller's listener gets the server's message.
 */
package com.dorrivan.gamecenter.sdk.matrix;

import android.app.Activity;
import android.os.Bundle;

import com.dorrivan.gamecenter.sdk.action.UserAction;
import com.dorrivan.gamecenter.sdk.action.UserActionListener;
import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.bean.PayWayInfoBean;
import com.dorrivan.gamecenter.sdk.listener.DybSdkPayListener;
import com.dorrivan.gamecenter.sdk.newdlg.CashierDeskDlg;
import com.dorrivan.gamecenter.sdk.utils.DybProgressDialogUtil;
import com.dorrivan.gamecenter.sdk.utils.FragmentManagerDlgUtils;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.ParseUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;

public class DybPayInstance {
    /**
     * This is shared by all calls, and each execute call overwrites it, so it holds only the
     * listener of the most recent payment.
     */
    public static DybSdkPayListener mPayListener;

    public static void execute(final Activity activity, final DybPayInfo payInfo, final DybSdkPayListener listener) {
        mPayListener = listener;

        DybProgressDialogUtil.showProgressDialogUtil(activity);
        UserAction.doCheckPayWay(payInfo.getMoney(), new UserActionListener() {
            @Override
            public void onSuccess(Object obj) {
                LogUtil.info("Payment - check pay way succeed");
                DybProgressDialogUtil.dismissDialog();
                // The progress dialog is closed before the reply is cast to String and passed on
                // with the original order.
                switchPay(activity, (String) obj, payInfo);
            }

            @Override
            public void onFailed(Object obj) {
                LogUtil.info("Payment - check pay way failed");
                DybProgressDialogUtil.dismissDialog();
                listener.onFailed((String) obj);
            }
        });
    }


    /**
     * 匹配到支付方式
     */
    private static void switchPay(Activity activity, String data, DybPayInfo payInfo) {
        PayWayInfoBean payWayInfoBean = ParseUtil.parsePayModeInfo(data);
        // 0 停业中
        if (payWayInfoBean.getPayStatus() == 0) {
            SdkUtil.toast(activity, ResourceUtil.getString("pay_closed"));
            LogUtil.info("Payment - status closed");
            DybProgressDialogUtil.dismissDialog();
            return;
        }

        enterSelectPayWayDlg(activity, payInfo, payWayInfoBean);
    }


    private static void enterSelectPayWayDlg(Activity activity, DybPayInfo payInfo, PayWayInfoBean infoBean) {
        LogUtil.info("Payment - show cashier desk");
        CashierDeskDlg cashierDeskDlg = new CashierDeskDlg();
        Bundle bundle = new Bundle();
        // The order goes in as Serializable and the pay-way bean as Parcelable. The dialog
        // receives both through its arguments Bundle rather than through a constructor.
        bundle.putSerializable("payInfo", payInfo);
        bundle.putParcelable("payWayInfo", infoBean);
        cashierDeskDlg.setArguments(bundle);
        FragmentManagerDlgUtils.showDialog(activity.getFragmentManager(), cashierDeskDlg, "cashierDeskDlg");
    }


}
