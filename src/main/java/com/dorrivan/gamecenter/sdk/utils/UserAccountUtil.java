/*
 * Keeps the device's saved accounts as one JSON array string in private SharedPreferences, most
 * recent first, and converts entries to and from UserInfo. Every change reads the whole array,
 * builds the new one and writes it back. apply updates the in-memory preferences at once, so the
 * next read sees the change. Accounts are matched by uname only. init must run before any call,
 * since read and save use its context.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dorrivan.gamecenter.sdk.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地保存的账号：SharedPreferences "dyb_account" 中的 JSON 数组，最近使用的在前。
 * The account flagged is_login is the one logged in; logout clears every flag.
 */
public class UserAccountUtil {
    private static final String SP_NAME = "dyb_account";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_LOGIN = "is_login";

    /**
     * The application context set by init; null until then.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 当前登录的账号，没有时为 null
     */
    public static UserInfo getLoginAccount() {
        JSONArray array = read();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jo = array.optJSONObject(i);
            // Returns the first flagged entry. setLoginAccount leaves at most one entry flagged.
            if (jo.optBoolean(KEY_LOGIN)) {
                return toUser(jo);
            }
        }
        return null;
    }

    /**
     * Saves the account as the logged-in one, first in the list.
     */
    public static void setLoginAccount(UserInfo user) throws JSONException {
        JSONArray old = read();
        JSONArray array = new JSONArray();
        // The new entry goes first with is_login true, and every other kept entry is rewritten
        // with is_login false.
        array.put(toJson(user).put(KEY_LOGIN, true));
        for (int i = 0; i < old.length(); i++) {
            JSONObject jo = old.getJSONObject(i);
            // An older entry with the same uname is dropped, so logging in again moves that
            // account to the front instead of duplicating it: [a, b, c] with b logging in becomes
            // [b (logged in), a, c].
            if (!TextUtils.equals(jo.optString("uname"), user.getName())) {
                array.put(jo.put(KEY_LOGIN, false));
            }
        }
        save(array);
    }

    /**
     * Adds a saved account, first in the list, not logged in. The caller removes an older entry of
     * the same name first (removeJSON).
     */
    public static void addAccount(UserInfo user) throws JSONException {
        JSONArray old = read();
        JSONArray array = new JSONArray();
        // No is_login key is written, and optBoolean reads a missing key as false.
        array.put(toJson(user));
        for (int i = 0; i < old.length(); i++) {
            // Every existing entry is kept, duplicates included, which is why removeJSON must run
            // first.
            array.put(old.getJSONObject(i));
        }
        save(array);
    }

    public static void removeJSON(UserInfo user) throws JSONException {
        JSONArray old = read();
        JSONArray array = new JSONArray();
        for (int i = 0; i < old.length(); i++) {
            JSONObject jo = old.getJSONObject(i);
            // Drops every entry with that uname and keeps the rest in their order.
            if (!TextUtils.equals(jo.optString("uname"), user.getName())) {
                array.put(jo);
            }
        }
        save(array);
    }

    public static List<UserInfo> getAccounts() {
        JSONArray array = read();
        List<UserInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // toUser throws IllegalStateException for an entry ParseUtil cannot parse, so one bad
            // entry fails the whole list.
            list.add(toUser(array.optJSONObject(i)));
        }
        return list;
    }

    public static UserInfo getAccountByName(String name) {
        // The first match wins, which is the most recently added or logged-in entry with that
        // name.
        for (UserInfo user : getAccounts()) {
            if (TextUtils.equals(user.getName(), name)) {
                return user;
            }
        }
        return null;
    }

    public static void logoutAllAccount() {
        JSONArray array = read();
        try {
            for (int i = 0; i < array.length(); i++) {
                // Flags are changed in place on the array just read, and then the array is saved;
                // no entry is removed.
                array.getJSONObject(i).put(KEY_LOGIN, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        save(array);
    }

    private static JSONObject toJson(UserInfo user) throws JSONException {
        // Only these seven fields are stored; the callers add is_login. A null field is left out,
        // since JSONObject.put with null removes the key.
        return new JSONObject()
                .put("user_id", user.getUserId())
                .put("id", user.getId())
                .put("uname", user.getName())
                .put("pwd", user.getPwd())
                .put("account_token", user.getAccountToken())
                .put("verify_token", user.getVerifyToken())
                .put("mobile", user.getMobile());
    }

    private static UserInfo toUser(JSONObject jo) {
        try {
            // Goes through the JSON text, so ParseUtil's parsing decides how the stored keys map
            // to UserInfo fields.
            return ParseUtil.parseUserInfoJson(jo.toString());
        } catch (JSONException e) {
            throw new IllegalStateException("bad saved account " + jo, e);
        }
    }

    private static JSONArray read() {
        String text = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_ACCOUNTS, "[]");
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            e.printStackTrace();
            // Stored text that cannot be parsed counts as no accounts, and the next save replaces
            // it.
            return new JSONArray();
        }
    }

    private static void save(JSONArray array) {
        mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_ACCOUNTS, array.toString()).apply();
    }
}
