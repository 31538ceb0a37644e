/*
 * Turns SDK server calls into static methods. Most of them build a parameter map from shared state
 * (DybCommonInfo, the account stored by UserAccountUtil, the activity from DybSdkMatrix), sign it
 * with Http.signParams, encrypt it with Http.encryptRequestData and post it from an AsyncTask,
 * while a few use plain GET requests. Replies are handled on the main thread in onPostExecute: a
 * top-level status equal to HttpConstant.RESP_SUCCESS picks the success path, where the payload is
 * usually decrypted and parsed before the UserActionListener is called. Most login paths store the
 * resulting UserInfo through UserAccountUtil.setLoginAccount, and later calls such as the guide,
 * invitation, payment and float-window requests read user_id and account_token back from that
 * stored account. Registration chains into ad reporting and a password login, so one call can
 * start several requests.
 */
package com.dorrivan.gamecenter.sdk.action;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.bean.DybConfigBean;
import com.dorrivan.gamecenter.sdk.bean.DybInitBean;
import com.dorrivan.gamecenter.sdk.bean.DybInitParams;
import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.bean.SubmitDataBean;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.listener.DybVerificationCodeListener;
import com.dorrivan.gamecenter.sdk.manager.SdkManager;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.net.Http;
import com.dorrivan.gamecenter.sdk.net.HttpConstant;
import com.dorrivan.gamecenter.sdk.newdlg.VerificationCodeDlg;
import com.dorrivan.gamecenter.sdk.utils.DataUtil;
import com.dorrivan.gamecenter.sdk.utils.DybAdUtils;
import com.dorrivan.gamecenter.sdk.utils.FragmentManagerDlgUtils;
import com.dorrivan.gamecenter.sdk.utils.GravityEngineHelper;
import com.dorrivan.gamecenter.sdk.utils.LogUtil;
import com.dorrivan.gamecenter.sdk.utils.MacUtil;
import com.dorrivan.gamecenter.sdk.utils.OceanEngineHelper;
import com.dorrivan.gamecenter.sdk.utils.ParseUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;
import com.dorrivan.gamecenter.sdk.utils.SdkDottingTool;
import com.dorrivan.gamecenter.sdk.utils.SdkUtil;
import com.dorrivan.gamecenter.sdk.utils.UserAccountUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state, only constants and static methods. Each request runs in its own
 * AsyncTask, so two calls made back to back can finish in either order. Each listener is called
 * only by the request it was handed to, or by the request that request chains into.
 */
public class UserAction {

    /**
     * Values for the reg_type argument of doRegister. CUSTOM and PHONE also send uname and pwd,
     * PHONE adds verify_code on top, and GUEST sends none of those fields.
     */
    public static final int REGISTER_TYPE_CUSTOM = 1;   //自定义注册
    public static final int REGISTER_TYPE_PHONE = 2;    //手机一键注册
    public static final int REGISTER_TYPE_GUEST = 3;    //游客登录-注册

    /**
     * Sent unchanged as sms_type by sendSms. Nothing in this class branches on these values; they
     * only pick the number placed in the request.
     */
    public final static int SMS_TYPE_REGISTER = 1;      //注册
    public final static int SMS_TYPE_LOGIN = 2;         //登录
    public final static int SMS_TYPE_BIND = 3;          //绑定

    /**
     * Continues the sms_type sequence after SMS_TYPE_BIND. Reusing 1 to 3 here would make the
     * request carry the same number as one of those kinds.
     */
    public static final int SMS_TYPE_FIND = 4;         //找回密码

