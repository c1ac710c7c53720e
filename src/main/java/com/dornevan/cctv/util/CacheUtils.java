/*
 * Stores flags and strings in one private SharedPreferences file that getSp opens on every call,
 * so callers need only a Context and a key. Writes use apply, which updates the in-memory values
 * at once and saves to disk in the background, so a read straight after a put already sees the new
 * value.
 */
package com.dornevan.cctv.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 缓存工具：保存开关状态、设备号、token 以及接口返回的 json（以接口地址为 key）
 */
public class CacheUtils {

    private static final String SP_NAME = "meiya";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 没有保存过时返回 false
     */
    public static boolean getBoolean(Context context, String key) {
        return getSp(context).getBoolean(key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    /**
     * 没有保存过时返回 ""
     */
    public static String getString(Context context, String key) {
        return getSp(context).getString(key, "");
    }
}
