package com.dornevan.cctv.bean.dataBean;

import com.dornevan.cctv.bean.NewsDataListBean;

/**
 * 首页最新新闻列表项
 */
public class LatestNormalNewsListBean extends NewsDataListBean {
}
