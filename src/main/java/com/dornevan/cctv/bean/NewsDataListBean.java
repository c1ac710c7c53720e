/*
 * One news item with headline, category and type codes, thumbnail, content and editor;
 * Serializable so whole items, editor included, can be put in an Intent or Bundle.
 */
package com.dornevan.cctv.bean;

import java.io.Serializable;

/**
 * 新闻列表中的一条新闻（news/list 的 newsDataList 项）
 */
public class NewsDataListBean implements Serializable {

    /**
     * Every field is a string, codes included, so category and type compare as text such as "4",
     * not as numbers.
     */
    private String id;
    private String headline;
    /**
     * 分类 1 Politics 2 Business 3 Society 4 Tech & sci 5 Leisure
     */
    private String category;
    /**
     * 新闻类型 1 Breaking 2 Normal 3 Picture 4 Video
     */
    private String type;
    private String publishTime;
    /**
     * 缩略图类型 1 图片 2 视频
     */
    private String shortcutType;
    private String shortcutImg;
    private String shortcutVideo;
    /**
     * 图集地址
     */
    private String staticUrl;
    private String content;
    private String shareUrl;
    private EditorBean editor;
    /**
     * 客户端标记：是否已展示过（用于浏览统计），不来自接口
     */
    private transient boolean browse;

    public String getId() {
        return id;
    }

    public String getHeadline() {
        return headline;
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getShortcutType() {
        return shortcutType;
    }

    public String getShortcutImg() {
        return shortcutImg;
    }

    public String getShortcutVideo() {
        return shortcutVideo;
    }

    public String getStaticUrl() {
        return staticUrl;
    }

    public String getContent() {
        return content;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public EditorBean getEditor() {
        return editor;
    }

    /**
     * transient keeps browse out of Java serialisation, and Gson skips transient fields by
     * default, so the flag is false on every freshly parsed or deserialised item.
     */
    public boolean isBrowse() {
        return browse;
    }

    public void setIsBrowse(boolean browse) {
        this.browse = browse;
    }
}
