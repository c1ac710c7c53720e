/*
 * Both fields have only getters and come from the reply as strings.
 */
package com.dornevan.cctv.bean.dataBean;

/**
 * 图集中的一张图片
 */
public class TujiBean {

    /**
     * 图片地址
     */
    private String src;
    /**
     * 图片说明（HTML）
     */
    private String caption;

    public String getSrc() {
        return src;
    }

    public String getCaption() {
        return caption;
    }
}
