/*
 * Static helpers that forward a message to android.util.Log under a fixed per-level tag, but only
 * while DEBUG is true; as set here, every call does nothing.
 */
package com.dornevan.cctv.util;

import android.util.Log;

public class LogUtil {
    private static final boolean DEBUG = false;
    public static void v(String msg){
        if (DEBUG){
            Log.v("VERBOSE",msg);
        }
    }

    public static void d(String msg){
        if (DEBUG){
            Log.d("DEBUG",msg);
        }
    }
    public static void e(String msg){
        if (DEBUG){
            Log.e("ERROR",msg);
        }

    }

    public static void w(String msg){
        if (DEBUG){
            Log.w("WARN",msg);
        }
    }


}
