/*
 * Initialises ByteDance AppLog and BDConvert from the shared common info, then reports
 * registration, purchase and custom events to them while also submitting numeric event codes
 * through ADPlatformReportUtil. init must run first: it stores the activity that getRhParam uses,
 * reads the custom-event switch, and sets isInitialized, which the reporting methods check. onPay
 * tries its paths in a fixed order: a discount-controller takeover, a gravity dry-run skip, a
 * server check through reportControl, and finally a direct purchase report. Config values come
 * from getRhParam, which reaches the integrate layer's config object by reflection and returns ""
 * on any failure.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;
import com.dorrivan.gamecenter.sdk.net.Http;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OceanEngineHelper {
    public static final String VERSION_INFO = "RangersAppLog-Lite-cn:6.16.9|AppConvert:1.3.2.1";
    /**
     * Holds aid, app name and channel joined by underscores, built in init and sent with event
     * 20261.
     */
    private static String platformParams = "";

    /**
     * Set only when init has a usable aid; while it is false, the report methods that check it do
     * nothing.
     */
    private static boolean isInitialized;

    /**
     * Static reference to the init activity, passed as the Context for config lookups in
     * getRhParam; it is null until init runs.
     */
    private static Activity mContext;
    public static void init(Activity context) {
        mContext = context;

        String oceanAppName = DybCommonInfo.getCommonInfo().getTouTiaoAppName();
        String oceanChannel = DybCommonInfo.getCommonInfo().getTouTiaoAppChannel();
        String oceanAid = DybCommonInfo.getCommonInfo().getTouTiaoAid();
        LogUtil.info("OceanEngine - " + VERSION_INFO);

        platformParams = oceanAid +"_"+ oceanAppName + "_" + oceanChannel;

        // parseBoolean gives true only for "true" (case ignored), so a missing or empty param
        // leaves custom events off.
        isOpenReport = Boolean.parseBoolean(SdkUtil.getRhParam(context,"TT_CUSTOM_EVENT"));

        // An empty aid or "0" skips all SDK setup and leaves isInitialized false, although
        // platformParams and isOpenReport are still set above.
        if (!TextUtils.isEmpty(oceanAid) && !"0".equals(oceanAid)){
            LogUtil.info("OceanEngine - init with " + oceanAid + "_"+oceanAppName +"_"+oceanChannel);
            InitConfig config = new InitConfig(oceanAid,oceanChannel);
            config.setUriConfig(0);
            config.setImeiEnable(false);
            config.setLogEnable(DybCommonInfo.getCommonInfo().isPrintLog());
            config.setLogger(new ILogger() {
                @Override
                public void log(String s, Throwable throwable) {
                    System.out.println(s);
                }
            });

            //开启日志自动圈选功能，即AutoTrack
            config.setAutoTrackEnabled(true);
            //开启gzip加密传输
            AppLog.setEncryptAndCompress(true);
            config.setEnablePlay(true);
            config.setAutoStart(true);
            // BDConvert is bound to the AppLog instance before AppLog.init runs.
            BDConvert.getInstance().init(context, AppLog.getInstance());
            AppLog.init(context, config, context);
            isInitialized = true;
            LogUtil.info("OceanEngine - init succeed");

            // Posted to the main looper with a 2 ms delay, so the submit runs after init has
            // returned.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ADPlatformReportUtil.getInstance().submitEvent(20261,platformParams);
                }
            },2);
        }
    }

    public static void setRegister(String uid,boolean isRegister){
        // Calls made before a successful init are silently ignored.
        if (isInitialized) {
            LogUtil.info("OceanEngine - on event register");
            GameReportHelper.onEventRegister("wechat", isRegister);
            ADPlatformReportUtil.getInstance().submitEvent(20262,uid);
        }
    }

    /**
     * There is no isInitialized check here. The takeover branches and the 20263 submit run even
     * before init, while reportPay2Tt still checks the flag itself.
     */
    public static void onPay(String sdkOrderId, int money){


        // Each takeover branch returns, so only the first match applies. In discount mode the
        // controller queries payments, and nothing is reported here.
        if (Boolean.parseBoolean(getRhParam("GW_DISCOUNT_MODE"))) {  // 是否接管
            TTDiscountController.getInstance(mContext).queryPayments();
            LogUtil.info("OceanEngine - TTDiscountController takeover");
            return;
        }

        // Dry-run mode applies only when an access token is also present. The payment is then not
        // reported at all.
        if (DybCommonInfo.getCommonInfo().isGravityDryRunMode() && !TextUtils.isEmpty(DybCommonInfo.getCommonInfo().getGravityAccessToken())) { // 正在干跑模式
            LogUtil.info("OceanEngine - gravity dryRunModel takeover");
            return;
        }

        // With half report on, whether to report and what amount to report are left to the
        // asynchronous server check.
        if (Boolean.parseBoolean(getRhParam("toutiaoHalfReport"))){  // 是否接管
            reportControl(sdkOrderId, money);
            LogUtil.info("OceanEngine - HalfReport takeover");
            return;
        }

        reportPay2Tt(sdkOrderId, money);
        ADPlatformReportUtil.getInstance().submitEvent(20263,String.valueOf(money));
    }

    /**
     * Skips every takeover check in onPay. It reports directly and submits 20265 when dryRunStatus
     * is true, and 20266 otherwise.
     */
    public static void ylCallPay(String sdkOrderId, int money, final boolean dryRunStatus){
        if (isInitialized) {
            LogUtil.info("OceanEngine - ylDryRunControl:" + dryRunStatus +"_"+money);
            reportPay2Tt(sdkOrderId, money);
            ADPlatformReportUtil.getInstance().submitEvent(dryRunStatus ? 20265 : 20266,String.valueOf(money));
        }
    }

    public static void gwCallPay(String sdkOrderId, int money){
        if (isInitialized) {
            LogUtil.info("OceanEngine - gwCallPay " + money);
            reportPay2Tt(sdkOrderId, money);
            ADPlatformReportUtil.getInstance().submitEvent(20264,String.valueOf(money));
        }
    }

    private static void reportPay2Tt(String sdkOrderId, int money) {
        if (isInitialized) {
            LogUtil.info("OceanEngine - on event purchase " + money);
            // Only the amount varies. The other purchase fields are fixed: empty strings, quantity
            // 1, payment type "wechat", currency "¥", success true.
            GameReportHelper.onEventPurchase("",  "",  "",  1,  "wechat",  "¥",  true, money);
        }
    }

    private static void reportControl(final String sdkOrderId, final int money) {

        String url = "https://api-adfilter.example/v1.0/intercept";

        // The LinkedHashMap keeps fields in insertion order, and the same order appears in the
        // JSON body built below.
        LinkedHashMap<String,Object> map = new LinkedHashMap<>();

        int rhAppId;
        // getRhParam returns "" when the key is absent, which selects the default 100001. A
        // non-numeric value makes parseInt throw NumberFormatException out to onPay's caller.
        if (TextUtils.isEmpty(getRhParam("appId"))) {
            rhAppId = 100001;
        }else {
            rhAppId = Integer.parseInt(getRhParam("appId"));
        }

        int rhChannel;
        if (TextUtils.isEmpty(getRhParam("advChannel"))) {
            rhChannel = 900076;
        }else {
            rhChannel = Integer.parseInt(getRhParam("advChannel"));
        }

        map.put("appId", rhAppId);
        map.put("channel", rhChannel);
        map.put("subChannel", getRhParam("subChannel"));
        map.put("adPlatform", "900190007");  // 广告平台编码
        map.put("dybAppId",DybCommonInfo.getCommonInfo().getAppId() );
        map.put("dybChannel",DybCommonInfo.getCommonInfo().getChannel());
        map.put("dybSubChannel", DybCommonInfo.getCommonInfo().getSubChannel());
        map.put("money", money); // 当前支付金额
        // The sign is computed before "sign" itself is added, so it covers only the fields above.
        String sign = Http.signParams(map);

        map.put("sign", sign);
        final JSONObject reqBody = new JSONObject(map);

        LogUtil.debug("OceanEngine - control req： "+reqBody);
        new AsyncTask<String,Void,String>(){
            @Override
            protected String doInBackground(String... strings) {
                // strings[0] is the URL and strings[1] the JSON body, in the order given to
                // execute.
                return Http.doPostRequest4json(strings[0],strings[1]);
            }

            @Override
            protected void onPostExecute(String s) {
                LogUtil.debug("OceanEngine - control resp： "+s);
                try {
                    // If block is true, nothing is reported. If block is false, the server's money
                    // is reported, or 0 if that field is absent. With no block key or an
                    // unparseable reply, the local amount is reported. For example,
                    // {"block":false,"money":30} reports 30 whatever the local amount was.
                    JSONObject obj = new JSONObject(s);
                    if (obj.has("block")){
                        if (!obj.optBoolean("block")){
                            reportPay2Tt(sdkOrderId,obj.optInt("money"));
                        }
                    }else {
                        reportPay2Tt(sdkOrderId,money);
                    }
                } catch (JSONException e) {
                    reportPay2Tt(sdkOrderId,money);
                    LogUtil.debug("OceanEngine - control exception： "+e.getMessage());
                }
            }
        }.execute(url,reqBody.toString());
    }

    /**
     * Read in init from TT_CUSTOM_EVENT. Custom events need both this flag and isInitialized.
     */
    private static boolean isOpenReport;
    public static void reportCustomEvent(Activity activity,String eventName, JSONObject eventParams){
        if (isInitialized&&isOpenReport){
            LogUtil.info("OceanEngine - on custom event "+ eventName);
            AppLog.onEventV3(eventName, eventParams);
            // eventParams must be non-null, because toString on null throws here.
            ADPlatformReportUtil.getInstance().submitEvent(20267,eventParams.toString());
        }
    }


    /**
     * Resolves the ComponentFactory singleton, then its SDK config for mContext, then calls
     * getValue(valueKey). A null or empty result and any reflection failure all return "".
     */
    public static String getRhParam(String valueKey) {
        try {
            Class<?> factoryClazz = Class.forName("com.dorrivan.integrate.ComponentFactory");
            Method getInstance = factoryClazz.getMethod("getInstance");
            Object factoryInstance = getInstance.invoke(new Object());
            Method getSDKConfigData = factoryClazz.getMethod("getSDKConfigData",Context.class);
            Object configInstance = getSDKConfigData.invoke(factoryInstance,mContext);

            Method getValue = configInstance.getClass().getMethod("getValue",String.class);
            String result = (String) getValue.invoke(configInstance,valueKey);
            if (TextUtils.isEmpty(result)){
                return "";
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
