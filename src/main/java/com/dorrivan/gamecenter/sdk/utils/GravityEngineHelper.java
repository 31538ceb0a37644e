/*
 * Connects the SDK to GravityEngine analytics and mirrors key events to ADPlatformReportUtil. init
 * reads its settings and, if an access token exists, starts the engine with auto-tracking and then
 * registers the device. The initialize callback sets isInitialized, and each public method after
 * init checks it first, so calls made before success or without a token do nothing. Report codes
 * are 20251 after initialization, 20252 for registration, 20253 for payment and 20254 for custom
 * events. A payment may also run a dry-run query whose result goes to OceanEngineHelper.ylCallPay.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.gravity.android.DryRunEventCallback;
import cn.gravity.android.GEConfig;
import cn.gravity.android.GravityEngineSDK;
import cn.gravity.android.InitializeCallback;
import cn.gravity.android.oaid.OaidHelper;

import com.dorrivan.gamecenter.sdk.bean.DybCommonInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GravityEngineHelper {
	public static final String VERSION_INFO = "GravityEngineSDK:5.0.3";
	private static GravityEngineHelper instance;
	private GravityEngineSDK gravityEngineSDK;
	private boolean isInitialized;
	private boolean isOpenReport;
	private String accessToken;
	private String channel;
	/**
	 * Summary of the active settings, built in init and sent as the text of report 20251.
	 */
	private static String platformParams = "";

	private GravityEngineHelper() {
	}

	public static GravityEngineHelper getInstance() {
		if (instance == null) {
			instance = new GravityEngineHelper();
		}
		return instance;
	}


	public void init(Activity context) {
		// parseBoolean yields false for anything other than "true" in any letter case, including a
		// missing value.
		isOpenReport = Boolean.parseBoolean(SdkUtil.getRhParam(context, "YL_CUSTOM_EVENT"));
		channel = SdkUtil.getRhParam(context, "YL_CHANNEL");
		boolean debugMode = Boolean.parseBoolean(SdkUtil.getRhParam(context, "YL_DEBUG_MODE"));
		accessToken = DybCommonInfo.getCommonInfo().getGravityAccessToken();

		if (TextUtils.isEmpty(channel)) {
			channel = "dyb";
		}

		LogUtil.info("GravityEngine - " + VERSION_INFO);

		// Without a token the engine is never created and isInitialized stays false.
		if (TextUtils.isEmpty(accessToken)) {
			return;
		}

		if (!TextUtils.isEmpty(DybCommonInfo.getCommonInfo().getOaid())) {
			OaidHelper.setOaid(context, DybCommonInfo.getCommonInfo().getOaid());
			LogUtil.info("GravityEngine - set oaid " + DybCommonInfo.getCommonInfo().getOaid());
		}

        // Example: token T, channel dyb, dry run off, debug off and custom events on give
        // "T_dyb_dryMode:false_debug:false_customEvent:true".
        platformParams = accessToken + "_" + channel + "_dryMode:" + DybCommonInfo.getCommonInfo().isGravityDryRunMode() + "_debug:" + debugMode + "_customEvent:" + isOpenReport;

		GEConfig config = GEConfig.getInstance(context, accessToken);
		config.setMode(debugMode ? GEConfig.ModeEnum.DEBUG : GEConfig.ModeEnum.NORMAL);
		gravityEngineSDK = GravityEngineSDK.setupAndStart(config);

		List<GravityEngineSDK.AutoTrackEventType> typeList = new ArrayList<>();
		typeList.add(GravityEngineSDK.AutoTrackEventType.APP_INSTALL);
		typeList.add(GravityEngineSDK.AutoTrackEventType.APP_START);
		typeList.add(GravityEngineSDK.AutoTrackEventType.APP_END);
		typeList.add(GravityEngineSDK.AutoTrackEventType.APP_CRASH);
		typeList.add(GravityEngineSDK.AutoTrackEventType.APP_CLICK);
		typeList.add(GravityEngineSDK.AutoTrackEventType.APP_VIEW_SCREEN);
		// 启动自动追踪
		gravityEngineSDK.enableAutoTrack(typeList);

		// The Android ID is used as both ids passed to initialize.
		regGravity(SdkUtil.getAndroidId());
	}

	private void regGravity(String distinctId) {
		LogUtil.info("GravityEngine - init with " + accessToken + "_" + distinctId + "_" + channel);

		gravityEngineSDK.initialize(accessToken, distinctId, distinctId, channel, new InitializeCallback() {
			@Override
			public void onSuccess(JSONObject newUserConfig, JSONObject allUserConfigs) {
				isInitialized = true;
				LogUtil.info("GravityEngine - init succeed");
				// The report is posted to the main thread with a 2 ms delay rather than sent from
				// inside the callback.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						ADPlatformReportUtil.getInstance().submitEvent(20251,platformParams);
					}
				},2L);
			}

			@Override
			public void onFailed(String errMsg, JSONObject defaultUserConfig) {
				isInitialized = false;
				LogUtil.info("GravityEngine - init failed " + errMsg);
			}
		}, true);
	}

	/**
	 * 注册
	 */
	public void onRegisterSuccess(String yxId) {
		if (!isInitialized) {
			return;
		}

		gravityEngineSDK.trackRegisterEvent();

        LogUtil.info("GravityEngine - trackRegisterEvent " + yxId);

		//打点
		ADPlatformReportUtil.getInstance().submitEvent(20252,yxId);
	}

	/**
	 * 获取DistinctId
	 */
	public String getCurrentClientId() {
		if (!isInitialized) {
			return "";
		}

		return gravityEngineSDK.getCurrentClientId();
	}

	/**
	 * 自定义事件
	 */
	public void reportCustomEvent(String eventName, JSONObject params) {
		if (!isInitialized) {
			return;
		}
		// Custom events need both successful initialization and the YL_CUSTOM_EVENT switch; report
		// 20254 goes out only when both checks pass.
		if (!isOpenReport) {
			return;
		}
		gravityEngineSDK.track(eventName, params);
		//打点
		ADPlatformReportUtil.getInstance().submitEvent(20254,params.toString());
	}



	public void payGravity(final int price, final String orderId) {
		if (!isInitialized) {
			return;
		}
        /*
         *参数说明：
         * amount: 支付金额,单位为分
         * currency: 货币类型, 例如: “CNY”
         * outTradeNo: 交易订单号
         * item: 商品名称
         * paymentType: 支付渠道
         */
		String payTraceId = gravityEngineSDK.trackPayEvent(price, "CNY", orderId, "元宝","微信");
		LogUtil.info("GravityEngine - trackPayEvent "+payTraceId);

		//打点
		ADPlatformReportUtil.getInstance().submitEvent(20253,String.valueOf(price));

		// Report 20253 has already been sent whether or not dry-run mode is on; only the dry-run
		// query depends on this flag.
		if (!DybCommonInfo.getCommonInfo().isGravityDryRunMode()) {
			return;
		}
		JSONObject otherParams = new JSONObject();

		gravityEngineSDK.dryRunEventWithCallback(payTraceId, otherParams, new DryRunEventCallback() {

			@Override
			public void onFailed(String errMsg) {
				LogUtil.info("GravityEngine - dryRunEventWithCallback failed "+errMsg);
				// Integer division drops the remainder; for example, 1999 becomes 19.
				int ttPrice = price/100;
				OceanEngineHelper.ylCallPay(orderId, ttPrice, false);
			}

			@Override
			public void onEmpty() {
				LogUtil.info("GravityEngine - dryRunEventWithCallback onEmpty");
			}

			@Override
			public void onTrackPay(String eventName, int eventValue, String payTraceId, JSONObject tpStatusDict) {
				LogUtil.info("GravityEngine - dryRunEventWithCallback onTrackPay" +eventName+" "+eventValue+" "+payTraceId);
				// Only the first compared event name forwards the payment to OceanEngineHelper, as
				// a success using the returned value. The other compared name and any other name
				// only log the call.
				if (eventName.equals("bytedance")) {
					int ttPrice = eventValue/100;
					OceanEngineHelper.ylCallPay(orderId, ttPrice, true);
				} else if (eventName.equals("tencent")) {
				}
			}

			@Override
			public void onTrackKeyActive(String eventName, String payTraceId, JSONObject otherParams) {
				LogUtil.info("GravityEngine - dryRunEventWithCallback onTrackKeyActive" +eventName+"_"+payTraceId);
			}
		});
	}
}
