/*
 * Draggable 60 dp floating button, kept as one static instance per live Activity. Dragging moves
 * it by changing the margins of its own layout params, releasing snaps it to the left edge, and a
 * tap opens a SimulateDialog. The touch listener runs on each event before the image's own click
 * handling, so ACTION_UP sets isClickable, which showDialog then checks to tell a tap from the end
 * of a drag. A one-second throttle in the click listener drops rapid repeat taps.
 */
package com.dorrivan.achive;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrivan.integrate.util.LocalLogUtil;
import com.dorrivan.rhsdk.R;

public class FloatView extends LinearLayout {

    private ImageView mFloatImage;

    /**
     * Raw screen coordinates of the previous touch event, so each move applies only the change
     * since the last event.
     */
    private float currentX;
    private float currentY;
    /**
     * Display size is captured once in the constructor and used as the drag bounds.
     */
    private int mScreenWidth, mScreenHeight;
    private boolean isDebug;
    private boolean isClickable;
    private static FloatView mInstance;
    private Activity mContext;
    private long mLastClickTime;

    /**
     * Process-wide singleton. The Activity and isDebug from the first call are kept, and later
     * calls with other arguments get that same instance until that Activity is destroyed.
     */
    public static FloatView getInstance(Activity context) {
        return getInstance(context, false);
    }

    /**
     * A new instance is built only when none exists or its Activity is destroyed; isDebug is set
     * only then, so a later call's flag is ignored while the old instance lives.
     */
    public static FloatView getInstance(Activity context, boolean isDebug) {

        if (mInstance == null || mInstance.mContext.isDestroyed()) {
            mInstance = new FloatView(context);
            mInstance.isDebug = isDebug;
        }
        return mInstance;
    }

    private FloatView(Activity context) {
        super(context);
        mContext = context;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dip2px(60), dip2px(60));
        mFloatImage = new ImageView(context);
        mFloatImage.setClickable(true);
        mFloatImage.setImageResource(R.mipmap.local_debug_logo);
        mFloatImage.setLayoutParams(layoutParams);

        addView(mFloatImage);
        mFloatImage.setOnTouchListener(onTouchListener);
        mFloatImage.setOnClickListener(onClickListener);

        WindowManager wm = context.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
        mScreenHeight = outMetrics.heightPixels;
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // Example: after an accepted tap at t=0 ms, a tap at 600 ms is dropped, while one at
            // 1200 ms passes and resets the time.
            if (System.currentTimeMillis() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = System.currentTimeMillis();

            showDialog();
        }
    };

    /**
     * Raw position at ACTION_DOWN, compared on ACTION_UP to decide whether the gesture was a tap.
     */
    float startX = 0, startY = 0;

    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            int action = event.getAction();
            // These are the FloatView's own params, not the image's, so the parent must supply
            // margin-based layout params or the cast fails.
            MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    currentX = event.getRawX();
                    currentY = event.getRawY();
                    startX = currentX;
                    startY = currentY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float offsetX = event.getRawX() - currentX;
                    float offsetY = event.getRawY() - currentY;
                    // The new margin is the current position plus the finger's movement since the
                    // last event.
                    layoutParams.leftMargin = getLeft() + (int) offsetX;
                    layoutParams.topMargin = getTop() + (int) offsetY;

                    // The clamps test the bounds from before this move and override the new
                    // margin; e.g. with a 1920 px tall screen and a 165 px view whose bottom has
                    // passed 1900, topMargin becomes 1920 - 20 - 165 = 1735.
                    if (getTop() < 10) {
                        layoutParams.topMargin = 10;
                    }
                    if (getLeft() < 0) {
                        layoutParams.leftMargin = 10;
                    }
                    if (getBottom() > mScreenHeight - 20) {
                        layoutParams.topMargin = mScreenHeight - 20 - getHeight();
                    }
                    if (getRight() > mScreenWidth - 20) {
                        layoutParams.leftMargin = mScreenWidth - 20 - getWidth();
                    }
                    setLayoutParams(layoutParams);
                    // Reset so the next move is measured from here.
                    currentX = event.getRawX();
                    currentY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    float newX = event.getRawX();
                    // Counts as a tap when the finger ends less than 10 px from the down point
                    // in either direction.
                    if (Math.abs(newX - startX) < 10 && Math.abs(event.getRawY() - startY) < 10) {
                        isClickable = true;
                    } else {
                        isClickable = false;
                    }
                    float yOffset = event.getRawY() - currentY;
                    layoutParams.topMargin = getTop() + (int) yOffset;
                    // Release always pins the view near the left edge and keeps only the vertical
                    // position.
                    layoutParams.leftMargin = 1;
                    setLayoutParams(layoutParams);
                    break;
            }
            // Returning false lets the ImageView continue its own handling, which fires the click
            // listener after this ACTION_UP has set isClickable.
            return false;
        }
    };

    private void showDialog() {
        // The click listener can also fire when a drag ends, so this flag filters those clicks
        // out.
        if (!isClickable) {
            return;
        }
        if (mContext == null) {
            return;
        }

        // The dialog is built on the UI thread of the Activity this instance holds.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                SimulateDialog dialog;
                // Debug mode shows the logs collected by LocalLogUtil; otherwise the dialog shows
                // a fixed account-switch test message.
                if (isDebug) {
                    dialog = new SimulateDialog(mContext, 14, "运行日志",
                            LocalLogUtil.getInstance().getLogs(), "保存本地", "");
                } else {
                    dialog = new SimulateDialog(mContext, 11,
                            "游戏中切换账号测试",
                            "模拟渠道SDK有悬浮窗，然后用户在悬浮窗内退出或切换账号时游戏会接收到DYBSDK.switchListener的doSwitch回调，此时应该马上退出当前账号，回到登录页面",
                            "退出账号", "取消");
                }

                dialog.show();
            }
        });
    }

    public static int dip2px(int dipValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel; e.g. 60 dp at density 2.75
        // gives 165.5, cast to 165.
        return (int) (dipValue * scale + 0.5f);
    }
}
