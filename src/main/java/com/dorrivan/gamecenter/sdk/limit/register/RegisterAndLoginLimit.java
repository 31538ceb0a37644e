/*
 * Throttles register and login requests across the whole app with one timestamp stored in the
 * "dyb" preferences, so the gap also holds across restarts.
 */
package com.dorrivan.gamecenter.sdk.limit.register;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 注册/登录请求频率限制：两次请求至少间隔 INTERVAL 毫秒
 */
public class RegisterAndLoginLimit {
    private static final long INTERVAL = 2000;
    private static RegisterAndLoginLimit instance;

    private RegisterAndLoginLimit() {
    }

    public static RegisterAndLoginLimit getInstance() {
        if (instance == null) {
            instance = new RegisterAndLoginLimit();
        }
        return instance;
    }

    /**
     * Records this request and answers whether it may go out.
     */
    public boolean canContinue(Activity activity) {
        // Example: with 10000 stored, a call at 11500 gives 1500 < 2000 and returns false without
        // updating the stamp. A call at 12000 passes and stores 12000. A missing key reads 0, so
        // the first call passes.
        SharedPreferences sp = activity.getSharedPreferences("dyb", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        if (now - sp.getLong("lastRequestTime", 0) < INTERVAL) {
            return false;
        }
        sp.edit().putLong("lastRequestTime", now).apply();
        return true;
    }
}
