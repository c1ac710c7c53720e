/*
 * Editor profile with id, name, email, image addresses and bio; it has only getters, and
 * implements Serializable so it can travel in a Bundle and as a field of the Serializable
 * NewsDataListBean.
 */
package com.dornevan.cctv.bean;

import java.io.Serializable;

/**
 * 编辑信息，作为 "editorInfo" 放入 Bundle 传给编辑详情页
 */
public class EditorBean implements Serializable {

    private String id;
    private String name;
    private String email;
    /**
     * 头像地址
     */
    private String iconUrl;
    /**
     * 编辑详情页背景图地址
     */
    private String bgUrl;
    /**
     * 简介
     */
    private String profile;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public String getProfile() {
        return profile;
    }
}
