/*
 * A two-tab header for a coupon list, with usable and unusable tabs, that reports the picked tab
 * to a DybCouponTabSelectListener as index 0 or 1. init inflates the layout and wires the click
 * handlers. setTabSelectListener must come after it to register the listener; it resets the header
 * to the usable tab and reports 0 at once. Each click notifies the listener first, then swaps the
 * text colors and indicator visibility so only the picked tab is highlighted.
 */
package com.dorrivan.gamecenter.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.listener.DybCouponTabSelectListener;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;

public class CouponTabLayout extends LinearLayout {
    private Context mContext;
    private RelativeLayout mTabUsableRl;
    private RelativeLayout mTabUnusableRl;
    private TextView mTabUsable;
    private TextView mTabUnusable;
    private View mIndicatorUsable;
    private View mIndicatorUnusable;
    private DybCouponTabSelectListener mListener;

    public CouponTabLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(ResourceUtil.getLayout("dyb_coupon_tablayout", mContext), null);
        // In the layout editor preview only the inflated view is added, so every tab field stays
        // null and the public setters would throw there.
        if (isInEditMode()) {
            addView(view);
            return;
        }
        mTabUsableRl = view.findViewById(ResourceUtil.getId("dyb_coupon_usable"));
        mTabUnusableRl = view.findViewById(ResourceUtil.getId("dyb_coupon_unusable"));
        mTabUsable = view.findViewById(ResourceUtil.getId("dyb_coupon_usable_text"));
        mTabUnusable = view.findViewById(ResourceUtil.getId("dyb_coupon_unusable_text"));
        mIndicatorUsable = view.findViewById(ResourceUtil.getId("dyb_coupon_usable_indicator"));
        mIndicatorUnusable = view.findViewById(ResourceUtil.getId("dyb_coupon_unusable_indicator"));
        // The click handler fields are already set here, because field initializers run before the
        // constructor body that calls init.
        mTabUsableRl.setOnClickListener(usableSelectListener);
        mTabUnusableRl.setOnClickListener(unusableSelectListener);
        // INVISIBLE rather than GONE keeps the hidden indicator's space, so the tabs do not shift
        // when the highlight moves.
        mIndicatorUnusable.setVisibility(INVISIBLE);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(view);
    }

    public CouponTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CouponTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public void setTabSelectListener(DybCouponTabSelectListener listener) {
        mListener = listener;
        mTabUsable.setTextColor(Color.parseColor("#374996"));
        mIndicatorUsable.setVisibility(VISIBLE);
        mIndicatorUsable.setBackgroundColor(Color.parseColor("#374996"));
        mTabUnusable.setTextColor(Color.parseColor("#888888"));
        mIndicatorUnusable.setVisibility(INVISIBLE);
        // The listener is called without a null check, so passing null makes this method throw a
        // NullPointerException.
        mListener.onSelected(0);
    }

    public void setTabsTitle(String usableTitle, String unusableTitle) {
        mTabUsable.setText(usableTitle);
        mTabUnusable.setText(unusableTitle);
    }

    /**
     * Handler for the usable tab; here the listener is optional and only notified when set.
     */
    OnClickListener usableSelectListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onSelected(0);
            }
            mTabUsable.setTextColor(Color.parseColor("#374996"));
            mIndicatorUsable.setVisibility(VISIBLE);
            mIndicatorUsable.setBackgroundColor(Color.parseColor("#374996"));
            mTabUnusable.setTextColor(Color.parseColor("#888888"));
            mIndicatorUnusable.setVisibility(INVISIBLE);
        }
    };
    /**
     * Mirror of the usable handler: it sends index 1 and hides the usable indicator instead.
     */
    OnClickListener unusableSelectListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onSelected(1);
            }
            mTabUnusable.setTextColor(Color.parseColor("#374996"));
            mIndicatorUnusable.setBackgroundColor(Color.parseColor("#374996"));
            mTabUsable.setTextColor(Color.parseColor("#888888"));
            mIndicatorUnusable.setVisibility(VISIBLE);
            mIndicatorUsable.setVisibility(INVISIBLE);
        }
    };
}
