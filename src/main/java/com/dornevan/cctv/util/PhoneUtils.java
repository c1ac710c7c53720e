/*
 * Telephony and location helpers. getLocation returns nothing and writes its result into the
 * shared static longitude and latitude fields, so callers read those fields after calling it.
 */
package com.dornevan.cctv.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

/**
 * 手机相关：IMEI、位置、是否为手机
 */
public class PhoneUtils {

    /**
     * 最近一次取得的经纬度，未取得时为 0
     */
    public static double longitude;
    public static double latitude;

    /**
     * 需要 READ_PHONE_STATE 权限，没有权限时抛出 SecurityException
     */
    public static String getDeviceIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * 取各定位方式中最后一次的位置，存入 longitude / latitude
     */
    public static void getLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are listed. The first provider, in the order LocationManager
        // returns them, that has a cached fix wins; if none has one, the fields keep their
        // previous values.
        for (String provider : lm.getProviders(true)) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                return;
            }
        }
    }

    /**
     * 有电话功能即视为真机
     */
    public static boolean isPhone(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }
}
