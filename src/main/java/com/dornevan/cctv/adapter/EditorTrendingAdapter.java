package com.dornevan.cctv.adapter;

import android.app.Activity;

import com.dornevan.cctv.bean.NewsDataListBean;

import java.util.List;
import java.util.Map;

/**
 * Trending tab of an editor's profile: the same rows as the Trending tab (video and photo rows,
 * favourite, like, share), so it is the Trending list adapter.
 */
public class EditorTrendingAdapter extends MyTrendingListAdapter {

    public EditorTrendingAdapter(Activity activity, List<NewsDataListBean> trendingList, Map<String, String> favoredIdMap) {
        super(activity, trendingList, favoredIdMap);
    }
}
