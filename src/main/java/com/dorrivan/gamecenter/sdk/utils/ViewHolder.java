package com.dorrivan.gamecenter.sdk.utils;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Row views of the saved-accounts drop-down (layout dyb_user_sdk_option_item), kept as the row's
 * tag by OptionsAdapter.
 */
public class ViewHolder {
    /** 账号名 **/
    public TextView tvName;
    /** 删除按钮 **/
    public Button btnDelete;
    /** 整行，点击选中账号 **/
    public RelativeLayout layoutItem;
    /** “最近登录”标签 **/
    public TextView tvLastLogin;
}
