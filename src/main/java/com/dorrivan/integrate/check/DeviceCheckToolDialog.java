/*
 * Shows a blocking dialog with a fixed warning text followed by the device details passed in. The
 * back key and a touch outside cannot dismiss it. Its only action button closes every tracked
 * activity and ends the process.
 */
package com.dorrivan.integrate.check;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivan.integrate.util.LifecycleCallbacks;
import com.dorrivan.integrate.util.ResourceUtil;

public class DeviceCheckToolDialog extends Dialog {

    private Activity mContext;
    private String contentText;
    private String mDeviceInfo;
    private TextView mContentTv;
    private TextView mDenialTv;

    // 参数是否正常
    private boolean isAvailable;

    public DeviceCheckToolDialog(@NonNull Activity context, String deviceInfo) {
        super(context);
        mContext = context;
        isAvailable = true;
        contentText = "检测到当前设备为模拟器，继续使用存在安全风险！若误判请截图联系客服人员。";
        mDeviceInfo = deviceInfo;
        initView();
    }

    /**
     * The layout and view ids are looked up by name through ResourceUtil, so the host app must
     * ship dyb_device_check_dlg with the two named children.
     */
    private void initView() {
        // This must run before setContentView, because Dialog accepts window features only before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout.LayoutParams optionViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LayoutInflater inflater = LayoutInflater.from(mContext);

        View rootView =
                inflater.inflate(ResourceUtil.getLayoutId(mContext, "dyb_device_check_dlg"), null);
        rootView.setLayoutParams(optionViewParams);
        mContentTv =
                rootView.findViewById(ResourceUtil.getId(mContext, "dyb_device_check_dlg_content"));
        // The device details appear on a new line under the warning.
        mContentTv.setText(contentText + "\n" + mDeviceInfo);
        mContentTv.setHighlightColor(Color.TRANSPARENT); // 设置点击后的颜色为透明
        // LinkMovementMethod lets link spans in the content text respond to taps.
        mContentTv.setMovementMethod(LinkMovementMethod.getInstance());

        mDenialTv =
                rootView.findViewById(ResourceUtil.getId(mContext, "dyb_device_check_dlg_denial"));

        // 窗口点击事件
        mDenialTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Activities are closed first so none is left on screen when System.exit(0) ends
                // the process.
                LifecycleCallbacks.getInstance().closeAllActivity();
                System.exit(0);
            }
        });
        // 设置不可取消
        setCancelable(false);
        // 点击弹窗外不可取消
        setCanceledOnTouchOutside(false);
        setContentView(rootView);
    }

    @Override
    public void show() {
        super.show();
        if (!isAvailable) {
            mContext = null;
            dismiss();
        }
    }
}
