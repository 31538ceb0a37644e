/*
 * Keeps in-memory log lines in a lazily created singleton, keyed by a "RUN" or "DEV" tag plus a
 * shared counter, so each key is unique and the map keeps insertion order. Until ten calls to
 * openRunningLog switch recording on, writeLog stages at most 288 lines. Switching on moves them
 * into the main map and adds a floating view to the current activity. The recorded lines can then
 * be read through getLogs, saved Base64-encoded under the app's external files directory, or have
 * their RUN lines posted as a form on a background thread. Saving, uploading and toasts all read
 * the Context set by init.
 */
package com.dorrivan.integrate.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dorrivan.achive.FloatView;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.helper.UploadServer;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * <p>日志工具</p>
 * <p>可实时输出日志至本地，在需要排查问题时使用</p>
 */
public class LocalLogUtil {

    private static final String LOG_RUN = "RUN";
    private static final String LOG_DEV = "DEV";
    /**
     * Set only by openRunningLog and never cleared; it decides whether writeLog stages a line or
     * records it, and it gates saving, uploading and the floating view.
     */
    private boolean isAvailable;//是否已经开启记录
    private int switchRunningValue = 0;
    /**
     * One counter serves both maps, so staged keys never collide with later ones: if RUN1, DEV2
     * and RUN3 are staged, the first line after recording starts gets a key ending in 4.
     */
    private int logsCount = 0;
    private Context context;

    private static LocalLogUtil instance;

    /**
     * Set inside the UI-thread runnable only after the view is really added, so showFloatView
     * returns early on later calls.
     */
    private boolean isShowing;//悬浮框显示标识
    private int switchDeveloperValue = 0;

    public static LocalLogUtil getInstance() {
        if (instance == null) {
            instance = new LocalLogUtil();
        }
        return instance;
    }


    /**
     * Holds lines written after recording started, plus the staged lines moved in when it started.
     */
    private LinkedHashMap<String, String> logsMap;
    /**
     * Holds lines written before recording started; emptied once they move into logsMap.
     */
    private LinkedHashMap<String, String> stagedLogsMap;
    private boolean showDeveloperLog;

    public void init(Context context) {
        this.context = context;
    }

    private LocalLogUtil() {
        logsMap = new LinkedHashMap<>();
        stagedLogsMap = new LinkedHashMap<>();
    }

    // 调用8次后显示开发者日志
    public void openDeveloperLog() {
        switchDeveloperValue++;
        // The counter is never reset, so the eighth call and any after it leave developer lines
        // visible in getLogs, but only while recording is on.
        if (switchDeveloperValue >= 8) {
            showDeveloperLog = true;
        }
    }

    // 调用10次后开启日志记录
    public void openRunningLog() {
        if (isAvailable) return;//已经开启的情况再无需再次开启
        switchRunningValue++;
        // The tenth call turns recording on; calls made after that return at the guard above
        // without counting.
        if (switchRunningValue >= 10) {
            isAvailable = true;

            // Staged lines move over in insertion order, ahead of everything written later. The
            // staging map is then emptied, so writeStagedLog starts from zero if ever reached again.
            logsMap.putAll(stagedLogsMap);
            stagedLogsMap.clear();

            showFloatView();
        }
    }


    // 未开启记录时暂存日志，最多288条
    private void writeStagedLog(String log, boolean isDebug) {
        // Once 288 lines are staged, further lines are dropped without raising logsCount.
        if (stagedLogsMap.size() < 288) {
            logsCount++;
            // The key is the tag followed by the counter, such as "DEV5" for a debug line; readers
            // later pick lines by checking whether the key contains "RUN".
            stagedLogsMap.put((isDebug ? LOG_DEV : LOG_RUN) + logsCount, log);
        }
    }

    // 是否开启log录制
    public boolean isOpenLog() {
        return isAvailable;
    }

    //可以在调试模式中写入log用以在关闭或闪退时排查问题
    public void writeLog(String info, boolean isDebug) {
        if (!isAvailable) {
            writeStagedLog(info, isDebug);
            return;
        }
        logsCount++;
        logsMap.put((isDebug ? LOG_DEV : LOG_RUN) + logsCount, info);
    }

