// Stand-in for the ByteDance Hume channel SDK (com.bytedance.hume.readapk), which no registry serves.
// Here: no channel is written into this package, so getChannel returns "" and callers fall back to
// their configured sub-channel.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }
}
