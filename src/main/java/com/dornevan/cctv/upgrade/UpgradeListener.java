/*
 * Callbacks through which UpgradeServiceImpl reports the outcome of a version check.
 */
package com.dornevan.cctv.upgrade;

/**
 * 版本检查结果回调，在主线程调用
 */
public interface UpgradeListener {

    /**
     * 有新版本且必须更新
     */
    void onUpgradeForce(String title, String content);

    /**
     * 有新版本，可选更新
     */
    void onUpgradeOption(String title, String content);

    /**
     * 已是最新版本
     */
    void onLatestVersion();

    /**
     * error is either the server's error message or an exception message, and it may be null.
     */
    void onCheckedVersionFailed(String error);
}
