/*
 * Plain row data for a video news entry, filled by OrderNewsUiConvert and displayed by
 * VideoHolder.
 */
package com.dornevan.cctv.ordernews.itemdata;

import com.dornevan.cctv.base.BaseItemData;
import com.dornevan.cctv.bean.EditorBean;

public class VideoItemData extends BaseItemData {
    public String iconUrl;
    public String newsTitle;
    public String newsType;
    public EditorBean newsAuthor;
    public String newsUtime;
    public String newsId;
}
