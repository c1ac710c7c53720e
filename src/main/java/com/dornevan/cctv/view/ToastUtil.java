/*
 * Shows a short toast on the given context, from either a literal message or a string resource;
 * each call builds and shows a new toast.
 */
package com.dornevan.cctv.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * 短提示
 */
public class ToastUtil {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, @StringRes int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
