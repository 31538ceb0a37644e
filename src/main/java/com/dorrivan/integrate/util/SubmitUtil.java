/*
 * dotting reports a tracking event through SdkDottingTool, found by reflection, only when the
 * config value "DYB_OPEN_DOTTING" parses as true. Loading by name means this module needs that
 * class only at run time. If it is absent or a call fails, the stack trace is printed and nothing
 * is reported.
 */
package com.dorrivan.integrate.util;

import android.content.Context;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.bean.SDKConfigData;

public class SubmitUtil {

    /**
     * 上报打点数据
     *
     * @param context
     * @param keyCode
     * @param extras
     */
    public static void dotting(Context context, int keyCode, String extras) {
        SDKConfigData config = ComponentFactory.getInstance().getSDKConfigData(context);
        boolean isEnable = Boolean.parseBoolean(config.getValue("DYB_OPEN_DOTTING"));
        if (isEnable) {
            try {
                Class<?> clazz = Class.forName("com.dorrivan.gamecenter.sdk.utils.SdkDottingTool");
                // For a static method the receiver passed to invoke is ignored, so passing clazz
                // has the same effect as passing null.
                Object dottingTool = clazz.getMethod("getInstance", Context.class).invoke(clazz, context);
                clazz.getMethod("report", int.class, String.class).invoke(dottingTool, keyCode, extras);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
