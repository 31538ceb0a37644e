/*
 * Floating, draggable logo that lives in its own window through WindowManager, docks to the left
 * or right screen edge, and half-slides off the screen after a few idle seconds. The constructor
 * inflates the layout, adds the window and hides it; show() makes it visible and starts the idle
 * timer. Dragging rewrites mWmParams.x/y; on release onTouch snaps the window to the nearer edge,
 * realigns the menu with refreshFloatMenu and restarts timerForHide. The Timer thread only posts
 * HANDLER_TYPE_HIDE_LOGO to FloatHandler, which runs the tuck animation on the handler's thread. A
 * tap that is not a drag opens the user-center dialog, or collapses the menu row if it is visible;
 * destroy() removes the window and stops the timer and queued messages.
 */
package com.dorrivan.gamecenter.sdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorrivan.gamecenter.sdk.bean.DybFloatViewConfig;
import com.dorrivan.gamecenter.sdk.listener.DybSdkCustomerServiceListener;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.newdlg.DybUserCenterDlg;
import com.dorrivan.gamecenter.sdk.permissions.XXPermissions;
import com.dorrivan.gamecenter.sdk.utils.DataUtil;
import com.dorrivan.gamecenter.sdk.utils.FragmentManagerDlgUtils;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends FrameLayout implements View.OnTouchListener {

    /**
     * Message codes for FloatHandler: HIDE_LOGO tucks the logo toward its edge, CANCEL_ANIM only
     * clears mShowLoader.
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    private final int HANDLER_TYPE_CANCEL_ANIM = 101;
    private Context mContext = null;
    private View mRedPoint = null;
    private View mRootFloatView = null;

    private WindowManager mWindowManager = null;
    private WindowManager.LayoutParams mWmParams = null;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    /**
     * Finger position inside the view at ACTION_DOWN; it is subtracted from raw screen coordinates
     * while dragging, so the grabbed point stays under the finger.
     */
    private float mTouchStartX = 0;
    private float mTouchStartY = 0;
    /**
     * Set once a move passes the 3 px threshold; the root click listener reads it to ignore the
     * click that ends a drag, and ACTION_DOWN clears it.
     */
    private boolean mDraging = false;

    // 定义浮动窗口布局
    private LinearLayout mFloatMenuLayout = null;
    private FrameLayout mFlFloatLogo = null;
    private RelativeLayout mFloatMenuAccount = null;
    private RelativeLayout mFloatMenuGame = null;
    private RelativeLayout mFloatMenuService = null;
    private RelativeLayout mFirstItem = null;
    private RelativeLayout mLastItem = null;
    private ImageView mIvFloatLogo = null;

    // 记录浮动窗口位置
    private boolean mIsRight = false;
    /**
     * Cleared when the window is removed; animation frames check it so they stop calling
     * updateViewLayout on a removed view.
     */
    private boolean isAttached = false;
    private Timer mTimer = null;
    private TimerTask mTimerTask;
    /**
     * Armed by timerForHide and consumed by the first HIDE_LOGO message, so the repeating timer
     * tucks the logo once per arming rather than every 3 s.
     */
    private boolean mCanHide = false;
    /**
     * Logo width in px, read in init after createView's UNSPECIFIED measure; used for edge
     * snapping and the half-width tuck.
     */
    private int mLogoWidth = 0;

    /**
     * Animates the window's x from values[0] to values[last] over 600 ms and pushes each frame to
     * the WindowManager. Example: a release at x 700 on a 1080 px screen with a 120 px logo
     * animates 700 to 960.
     */
    private void hideAnimator(final FloatView view, int... values) {
        ValueAnimator animator = ObjectAnimator.ofInt(values);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                try {
                    // Frames are skipped once the window is removed or the Activity is finishing;
                    // the cast requires mContext to be an Activity, and any exception here,
                    // including from that cast, is only printed.
                    if (isAttached && mContext != null && !((Activity) mContext).isFinishing()) {
                        view.mWmParams.x = (Integer) animation.getAnimatedValue();
                        view.mWindowManager.updateViewLayout(view, view.mWmParams);
                    }
                } catch (Exception ex) {
                    System.out.println("floatView animator error:" + ex.getMessage());
                }

            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Flags are only written here and take effect at the next updateViewLayout;
                // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen, which the
                // left-side tuck to a negative x depends on.
                if (view.mIsRight) {

                    view.mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

                } else {
                    view.mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                }
            }
        });
        animator.setDuration(600);
        animator.start();
    }

    /**
     * Built during field initialization with Handler's no-arg constructor, so it binds to the
     * Looper of the thread constructing the view; TimerTask posts from the Timer thread are
     * handled there.
     */
    final Handler mTimerHandler = new FloatHandler(mContext, this);

    public FloatView(Context context) {
        super(context);
        init(context);

    }


    /**
     * Order matters: createView must measure the layout before mLogoWidth is read, and the window
     * must be added before any updateViewLayout call. The final hide() leaves the view GONE until
     * show().
     */
    private void init(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        mWmParams = new WindowManager.LayoutParams();
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWmParams.x = 0;
        // Starts docked at the left edge at mid-height, for example y 960 on a 1920 px tall
        // display.
        mWmParams.y = mScreenHeight / 2;
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        View view = createView(context);
        addView(view);
        this.isAttached = true;
        mWindowManager.addView(this, mWmParams);


        // One Timer per view, reused by every timerForHide call until destroy cancels it.
        mTimer = new Timer();
        mLogoWidth = mIvFloatLogo.getMeasuredWidth();
        // mCanHide is still false at this point, so the HIDE_LOGO message sent by hide() does not
        // animate anything.
        hide();
    }

    /**
     * Re-reads the display size after a rotation and re-docks to the same side at mid-height.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        if (mIsRight) {
            mWmParams.x = mScreenWidth;
        } else {
            mWmParams.x = 0;
        }
        mWmParams.y = mScreenHeight / 2;

        mWindowManager.updateViewLayout(this, this.mWmParams);
    }

    /**
     * Inflates the float layout, applies the configured menu visibility, wires the clicks and the
     * touch listener, and measures the result so sizes can be read before the window's first
     * layout.
     */
    private View createView(Context context) {
        // 加载布局到Inflater中
        if (ResourceUtil.getContext() == null) {
            ResourceUtil.init(context);
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootFloatView = inflater.inflate(ResourceUtil.getLayout("dyb_widget_float_view"), null);
        this.mRootFloatView = rootFloatView;

        // The unread dot is looked up only when there is something unread, so mRedPoint stays null
        // otherwise; removeRedPoint checks for that.
        if (DybFloatViewConfig.getInstance().isHaveUnread()) {
            mRedPoint = rootFloatView.findViewById(ResourceUtil.getId("dyb_widget_float_view_point"));
            mRedPoint.setVisibility(View.VISIBLE);
        }


        // 初始化布局中的控件
        mFloatMenuLayout = rootFloatView.findViewById(ResourceUtil.getId("dyb_widget_float_view_menu"));
        this.mFloatMenuAccount = rootFloatView.findViewById(ResourceUtil.getId("dyb_widget_float_view_menu_account"));
        mFloatMenuService = rootFloatView.findViewById(ResourceUtil.getId("dyb_widget_float_view_menu_service"));
        mFloatMenuGame = rootFloatView.findViewById(ResourceUtil.getId("dyb_widget_float_view_menu_game"));

        // The config is '__'-separated integers: index 1 controls service and index 2 controls
        // game, and 1 means visible. Example: '1__0__1' shows account and game and hides service.
        // Fewer than three parts, or a non-number, throws and aborts construction.
        String configStr = DataUtil.getFloatWindowConfig(context);
        String[] configArr = configStr.split("__");


        // 账号菜单始终显示，配置项仍需是数字
        Integer.parseInt(configArr[0]);
        mFloatMenuAccount.setVisibility(View.VISIBLE);
        mFloatMenuService.setVisibility(Integer.parseInt(configArr[1]) == 1 ? View.VISIBLE : View.GONE);
        mFloatMenuGame.setVisibility(Integer.parseInt(configArr[2]) == 1 ? View.VISIBLE : View.GONE);

        // Finds the first and last visible menu rows by scanning from each end, casting every
        // child to RelativeLayout; refreshFloatMenu later sets their outer margins.
        for (int i = 0; i < mFloatMenuLayout.getChildCount(); i++) {
            RelativeLayout relativeLayout = (RelativeLayout) mFloatMenuLayout.getChildAt(i);
            if (relativeLayout.getVisibility() == View.VISIBLE) {
                mFirstItem = relativeLayout;
                break;
            }
        }
        for (int i = mFloatMenuLayout.getChildCount() - 1; i >= 0; i--) {
            RelativeLayout relativeLayout = (RelativeLayout) mFloatMenuLayout.getChildAt(i);
            if (relativeLayout.getVisibility() == View.VISIBLE) {
                mLastItem = relativeLayout;
                break;
            }
        }
        // 设置菜单按钮对应的点击事件
        this.mFloatMenuAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startDlg();
            }
        });

        // Customer service is delegated to the listener registered with DybSdkMatrix; without one,
        // the tap does nothing.
        mFloatMenuService.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DybSdkCustomerServiceListener customerServiceListener = DybSdkMatrix.getCustomerServiceListener();
                if (customerServiceListener != null) {
                    customerServiceListener.onCall();
                }
            }
        });

        mFloatMenuGame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        mFlFloatLogo = rootFloatView.findViewById(ResourceUtil.getId("dyb_widget_float_view"));
        mIvFloatLogo = rootFloatView.findViewById(ResourceUtil.getId("dyb_widget_float_view_menu_imageView"));

        // A non-empty icon URL replaces the layout's logo through Glide, which falls back to the
        // dyb_ic_float_window mipmap if the load fails; an empty URL keeps the layout image.
        if (!TextUtils.isEmpty(DybFloatViewConfig.getInstance().getIconUrl())) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.error(ResourceUtil.getMipmap("dyb_ic_float_window"));
            Glide.with(mContext).setDefaultRequestOptions(requestOptions)
                    .load(DybFloatViewConfig.getInstance().getIconUrl())
                    .into(mIvFloatLogo);
        }

        // 为浮动窗口设置触摸事件
        rootFloatView.setOnTouchListener(this);
        // Clicks still arrive because onTouch returns false; mDraging filters out the click that
        // ends a drag.
        rootFloatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拖动中，不显示menu
                if (!mDraging) {
                    if (mFloatMenuLayout.getVisibility() == View.VISIBLE) {
                        hideFloatMenu();
                    } else {
                        showFloatMenu();
                    }
                }
            }
        });
        // An UNSPECIFIED measure gives the natural size, which init needs for mLogoWidth before
        // the window's first layout pass.
        rootFloatView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return rootFloatView;
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch event cancels the pending auto-hide; ACTION_UP schedules a fresh one.
        removeTimerTask();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 获取到相对View的坐标，即以此View左上角为原点
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                // Restores full opacity after the 0.6 set when the logo was tucked; the update
                // pushes it to the window.
                mWmParams.alpha = 1.0f;
                mStatus = 1;
                mWindowManager.updateViewLayout(this, mWmParams);
                mDraging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The check below needs either axis to move more than 3 px from the down point. A
                // drag of 10 px sideways and 2 px down moves the window.
                float moveX = event.getX();
                float moveY = event.getY();
                // 如果移动量大于3才移动
                if (Math.abs(mTouchStartX - moveX) > 3F || Math.abs(mTouchStartY - moveY) > 3F) {

                    mDraging = true;

                    // 更新浮动窗口位置参数 屏幕的左边缘作为为移动距离原点
                    mWmParams.x = (int) (x - mTouchStartX);
                    mWmParams.y = (int) (y - mTouchStartY);
                    // 手动移动View
                    mWindowManager.updateViewLayout(this, mWmParams);
                    hideFloatMenu();
                    return false; // 此处必须返回false，否则OnClickListener获取不到监听
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Kept as the animation start so the snap runs from the release point, because
                // mWmParams.x is overwritten with the target below.
                int releaseX = mWmParams.x;
                // 判断在屏幕左边还是右边

                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth - mLogoWidth;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                // Vertical clamp: on a 1920 px screen, y at or above 1820 becomes 1720 and y at or
                // below 0 becomes 100; values in between stay where they were dropped.
                int btmY = 200;

                // 避免出现在屏幕底端
                if (mWmParams.y >= mScreenHeight - btmY / 2) {
                    mWmParams.y = mScreenHeight - btmY;
                } else if (mWmParams.y <= 0) {
                    mWmParams.y = btmY / 2;
                }
                mStatus = 1;
                // The menu is realigned and the idle timer restarted before the snap animation,
                // which then runs x from releaseX to the edge.
                refreshFloatMenu(mIsRight);
                timerForHide();
                // 松开手后自动移到边界
                hideAnimator(this, releaseX, this.mWmParams.x);
                mTouchStartY = mTouchStartX = 0;
                break;
        }
        return false; // 此处必须返回false，否则OnClickListener获取不到监听
    }

    /**
     * Cancelling the task stops its future runs but leaves the shared Timer alive for the next
     * schedule.
     */
    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * isAttached is cleared first so in-flight animation frames stop updating the window; a
     * failure to remove is only printed.
     */
    private void removeFloatView() {
        try {
            isAttached = false;
            mWindowManager.removeView(this);
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * 隐藏悬浮窗
     */
    public void hide() {
        // Hides the view at once and queues HIDE_LOGO, which tucks the logo only if mCanHide is
        // set; it also drops the pending timer task.
        setVisibility(View.GONE);
        Message message = mTimerHandler.obtainMessage();
        message.what = HANDLER_TYPE_HIDE_LOGO;
        mTimerHandler.sendMessage(message);
        mStatus = 0;
        removeTimerTask();
    }


    /**
     * True until the first show() or a CANCEL_ANIM message; while true, show() resets opacity and
     * starts the idle timer.
     */
    private boolean mShowLoader = true;

    /**
     * 显示悬浮窗
     */
    public void show() {
        // Does nothing on an already visible view; once mShowLoader is false, later calls only
        // change visibility and do not restart the timer.
        if (this.getVisibility() != View.VISIBLE) {
            this.setVisibility(View.VISIBLE);
            if (mShowLoader) {
                mStatus = 1;
                mWmParams.alpha = 1.0f;
                mWindowManager.updateViewLayout(this, mWmParams);
                timerForHide();

                mShowLoader = false;
            }
        }
    }

    /**
     * Drops FLAG_LAYOUT_NO_LIMITS and opens the user-center dialog; the menu row itself is not
     * shown here.
     */
    private void showFloatMenu() {
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        startDlg();
    }

    /**
     * Restores FLAG_LAYOUT_NO_LIMITS and collapses the menu row; as in hideAnimator, the flag
     * waits for the next updateViewLayout.
     */
    private void hideFloatMenu() {
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        mFloatMenuLayout.setVisibility(View.GONE);
    }

    /**
     * Mirrors the layout to the docked side: the logo's gravity follows the edge, the row end
     * beside the logo gets a 52 dp margin and the far end 14 dp, which is 104 px and 28 px at
     * density 2.0. mFirstItem and mLastItem must already be set by createView.
     */
    private void refreshFloatMenu(boolean isRight) {
        if (isRight) {// 处理放手后View的位置
            // 设置logo View的位置
            LayoutParams paramsFloatImage = (LayoutParams) mIvFloatLogo.getLayoutParams();
            paramsFloatImage.gravity = Gravity.RIGHT;
            mIvFloatLogo.setLayoutParams(paramsFloatImage);
            LayoutParams paramsFlFloat = (LayoutParams) mFlFloatLogo.getLayoutParams();
            paramsFlFloat.gravity = Gravity.RIGHT;
            mFlFloatLogo.setLayoutParams(paramsFlFloat);
            // 设置menu buttons
            int farEndMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    mContext.getResources().getDisplayMetrics());
            int logoEndMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52,
                    mContext.getResources().getDisplayMetrics());

            LinearLayout.LayoutParams paramsFirstItem = (LinearLayout.LayoutParams) mFirstItem.getLayoutParams();
            paramsFirstItem.leftMargin = farEndMargin;
            mFirstItem.setLayoutParams(paramsFirstItem);
            LinearLayout.LayoutParams paramsLastItem = (LinearLayout.LayoutParams) mLastItem.getLayoutParams();
            paramsLastItem.rightMargin = logoEndMargin;
            mLastItem.setLayoutParams(paramsLastItem);
        } else {
            LayoutParams params = (LayoutParams) mIvFloatLogo.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            params.gravity = Gravity.LEFT;
            mIvFloatLogo.setLayoutParams(params);

            LayoutParams paramsFlFloat = (LayoutParams) mFlFloatLogo.getLayoutParams();
            paramsFlFloat.gravity = Gravity.LEFT;
            mFlFloatLogo.setLayoutParams(paramsFlFloat);

            int farEndMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    mContext.getResources().getDisplayMetrics());
            int logoEndMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52,
                    mContext.getResources().getDisplayMetrics());

            LinearLayout.LayoutParams paramsFirstItem = (LinearLayout.LayoutParams) mFirstItem.getLayoutParams();
            paramsFirstItem.leftMargin = logoEndMargin;
            mFirstItem.setLayoutParams(paramsFirstItem);
            LinearLayout.LayoutParams paramsLastItem = (LinearLayout.LayoutParams) mLastItem.getLayoutParams();
            paramsLastItem.rightMargin = farEndMargin;
            mLastItem.setLayoutParams(paramsLastItem);

        }
    }

    /**
     * A cancelled TimerTask cannot be rescheduled, so each call builds a new one. It first fires
     * after 4 s and then every 3 s, each time only posting HIDE_LOGO; mCanHide lets just the first
     * post tuck the logo.
     */
    private void timerForHide() {
        mCanHide = true;
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception ex) {
                // ignore
            }

        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = mTimerHandler.obtainMessage();
                message.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(message);
            }
        };
        if (mCanHide) {
            mTimer.schedule(mTimerTask, 4000, 3000);
            mStatus = 0;
        }
    }


    /**
     * Removes the window first, then stops the task and the Timer and clears any queued handler
     * messages.
     */
    public void destroy() {
        removeFloatView();

        removeTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
            mTimerHandler.removeMessages(HANDLER_TYPE_CANCEL_ANIM);
        } catch (Exception ignored) {

        }
    }

    /**
     * Does nothing when the dot was never looked up or is already hidden.
     */
    public void removeRedPoint() {
        if (mRedPoint != null && mRedPoint.getVisibility() == VISIBLE) {
            mRedPoint.setVisibility(GONE);
        }
    }


    /**
     * Holds the view weakly so queued messages do not keep a destroyed view alive; messages that
     * arrive after the view is collected are dropped.
     */
    static class FloatHandler extends Handler {
        private int WIDTH_OF_VIEW = 50;
        private final WeakReference<FloatView> mFloat;
        private Context mContext;

        FloatHandler(Context context, FloatView floatView) {
            mFloat = new WeakReference<>(floatView);
            mContext = context;
        }

        @Override
        public void handleMessage(Message msg) {
            FloatView floatView = mFloat.get();
            if (floatView == null) {
                return;
            }
            // Tucks half the logo past its edge: on a 1080 px screen with a 120 px logo, 960 to
            // 1020 on the right and 0 to -60 on the left. The 0.6 alpha is pushed by the
            // animator's updateViewLayout calls, and the menu row collapses.
            if (msg.what == floatView.HANDLER_TYPE_HIDE_LOGO) {
                if (floatView.mCanHide) {
                    floatView.mCanHide = false;
                    if (floatView.mIsRight) {
                        floatView.hideAnimator(floatView, floatView.mScreenWidth - floatView.mLogoWidth,
                                floatView.mScreenWidth - (floatView.mLogoWidth / 2));
                    } else {
                        // 设置logo View的位置
                        floatView.hideAnimator(floatView, 0, (-floatView.mLogoWidth / 2));


                    }
                    floatView.mWmParams.alpha = 0.6f;
                    floatView.refreshFloatMenu(floatView.mIsRight);
                    floatView.hideFloatMenu();
                }
            } else if (msg.what == floatView.HANDLER_TYPE_CANCEL_ANIM) {
                floatView.mShowLoader = false;
            }
            super.handleMessage(msg);
        }
    }

    private int mStatus = 0;// 0 正在隐藏 1 正在展示

    /**
     * Shows DybUserCenterDlg under the tag 'floatWindowDlg' on the Activity from DybSdkMatrix;
     * account taps and showFloatMenu both end up here.
     */
    private void startDlg() {
        FragmentManagerDlgUtils.showDialog(DybSdkMatrix.getActivity().getFragmentManager(), new DybUserCenterDlg(),
                "floatWindowDlg");
    }

    /**
     * Prompts the user to enable the named permission; the positive button opens the permission
     * settings through XXPermissions, and cancel only dismisses the dialog.
     */
    private void showRemindDlg(String content) {

        new AlertDialog.Builder(getContext())
                .setTitle("您还未获得" + content + "权限")
                .setMessage("为了能更好体验游戏，建议开启")
                .setNegativeButton("取消", null)
                .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        XXPermissions.gotoPermissionSettings(getContext());
                    }
                }).show();

    }

}
