/*
 * Starts SplashActivity and reads the Android ID, plus the IMEI only when READ_PHONE_STATE is
 * granted. It hands both IDs to the AppsFlyer SDK, starts its tracking, then finishes so this
 * activity does not remain in the back stack.
 */
package com.dornevan.cctv.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.dornevan.cctv.base.BaseActivity;

public class RootActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this,SplashActivity.class));
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        if (ContextCompat.checkSelfPermission(RootActivity.this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            // Without the permission, imei stays the empty string.
            imei = tm.getDeviceId();
        }
        AppsFlyerLib.getInstance().setImeiData(imei);
        // A null or empty Android ID is passed on as the empty string.
        AppsFlyerLib.getInstance().setAndroidIdData(TextUtils.isEmpty(androidId) ? "" : androidId);
        AppsFlyerLib.getInstance().startTracking(getApplication(), "YOUR_APPSFLYER_DEV_KEY");
        finish();
    }
}
