package com.dorrivan.gamecenter.sdk.utils;

import com.dorrivan.gamecenter.sdk.bean.UserInfo;

/**
 * 账号下拉列表的操作回调（OptionsAdapter）
 */
public interface OptionsListener {

    /**
     * 选中一个已保存的账号
     */
    void onClickItem(UserInfo userInfo);

    /**
     * 删除了列表中的一个账号。The adapter has already removed it from storage and reloaded its list.
     */
    void onDeleteItem(int position);
}
