/*
 * Builds org.json objects through a whitelist. Each factory creates an instance carrying an array
 * of allowed keys and a name used in log messages. setValue stores only keys found in that array
 * and returns the instance for chaining. The result is read either as the JSONObject itself or as
 * its string form.
 */
package com.dorrivan.integrate.util;

import android.util.Log;

import com.dorrivan.integrate.helper.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 集合所有json格式数据
 * @see JsonUtil#setValue(String, Object) setValue只接受该json支持的key
 * @see JsonUtil#getLoginJson()  getLoginJson方法创建登录请求json
 */

public class JsonUtil {


	// 使用说明
	// 使用getXXXJson()获取一个JsonUtil对象
	// 调用setValue方法，保证 key 在该json对象支持的种类key以内
	// 调用toString方法获取最终json字符串

	private JSONObject object;
	/**
	 * Allowed keys for this instance, matched by exact, case-sensitive equality.
	 */
	private String[] typeArray;
	private String jsonName;


	/**
	 * The private constructor means instances only come from the static factories, each of which
	 * fixes its own key list.
	 */
	private JsonUtil(String[] confines, String jsonName) {
		typeArray = confines;
		this.jsonName = jsonName;
		object = new JSONObject();
	}

	/**
	 * A key outside the whitelist is logged and dropped, and the chain continues. A repeated key
	 * overwrites the earlier value. A null value removes the key. A JSONException, such as for a
	 * NaN double, is printed and swallowed, so the call never throws.
	 */
	public JsonUtil setValue(String key, Object value) {
		try {
			if (isEnable(key)) {
				object.put(key, value);
			} else {
				Log.e("INTEGRATESDK", "the type { " + key + " } is not support in { " + jsonName + " } json !");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * A linear scan over the allowed keys. A null type never matches, because equals(null) is
	 * false.
	 */
	private boolean isEnable(String type) {
		for (String enableType : typeArray) {
			if (enableType.equals(type)) {
				return true;
			}
		}
		return false;
	}


	//统一登录
	public final static String ADVCHANNEL = "advChannel";
	public final static String SUBCHANNEL = "subChannel";
	public final static String CHANNELNAME = "channelName";
	public final static String USERID = "userId";
	public final static String TOKEN = "token";
	public final static String APPID = "appId";
	public final static String SDKVERSION = "sdkVersion";
	public final static String EXINFO = "exInfo";
	public final static String DEVICEINFO = "deviceInfo";
	public final static String ACCOUNT_TOKEN = "accountToken";
	public final static String THIRDAPPID = "thirdAppId";

	public final static String THIRD_ID = "thirdId";

	//统一登录
	public static JsonUtil getLoginJson() {
		// ACCOUNT_TOKEN and THIRD_ID are not in this list, so setValue with them on a login object
		// is logged and ignored.
		String[] array = {ADVCHANNEL, SUBCHANNEL, CHANNELNAME, USERID, TOKEN, APPID, SDKVERSION, EXINFO, DEVICEINFO, THIRDAPPID};
		return new JsonUtil(array, "getLoginJson");
	}

	//deviceInfo
	private final static String MODEL = "model";//手机型号
	private final static String OPERATOROS = "operatorOs";//系统信息
	private final static String DEVICENO = "deviceNo";//设备号
	private final static String LOCALMAC = "localMac";//手机mac地址
	private final static String ANDROIDID = "androidId";//AndroidiD

	/**
	 * Values are read from a new DeviceInfo at call time. The raw JSONObject is returned rather
	 * than the wrapper.
	 */
	public static JSONObject getDeviceSimpleJson() {
		String[] array = {MODEL, OPERATOROS, DEVICENO, LOCALMAC, ANDROIDID};
		JsonUtil jsonUtil = new JsonUtil(array, "getDeviceSimpleJson");
		DeviceInfo deviceInfo = new DeviceInfo();
		jsonUtil.setValue(MODEL, deviceInfo.getModel())
				.setValue(OPERATOROS, deviceInfo.getOperatorOs())
				.setValue(DEVICENO, deviceInfo.getDeviceNo())
				.setValue(LOCALMAC, deviceInfo.getLocalMac())
				.setValue(ANDROIDID, deviceInfo.getAndroidId());

		return jsonUtil.getJsonObject();
	}

	/**
	 * Produces the same five keys and values as getDeviceSimpleJson. Its rejection log messages
	 * also carry the name getDeviceSimpleJson.
	 */
	public static JSONObject getDeviceDetailJson() {
		String[] array = {MODEL, OPERATOROS, DEVICENO, LOCALMAC, ANDROIDID};
		JsonUtil jsonUtil = new JsonUtil(array, "getDeviceSimpleJson");
		DeviceInfo deviceInfo = new DeviceInfo();
		jsonUtil.setValue(MODEL, deviceInfo.getModel())
				.setValue(OPERATOROS, deviceInfo.getOperatorOs())
				.setValue(DEVICENO, deviceInfo.getDeviceNo())
				.setValue(LOCALMAC, deviceInfo.getLocalMac())
				.setValue(ANDROIDID, deviceInfo.getAndroidId());

		return jsonUtil.getJsonObject();
	}


	/**
	 * Returns the live object, so later setValue calls on the same instance change what the caller
	 * holds.
	 */
	private JSONObject getJsonObject() {
		return object;
	}

	@Override
	public String toString() {
		return object.toString();
	}


}
