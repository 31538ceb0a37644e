/*
 * Looks up resource ids by name under the context's package, so names must match the app's own
 * resources.
 */
package com.dorrivan.integrate.util;

import android.content.Context;

/**
 * 按名称查找资源id（资源位于应用包名下）
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Resources.getIdentifier returns 0 when no resource has that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
