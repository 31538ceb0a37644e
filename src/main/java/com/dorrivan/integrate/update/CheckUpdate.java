/*
 * Asks the server whether a newer build exists and, if so, shows an update dialog. check guards
 * against a null Activity. checkVersion then deletes any previously downloaded APK and posts a
 * signed request to the version endpoint. In the asynchronous callback it compares the returned
 * version with the installed version code before handing the download URL to UpdateDlgFragment on
 * the UI thread.
 */
package com.dorrivan.integrate.update;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.helper.UploadServer;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 检查软件更新
 */

public class CheckUpdate {

    /**
     * 监听更新回调
     */
    public interface OnCheckUpdateListener {
        /**
         * 检查更新完成
         */
        void onFinish();
    }


    /**
     * 检查更新
     *
     * @param activity Activity
     */
    public void check(Activity activity) {
        if (activity == null) {
            return;
        }
        checkVersion(activity);
    }


    /**
     * Deleting the stale APK first clears the file left by an earlier download before a new one
     * can be offered.
     */
    private void checkVersion(final Activity context) {
        // 删除旧版本APK文件
        new FileUtils().deleteOldApk();

        SDKConfigData config = ComponentFactory.getInstance().getSDKConfigData(context);
        String logUrl = HttpUrl.getInstance().getUrl();

        StringBuffer versionUrl = new StringBuffer();

        // 版本检查接口
        versionUrl.append(logUrl);
        // The path is appended directly to the base URL, so the base has to end with its own
        // separator.
        versionUrl.append("api/versionVerify");

        String advChannel = config.getValue("advChannel");
        String appKey = config.getValue("logKey");
        String appId = config.getValue("appId");
        String appSecret = config.getValue("logSecret");
        int gameVersion = DeviceUtil.getVersionCode(context);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("operatorOs", "android" + Build.VERSION.RELEASE);
        params.put("gameVersion", gameVersion);
        params.put("appKey", appKey);
        params.put("advChannel", advChannel);
        params.put("advSubChannel", UploadServer.getSubChannel());
        // gameVersion is an int but the next operand is a String, so + concatenates text: version
        // 12 with channel "c", appId "a", key "k" and secret "s" hashes "12caks". appId and
        // appSecret appear only in the hash and are never sent as parameters.
        String sign = CryptogramUtil.encryptMD5(gameVersion + advChannel + appId + appKey + appSecret);
        params.put("sign", sign);
        params.put("packageName", context.getPackageName());
        params.put("dybChannel", config.getValue("DYB_SDK_CHANNEL"));
        params.put("dybSubChannel", config.getValue("DYB_SDK_SUBCHANNEL"));


        HttpConnectionUtil.asyncConnect(versionUrl.toString(), params,
                HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {

                    @Override
                    public void onFault() {
                    }

                    @Override
                    public void onComplete(String response, Object custom) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);

                            // Only a code of 200 is acted on. Any other code, a parse error or a
                            // missing data object ends silently in the catch below, and a network
                            // failure ends silently in onFault.
                            if (jsonObj.getInt("code") == 200) {
                                boolean needUpdate = jsonObj.getJSONObject("data").optBoolean("needUpdate", false);
                                long gameVersion = jsonObj.getJSONObject("data").optLong("gameVersion", 0);
                                String downloadUrl = jsonObj.getJSONObject("data").optString("downloadUrl", "");
                                String dlgMsg = jsonObj.getJSONObject("data").optString("content", "");

                                // All three must hold: the server flags an update, its version is
                                // strictly higher than the installed one (server 13 against
                                // installed 12 shows the dialog, 12 against 12 does not), and a
                                // download URL is present.
                                if (needUpdate && gameVersion > DeviceUtil.getVersionCode(context) &&
                                        !TextUtils.isEmpty(downloadUrl)) {
                                    showDownloadDlg(context, dlgMsg, downloadUrl);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }


    /**
     * 显示更新下载对话框
     *
     * @param activity    Activity
     * @param msg         String
     * @param downloadUrl String
     */
    public void showDownloadDlg(final Activity activity, final String msg, final String downloadUrl) {
        // runOnUiThread starts the fragment on the UI thread whichever thread calls this,
        // including the HTTP callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateDlgFragment.startFragment(activity, downloadUrl, msg);
            }
        });
    }
}
