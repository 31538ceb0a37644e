// Stand-in for the ByteDance AppConvert SDK (com.bytedance.ads.convert), which no registry serves.
// Here: there is no ad-click attribution to fetch; init only logs that it is bound to AppLog.
package com.bytedance.ads.convert;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;

public class BDConvert {
    private static final BDConvert sInstance = new BDConvert();

    private BDConvert() {
    }

    public static BDConvert getInstance() {
        return sInstance;
    }

    public void init(Context context, AppLog appLog) {
        Log.i("BDConvert", "init, bound to AppLog " + appLog);
    }
}
