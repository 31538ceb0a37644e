// Stand-in for the MSA OAID SDK (com.bun.miitmdid, 移动安全联盟), which no registry serves.
// Here: no device is supported (there is no vendor id service behind it). InitCert accepts a PEM
// certificate that parses as X.509; InitSdk tells the listener at once "not supported" with an empty
// OAID and returns 1008610 (result given synchronously).
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;

public class MdidSdkHelper {
    private static final String TAG = "MdidSdkHelper";
    public static final int INIT_INFO_RESULT_OK = 1008610;

    private static long sGlobalTimeout;

    public static boolean InitCert(Context context, String pem) {
        if (pem == null || pem.isEmpty()) {
            return false;
        }
        try {
            CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.UTF_8)));
            return true;
        } catch (Exception e) {
            Log.i(TAG, "InitCert: not a certificate: " + e.getMessage());
            return false;
        }
    }

    public static void setGlobalTimeout(long timeoutMs) {
        sGlobalTimeout = timeoutMs;
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (isLogOn) {
            Log.i(TAG, "InitSdk: device not supported (timeout " + sGlobalTimeout + " ms)");
        }
        listener.OnSupport(false, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return false;
            }

            @Override
            public String getOAID() {
                return "";
            }
        });
        return INIT_INFO_RESULT_OK;
    }
}
