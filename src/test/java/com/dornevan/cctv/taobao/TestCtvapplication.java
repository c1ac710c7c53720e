package com.dornevan.cctv.taobao;

import com.dornevan.cctv.TestSupport;

/**
 * Robolectric uses this in place of Ctvapplication (its Test-prefixed name): each test's process start
 * begins with the stub server up and without the previous test's per-process singletons.
 */
public class TestCtvapplication extends Ctvapplication {

    @Override
    public void onCreate() {
        TestSupport.startServer();
        super.onCreate();
    }
}
