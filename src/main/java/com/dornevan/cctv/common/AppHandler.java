/*
 * Handler tied to the main looper, so posted work runs on the main thread wherever the handler is
 * created.
 */
package com.dornevan.cctv.common;

import android.os.Handler;
import android.os.Looper;

/**
 * 全局主线程 Handler
 */
public class AppHandler extends Handler {

    public AppHandler() {
        super(Looper.getMainLooper());
    }
}
