/*
 * Row showing one permission's icon, name and description from a DybSdkConfig.PowerConfig. Each
 * constructor stores the context, and the config when given, then calls initView, which inflates
 * dyb_permission_item and fills it only when a config is present.
 */
package com.dorrivan.gamecenter.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrivan.gamecenter.sdk.bean.DybSdkConfig;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;

public class PermissionInfoView extends LinearLayout {

    private Context mContext;
    private DybSdkConfig.PowerConfig mConfig;
    private ImageView permissionImage;
    private TextView permissionName;
    private TextView permissionDesc;

    public PermissionInfoView(Context context) {
        super(context);
        mContext = context;
        initView();

    }


    /**
     * mConfig must be assigned before initView, which reads it only once; a later change would not
     * refresh the row.
     */
    public PermissionInfoView(Context context, DybSdkConfig.PowerConfig config) {
        super(context);
        mContext = context;
        mConfig = config;
        initView();
    }


    public PermissionInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Without a config (the one-argument and the layout constructors) the row stays as the layout
     * has it.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent, so explicit MATCH_PARENT params are set before the view is
        // added.
        View view = inflater.inflate(ResourceUtil.getLayout("dyb_permission_item", mContext), null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // In the layout editor only the inflated layout is added; the id lookups and the Glide
        // load are skipped.
        if (isInEditMode()) {
            addView(view);
            return;
        }
        permissionImage = view.findViewById(ResourceUtil.getId("dyb_permissions_icon"));
        permissionName = view.findViewById(ResourceUtil.getId("dyb_permissions_name"));
        permissionDesc = view.findViewById(ResourceUtil.getId("dyb_permissions_desc"));
        if (mConfig != null) {
            permissionName.setText(mConfig.name);
            permissionDesc.setText(mConfig.desc);
            // Glide loads the icon URL asynchronously into the image view.
            Glide.with(mContext).load(mConfig.icon).into(permissionImage);
        }
        addView(view);
    }
}
