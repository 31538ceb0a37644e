/*
 * Builds one selectable row of a cashier's payment-way list from a PayWayInfo. Each constructor
 * calls initView, which inflates the row layout, fills in the name, tag and icon from the info
 * when there is one, and adds the row as this view's only child. Callers then drive the row's
 * check box through setCheckBoxStatus and isChecked, and read back the bound info or its name.
 */
package com.dorrivan.gamecenter.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrivan.gamecenter.sdk.bean.PayWayInfo;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;

public class CashierPayModeView extends LinearLayout {
    private Context mContext;
    private PayWayInfo mInfo;
    private TextView mName;
    private TextView mTag;
    private ImageView mIcon;
    private CheckBox cbPayCheckBox;

    public CashierPayModeView(Context context, PayWayInfo info) {
        super(context);
        this.mContext = context;
        this.mInfo = info;

        initView();
    }

    public CashierPayModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflating with a null parent drops the layout's own root params, so the next line gives
        // the row full width and content height.
        View view = inflater.inflate(ResourceUtil.getLayout("dyb_cashier_mode_item", mContext), null);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mIcon = view.findViewById(ResourceUtil.getId("dyb_cashier_item_icon"));
        mName = view.findViewById(ResourceUtil.getId("dyb_cashier_item_name"));
        mTag = view.findViewById(ResourceUtil.getId("dyb_cashier_item_tag"));
        cbPayCheckBox = view.findViewById(ResourceUtil.getId("dyb_cashier_item_checkBox"));

        // Inflated from a layout there is no info, and the row stays as the layout has it.
        if (mInfo != null) {
            mName.setText(mInfo.getName());
            // The tag view is shown only for a non-empty tag; otherwise it keeps the visibility
            // the layout gives it.
            if (!TextUtils.isEmpty(mInfo.getTag())) {
                mTag.setVisibility(View.VISIBLE);
                mTag.setText(mInfo.getTag());
            }
            // Glide loads the icon asynchronously, so the image can appear after the row is
            // already on screen.
            Glide.with(mContext).load(mInfo.getIcon()).into(mIcon);
        }

        addView(view);
    }

    public boolean isChecked() {
        return cbPayCheckBox.isChecked();
    }

    public PayWayInfo getPayWayInfo() {
        return mInfo;
    }

    public String getPayName () {
        // A row built without info, as from the AttributeSet constructor, reports an empty name.
        String name = "";
        if (mInfo != null) {
            name = String.valueOf(mInfo.getName());
        }
        return name;
    }

    public void setCheckBoxStatus(boolean status) {
        cbPayCheckBox.setChecked(status);
    }
}
