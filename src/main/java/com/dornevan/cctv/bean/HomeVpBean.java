/*
 * Holder with one nested DataBean that declares no fields.
 */
package com.dornevan.cctv.bean;

/**
 * 首页轮播图数据
 */
public class HomeVpBean {

    public static class DataBean {
    }
}
