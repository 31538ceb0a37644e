/*
 * Builds a non-cancellable, untitled dialog from the "dyb_initialize_timeout_dlg" layout. Its
 * single confirm button closes every activity through LifecycleCallbacks and then ends the process
 * with System.exit(0).
 */
package com.dorrivan.achive;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivan.integrate.util.LifecycleCallbacks;
import com.dorrivan.integrate.util.ResourceUtil;

public class InitializeTimeoutDialog extends Dialog {

    private TextView mConfirmTv;

    private Activity mContext;

    public InitializeTimeoutDialog(@NonNull Activity context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        // This must precede setContentView for the feature to take effect.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout.LayoutParams optionViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "dyb_initialize_timeout_dlg"), null);
        view.setLayoutParams(optionViewParams);

        mConfirmTv = view.findViewById(ResourceUtil.getId(mContext, "dyb_initialize_timeout_dlg_confirm"));
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Activities are closed before the process is terminated.
                LifecycleCallbacks.getInstance().closeAllActivity();
                System.exit(0);
            }
        });

        // With cancelling and outside-touch dismissal off, the confirm button is the only way out
        // of the dialog.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(view);
    }

    @Override
    public void show() {

        super.show();
    }

}
