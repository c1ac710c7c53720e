/*
 * Turns a NewsListBean into rows for the ordered-news list: an entry with shortcut type "1"
 * becomes an IconItemData, type "2" becomes a VideoItemData, and entries of any other type are
 * left out. Both row types get the same six fields copied from the entry. The result is never
 * null.
 */
package com.dornevan.cctv.ordernews;

import com.dornevan.cctv.base.BaseItemData;
import com.dornevan.cctv.base.BaseUiConvert;
import com.dornevan.cctv.bean.dataBean.NewsListBean;
import com.dornevan.cctv.ordernews.itemdata.IconItemData;
import com.dornevan.cctv.ordernews.itemdata.VideoItemData;

import java.util.ArrayList;
import java.util.List;

public class OrderNewsUiConvert implements BaseUiConvert<NewsListBean, List<BaseItemData>> {

    @Override
    public List<BaseItemData> convert(NewsListBean sourceData) {
        // A null bean or an empty news list returns this empty list, so callers can iterate the
        // result without checking it.
        List<BaseItemData> dataList = new ArrayList<>();
        if (sourceData == null) {
            return dataList;
        }

        List<NewsListBean.NewsDataListBean> newsDataList = sourceData.getNewsDataList();

        if (newsDataList == null || newsDataList.size() <= 0) {
            return dataList;
        }

        // Rows keep news-list order, minus the skipped entries; for example, types "1", "3", "2"
        // give an icon row followed by a video row.
        for (NewsListBean.NewsDataListBean data : newsDataList) {
            String shortcutType = data.getShortcutType();

            if (shortcutType.equals("1")) {
                IconItemData iconItemData = new IconItemData();
                iconItemData.iconUrl = data.getShortcutImg();
                iconItemData.newsAuthor = data.getEditor();
                iconItemData.newsTitle = data.getHeadline();
                iconItemData.newsType = data.getCategory();
                iconItemData.newsUtime = data.getPublishTime();
                iconItemData.newsId = data.getId();
                dataList.add(iconItemData);

            } else if (shortcutType.equals("2")) {
                VideoItemData videoItemData = new VideoItemData();
                videoItemData.iconUrl = data.getShortcutImg();
                videoItemData.newsAuthor = data.getEditor();
                videoItemData.newsTitle = data.getHeadline();
                videoItemData.newsType = data.getCategory();
                videoItemData.newsUtime = data.getPublishTime();
                videoItemData.newsId = data.getId();
                dataList.add(videoItemData);

            }
        }

        return dataList;
    }


}
