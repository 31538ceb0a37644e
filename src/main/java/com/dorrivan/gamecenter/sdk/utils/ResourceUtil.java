/*
 * Resolves resource names to ids in the host app's package through Resources.getIdentifier, using
 * the application context kept by init.
 */
package com.dorrivan.gamecenter.sdk.utils;

import android.content.Context;

/**
 * Looks resources up by name in the host app's package (getIdentifier), so the SDK needs no R
 * class of its own. init must run before any look-up.
 */
public class ResourceUtil {
    private static Context mContext;

    public static void init(Context context) {
        // Keeps the application context rather than the caller's, so the static field does not
        // hold an Activity. Until init runs, mContext is null and every look-up without a context
        // argument throws NullPointerException.
        mContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }

    public static int getLayout(String name) {
        return getLayout(name, mContext);
    }

    /**
     * Takes an explicit context, so a layout can be found before init or against another context.
     */
    public static int getLayout(String name, Context context) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(mContext, name, "id");
    }

    public static int getString(String name) {
        return getIdentifier(mContext, name, "string");
    }

    public static int getStyle(String name) {
        return getIdentifier(mContext, name, "style");
    }

    public static int getDrawable(String name) {
        return getIdentifier(mContext, name, "drawable");
    }

    public static int getMipmap(String name) {
        return getIdentifier(mContext, name, "mipmap");
    }

    /**
     * Unlike the others this returns the colour value itself, as setTextColor takes it.
     */
    public static int getColor(String name) {
        // A name with no colour gives id 0, and getColor then throws Resources.NotFoundException.
        return mContext.getResources().getColor(getIdentifier(mContext, name, "color"));
    }

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type. The id methods pass
        // that 0 on rather than throwing.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
