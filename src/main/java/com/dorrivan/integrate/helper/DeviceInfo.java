/*
 * Takes a snapshot of device identifiers once, at construction: model, OS string, device ID, wlan0
 * MAC and Android ID. The getters only return the captured values, so a new instance is needed to
 * read them again.
 */
package com.dorrivan.integrate.helper;

import android.content.Context;
import android.os.Build;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.util.DeviceUtil;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 登录上报的设备信息
 */
public class DeviceInfo {

    private String model;
    private String operatorOs;
    private String deviceNo;
    private String localMac;
    private String androidId;

    /**
     * 使用SDKDYB当前的Activity
     */
    public DeviceInfo() {
        // Uses the Activity stored by SDKDYB.init; before init, getContext returns null.
        this(SDKDYB.getInstance().getContext());
    }

    public DeviceInfo(Context context) {
        model = Build.MODEL;
        // Prefixes the release string, so release 10 gives android10.
        operatorOs = "android" + Build.VERSION.RELEASE;
        deviceNo = DeviceUtil.getDeviceId(context);
        localMac = readMac();
        androidId = DeviceUtil.getAndroidId(context);
    }

    /**
     * wlan0的硬件地址，读取不到时为""
     */
    private static String readMac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Only the interface named wlan0 with a non-null address counts, and the first
                // match ends the search.
                if ("wlan0".equalsIgnoreCase(ni.getName()) && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        if (sb.length() > 0) sb.append(":");
                        // Masking with 0xff stops negative bytes from sign-extending, so each byte
                        // prints as two hex digits: -1 becomes FF and 10 becomes 0A.
                        sb.append(String.format("%02X", b & 0xff));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getModel() {
        return model;
    }

    public String getOperatorOs() {
        return operatorOs;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getLocalMac() {
        return localMac;
    }

    public String getAndroidId() {
        return androidId;
    }
}
