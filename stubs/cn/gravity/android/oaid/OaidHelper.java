// Stand-in for the Gravity Engine SDK (cn.gravity.android), which no registry serves.
// Here: keeps the OAID the app hands in; GravityEngineSDK adds it to every recorded event.
package cn.gravity.android.oaid;

import android.content.Context;

public class OaidHelper {

    private static volatile String sOaid = "";

    public static void setOaid(Context context, String oaid) {
        sOaid = oaid == null ? "" : oaid;
    }

    public static String getOaid() {
        return sOaid;
    }
}
