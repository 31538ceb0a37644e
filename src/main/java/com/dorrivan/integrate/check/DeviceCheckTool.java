/*
 * Lazily created singleton that exposes two device traits for emulator checks: a system property
 * read by reflection and the total sensor count.
 */
package com.dorrivan.integrate.check;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.lang.reflect.Method;

/**
 * 模拟器检测用的设备特征：系统属性与传感器数量
 */
public class DeviceCheckTool {

    private static DeviceCheckTool instance;

    private DeviceCheckTool() {
    }

    public static DeviceCheckTool getInstance() {
        if (instance == null) {
            instance = new DeviceCheckTool();
        }
        return instance;
    }

    /**
     * 读取系统属性（android.os.SystemProperties），读取不到时为""
     */
    public String getProperty(String key) {
        try {
            // SystemProperties is not part of the public SDK, so it is reached by reflection; any
            // failure, including a missing class or method, falls through to the catch.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 传感器数量，模拟器通常很少
     */
    public int getSensorNumber(Activity context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // TYPE_ALL counts every sensor the device reports, of any kind.
        return sensorManager.getSensorList(Sensor.TYPE_ALL).size();
    }
}
