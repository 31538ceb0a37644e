/*
 * Owns the single on-disk location for downloaded update APKs, a fixed file name under the app's
 * external files directory. deleteOldApk removes that file before a version check. saveUpdateApk
 * streams a download into it and reports progress, completion or failure to a Handler as
 * UpdateDlgFragment status messages.
 */
package com.dorrivan.integrate.update;

import android.os.Handler;
import android.os.Message;

import com.dorrivan.integrate.api.SDKDYB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 处理文件相关
 */
public class FileUtils {

    /**
     * 外存储路径
     */
    private String mExternalFilesPath = SDKDYB.getInstance().getContext().getExternalFilesDir(null) + File.separator;
    /**
     * 更新文件保存路径
     */
    private String mUpdateApkFilePath = mExternalFilesPath + "dyb_update.apk";

    /**
     * 删除旧版本的APK
     */
    public void deleteOldApk() {
        // Any error while checking or deleting is swallowed; a file that cannot be deleted is
        // simply left in place.
        File file;
        try {
            file = new File(mUpdateApkFilePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * 保存新版本的APK
     *
     * @param input         文件输入
     * @param contentLength 文件长度
     * @param handler       保存进度和结果通知handler处理
     * @return 保存路径
     */
    public String saveUpdateApk(InputStream input, int contentLength, Handler handler) {
        File file;
        OutputStream output = null;
        try {
            file = new File(mUpdateApkFilePath);
            output = new FileOutputStream(file);
            // 分块读取, 边读边写入文件, 避免一次性载入内存
            byte[] buffer = new byte[1024 * 4];
            // 本次读取到的字节数
            int count;
            // 累加读取到的字节数, 用于计算下载百分比
            float sum = 0;
            // Progress is sent once per read, before that chunk is written, so the handler can
            // receive one message per 4 KB block.
            while ((count = input.read(buffer)) != -1) {
                // 计算下载百分比
                sum += count;
                // sum is a float, so this is not integer division: with contentLength 10,000,000
                // and 2,500,000 bytes read, 0.25 * 100 gives 25. An unknown or zero length, such
                // as -1, reports 0 throughout.
                int percent = contentLength > 0 ? (int) ((sum / contentLength) * 100) : 0;
                // 发送percent
                Message message = Message.obtain();
                message.obj = percent;
                message.what = UpdateDlgFragment.DOWNLOAD_STATUS_PROCESS;
                handler.sendMessage(message);
                // 将数据写入文件
                output.write(buffer, 0, count);
            }
            output.flush();
            // 通知APK已经下载完成
            Message msg = Message.obtain();
            msg.what = UpdateDlgFragment.DOWNLOAD_STATUS_COMPLETE;
            // The completion message carries the file path in obj, while progress messages carry
            // an Integer and the failure message a String.
            msg.obj = mUpdateApkFilePath;
            handler.sendMessage(msg);
        } catch (Exception e) {
            // 通知下载失败
            Message message = Message.obtain();
            message.obj = "新版apk下载失败~";
            message.what = UpdateDlgFragment.DOWNLOAD_STATUS_FAIL;
            handler.sendMessage(message);
            e.printStackTrace();
        } finally {
            try {
                output.close();
            } catch (Exception ex) {
                System.out.println(ex);
            }
        }
        // The path is returned whether or not the save succeeded; callers learn the outcome only
        // from the handler messages.
        return mUpdateApkFilePath;
    }
}
