package com.dorrivan.gamecenter.sdk.view.account;

import java.util.HashMap;

/**
 * <pre>
 *     desc  : 账户操作界面回调
 *     parent: AccountOperateDialog
 * </pre>
 */
public interface AccountOperateListener {
    /**
     * 切换视图的监听事件 ， 用于view切换
     * @param tag
     */
    void changeViewByTag(String tag);

    /**
     * 显示对话框
     * @param tag
     * @param params 显示dlg所需要的其他参数
     */
    void showDialog(String tag,HashMap<String,Object> params);

    /***
     * 更新当前电信隐私协议内容
     * @param content
     */
    void changePrivacyContent(Object content);

    /**
     * 登录和注册流程完成
     */
    void actionFinish();
}
