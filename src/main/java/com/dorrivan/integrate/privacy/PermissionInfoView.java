/*
 * Builds one permission row from a PowerConfig: it inflates a row layout, fills the name and
 * description, and loads the icon from a URL through Glide reached by reflection. Each constructor
 * calls initView, which adds the inflated row as a child of this LinearLayout.
 */
package com.dorrivan.integrate.privacy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivan.integrate.util.ResourceUtil;

import java.lang.reflect.Method;

public class PermissionInfoView extends LinearLayout {

    private Context mContext;
    private PrivacyConfig.PowerConfig mConfig;

    private ImageView permissionImage;
    private TextView permissionName;
    private TextView permissionDesc;

    public PermissionInfoView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public  PermissionInfoView(Context context,PrivacyConfig.PowerConfig config){
        super(context);
        this.mContext = context;
        this.mConfig = config;
        initView();
    }

    public PermissionInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    /**
     * Outside the layout editor this reads mConfig, which only the PowerConfig constructor sets;
     * without it the row stays as the layout has it.
     */
    private void initView(){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflating with no parent leaves the row without layout params, so they are set by hand
        // just below before it is added.
        View view = inflater.inflate(ResourceUtil.getLayoutId(mContext,"dyb_permission_item"), null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT); // MATCH_PARENT
        // 让 view 填充父容器
        view.setLayoutParams(layoutParams);//布局参数直接set到view，不是setContentview
        // In the layout editor the id lookups and image loading are skipped and the bare row is
        // shown.
        if (isInEditMode()){
            addView(view);
            return;
        }

        permissionImage = view.findViewById(ResourceUtil.getId(this.mContext, "dyb_permissions_icon"));
        permissionName = view.findViewById(ResourceUtil.getId(this.mContext, "dyb_permissions_name"));
        permissionDesc = view.findViewById(ResourceUtil.getId(this.mContext, "dyb_permissions_desc"));

        if (mConfig != null) {
            permissionName.setText(mConfig.name);
            permissionDesc.setText(mConfig.desc);
            loadImageWithReflection(mContext,mConfig.icon,permissionImage);
        }
        addView(view);
    }

    /**
     * 通过反射调用Glide加载图片
     * @param context activity上下文
     * @param resourceUrl 图片地址
     * @param imageView 需要显示的imageview控件
     */
    public void loadImageWithReflection(Context context, String resourceUrl, ImageView imageView) {
        // Glide is reached only by reflection, so this class builds and runs without Glide; with,
        // load and into are each looked up on the runtime class of the object the previous call
        // returned.
        try {
            // 获取Glide的class对象
            Class<?> glideClass = Class.forName("com.bumptech.glide.Glide");
            // 获取静态方法with
            Method withMethod = glideClass.getMethod("with", Context.class);
            // 调用with方法并获取RequestManager对象
            Object glideRequestManager = withMethod.invoke(null, context);
            // 获取load方法
            Method loadMethod = glideRequestManager.getClass().getMethod("load", String.class);
            // 调用load方法并获取RequestBuilder对象
            Object requestBuilder = loadMethod.invoke(glideRequestManager, resourceUrl);
            // 获取into方法
            Method intoMethod = requestBuilder.getClass().getMethod("into", ImageView.class);
            // 最后调用into方法将图片加载到ImageView中
            intoMethod.invoke(requestBuilder, imageView);
        } catch (Exception e) {
            // Any failure, such as Glide being absent or a method not being found, is only
            // printed, and the ImageView keeps whatever image it had.
            e.printStackTrace();
        }

    }
}
