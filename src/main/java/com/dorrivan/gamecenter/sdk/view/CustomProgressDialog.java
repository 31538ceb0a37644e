/*
 * Shows a modal loading indicator, a rounded translucent black panel with a spinner above the text
 * 加载中..., built entirely in the constructor; it stays up until code calls dismiss, because taps
 * outside are ignored.
 */
package com.dorrivan.gamecenter.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中弹窗
 * <p>
 * Built in code, so it needs no layout. DybProgressDialogUtil creates it with the CustomDialog
 * style and shows one at a time.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        // Has to come before setContentView, since Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 16 dp in pixels for this display; at density 2.0 that is 32 px, which gives 32 px of
        // padding, a 16 px corner radius and a 16 px gap above the text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(padding / 2f);
        layout.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar);

        TextView textView = new TextView(context);
        textView.setText("加载中...");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setPadding(0, padding / 2, 0, 0);
        layout.addView(textView);

        setContentView(layout);
        // A tap beside the spinner must not end the wait; the request callbacks dismiss it.
        setCanceledOnTouchOutside(false);
    }
}
