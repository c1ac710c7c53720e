/*
 * Callback that receives the clicked view and the adapter item of type T.
 */
package com.dornevan.cctv.taobao;

import android.view.View;

public interface OnAdapterClickListener<T> {
    void onAdapterClick(View view, T t);
}
