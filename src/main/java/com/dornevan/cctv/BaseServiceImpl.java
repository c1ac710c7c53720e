/*
 * Stores an Android Context given at construction and returns that same reference from getContext.
 */
package com.dornevan.cctv;

import android.content.Context;

public class BaseServiceImpl {
    public BaseServiceImpl(Context context){
        this.context = context;
    }
    private Context context;

    public Context getContext() {
        return context;
    }
}
