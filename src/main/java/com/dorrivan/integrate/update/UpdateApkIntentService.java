/*
 * Starts a background APK download. startService stores the Handler and sends the URL in an
 * Intent. onHandleIntent, which IntentService runs on its worker thread, then hands both to
 * HttpDownloader.
 */
package com.dorrivan.integrate.update;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

/**
 * 后台下载新版本APK，进度与结果发给更新对话框的Handler
 */
public class UpdateApkIntentService extends IntentService {

    private static final String EXTRA_URL = "url";

    /**
     * Handler无法放入Intent，由startService保存
     */
    private static Handler sHandler;

    public UpdateApkIntentService() {
        super("UpdateApkIntentService");
    }

    public static void startService(Activity activity, String url, Handler handler) {
        sHandler = handler;
        Intent intent = new Intent(activity, UpdateApkIntentService.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // sHandler is read when the intent is handled, so a queued request uses the Handler from
        // the latest startService call.
        new HttpDownloader().downloadUpdateFile(intent.getStringExtra(EXTRA_URL), sHandler);
    }
}
