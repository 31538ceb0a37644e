/*
 * Fetches the update APK over HTTP on the calling thread and feeds it to FileUtils for saving.
 * downloadUpdateFile sends a start message with the size in whole megabytes. It follows redirect
 * status codes by calling itself with the Location header, and reports any other status or
 * exception to the handler as a failure.
 */
package com.dorrivan.integrate.update;

import android.os.Handler;
import android.os.Message;

import com.dorrivan.integrate.util.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本下载服务
 */
public class HttpDownloader {

    /**
     * 下载新版本
     *
     * @param urlStr  更新URL
     * @param handler 操作本地文件后通知handler
     */
    public void downloadUpdateFile(final String urlStr, final Handler handler) {
        // Blocks while connecting and reading, so it must run off the Android main thread, which
        // rejects network calls.
        HttpURLConnection urlConn = null;
        try {
            FileUtils fileUtils = new FileUtils();
            URL url = new URL(urlStr);

            urlConn = (HttpURLConnection) url.openConnection();
            // 设置超时15秒
            urlConn.setConnectTimeout(15000);
            // Only the connect timeout is set, at 15 seconds; getResponseCode is what actually
            // sends the request.
            int httpCode = urlConn.getResponseCode();
            LogUtil.info("apk download httpCode: " + httpCode);
            if (httpCode == HttpURLConnection.HTTP_OK) {
                // 下载APK文件
                InputStream input = urlConn.getInputStream();
                int contentLength = urlConn.getContentLength();

                // APK文件大小显示
                Message msg = Message.obtain();
                msg.what = UpdateDlgFragment.DOWNLOAD_STATUS_START;
                msg.arg1 = calculateSize(contentLength);
                handler.sendMessage(msg);
                // 保存APK文件
                fileUtils.saveUpdateApk(input, contentLength, handler);
            } else if (httpCode == HttpURLConnection.HTTP_MOVED_TEMP || httpCode == HttpURLConnection.HTTP_MOVED_PERM
                    || httpCode == HttpURLConnection.HTTP_SEE_OTHER || httpCode == 307 || httpCode == 308) {
                // Redirects are resolved here by recursion, because HttpURLConnection does not on
                // its own follow a redirect that changes protocol, such as http to https.
                String location = urlConn.getHeaderField("Location");
                LogUtil.info("redirect apk download url: " + location);
                downloadUpdateFile(location, handler);
            } else {
                Message msg = Message.obtain();
                msg.what = UpdateDlgFragment.DOWNLOAD_STATUS_FAIL;
                // Failure messages carry an Integer status code here but a String in the exception
                // path, so the handler must accept both types.
                msg.obj = httpCode;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 下载出现异常提示用户
            Message msg = Message.obtain();
            msg.what = UpdateDlgFragment.DOWNLOAD_STATUS_FAIL;
            msg.obj = e.getMessage();
            handler.sendMessage(msg);
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
    }


    /**
     * 计算文件大小
     *
     * @param fileSize 文件长度
     * @return 文件大小MB
     */
    private int calculateSize(int fileSize) {
        // Integer division truncates: 52,428,800 bytes gives 50, anything under 1 MB gives 0, and
        // an unknown length of -1 also gives 0.
        return fileSize / (1024 * 1024);
    }
}
