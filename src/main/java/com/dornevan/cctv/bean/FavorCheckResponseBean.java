/*
 * Favour-check reply; it adds exist to the inherited status and errorMsg, kept as text rather than
 * a boolean.
 */
package com.dornevan.cctv.bean;

/**
 * 收藏状态：exist 为 "true" 或 "false"
 */
public class FavorCheckResponseBean extends CommonResponseBean {

    private String exist;

    public String getExist() {
        return exist;
    }

    public void setExist(String exist) {
        this.exist = exist;
    }
}