    /**
     * Sends the entry request. app_id and channel come from initParams rather than from
     * DybCommonInfo. On success the decrypted payload goes through ParseUtil.parseEntryConfig,
     * whose result is not kept here, and the listener gets onSuccess(null).
     */
    public static void doEnter(final Activity activity, DybInitParams initParams, UserActionListener listener) {
        // Sets the shared app key as a side effect, before the request is built. It stays set even
        // when the request later fails.
        DybCommonInfo.getCommonInfo().setAppKey(initParams.getAppKey());
        String subChannel;
        // A channel from HumeSDK wins when it is non-empty. Otherwise, when it is null or "", the
        // subchannel from initParams is used. getChannel is called twice, once for the test and
        // once to read the value.
        if (TextUtils.isEmpty(HumeSDK.getChannel(activity))){
            subChannel = initParams.getSubchannel();
        }else {
            subChannel = HumeSDK.getChannel(activity);
        }
        // A TreeMap keeps its keys sorted, so signParams sees app_id, channel, package_name,
        // sub_channel, time in that order, whatever the order of the puts.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("app_id", initParams.getAppId());
        params.put("time", DybCommonInfo.getCommonInfo().getTime());
        params.put("channel", initParams.getChannel());//游戏渠道
        params.put("sub_channel", subChannel);//子渠道
        params.put("package_name", DybCommonInfo.getCommonInfo().getPackageName());
        String sign = Http.signParams(params);   //签名
        // signParams saw only the five request fields. The sign entry joins the map afterwards and
        // travels with them in the encrypted body, so it is never part of its own input.
        params.put("sign", sign);
        String postData = Http.encryptRequestData(params);
        // doInBackground runs the blocking POST off the main thread, with strings[0] as the URL
        // and strings[1] as the body given to execute. onPostExecute then runs on the main thread,
        // so listener callbacks may touch views. Every AsyncTask in this class follows this split.
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                return Http.doPostRequest(strings[0], strings[1]);
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    // The status is read from the raw reply parsed as JSON. Only the success
                    // branch decrypts, and it hands the whole reply string to
                    // Http.decryptRequestData.
                    JSONObject jo = new JSONObject(s);
                    if (jo.getInt("status") == HttpConstant.RESP_SUCCESS) {
                        ParseUtil.parseEntryConfig(Http.decryptRequestData(s));
                        listener.onSuccess(null);
                    } else {
                        // Unlike most methods further down, a null errorMsg from
                        // ParseUtil.responseError is passed on as it is, with no fallback to the
                        // dyb_web_exception_error string.
                        String errorMsg = ParseUtil.responseError(jo.getString("info"));
                        listener.onFailed(errorMsg);
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught in this callback. Failures reported this way
                    // carry an empty message instead of the exception text used by the Exception
                    // handlers in later methods.
                    e.printStackTrace();
                    listener.onFailed("");
                }
            }
        }.execute(HttpConstant.getInstance().doEnter(), postData);
    }

    /**
     * Requests activity-guide data for a server, role and level. user_id and account_token are
     * read from the stored login account, so an account must already be set by a login path. The
     * decrypted payload goes through ParseUtil.parseActivityGuideConfig, and the listener receives
     * that result.
     */
    public static void doActivityGuide(String serverId, String roleId, String roleLevel, UserActionListener listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        params.put("time", DybCommonInfo.getCommonInfo().getTime());
        params.put("user_id", UserAccountUtil.getLoginAccount().getUserId());
        params.put("account_token", UserAccountUtil.getLoginAccount().getAccountToken());
        params.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        params.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        params.put("server_id", serverId);
        params.put("role_id", roleId);
        params.put("role_level", roleLevel);
        // The version comes from the dyb_sdk_version string resource. doRegister, sendSms,
        // doFindPassword and doBindPhone send SdkUtil.getSdkVersion() instead. If
        // DybSdkMatrix.getActivity() returns null, this line throws before any request is made.
        String appVersion = DybSdkMatrix.getActivity().getResources().getString(ResourceUtil.getString("dyb_sdk_version"));
        params.put("version", appVersion);
        String sign = Http.signParams(params);   //签名
        params.put("sign", sign);
        String postData = Http.encryptRequestData(params);
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                return Http.doPostRequest(strings[0], strings[1]);
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if (jo.getInt("status") == HttpConstant.RESP_SUCCESS) {
                        // The parsed config object is the listener's only result. Decryption,
                        // parsing and the callback all happen inside the try, so a JSONException
                        // from any of them ends in onFailed("").
                        listener.onSuccess(ParseUtil.parseActivityGuideConfig(Http.decryptRequestData(s)));
                    } else {
                        String errorMsg = ParseUtil.responseError(jo.getString("info"));
                        listener.onFailed(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailed("");
                }
            }
        }.execute(HttpConstant.getInstance().doActivityGuide(), postData);
    }

    /**
     * Fire-and-forget notice that the guide with this id was closed. It signs the same account,
     * device and channel fields as doActivityGuide but takes no listener.
     */
    public static void doActivityGuideClose(String id) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        params.put("time", DybCommonInfo.getCommonInfo().getTime());
        params.put("user_id", UserAccountUtil.getLoginAccount().getUserId());
        params.put("account_token", UserAccountUtil.getLoginAccount().getAccountToken());
        params.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        params.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        // guide_id is the only field that depends on the call. With the TreeMap it sorts between
        // device_id and sub_channel for signing, whatever line it is put on.
        params.put("guide_id", id);
        String appVersion = DybSdkMatrix.getActivity().getResources().getString(ResourceUtil.getString("dyb_sdk_version"));
        params.put("version", appVersion);
        String sign = Http.signParams(params);   //签名
        params.put("sign", sign);
        String postData = Http.encryptRequestData(params);
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                return Http.doPostRequest(strings[0], strings[1]);
            }

            @Override
            protected void onPostExecute(String s) {
                // The reply is only printed. No status check, decryption or callback happens, so
                // the caller cannot tell success from failure.
                System.out.println(s);
            }
        }.execute(HttpConstant.getInstance().doActivityGuideClose(), postData);
    }

    /**
     * Same request shape as doActivityGuide without the server and role fields. On success the
     * decrypted payload goes through ParseUtil.parseVIPInvitationConfig to the listener. On
     * failure the responseError text goes to the listener, even when it is null.
     */
    public static void doVIPInvitation(UserActionListener listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        params.put("time", DybCommonInfo.getCommonInfo().getTime());
        params.put("user_id", UserAccountUtil.getLoginAccount().getUserId());
        params.put("account_token", UserAccountUtil.getLoginAccount().getAccountToken());
        params.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        params.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        String appVersion = DybSdkMatrix.getActivity().getResources().getString(ResourceUtil.getString("dyb_sdk_version"));
        params.put("version", appVersion);
        String sign = Http.signParams(params);   //签名
        params.put("sign", sign);
        String postData = Http.encryptRequestData(params);
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                return Http.doPostRequest(strings[0], strings[1]);
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if (jo.getInt("status") == HttpConstant.RESP_SUCCESS) {
                        listener.onSuccess(ParseUtil.parseVIPInvitationConfig(Http.decryptRequestData(s)));
                    } else {
                        String errorMsg = ParseUtil.responseError(jo.getString("info"));
                        listener.onFailed(errorMsg);
                    }
                } catch (JSONException e) {
                    // As in doEnter, a JSON error is reported with an empty message.
                    e.printStackTrace();
                    listener.onFailed("");
                }
            }
        }.execute(HttpConstant.getInstance().doVIPInvitation(), postData);
    }

    /**
     * Fire-and-forget counterpart of doVIPInvitation. It builds and signs the same fields, takes
     * no listener, and only prints the reply.
     */
    public static void doVIPInvitationClose() {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        params.put("time", DybCommonInfo.getCommonInfo().getTime());
        params.put("user_id", UserAccountUtil.getLoginAccount().getUserId());
        params.put("account_token", UserAccountUtil.getLoginAccount().getAccountToken());
        params.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        params.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        String appVersion = DybSdkMatrix.getActivity().getResources().getString(ResourceUtil.getString("dyb_sdk_version"));
        params.put("version", appVersion);
        String sign = Http.signParams(params);   //签名
        params.put("sign", sign);
        String postData = Http.encryptRequestData(params);
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                return Http.doPostRequest(strings[0], strings[1]);
            }

            @Override
            protected void onPostExecute(String s) {
                System.out.println(s);
            }
        }.execute(HttpConstant.getInstance().doVIPInvitationClose(), postData);
    }

    /**
     * Sends device and app details together with the channel fields: identifiers, network type, OS
     * release, screen size, brand, package and app version. The decrypted reply becomes a
     * DybInitBean with four flags and a float-window menu string. Every key goes into the TreeMap
     * before signing, so all of them are covered by sign.
     */
    public static void doInitSdk(final UserActionListener listener) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        params.put("time", DybCommonInfo.getCommonInfo().getTime());
        params.put("app_type", "android");
        // device1 and device_id both carry DybCommonInfo.getDeviceId(). They are separate keys, so
        // both are sent and both are signed.
        params.put("device1", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("device2", SdkUtil.getAndroidId());
        // MacUtil.getMac and DybAdUtils.getNetworkType both receive DybSdkMatrix.getActivity(), so
        // the values they return depend on the activity registered there when this runs.
        params.put("device3", MacUtil.getMac(DybSdkMatrix.getActivity()));
        params.put("device4", DybCommonInfo.getCommonInfo().getOaid());
        params.put("network_type", DybAdUtils.getNetworkType(DybSdkMatrix.getActivity()));
        params.put("os_version", android.os.Build.VERSION.RELEASE);
        params.put("resolution", SdkUtil.getScreenWidthAndHeight());
        params.put("device_type", android.os.Build.BRAND);
        params.put("app_package", DybCommonInfo.getCommonInfo().getPackageName());
        params.put("app_version", SdkUtil.getAppVersion(DybSdkMatrix.getActivity()));
        params.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        params.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        params.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        String sign = Http.signParams(params);   //签名
        params.put("sign", sign);
        String postData = Http.encryptRequestData(params);
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                return Http.doPostRequest(strings[0], strings[1]);
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if (jo.getInt("status") == HttpConstant.RESP_SUCCESS) {
                        JSONObject resultJson = new JSONObject(Http.decryptRequestData(s));
                        // Each flag is true only when its key holds exactly 1. A missing key falls
                        // back to optInt's default of 0, and 0 or any other number gives false.
                        // For example, "w":2 leaves showFloatWindow false.
                        boolean openVerifyCode = resultJson.optInt("open_verify_code", 0) == 1;
                        boolean showFloatWindow = resultJson.optInt("w", 0) == 1;
                        boolean debugMode = resultJson.optInt("d", 0) == 1;
                        boolean openAuth = resultJson.optInt("a", 0) == 1;
                        // optJSONArray returns null when w_cfg is missing or is not an array. The
                        // loop below treats that null as an empty menu and leaves
                        // floatWindowConfig as "".
                        JSONArray floatMenu = resultJson.optJSONArray("w_cfg");
                        String floatWindowConfig = "";
                        // Joins the w_cfg entries with "__" and no trailing separator. For
                        // example, ["a","b","c"] becomes "a__b__c", a single entry stays as it is,
                        // and an empty or missing array gives "".
                        for (int i = 0; floatMenu != null && i < floatMenu.length(); i++) {
                            if (i == floatMenu.length() - 1) {
                                floatWindowConfig = floatWindowConfig + floatMenu.opt(i);
                            } else {
                                floatWindowConfig = floatWindowConfig + floatMenu.opt(i) + "__";
                            }
                        }
                        listener.onSuccess(new DybInitBean(openVerifyCode, showFloatWindow, debugMode, openAuth, floatWindowConfig));
                    } else {
                        String errorMsg = ParseUtil.responseError(jo.getString("info"));
                        // responseError can return null. In that case the localized
                        // dyb_web_exception_error string stands in, so this branch always hands
                        // the listener non-null text.
                        if (errorMsg != null) {
                            listener.onFailed(errorMsg);
                        } else {
                            listener.onFailed(ResourceUtil.getContext().getString(ResourceUtil.getString("dyb_web_exception_error")));
                        }
                    }
                } catch (Exception e) {
                    // Catches every Exception, including failures from decryption and from the
                    // DybInitBean step. The message falls back to "error" when the exception has
                    // none, so onFailed never gets null from here.
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }
        }.execute(HttpConstant.getInstance().doInit(), postData);
    }

    /**
     * @param regType    注册类型  1:自定义注册  2:手机一键注册  3:游客登录-注册
     * @param uname      用户名    reg_type 1、2 必传
     * @param pwd        密码      reg_type 1、2 必传
     * @param verifyCode 验证码   reg_type 2 必传
     */
    public static void doRegister(final int regType, final String uname, final String pwd, final String verifyCode, final UserActionListener listener) {
        // A LinkedHashMap keeps insertion order, so signParams sees the fields exactly in the
        // order of the puts below. Moving a put changes what it receives. Registers in the given
        // mode and, on success, starts doLoginServer with the same listener.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        params.put("time", DybCommonInfo.getCommonInfo().getTime());
        params.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        params.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        params.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("version", SdkUtil.getSdkVersion());
        // regType is sent as given. Only 1 and 2 add credential fields, so 3, or any other number,
        // is sent with reg_type and the common fields alone.
        params.put("reg_type", regType);
        if (regType == REGISTER_TYPE_CUSTOM || regType == REGISTER_TYPE_PHONE) {
            params.put("uname", uname);
            params.put("pwd", pwd);
        }
        if (regType == REGISTER_TYPE_PHONE) {
            params.put("verify_code", verifyCode);
        }
        String sign = Http.signParams(params);   //签名
        params.put("sign", sign);
        // Everything from app_type on is added after sign was computed. These device and app
        // fields travel in the encrypted body but were not in the map signParams saw.
        params.put("app_type", "android");
        params.put("device1", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("device2", SdkUtil.getAndroidId());
        params.put("device3", MacUtil.getMac(DybSdkMatrix.getActivity()));
        params.put("device4", DybCommonInfo.getCommonInfo().getOaid());
        params.put("network_type", DybAdUtils.getNetworkType(DybSdkMatrix.getActivity()));
        params.put("os_version", android.os.Build.VERSION.RELEASE);
        params.put("resolution", SdkUtil.getScreenWidthAndHeight());
        params.put("device_type", android.os.Build.BRAND);
        params.put("app_package", DybCommonInfo.getCommonInfo().getPackageName());
        params.put("app_version", SdkUtil.getAppVersion(DybSdkMatrix.getActivity()));
        String postData = Http.encryptRequestData(params);
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... strings) {
                return Http.doPostRequest(strings[0], strings[1]);
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if (jo.getInt("status") == HttpConstant.RESP_SUCCESS) {

                        // Analytics reports: one code for phone registration and another for
                        // custom registration. Guest registration reports neither here.
                        if (regType == REGISTER_TYPE_PHONE) {
                            SdkDottingTool.getInstance().report(37); //绑定手机注册成功打点
                        }

                        if (regType == REGISTER_TYPE_CUSTOM) {
                            SdkDottingTool.getInstance().report(43); //自定义注册成功数打点
                        }

                        // The reply is parsed into a UserInfo, whose name and pwd feed the login
                        // below. The ad report, debug toast and register counter all run before
                        // that login request is sent, and a later login failure does not undo
                        // them.
                        UserInfo user = ParseUtil.parseUserInfoJson(Http.decryptRequestData(s));
                        //submit register
                        reportAdRegister(user);
                        SdkUtil.toastDebug(DybSdkMatrix.getActivity(), ResourceUtil.getString("dyb_register_success"));

                        // Counts this success in the shared register-times limit, the same counter
                        // the ticket and OAuth logins bump. The call after this passes the
                        // listener on to doLoginServer: the caller never hears of the registration
                        // itself, only of the login, and a failed login reaches onFailed even
                        // though the account exists.
                        DybCommonInfo.getCommonInfo().getRegisterTimesLimit().registerSuccess();

                        //自动登录
                        doLoginServer(user.getName(), user.getPwd(), listener);
                    } else {
                        // Only a failed registration reports here. A failure during the chained
                        // login arrives through doLoginServer's own callback.
                        String errorMsg = ParseUtil.responseError(jo.getString("info"));
                        if (errorMsg != null) {
                            listener.onFailed(errorMsg);
                        } else {
                            listener.onFailed(ResourceUtil.getContext().getString(ResourceUtil.getString("dyb_web_exception_error")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }
        }.execute(HttpConstant.getInstance().doRegister(), postData);
    }

    /**
     * 手机一键登录
     *
     * @param mobilePhone 手机号
     * @param verifyCode  验证码
     */
    public static void doPhoneVerifyLogin(final String mobilePhone, String verifyCode, final UserActionListener listener) {
        // Logs in with a phone number and an SMS code. Insertion order sets the signed order:
        // app_id, time, mobile_phone, verify_code, device_id, channel, sub_channel.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        params.put("time", DybCommonInfo.getCommonInfo().getTime());
        params.put("mobile_phone", mobilePhone);
        params.put("verify_code", verifyCode);
        params.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        params.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        String sign = Http.signParams(params);   //签名
        params.put("sign", sign);
        // As in doRegister, the device and app block goes into the body after signing, so it lies
        // outside the signed fields.
        params.put("app_type", "android");
        params.put("device1", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("device2", SdkUtil.getAndroidId());
        params.put("device3", MacUtil.getMac(DybSdkMatrix.getActivity()));
        params.put("device4", DybCommonInfo.getCommonInfo().getOaid());
        params.put("network_type", DybAdUtils.getNetworkType(DybSdkMatrix.getActivity()));
        params.put("os_version", android.os.Build.VERSION.RELEASE);
        params.put("resolution", SdkUtil.getScreenWidthAndHeight());
        params.put("device_type", android.os.Build.BRAND);
        params.put("app_package", DybCommonInfo.getCommonInfo().getPackageName());
        params.put("app_version", SdkUtil.getAppVersion(DybSdkMatrix.getActivity()));
        String postData = Http.encryptRequestData(params);
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... strings) {
                return Http.doPostRequest(strings[0], strings[1]);
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if (jo.getInt("status") == HttpConstant.RESP_SUCCESS) {
                        UserInfo user = ParseUtil.parseUserInfoJson(Http.decryptRequestData(s));
                        // The stored account keeps "" as its password, whatever pwd value the
                        // reply carried.
                        user.setPwd("");
                        //登录
                        UserAccountUtil.setLoginAccount(user);
                        // The account is stored just before this call, so code inside onSuccess
                        // can already read it back through UserAccountUtil.getLoginAccount().
                        listener.onSuccess(user);
                    } else {
                        String error = ParseUtil.responseError(jo.getString("info"));
                        // SdkManager hears of the failure before the listener does, with the phone
                        // number as the account name and the error text even when that text is
                        // null.
                        SdkManager.onUserLoginFail(mobilePhone, error);
                        if (error != null) {
                            listener.onFailed(error);
                        } else {
                            listener.onFailed(ResourceUtil.getContext().getString(ResourceUtil.getString("dyb_web_exception_error")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }
        }.execute(HttpConstant.getInstance().doPhoneVerifyLogin(), postData);
    }

    //一键登录
    public static void doOneKeyLogin(String ticket, UserActionListener listener) {
        // Exchanges a one-key ticket for a user, then stores the user as the login account and
        // passes it on. The signed fields run from app_id through package_name in put order.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        params.put("time", DybCommonInfo.getCommonInfo().getTime());
        params.put("ticket", ticket);
        params.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        params.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        params.put("package_name", DybCommonInfo.getCommonInfo().getPackageName());
        String sign = Http.signParams(params);   //签名
        params.put("sign", sign);


        // Added after signing, so app_package repeats the signed package_name value outside the
        // signature, like the rest of this device block.
        params.put("app_type", "android");
        params.put("device1", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("device2", SdkUtil.getAndroidId());
        params.put("device3", MacUtil.getMac(DybSdkMatrix.getActivity()));
        params.put("device4", DybCommonInfo.getCommonInfo().getOaid());
        params.put("network_type", DybAdUtils.getNetworkType(DybSdkMatrix.getActivity()));
        params.put("os_version", android.os.Build.VERSION.RELEASE);
        params.put("resolution", SdkUtil.getScreenWidthAndHeight());
        params.put("device_type", android.os.Build.BRAND);
        params.put("app_package", DybCommonInfo.getCommonInfo().getPackageName());
        params.put("app_version", SdkUtil.getAppVersion(DybSdkMatrix.getActivity()));

        String postData = Http.encryptRequestData(params);
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... strings) {
                return Http.doPostRequest(strings[0], strings[1]);
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if (jo.getInt("status") == HttpConstant.RESP_SUCCESS) {
                        UserInfo user = ParseUtil.parseUserInfoJson(Http.decryptRequestData(s));
                        // Cases: isRegister true runs both blocks below. isNewLogin true on its
                        // own runs only the ad report. With both false, both blocks are skipped
                        // and the user is simply stored and passed on.
                        if (user.isRegister()) {
                            SdkDottingTool.getInstance().report(27);//一键注册成功打点
                            //注册成功次数
                            DybCommonInfo.getCommonInfo().getRegisterTimesLimit().registerSuccess();
                            SdkUtil.toastDebug(DybSdkMatrix.getActivity(), ResourceUtil.getString("dyb_register_success"));
                        }
                        // Either flag sends the ad register event, so a login the server marks as
                        // new is reported the same way as a registration.
                        if (user.isNewLogin() || user.isRegister()) {
                            reportAdRegister(user);
                        }
                        //登录
                        UserAccountUtil.setLoginAccount(user);
                        listener.onSuccess(user);
                    } else {
                        String errorMsg = ParseUtil.responseError(jo.getString("info"));
                        if (errorMsg != null) {
                            listener.onFailed(errorMsg);
                        } else {
                            listener.onFailed(ResourceUtil.getContext().getString(ResourceUtil.getString("dyb_web_exception_error")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }
        }.execute(HttpConstant.getInstance().doOneKeyLogin(), postData);
    }


    public static void doOauthLogin(String oauthType, String code, UserActionListener listener) {
        // Logs in with an OAuth code of the given type. Unlike the LinkedHashMap logins, this one
        // uses a TreeMap and signs only after the device fields are in, so device1 to device4 and
        // the other device data are covered by sign. The reply is handled exactly as in
        // doOneKeyLogin.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        // juhe_app_id is read through SdkUtil.getRhParam with the key "appId". It is separate from
        // app_id, which comes from DybCommonInfo, and both are sent.
        String appId = SdkUtil.getRhParam(DybSdkMatrix.getActivity(), "appId");
        params.put("juhe_app_id", appId);
        params.put("time", DybCommonInfo.getCommonInfo().getTime());
        params.put("code", code);
        params.put("oauth_type", oauthType);

        params.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        params.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        params.put("package_name", DybCommonInfo.getCommonInfo().getPackageName());


        params.put("app_type", "android");
        params.put("device1", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("device2", SdkUtil.getAndroidId());
        params.put("device3", MacUtil.getMac(DybSdkMatrix.getActivity()));
        params.put("device4", DybCommonInfo.getCommonInfo().getOaid());
        params.put("network_type", DybAdUtils.getNetworkType(DybSdkMatrix.getActivity()));
        params.put("os_version", android.os.Build.VERSION.RELEASE);
        params.put("resolution", SdkUtil.getScreenWidthAndHeight());
        params.put("device_type", android.os.Build.BRAND);
        params.put("app_package", DybCommonInfo.getCommonInfo().getPackageName());
        params.put("app_version", SdkUtil.getAppVersion(DybSdkMatrix.getActivity()));

        // Signing follows every put. A field put below this line would fall outside the signature.
        String sign = Http.signParams(params);   //签名
        params.put("sign", sign);
        String postData = Http.encryptRequestData(params);
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                return Http.doPostRequest(strings[0], strings[1]);
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if (jo.getInt("status") == HttpConstant.RESP_SUCCESS) {
                        UserInfo user = ParseUtil.parseUserInfoJson(Http.decryptRequestData(s));
                        if (user.isRegister()) {
                            SdkDottingTool.getInstance().report(27);//一键注册成功打点
                            DybCommonInfo.getCommonInfo().getRegisterTimesLimit().registerSuccess();
                            SdkUtil.toastDebug(DybSdkMatrix.getActivity(), ResourceUtil.getString("dyb_register_success"));
                        }
                        if (user.isNewLogin() || user.isRegister()) {
                            reportAdRegister(user);
                        }
                        //登录
                        UserAccountUtil.setLoginAccount(user);
                        listener.onSuccess(user);
                    } else {
                        String errorMsg = ParseUtil.responseError(jo.getString("info"));
                        if (errorMsg != null) {
                            listener.onFailed(errorMsg);
                        } else {
                            listener.onFailed(ResourceUtil.getContext().getString(ResourceUtil.getString("dyb_web_exception_error")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }
        }.execute(HttpConstant.getInstance().doOauthLogin(), postData);
    }

    public static void doOauthMappingLogin(String oauthType, String code, UserActionListener listener) {
        // The body matches doOauthLogin line for line apart from the endpoint passed to execute.
        // Changes to fields, signing or reply handling must be made in both to keep them matching.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        String appId = SdkUtil.getRhParam(DybSdkMatrix.getActivity(), "appId");
        params.put("juhe_app_id", appId);
        params.put("time", DybCommonInfo.getCommonInfo().getTime());
        params.put("code", code);
        params.put("oauth_type", oauthType);

        params.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        params.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        params.put("package_name", DybCommonInfo.getCommonInfo().getPackageName());


        params.put("app_type", "android");
        params.put("device1", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("device2", SdkUtil.getAndroidId());
        params.put("device3", MacUtil.getMac(DybSdkMatrix.getActivity()));
        params.put("device4", DybCommonInfo.getCommonInfo().getOaid());
        params.put("network_type", DybAdUtils.getNetworkType(DybSdkMatrix.getActivity()));
        params.put("os_version", android.os.Build.VERSION.RELEASE);
        params.put("resolution", SdkUtil.getScreenWidthAndHeight());
        params.put("device_type", android.os.Build.BRAND);
        params.put("app_package", DybCommonInfo.getCommonInfo().getPackageName());
        params.put("app_version", SdkUtil.getAppVersion(DybSdkMatrix.getActivity()));

        String sign = Http.signParams(params);   //签名
        params.put("sign", sign);
        String postData = Http.encryptRequestData(params);
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                return Http.doPostRequest(strings[0], strings[1]);
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if (jo.getInt("status") == HttpConstant.RESP_SUCCESS) {
                        UserInfo user = ParseUtil.parseUserInfoJson(Http.decryptRequestData(s));
                        if (user.isRegister()) {
                            SdkDottingTool.getInstance().report(27);//一键注册成功打点
                            DybCommonInfo.getCommonInfo().getRegisterTimesLimit().registerSuccess();
                            SdkUtil.toastDebug(DybSdkMatrix.getActivity(), ResourceUtil.getString("dyb_register_success"));
                        }
                        if (user.isNewLogin() || user.isRegister()) {
                            reportAdRegister(user);
                        }
                        //登录
                        UserAccountUtil.setLoginAccount(user);
                        listener.onSuccess(user);
                    } else {
                        String errorMsg = ParseUtil.responseError(jo.getString("info"));
                        if (errorMsg != null) {
                            listener.onFailed(errorMsg);
                        } else {
                            listener.onFailed(ResourceUtil.getContext().getString(ResourceUtil.getString("dyb_web_exception_error")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }
        }.execute(HttpConstant.getInstance().doOauthMappingLogin(), postData);
    }

    /**
     * 自动登录
     */
    public static void doAutoLogin(String uname, String verifyToken,
                                   final UserActionListener listener) {
        // Logs in with a name and a verify token. Unlike the other login paths, it neither stores
        // the user through UserAccountUtil.setLoginAccount nor tells SdkManager about failures.
        // The caller only receives the parsed UserInfo.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        params.put("time", DybCommonInfo.getCommonInfo().getTime());
        params.put("uname", uname);
        params.put("verify_token", verifyToken);
        params.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        params.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        // The signed fields are those put so far, in put order. The device and app block below is
        // not signed.
        String sign = Http.signParams(params);   //签名
        params.put("sign", sign);
        params.put("app_type", "android");
        params.put("device1", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("device2", SdkUtil.getAndroidId());
        params.put("device3", MacUtil.getMac(DybSdkMatrix.getActivity()));
        params.put("device4", DybCommonInfo.getCommonInfo().getOaid());
        params.put("network_type", DybAdUtils.getNetworkType(DybSdkMatrix.getActivity()));
        params.put("os_version", android.os.Build.VERSION.RELEASE);
        params.put("resolution", SdkUtil.getScreenWidthAndHeight());
        params.put("device_type", android.os.Build.BRAND);
        params.put("app_package", DybCommonInfo.getCommonInfo().getPackageName());
        params.put("app_version", SdkUtil.getAppVersion(DybSdkMatrix.getActivity()));
        String postData = Http.encryptRequestData(params);
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                return Http.doPostRequest(strings[0], strings[1]);
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if (jo.getInt("status") == HttpConstant.RESP_SUCCESS) {
                        UserInfo user = ParseUtil.parseUserInfoJson(Http.decryptRequestData(s));
                        // The parsed user goes to the listener unchanged. Storing it as the login
                        // account is left to the caller.
                        listener.onSuccess(user);
                    } else {
                        String errorMsg = ParseUtil.responseError(jo.getString("info"));
                        if (errorMsg != null) {
                            listener.onFailed(errorMsg);
                        } else {
                            listener.onFailed(ResourceUtil.getContext().getString(ResourceUtil.getString("dyb_web_exception_error")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }
        }.execute(HttpConstant.getInstance().doAutoLogin(), postData);
    }

    /***
     * 登录服务器
     */
    public static void doLoginServer(final String name, final String pwd, final UserActionListener listener) {
        // Password login, also reached from doRegister right after a registration. On failure
        // SdkManager.onUserLoginFail gets the name and the error before the listener does.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        params.put("time", DybCommonInfo.getCommonInfo().getTime());
        params.put("uname", name);
        params.put("pwd", pwd);
        params.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        params.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        String sign = Http.signParams(params);   //签名
        params.put("sign", sign);
        params.put("app_type", "android");
        params.put("device1", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("device2", SdkUtil.getAndroidId());
        params.put("device3", MacUtil.getMac(DybSdkMatrix.getActivity()));
        params.put("device4", DybCommonInfo.getCommonInfo().getOaid());
        params.put("network_type", DybAdUtils.getNetworkType(DybSdkMatrix.getActivity()));
        params.put("os_version", android.os.Build.VERSION.RELEASE);
        params.put("resolution", SdkUtil.getScreenWidthAndHeight());
        params.put("device_type", android.os.Build.BRAND);
        params.put("app_package", DybCommonInfo.getCommonInfo().getPackageName());
        params.put("app_version", SdkUtil.getAppVersion(DybSdkMatrix.getActivity()));
        String postData = Http.encryptRequestData(params);
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                return Http.doPostRequest(strings[0], strings[1]);
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if (jo.getInt("status") == HttpConstant.RESP_SUCCESS) {
                        UserInfo user = ParseUtil.parseUserInfoJson(Http.decryptRequestData(s));
                        // A non-empty pwd argument replaces the password in the parsed user before
                        // it is stored. For example, a pwd of "abc" is stored as "abc". A pwd of
                        // "" or null leaves user.getPwd() as parsed from the reply.
                        if (!TextUtils.isEmpty(pwd)) {
                            user.setPwd(pwd);
                        }
                        //登录
                        UserAccountUtil.setLoginAccount(user);
                        listener.onSuccess(user);
                    } else {
                        String error = ParseUtil.responseError(jo.getString("info"));
                        SdkManager.onUserLoginFail(name, error);
                        if (error != null) {
                            listener.onFailed(error);
                        } else {
                            listener.onFailed(ResourceUtil.getContext().getString(ResourceUtil.getString("dyb_web_exception_error")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }
        }.execute(HttpConstant.getInstance().doLogin(), postData);
    }

    /**
     * 发送短信验证码
     */
    public static void sendSmsVerifyCode(final int smsType, final String mobilePhone, final UserActionListener listener) {
        // Gates SMS sending behind a verification dialog. For example, with
        // DataUtil.getSendSmsCount() at 2 the request goes out at once. At 3 or more the dialog is
        // shown, and the request goes out only from the dialog's onSuccess.
        Activity activity = DybSdkMatrix.getActivity();
        // Without a current activity the dialog cannot be shown, so a null activity sends
        // directly, whatever the count.
        if (activity != null && DataUtil.getSendSmsCount() >= 3) {
            VerificationCodeDlg verificationCodeDlg = new VerificationCodeDlg();
            verificationCodeDlg.setCodeListener(new DybVerificationCodeListener() {
                @Override
                public void onSuccess() {
                    sendSms(smsType, mobilePhone, listener);
                }

                // A failed check does nothing. The listener passed in then gets neither onSuccess
                // nor onFailed.
                @Override
                public void onFailed() {

                }
            });
            // The dialog is shown through the activity's FragmentManager under the tag "codeDlg".
            FragmentManagerDlgUtils.showDialog(activity.getFragmentManager(), verificationCodeDlg, "codeDlg");
        } else {
            sendSms(smsType, mobilePhone, listener);
        }
    }

    private static void sendSms(final int smsType, final String mobilePhone, final UserActionListener listener) {
        // Signs app_id, time, channel, sub_channel, device_id, version, mobile_phone and sms_type
        // in put order. No device block is added after signing here.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        params.put("time", DybCommonInfo.getCommonInfo().getTime());
        params.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        params.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        params.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("version", SdkUtil.getSdkVersion());
        params.put("mobile_phone", mobilePhone);
        params.put("sms_type", smsType);
        String sign = Http.signParams(params);   //签名
        params.put("sign", sign);
        String postData = Http.encryptRequestData(params);
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                return Http.doPostRequest(strings[0], strings[1]);
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    // The raw reply is logged before the status check, so failed replies are
                    // logged too.
                    LogUtil.debug("Resp:" + s);
                    if (jo.getInt("status") == HttpConstant.RESP_SUCCESS) {
                        // Only a successful reply records a send through DataUtil, and it does so
                        // before the listener runs. The listener then receives the raw reply
                        // string, not decrypted data.
                        DataUtil.saveSendSmsCount();
                        listener.onSuccess(s);
                    } else {
                        String error = ParseUtil.responseError(jo.getString("info"));
                        if (error != null) {
                            listener.onFailed(error);
                        } else {
                            listener.onFailed(ResourceUtil.getContext().getString(ResourceUtil.getString("dyb_web_exception_error")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }
        }.execute(HttpConstant.getInstance().doSendSms(), postData);
    }

    /**
     * 找回密码
     */
    public static void doFindPassword(String userName, String phoneNum,
                                      String password, String verifyCode, final UserActionListener listener) {
        //账号为空，默认为手机号
        String name = TextUtils.isEmpty(userName) ? phoneNum : userName;
        // Resets the password for name, which falls back to phoneNum when userName is null or
        // empty. For example, userName "" with phoneNum "p" sends uname "p". The phone number is
        // sent as mobile in every case.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        params.put("time", DybCommonInfo.getCommonInfo().getTime());
        params.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        params.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        params.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("version", SdkUtil.getSdkVersion());
        params.put("uname", name);
        params.put("pwd", password);
        params.put("mobile", phoneNum);
        params.put("verify_code", verifyCode);
        String sign = Http.signParams(params);   //签名
        params.put("sign", sign);
        // Everything in the body is signed. On success the listener gets the raw reply string,
        // with no decryption or parsing.
        String postData = Http.encryptRequestData(params);
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                return Http.doPostRequest(strings[0], strings[1]);
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if (jo.getInt("status") == HttpConstant.RESP_SUCCESS) {
                        listener.onSuccess(s);
                    } else {
                        String error = ParseUtil.responseError(jo.getString("info"));
                        if (error != null) {
                            listener.onFailed(error);
                        } else {
                            listener.onFailed(ResourceUtil.getContext().getString(ResourceUtil.getString("dyb_web_exception_error")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }
        }.execute(HttpConstant.getInstance().doFindPassword(), postData);
    }

    /**
     * 绑定手机号
     */
    public static void doBindPhone(long userId, String token,
                                   String phoneNum, String verifyCode, final UserActionListener listener) {
        // Binds a phone number to the account identified by the userId and token passed in. These
        // are arguments here, not values read from the stored login account.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        params.put("time", DybCommonInfo.getCommonInfo().getTime());
        params.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        params.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        params.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("version", SdkUtil.getSdkVersion());
        // userId is a long put into the map as is. signParams receives it in fifth-from-last
        // position, after version.
        params.put("user_id", userId);
        params.put("account_token", token);
        params.put("mobile", phoneNum);
        params.put("verify_code", verifyCode);
        String sign = Http.signParams(params);   //签名
        params.put("sign", sign);
        String postData = Http.encryptRequestData(params);
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                return Http.doPostRequest(strings[0], strings[1]);
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if (jo.getInt("status") == HttpConstant.RESP_SUCCESS) {
                        // As in doFindPassword, success hands over the raw reply without
                        // decrypting it.
                        listener.onSuccess(s);
                    } else {
                        String error = ParseUtil.responseError(jo.getString("info"));
                        if (error != null) {
                            listener.onFailed(error);
                        } else {
                            listener.onFailed(ResourceUtil.getContext().getString(ResourceUtil.getString("dyb_web_exception_error")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }
        }.execute(HttpConstant.getInstance().doBindPhone(), postData);
    }


    /**
     * 绑定第三方
     */
    public static void doAuthBinding(String code, String type, final UserActionListener listener) {
        // Validation runs at once on the caller's thread. A null or empty code makes onFailed run
        // before any request exists, and the method returns.
        if (TextUtils.isEmpty(code)) {
            listener.onFailed("code is empty");
            return;
        }
        // TextUtils.equals accepts null, so a null type fails this check instead of throwing. Only
        // the two literal type strings pass.
        if (!TextUtils.equals(type, "wechat") && !TextUtils.equals(type, "alipay")) {
            listener.onFailed("type is invalid");
            return;
        }

        String appID = DybCommonInfo.getCommonInfo().getAppId();
        String time = DybCommonInfo.getCommonInfo().getTime();
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("app_id", appID);
        params.put("time", time);
        params.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        params.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());

        String appVersion = DybSdkMatrix.getActivity().getResources().getString(ResourceUtil.getString("dyb_sdk_version"));
        params.put("version", appVersion);
        UserInfo userInfo = UserAccountUtil.getLoginAccount();
        // user_id comes from getId() here, while most other methods use getUserId();
        // reportAdRegister also uses getId(). getLoginAccount() is dereferenced directly, so a
        // login account must be stored first.
        params.put("user_id", userInfo.getId());
        params.put("account_token", userInfo.getAccountToken());
        params.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("package_name", DybCommonInfo.getCommonInfo().getPackageName());

        params.put("oauth_type", type);
        // 微信、支付宝登录授权码
        params.put("code", code);
        String sign = Http.signParams(params);
        params.put("sign", sign);
        String postData = Http.encryptRequestData(params);
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                return Http.doPostRequest(strings[0], strings[1]);
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if (jo.getInt("status") == HttpConstant.RESP_SUCCESS) {
                        // Success passes the decrypted payload as a string. Failure passes the
                        // server's info text without ParseUtil.responseError, with the fixed
                        // failure string when info is missing. A caught exception reports that
                        // same fixed string.
                        listener.onSuccess(Http.decryptRequestData(s));
                    } else {
                        listener.onFailed(jo.optString("info", "绑定失败！"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed("绑定失败！");
                }
            }
        }.execute(HttpConstant.getInstance().doOauthBinding(), postData);

    }

    /**
     * 查询支付情况
     *
     * @param orderId 订单号
     */
    public static void onQueryPayResult(String orderId, UserActionListener listener) {
        // Field order is app_id, order_id, time, then sign. No channel, device or account fields
        // are sent.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>(); //注意：有顺序
        params.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        params.put("order_id", orderId);
        params.put("time", DybCommonInfo.getCommonInfo().getTime());
        String sign = Http.signParams(params);   //签名
        params.put("sign", sign);
        String postData = Http.encryptRequestData(params);
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                return Http.doPostRequest(strings[0], strings[1]);
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if (jo.getInt("status") == HttpConstant.RESP_SUCCESS) {
                        // Success carries no data. onSuccess(null) only signals that the status
                        // matched RESP_SUCCESS.
                        listener.onSuccess(null);
                    } else {
                        String errorMsg = ParseUtil.responseError(jo.getString("info"));
                        if (errorMsg != null) {
                            listener.onFailed(errorMsg);
                        } else {
                            listener.onFailed(ResourceUtil.getContext().getString(ResourceUtil.getString("dyb_web_exception_error")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }
        }.execute(HttpConstant.getInstance().doQueryPay(), postData);
    }

    /**
     * 获取Ip地址
     */
    public static void onQueryIpAddr(UserActionListener listener) {
        // Plain GET with no parameters, signature or encryption. Http.doGetRequest gets only the
        // URL, in strings[0].
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                return Http.doGetRequest(strings[0]);
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if (jo.getInt("status") == HttpConstant.RESP_SUCCESS) {
                        // ip is read from the top level of the reply JSON, not from decrypted
                        // data. A missing key throws and is reported through the catch below.
                        listener.onSuccess(jo.getString("ip"));
                    } else {
                        String errorMsg = ParseUtil.responseError(jo.getString("info"));
                        if (errorMsg != null) {
                            listener.onFailed(errorMsg);
                        } else {
                            listener.onFailed(ResourceUtil.getContext().getString(ResourceUtil.getString("dyb_web_exception_error")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }
        }.execute(HttpConstant.getInstance().getClientIp());
    }

    /**
     * 获取服务器时间
     */
    public static void onGetServerTime(UserActionListener listener) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                return Http.doGetRequest(strings[0]);
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if (jo.getInt("status") == HttpConstant.RESP_SUCCESS) {
                        // time is taken as seconds and multiplied by 1000 as a long for Date.
                        // Formatting uses the device's default time zone: time 0 gives
                        // "1970-01-01" at or east of UTC and "1969-12-31" west of it. Locale.CHINA
                        // only picks locale symbols, and this all-numeric pattern uses none.
                        long time = jo.getLong("time");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        listener.onSuccess(sdf.format(new Date(time * 1000)));
                    } else {
                        String errorMsg = ParseUtil.responseError(jo.getString("info"));
                        if (errorMsg != null) {
                            listener.onFailed(errorMsg);
                        } else {
                            listener.onFailed(ResourceUtil.getContext().getString(ResourceUtil.getString("dyb_web_exception_error")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }
        }.execute(HttpConstant.getInstance().getServerTime());
    }

    /**
     * 检测支付
     *
     * @param amount 充值金额
     */
    public static void doCheckPayWay(int amount, UserActionListener listener) {
        // The login account is read once and used for both user_id and account_token. With a
        // TreeMap, put order does not affect signing.
        final UserInfo user = UserAccountUtil.getLoginAccount();
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        params.put("time", DybCommonInfo.getCommonInfo().getTime());
        params.put("user_id", user.getUserId());
        params.put("account_token", user.getAccountToken());
        params.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        params.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        params.put("order_rmb", amount);  //充值金额
        String sign = Http.signParams(params);   //签名
        params.put("sign", sign);
        String postData = Http.encryptRequestData(params);
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... strings) {
                return Http.doPostRequest(strings[0], strings[1]);
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if (jo.getInt("status") == HttpConstant.RESP_SUCCESS) {
                        // The decrypted reply reaches the listener as a string, unparsed.
                        listener.onSuccess(Http.decryptRequestData(s));
                    } else {
                        String errorMsg = ParseUtil.responseError(jo.getString("info"));
                        if (errorMsg != null) {
                            listener.onFailed(errorMsg);
                        } else {
                            listener.onFailed(ResourceUtil.getContext().getString(ResourceUtil.getString("dyb_web_exception_error")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }
        }.execute(HttpConstant.getInstance().doCheckPay(), postData);
    }

    /**
     * 获取订单号
     */
    public static void doOrder(final DybPayInfo payInfo, UserActionListener listener) {
        // Builds an order from payInfo. device_id, channel and sub_channel come from payInfo and
        // are signed. device1 below still uses DybCommonInfo.getDeviceId() and is added after
        // signing.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>(); //注意：有顺序
        params.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        params.put("time", DybCommonInfo.getCommonInfo().getTime());
        params.put("account_token", UserAccountUtil.getLoginAccount().getAccountToken());
        params.put("user_id", UserAccountUtil.getLoginAccount().getUserId());
        params.put("pay_way", payInfo.getPayWay()); //支付方式
        params.put("waresid", payInfo.getProductId()); //商品id
        params.put("order_rmb", payInfo.getMoney()); //金额
        params.put("game_order_id", payInfo.getOrderId()); //游戏方订单号
        params.put("game_create_time", payInfo.getOrderCreateTime()); //订单创建时间
        params.put("game_notify", payInfo.getGameNotify()); //游戏方充值成功后接受回调参数的地址
        params.put("game_callback_info", payInfo.getCallbackInfo()); //回调服务端原样返回信息
        params.put("server_id", payInfo.getServerId());//游戏服务器id
        params.put("role_id", payInfo.getRoleId()); //角色id
        params.put("device_id", payInfo.getDeviceId()); //设备唯一标识码
        params.put("channel", payInfo.getChannel()); //渠道码
        params.put("sub_channel", payInfo.getSubChannel()); //子渠道码
        params.put("coupon_id", payInfo.getCouponId()); //代金券id
        String sign = Http.signParams(params);   //签名
        // The sign covers app_id through coupon_id in put order. Reordering these puts changes
        // what signParams receives.
        params.put("sign", sign);

        params.put("app_type", "android");
        params.put("device1", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("device2", SdkUtil.getAndroidId());
        params.put("device3", MacUtil.getMac(DybSdkMatrix.getActivity()));
        params.put("device4", DybCommonInfo.getCommonInfo().getOaid());
        params.put("network_type", DybAdUtils.getNetworkType(DybSdkMatrix.getActivity()));
        params.put("os_version", android.os.Build.VERSION.RELEASE);
        params.put("resolution", SdkUtil.getScreenWidthAndHeight());
        params.put("device_type", android.os.Build.BRAND);
        params.put("app_package", DybCommonInfo.getCommonInfo().getPackageName());
        params.put("app_version", SdkUtil.getAppVersion(DybSdkMatrix.getActivity()));
        // version is read from the string resource, so DybSdkMatrix.getActivity() must be non-null
        // here.
        String dybVersion = DybSdkMatrix.getActivity().getResources().getString(ResourceUtil.getString("dyb_sdk_version"));
        params.put("version", dybVersion);
        // 广告上报支付字段
        params.put("track_data", SubmitAction.getAdTrackData(payInfo));

        // version and track_data go in after signing, like the device block, so they lie outside
        // what signParams saw. track_data is built by SubmitAction.getAdTrackData from the same
        // payInfo.
        String postData = Http.encryptRequestData(params);

        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... strings) {
                return Http.doPostRequest(strings[0], strings[1]);
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if (jo.getInt("status") == HttpConstant.RESP_SUCCESS) {
                        listener.onSuccess(Http.decryptRequestData(s));
                    } else {
                        String errorMsg = ParseUtil.responseError(jo.getString("info"));
                        if (errorMsg != null) {
                            listener.onFailed(errorMsg);
                        } else {
                            listener.onFailed(ResourceUtil.getContext().getString(ResourceUtil.getString("dyb_web_exception_error")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }
        }.execute(HttpConstant.getInstance().doOrder(), postData);
    }

    /**
     * 检测配置
     */
    public static void checkConfig(final UserActionListener listener) {
        // Signs app_id, time and channel in that order, then sends them in a GET URL built by
        // Http.buildUrlOrParams instead of an encrypted POST body.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>(); //注意：有顺序
        params.put("app_id", DybCommonInfo.getCommonInfo().getAppId());
        params.put("time", DybCommonInfo.getCommonInfo().getTime());
        params.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        String sign = Http.signParams(params);   //签名
        params.put("sign", sign);
        String url = Http.buildUrlOrParams(HttpConstant.getInstance().getCheckConfig(), params);
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... strings) {
                return Http.doGetRequest(strings[0]);
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if (jo.getInt("status") == HttpConstant.RESP_SUCCESS) {
                        // The reply is not decrypted: ad_bbs, ad_img and ad_link are read from its
                        // plain data object. getString throws if any of them is missing, which
                        // ends in onFailed through the catch.
                        JSONObject joData = jo.getJSONObject("data");
                        DybConfigBean dto = new DybConfigBean();
                        dto.setBbs(joData.getString("ad_bbs"));
                        dto.setImg(joData.getString("ad_img"));
                        dto.setLink(joData.getString("ad_link"));
                        listener.onSuccess(dto);
                    } else {
                        String errorMsg = ParseUtil.responseError(jo.getString("info"));
                        if (errorMsg != null) {
                            listener.onFailed(errorMsg);
                        } else {
                            listener.onFailed(ResourceUtil.getContext().getString(ResourceUtil.getString("dyb_web_exception_error")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }
        }.execute(url);
    }

    /**
     * 下载
     */
    public static void downloadFile(String urlString, final UserActionListener listener) {
        // Fetches raw bytes with Http.download on a background thread. A null result is the only
        // failure signal, so an empty array still counts as success.
        new AsyncTask<String, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(String... strings) {
                return Http.download(strings[0]);
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                if (bytes != null) {
                    listener.onSuccess(bytes);
                } else {
                    listener.onFailed("downloadFile error");
                }
            }
        }.execute(urlString);
    }

    /**
     * 广告 - 提交注册
     */
    public static void reportAdRegister(final UserInfo userInfo) {
        //提交注册
        SubmitDataBean dto = new SubmitDataBean();
        // The user's getId() is sent as a string with sub type "REG".
        dto.setUserId(String.valueOf(userInfo.getId()));
        dto.setSubType("REG");
        // The submission runs on its own. Its result does not delay the two helper calls below,
        // which run straight after this line.
        submitData(dto, new UserActionListener() {
            @Override
            public void onSuccess(Object object) {
                LogUtil.info("submit register success");
            }

            @Override
            public void onFailed(Object object) {
                // A failed submission shows its object as a toast. The cast expects that object to
                // be a String.
                SdkUtil.toast(DybSdkMatrix.getActivity(), (String) object);
            }
        });

        // Both helpers get the same id string sent in the REG event. They are called from
        // doRegister on every successful registration and from the ticket and OAuth logins when
        // the user is new or newly logged in.
        OceanEngineHelper.setRegister(String.valueOf(userInfo.getId()), true);
        GravityEngineHelper.getInstance().onRegisterSuccess(String.valueOf(userInfo.getId()));
    }

    /**
     * 广告 - 提交Submit
     */
    public static void submitData(SubmitDataBean dto, final UserActionListener listener) {
        // Hands the work straight to SubmitAction.submitDyb. The listener is passed through, so
        // its callbacks come from that method.
        SubmitAction.submitDyb(dto, listener);
    }

    /**
     * 公告网址
     */
    public static void announcementUrl(final UserActionListener listener) {
        // Posts an account-scoped request and passes the decrypted payload, unparsed, to the
        // listener. A stored login account is needed for user_id and account_token.
        String appID = DybCommonInfo.getCommonInfo().getAppId();
        String time = DybCommonInfo.getCommonInfo().getTime();
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("app_id", appID);
        params.put("time", time);
        params.put("user_id", UserAccountUtil.getLoginAccount().getUserId());
        params.put("account_token", UserAccountUtil.getLoginAccount().getAccountToken());
        params.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        params.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        String sign = Http.signParams(params);
        params.put("sign", sign);
        String postData = Http.encryptRequestData(params);
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                return Http.doPostRequest(strings[0], strings[1]);
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if (jo.getInt("status") == HttpConstant.RESP_SUCCESS) {
                        // On failure the raw info text is reported without
                        // ParseUtil.responseError, unlike most methods above.
                        listener.onSuccess(Http.decryptRequestData(s));
                    } else {
                        String errMsg = jo.getString("info");
                        if (errMsg != null) {
                            listener.onFailed(errMsg);
                        } else {
                            listener.onFailed(ResourceUtil.getContext().getString(ResourceUtil.getString("dyb_web_exception_error")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }
        }.execute(HttpConstant.getInstance().doAnnouncement(), postData);
    }

    /**
     * 显示悬浮窗 - 呼出个人中心
     */
    public static void showFloatUserCenter(final UserActionListener listener) {
        // Requests the float-window user-center configuration. Besides the account and channel
        // fields it sends package_name and the resource version, and the TreeMap sorts them all
        // for signing.
        String appID = DybCommonInfo.getCommonInfo().getAppId();
        String time = DybCommonInfo.getCommonInfo().getTime();
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("app_id", appID);
        params.put("time", time);
        params.put("user_id", UserAccountUtil.getLoginAccount().getUserId());
        params.put("account_token", UserAccountUtil.getLoginAccount().getAccountToken());
        params.put("device_id", DybCommonInfo.getCommonInfo().getDeviceId());
        params.put("channel", DybCommonInfo.getCommonInfo().getChannel());
        params.put("sub_channel", DybCommonInfo.getCommonInfo().getSubChannel());
        String dybVersion = DybSdkMatrix.getActivity().getResources().getString(ResourceUtil.getString("dyb_sdk_version"));
        params.put("version", dybVersion);
        params.put("package_name", DybCommonInfo.getCommonInfo().getPackageName());
        String sign = Http.signParams(params);
        params.put("sign", sign);
        String postData = Http.encryptRequestData(params);
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... strings) {
                return Http.doPostRequest(strings[0], strings[1]);
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    if (jo.getInt("status") == HttpConstant.RESP_SUCCESS) {
                        // The return value of parseFloatViewConfig is not used here. The listener
                        // gets "" purely as a sign of completion, after parsing has finished.
                        ParseUtil.parseFloatViewConfig(Http.decryptRequestData(s));
                        listener.onSuccess("");
                    } else {
                        String errMsg = jo.getString("info");
                        if (errMsg != null) {
                            listener.onFailed(errMsg);
                        } else {
                            listener.onFailed(ResourceUtil.getContext().getString(ResourceUtil.getString("dyb_web_exception_error")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailed(e.getMessage() == null ? "error" : e.getMessage());
                }
            }
        }.execute(HttpConstant.getInstance().showFloatUserCenter(), postData);
    }

}
