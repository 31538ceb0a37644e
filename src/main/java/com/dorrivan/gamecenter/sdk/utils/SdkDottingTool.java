/*
 * Logs a numbered event and passes it on to ADPlatformReportUtil.submitEvent. One lazily made
 * instance serves all callers.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.content.Context;

/**
 * 打点上报：记入日志，并通过 ADPlatformReportUtil 的事件上报发出（code 即打点编号）
 */
public class SdkDottingTool {
    private static SdkDottingTool instance;

    private SdkDottingTool() {
    }

    public static SdkDottingTool getInstance() {
        if (instance == null) {
            instance = new SdkDottingTool();
        }
        return instance;
    }

    /**
     * The form the integration layer reaches by reflection (SubmitUtil.dotting).
     */
    public static SdkDottingTool getInstance(Context context) {
        // The context is ignored; this overload only matches the signature the reflective caller
        // looks for.
        return getInstance();
    }

    public void report(int code) {
        // A report with no extras sends an empty string, not null.
        report(code, "");
    }

    public void report(int code, String extras) {
        LogUtil.info("dotting " + code + " " + extras);
        ADPlatformReportUtil.getInstance().submitEvent(code, extras);
    }
}
