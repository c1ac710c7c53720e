/*
 * Reads the OS release, the API level and the model name from the static Build fields; the Context
 * arguments are not read.
 */
package com.dornevan.cctv.util;

import android.content.Context;
import android.os.Build;

/**
 * 设备信息
 */
public class DeviceInfoUtil {

    /**
     * 系统版本号，例如 6.0.1
     */
    public static String getSystemPhone(Context context) {
        return Build.VERSION.RELEASE;
    }

    /**
     * 系统SDK版本号，例如 23
     */
    public static String getSystemVersion(Context context) {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * 设备型号，例如 E5333
     */
    public static String getModel() {
        return Build.MODEL;
    }
}
