/*
 * Process-wide handler for uncaught exceptions: init installs the single instance as the default
 * handler, and each crash is logged with the thread name, package and stack trace, then passed on
 * to the handler that was in place before.
 */
package com.dornevan.cctv.util;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常收集：把崩溃的线程和堆栈写进日志，再交给系统原来的处理器
 */
public class CrashCollectionUtil implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashCollectionUtil";

    private static CrashCollectionUtil INSTANCE = new CrashCollectionUtil();

    private Context mContext;

    //系统默认的异常处理器
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashCollectionUtil() {
    }

    public static CrashCollectionUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        // The previous handler is saved before being replaced, so crashes still reach it
        // afterwards.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "crash in thread " + thread.getName() + ", package " + mContext.getPackageName(), ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
