package com.dornevan.cctv.bean;

import com.dornevan.cctv.bean.dataBean.TrendingListBean;

/**
 * 编辑详情页的新闻/专题列表，与专题列表结构相同
 */
public class EditorinfoNewsBean extends TrendingListBean {
}
