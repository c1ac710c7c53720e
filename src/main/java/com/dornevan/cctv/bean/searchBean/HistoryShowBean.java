/*
 * One search-history row: SearchHistoryAdapter puts image into the row's ImageView and keywordname
 * into its TextView, so both should be set before the list is shown.
 */
package com.dornevan.cctv.bean.searchBean;

import android.graphics.drawable.Drawable;

/**
 * 搜索历史列表的一行：关键词和前面的图标
 */
public class HistoryShowBean {

    private String keywordname;
    private Drawable image;

    public String getKeywordname() {
        return keywordname;
    }

    public void setKeywordname(String keywordname) {
        this.keywordname = keywordname;
    }

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }
}
