/*
 * Callbacks telling the caller whether a share succeeded, was cancelled, or failed.
 */
package com.dornevan.cctv.share;

public interface ShareListener {
    void onShareSuccess();

    void onShareCancel();

    void onShareFailed(String errorInfo);
}
