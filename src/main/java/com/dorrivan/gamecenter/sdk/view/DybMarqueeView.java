package com.dorrivan.gamecenter.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;

import java.util.ArrayList;

/**
 * 滚动消息控件
 */

public class DybMarqueeView extends RelativeLayout {
    private Handler handler;
    private Runnable runnable;
    private int currentIndex;
    private TextSwitcher textSwitcher;
    private Activity mContext;
    private ArrayList<String> textValues;
    /**
     * One shared view. getInstance ignores the context after the first call until the view leaves
     * its window (hide, or its Activity's destruction), or its Activity is destroyed unshown.
     */
    private static DybMarqueeView mInstance = null;

    public static DybMarqueeView getInstance(Activity context) {
        if (mInstance == null || mInstance.mContext.isDestroyed()) {
            mInstance = new DybMarqueeView(context);
        }
        return mInstance;
    }

    private DybMarqueeView() {
        super(null);
    }

    public DybMarqueeView(Activity context) {
        super(context);
        mContext = context;
        init(context);
    }

    public DybMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public DybMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        // ResourceUtil is initialised before the layout and id lookups below.
        ResourceUtil.init(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(ResourceUtil.getLayout("dyb_marquee_view", context), null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (isInEditMode()) {
            addView(view);
            return;
        }
        view.setLayoutParams(layoutParams);
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Cycles the list, so three items show 0, 1, 2, 0 and so on. The list must stay
                // non-empty while this runs.
                textSwitcher.setText(new SpannableString(textValues.get(currentIndex++ % textValues.size())));
                // Reposts itself every 2000 ms until hide, or the view leaving its window, removes it.
                handler.postDelayed(runnable, 2000);
            }
        };

        textSwitcher = view.findViewById(ResourceUtil.getId("dyb_marquee_switcher"));
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(context);
                textView.setTextColor(Color.parseColor("#374996"));
                textView.setTextSize(25);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println(((TextView)v).getText());
                    }
                });
                return textView;
            }

        });

        addView(view);
    }

    public void show(ArrayList<String> textValues) {
        // Attaches only when built with the Activity constructor and given a non-empty list. The
        // bar is 80 px high. Shown again while attached, it only takes the new list.
        if (mContext != null && textValues != null && textValues.size() > 0) {
            this.textValues = textValues;
            if (getParent() == null) {
                mContext.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));
                handler.post(runnable);
            }
        }
    }

    /**
     * Leaving the window (hide, or the Activity being destroyed) stops the cycling and lets go of
     * the shared instance.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        if (mInstance == this) {
            mInstance = null;
        }
    }

    /**
     * Does nothing unless attached. Afterwards this instance cannot be shown again, since handler
     * and runnable are gone, so get a new one from getInstance.
     */
    public void hide() {
        // 将该view从窗口移除
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            handler.removeCallbacks(runnable);
            runnable = null;
            handler = null;
            mInstance = null;
        }
    }

}