    //获取业务类日志，开发者日志开启时获取全部日志
    public String getLogs() {
        if (logsMap.isEmpty()) return "";

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : logsMap.entrySet()) {
            // With developer logs unlocked, every line is kept, and the RUN check below is
            // skipped.
            if (isAvailable && showDeveloperLog) {
                // 权限开启下，显示全部日志
                sb.append(entry.getValue());
                sb.append(System.lineSeparator());
                continue;
            }
            // "DEV" keys never contain "RUN", so without developer access only business lines are
            // returned.
            if (entry.getKey().contains(LOG_RUN)) {

                sb.append(entry.getValue());
                sb.append(System.lineSeparator());
            }
        }
        return sb.toString();
    }


    //获取全部日志
    private String getAllLogs() {
        if (logsMap.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : logsMap.entrySet()) {
            sb.append(entry.getValue());
            sb.append(System.lineSeparator());
        }
        return sb.toString();
    }

    // 将日志保存到本地
    public void save2Local() {
        if (!isAvailable) return;
        // The log text is built twice, once for this emptiness check and again for the write, so
        // lines added in between are included.
        if (TextUtils.isEmpty(getAllLogs())) {
            toast("未获取到日志信息");
            return;
        }
        try {
            // The name has minute precision, so two saves in the same minute reuse one file, and
            // the non-appending stream replaces its contents.
            String fileName = String.format("%s_running.log", new SimpleDateFormat("yyyy-MM-dd_HH:mm", Locale.CHINA)
                    .format(new Date()));
            File file = new File(context.getExternalFilesDir("").getAbsolutePath()
                    + File.separator + fileName);
            if (!file.exists()) {
                boolean createFile = file.createNewFile();
                System.out.println("File created: " + createFile);
            }

            try (FileOutputStream fos = new FileOutputStream(file)) {
                // The whole log is written as one Base64 line of its UTF-8 bytes rather than as
                // plain text.
                fos.write(Base64.encodeToString(getAllLogs().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP).getBytes());
            }
            toast("保存成功：" + file.getAbsolutePath());
        } catch (Exception e) {
            toast("保存失败：" + e.getLocalizedMessage());
        }
    }


    //在当前Activity中添加悬浮View
    public void showFloatView() {
        // Returns at once until recording is on; once the view is shown, later calls do nothing.
        if (!isAvailable || isShowing) return;
        Activity activity = SDKDYB.getInstance().getContext();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params =
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    FloatView floatView = FloatView.getInstance(activity, true);
                    // The parent check stops the shared view from being added twice when more than
                    // one runnable was posted before any of them ran.
                    if (floatView.getParent() == null) {
                        activity.addContentView(floatView, params);
                        toast("日志记录中...");
                        isShowing = true;
                    }
                }
            });
        }
    }

    //提交log日志
    public void upload2Server() {
        if (!isAvailable) return;
        StringBuilder sb = new StringBuilder();
        // 仅上传业务类日志
        for (Map.Entry<String, String> entry : logsMap.entrySet()) {
            // Only RUN lines are sent, even when developer logs are unlocked.
            if (entry.getKey().contains(LOG_RUN)) {
                sb.append(entry.getValue());
                sb.append(System.lineSeparator());
            }
        }
        String logContent = Base64.encodeToString(sb.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

        // Base64 of an empty string is empty, so this return is taken when no RUN line exists.
        if (TextUtils.isEmpty(logContent)) return;

        SDKConfigData configData = SDKDYB.getInstance().getSDKParams();
        String url = HttpUrl.getInstance().getUrl();
        String appKey = configData.getValue("logKey");
        String sdkVersion = configData.getValue("sdkVersion");
        String advChannel = configData.getValue("advChannel");
        final String url2Server = url + "api/reportLog";
        final Map<String, Object> requestValue = new HashMap<>();
        requestValue.put("appKey", appKey);
        requestValue.put("advChannel", advChannel);
        requestValue.put("advSubChannel", UploadServer.getSubChannel());
        requestValue.put("sdkVersion", sdkVersion);
        requestValue.put("package_name", context.getPackageName());
        requestValue.put("device", DeviceUtil.getDeviceId(context));
        requestValue.put("submit_type", "runtimeLogs");
        requestValue.put("content", logContent);

        String gameVersion = DeviceUtil.getVersion(SDKDYB.getInstance().getContext());
        // The signature is the MD5 of the app version, channel and key joined with no separator.
        requestValue.put("sign", CryptogramUtil.encryptMD5(gameVersion + advChannel + appKey));

        // The request runs off the calling thread, because Android does not allow network access
        // on the main thread; the outcome reaches the user only through toasts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                connect(url2Server, requestValue);
            }
        }).start();

    }

    private String connect(String url, Map<String, Object> params) {
        String result = "";
        HttpURLConnection conn = null;
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            conn = (HttpURLConnection) realUrl.openConnection();
            // 设置通用的请求属性
            conn.setConnectTimeout(15000); // 设置连接主机超时
            conn.setReadTimeout(15000); // 设置从主机读取数据超时
            conn.setRequestMethod("POST");
            conn.setDoOutput(true); // 设置允许输出
            conn.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");// 表单
            // A chunk length of zero makes the connection use its default chunk size, so the body
            // is streamed without a Content-Length header.
            conn.setChunkedStreamingMode(0);
            OutputStream out = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(out, "UTF-8"));
            String paramsString = HttpConnectionUtil.buildParams(params);
            writer.write(paramsString);
            writer.flush();
            writer.close();
            out.close();
            int code = conn.getResponseCode(); // 连接后才有响应码
            // The body is read only on HTTP 200; any other code shows the failure toast and
            // returns the status message instead.
            if (code == HttpURLConnection.HTTP_OK) {
                BufferedInputStream in = new BufferedInputStream(
                    conn.getInputStream());
                BufferedReader br = new BufferedReader(
                    new InputStreamReader(in));
                StringBuffer temp = new StringBuffer();
                String line;
                while ((line = br.readLine()) != null) {
                    temp = temp.append(line).append("\n");
                }
                result = temp.toString();

                toast("上传成功！");
            } else {
                toast("上传失败，请保存本地！");
                result = conn.getResponseMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions are caught here, so a failed upload ends the background thread quietly
            // with the exception message as the result.
            result = e.getMessage();
        } finally {
            // 每次http请求结束，必须手动关闭此链接
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    private void toast(final String msg) {
        // Posting to the main looper lets this be called from the upload thread, since a Toast
        // must be shown from a thread with a looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

}
