/*
 * Reads this app's own version name and version code from the package manager into a small AppInfo
 * holder; getVersionName builds a fresh AppInfo on every call.
 */
package com.dornevan.cctv.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息（版本名称、版本号）
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        return getAppInfo(context).getVersionName();
    }

    public static AppInfo getAppInfo(Context context) {
        AppInfo appInfo = new AppInfo();
        // If the lookup throws NameNotFoundException, the holder is returned with its defaults: an
        // empty name and code 0.
        try {
            // Flag 0 asks for no extra package details; only the two version fields are copied
            // out.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appInfo.versionName = packageInfo.versionName;
            appInfo.versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    public static class AppInfo {
        private String versionName = "";
        private int versionCode;

        public String getVersionName() {
            return versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }
}
