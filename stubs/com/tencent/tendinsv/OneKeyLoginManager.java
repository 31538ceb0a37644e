// Stand-in for the carrier one-key login SDK (com.tencent.tendinsv), which no registry serves.
// Here: the carrier is played by a phone number that a test sets with setPhoneNumber (none by default).
// init succeeds (1022) for a non-empty app id. getPhoneInfo (1022) pre-fetches that number and reports
// it masked, with the SIM's operator (DeviceInfo2) and the operator's agreement name; with no number
// it fails. loginAuth (1000) hands out a new random token for the pre-fetched number; the number behind
// a token can be looked up with getPhoneNumberByToken, as the carrier gateway would for the game server.
// Both first ask the SDK's own pre-check (TelephonyHelper.isAuthEnable: SIM, airplane mode, mobile data,
// carrier and network generation) and fail when it rules auth out.
// Failures carry code 1023 and JSON {"code", "msg"}. Every listener is called on the main thread.
package com.tencent.tendinsv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.tendinsv.listener.GetPhoneInfoListener;
import com.tencent.tendinsv.listener.InitListener;
import com.tencent.tendinsv.listener.LoginAuthListener;
import com.tencent.tendinsv.utils.DeviceInfo2;
import com.tencent.tendinsv.utils.TelephonyHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OneKeyLoginManager {
    public static final int CODE_INIT_SUCCESS = 1022;
    public static final int CODE_PHONE_INFO_SUCCESS = 1022;
    public static final int CODE_LOGIN_AUTH_SUCCESS = 1000;
    public static final int CODE_FAILED = 1023;
    private static final String AUTH_NOT_ENABLED = "auth not enabled: no ready SIM, airplane mode, mobile data off or network too slow";

    private static final OneKeyLoginManager sInstance = new OneKeyLoginManager();
    private static final Map<String, String> sTokenNumbers = new HashMap<>();
    private static String sPhoneNumber;

    private Context mContext;
    private String mAppId;
    /** the number pre-fetched by getPhoneInfo, which loginAuth signs in */
    private String mScripNumber;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return sInstance;
    }

    /**
     * For tests: the number the carrier reports for this device's SIM; null for none.
     */
    public static synchronized void setPhoneNumber(String phoneNumber) {
        sPhoneNumber = phoneNumber;
    }

    /**
     * The number a token from loginAuth stands for, or null for an unknown token.
     */
    public static synchronized String getPhoneNumberByToken(String token) {
        return sTokenNumbers.get(token);
    }

    public synchronized void clearScripCache(Context context) {
        mScripNumber = null;
    }

    public void init(Context context, String appId, final InitListener listener) {
        final int code;
        final String result;
        synchronized (this) {
            mContext = context.getApplicationContext();
            if (TextUtils.isEmpty(appId)) {
                mAppId = null;
                code = CODE_FAILED;
                result = error("appId is empty");
            } else {
                mAppId = appId;
                code = CODE_INIT_SUCCESS;
                result = message(CODE_INIT_SUCCESS, "init success");
            }
        }
        onMainThread(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(code, result);
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        int code = CODE_FAILED;
        String result;
        synchronized (this) {
            String number = currentPhoneNumber();
            if (mAppId == null) {
                result = error("not initialized");
            } else if (!TelephonyHelper.isAuthEnable(mContext)) {
                result = error(AUTH_NOT_ENABLED);
            } else if (TextUtils.isEmpty(number)) {
                result = error("the carrier reports no phone number");
            } else {
                mScripNumber = number;
                String telecom = DeviceInfo2.getOperatorType(mContext);
                JSONObject json = new JSONObject();
                try {
                    json.put("number", mask(number));
                    json.put("telecom", telecom);
                    json.put("protocolName", protocolName(telecom));
                } catch (JSONException ignored) {
                }
                code = CODE_PHONE_INFO_SUCCESS;
                result = json.toString();
            }
        }
        final int finalCode = code;
        final String finalResult = result;
        onMainThread(new Runnable() {
            @Override
            public void run() {
                listener.getPhoneInfoStatus(finalCode, finalResult);
            }
        });
    }

    public void loginAuth(final LoginAuthListener listener) {
        int code = CODE_FAILED;
        String result;
        synchronized (this) {
            if (mAppId == null) {
                result = error("not initialized");
            } else if (!TelephonyHelper.isAuthEnable(mContext)) {
                result = error(AUTH_NOT_ENABLED);
            } else if (TextUtils.isEmpty(mScripNumber)) {
                result = error("no pre-fetched phone number, call getPhoneInfo first");
            } else {
                String token = UUID.randomUUID().toString();
                synchronized (OneKeyLoginManager.class) {
                    sTokenNumbers.put(token, mScripNumber);
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("token", token);
                } catch (JSONException ignored) {
                }
                code = CODE_LOGIN_AUTH_SUCCESS;
                result = json.toString();
            }
        }
        final int finalCode = code;
        final String finalResult = result;
        onMainThread(new Runnable() {
            @Override
            public void run() {
                listener.getLoginTokenStatus(finalCode, finalResult);
            }
        });
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static synchronized String currentPhoneNumber() {
        return sPhoneNumber;
    }

    /**
     * Keeps the first 3 and the last 4 digits of the 11: 13812345678 gives 138****5678.
     */
    private static String mask(String number) {
        return number.substring(0, 3) + "****" + number.substring(7);
    }

    private static String protocolName(String telecom) {
        switch (telecom) {
            case "CMCC":
                return "中国移动认证服务条款";
            case "CUCC":
                return "中国联通认证服务协议";
            case "CTCC":
                return "天翼账号服务与隐私协议";
            default:
                return "运营商认证服务协议";
        }
    }

    private static String error(String msg) {
        return message(CODE_FAILED, msg);
    }

    private static String message(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
