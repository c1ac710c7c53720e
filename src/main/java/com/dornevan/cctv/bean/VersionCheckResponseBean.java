/*
 * Version-check reply on top of status and errorMsg: an int versionCode, prompt title and content,
 * a force flag and a download address, all read-only.
 */
package com.dornevan.cctv.bean;

/**
 * 版本检查返回：最新版本号、提示文字、是否强制更新及安装包地址
 */
public class VersionCheckResponseBean extends CommonResponseBean {

    private int versionCode;
    private String title;
    private String content;
    private boolean force;
    private String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isForce() {
        return force;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
