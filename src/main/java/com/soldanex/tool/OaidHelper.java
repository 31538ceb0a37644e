/*
 * Obtains the device OAID through MdidSdkHelper and passes it to an OnAppIdsUpdater callback. init
 * must run first: it stores the Activity, decides from the CPU ABI whether to load the native
 * library, and starts certificate setup. That setup reads a PEM asset or, failing that, fetches
 * the certificate on an AsyncTask from the server named in the developer config. getDeviceIds then
 * starts the SDK with a 3000 ms fallback timer, so the callback gets the OAID or an empty string.
 * One lazily created instance holds the isSupported and isCertInit flags that gate both steps.
 */
package com.soldanex.tool;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.soldanex.tool.net.Http;
import com.soldanex.tool.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class OaidHelper {

    public static final String TAG = "OaidHelper";
    public static final String OAID_SDK_VERSION = "";

    /**
     * Set in init from the ABI check; it stays false if reading the property throws, and while
     * false initCert does nothing.
     */
    private boolean isSupported;
    /**
     * True once MdidSdkHelper.InitCert accepted a certificate; on the server path it is set later
     * on the UI thread, so a getDeviceIds call made straight after init may still see false.
     */
    private boolean isCertInit;
    private Activity mActivity;
    private String mPackageName;

    private OaidHelper() {
        Log.i(TAG, "The version used :v2.5.1");
    }

    private static OaidHelper mInstance;

    /**
     * Created on first call and shared afterwards, so every caller sees the same flags and
     * Activity.
     */
    public static OaidHelper getInstance() {
        if (mInstance == null) {
            mInstance = new OaidHelper();
        }
        return mInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
        mPackageName = mActivity.getPackageName();
        try {
            // SystemProperties.get(key, default) is reached by reflection; any failure lands in
            // the empty catch and leaves isSupported unchanged.
            Class<?> ownerClas = Class.forName("android.os.SystemProperties");
            Method get = ownerClas.getMethod("get", String.class, String.class);
            String abi = (String) get.invoke(ownerClas, "ro.product.cpu.abi", "");
            if (abi.contains("")) {
                Log.i(TAG, "not support this device abi: " + abi);
                isSupported = false;
            } else {
                isSupported = true;
                // The native library is loaded only on the supported branch, before initCert calls
                // into the SDK.
                System.loadLibrary("msaoaidsec");
            }
        } catch (Exception e) {
        }
        if (!isCertInit) {
            initCert();
        }
    }

    /**
     * Reads the asset named from the package name, appending a newline after each line so the PEM
     * layout survives; on IOException it returns an empty string, which initCert treats as no
     * local certificate.
     */
    public String loadPemFromAssetFile() {
        try (InputStream in = mActivity.getAssets().open(mPackageName+"");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
        }
        return "";
    }

    private void initCert() {
        if (!isSupported) {
            return;
        }
        // A local asset wins; the server is asked only when it is missing or empty.
        String certStr = loadPemFromAssetFile();
        if(!TextUtils.isEmpty(certStr)){
            isCertInit = MdidSdkHelper.InitCert(mActivity, certStr);
            Log.i(TAG,"find local cert file");
        } else {
            //获取证书
            Log.i(TAG,"find local from server");
            // Request values come from the decrypted developer config; sign is computed over appId
            // and packageName with logSecret and added afterwards, so it is not part of its own
            // input.
            SDKConfigData configData = new Utils().getSDKConfigData(mActivity);
            String logUrl = configData.getValue("logUrl")+"api/packageCert";
            String logSecret = configData.getValue("logSecret");
            String appKey = configData.getValue("appId");
            Map<String, Object> params = new HashMap<>();
            params.put("appId", appKey);
            params.put("packageName", mPackageName);
            String sign = Http.signParams(params, logSecret);
            params.put("sign", sign);
            String strParams = Http.buildUrlOrParams("", params);
            // The POST runs off the main thread in doInBackground; onPostExecute then gets the
            // response body on the UI thread.
            new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... strings) {
                    String url = strings[0];
                    String post = strings[1];
                    String result = Http.postUrlencoded(url, post);
                    return result;
                }
                protected void onPostExecute(String result)
                {
                    try {
                        JSONObject json = new JSONObject(result);
                        // Only code 200 with a non-empty data field initialises the certificate;
                        // other codes are dropped without a message, and unparsable JSON only
                        // prints a stack trace.
                        if(json.getInt("code") == 200) {
                            String data = json.optString("data","");
                            if (TextUtils.isEmpty(data)) {
                                Log.i(TAG, "cert get failed:"+result);
                                toast("获取OAID证书信息失败，检查是否在后台配置了证书！");
                            } else {
                                isCertInit = MdidSdkHelper.InitCert(mActivity, json.optString("data"));
                                Log.i(TAG, "oaid cert init "+isCertInit);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.execute(logUrl,strParams);
        }
    }

    /**
     * Posts to the UI thread so it can be called from any thread; does nothing before init has set
     * the Activity.
     */
    private void toast(String msg){
        if(mActivity != null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity,msg,Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * 获取设备 OAID，结果通过回调返回，3000ms 内获取不到则返回空串
     * @param cxt
     * @param onAppIdsUpdater 回调设备标识
     */
    public void getDeviceIds(final Context cxt, final OnAppIdsUpdater onAppIdsUpdater) {
        // Returns an empty result at once only when both flags are false; if either is true the
        // SDK is still tried.
        if(!isCertInit && !isSupported) {
            Log.i(TAG,"sdk not init or not support");
            onAppIdsUpdater.onIdsValid("");
            return;
        }
        // Fallback: if nothing cancels this timer within 3000 ms, the callback gets an empty
        // string on the timer thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG, "sdk timeout");
                timer.cancel();
                onAppIdsUpdater.onIdsValid("");//3000ms获取不到就提前返回
            }
        }, 3000);

        try {
            // Catches Error rather than Exception, so Error subclasses from the SDK call are
            // handled; the timer is cancelled before the empty result goes out.
            MdidSdkHelper.setGlobalTimeout(3000);//3000ms
        } catch (Error e) {
            e.printStackTrace();
            timer.cancel();
            onAppIdsUpdater.onIdsValid("");
            return;
        }
        int errCode = 0;
        try {
            errCode = MdidSdkHelper.InitSdk(cxt, false, new IIdentifierListener() {
                @Override
                public void onSupport(IdSupplier idSupplier) {
                    String result = "";
                    if (idSupplier == null) {
                        Log.i(TAG, "onSupport: supplier is null");
                    }
                    if (idSupplier != null && idSupplier.isSupported()) {
                        result = idSupplier.getOAID();
                    }
                    if (result.equals("")) {
                        result = "";
                    }
                    Log.i(TAG, "oaid is :" + result);
                    timer.cancel();
                    onAppIdsUpdater.onIdsValid(result);
                }
            });
        } catch (Exception e) {
            timer.cancel();
            onAppIdsUpdater.onIdsValid("");
            Log.i(TAG, "Init Exception: " + e.getMessage());
            return;
        }

        // 非异步延迟、非同步成功时立即返回空串
        if (errCode != 1008614 && errCode != 1008610) {
            timer.cancel();
            onAppIdsUpdater.onIdsValid("");
        }

        if (errCode == 1008616) {
            Log.i(TAG, "cert not init or check not pass");
        } else if (errCode == 1008612) {
            Log.i(TAG, "device not supported");
        } else if (errCode == 1008613) {
            Log.i(TAG, "failed to load config file");
        } else if (errCode == 1008611) {
            Log.i(TAG, "manufacturer not supported");
        } else if (errCode == 1008615) {
            Log.i(TAG, "sdk call error");
        } else if (errCode == 1008614) {
            Log.i(TAG, "result delay (async)");
        } else if (errCode == 1008610) {
            Log.i(TAG, "result ok (sync)");
        } else {
            Log.i(TAG, "getDeviceIds: unknown code: " + errCode);
        }
    }
}
