/*
 * Decides whether another registration is allowed today. It reads the "register" record from the
 * "dyb" preferences and compares its firstTime with the saved server date. registerSuccess leaves
 * the counting to DataUtil.
 */
package com.dorrivan.gamecenter.sdk.limit.register;

import android.content.Context;
import android.text.TextUtils;

import com.dorrivan.gamecenter.sdk.utils.DataUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册次数限制：开启后，同一天（服务器日期）最多注册 MAX_TIMES 次。
 * The count is the "register" record DataUtil.saveRegisterNum keeps.
 */
public class RegisterTimesLimit {
    public static final int MAX_TIMES = 10;

    private final Context mContext;
    /**
     * False until setOpen(true), so by default canRegister always returns true.
     */
    private boolean open;

    public RegisterTimesLimit(Context context) {
        mContext = context;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean canRegister() {
        if (!open) {
            return true;
        }
        String info = mContext.getSharedPreferences("dyb", Context.MODE_PRIVATE).getString("register", "");
        if (TextUtils.isEmpty(info)) {
            return true;
        }
        try {
            JSONObject object = new JSONObject(info);
            // A record from another day no longer counts.
            if (!TextUtils.equals(object.getString("firstTime"), DataUtil.getServerTime(mContext))) {
                return true;
            }
            // Example: times 9 gives 9 < 10, so registration is allowed; times 10 refuses it. A
            // record that fails to parse or lacks a key lands in the catch and allows
            // registration.
            return object.getInt("times") < MAX_TIMES;
        } catch (JSONException e) {
            e.printStackTrace();
            return true;
        }
    }

    public void registerSuccess() {
        DataUtil.saveRegisterNum(mContext);
    }
}
