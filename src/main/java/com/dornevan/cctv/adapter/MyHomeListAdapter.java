/*
 * Feeds a ListView with the home screen's mixed list: news rows from one list, with a trending
 * block and a reports block placed at fixed rows. getCount adds the block rows, getItemViewType
 * marks rows 3 and 7 as blocks, and getItem shifts later positions back so each news row still
 * maps to its own index. getView builds or reuses a row by type, puts in a plain spacer when a
 * block's list is too short, then binds images, text and click handlers. setData replaces all
 * three lists at once and asks the list to redraw.
 */
package com.dornevan.cctv.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dornevan.cctv.R;
import com.dornevan.cctv.activity.EditorInfoActivity;
import com.dornevan.cctv.activity.NewsListActivity;
import com.dornevan.cctv.bean.dataBean.HomeListBean;
import com.dornevan.cctv.bean.dataBean.LatestNormalNewsListBean;
import com.dornevan.cctv.util.LogUtil;
import com.dornevan.cctv.util.viewutil.ViewUtils;

import java.util.List;

public class MyHomeListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The three lists are kept as passed in, not copied, and getView reads them on every bind, so
     * changes to them show only after setData or notifyDataSetChanged.
     */
    private List<LatestNormalNewsListBean> normalNewsMetaDataList;
    private List<HomeListBean.TopTrendingListBean> trendingList;
    private List<HomeListBean.TopReportListBean> reportList;


    /**
     * Type codes 0, 1 and 3; getView's switch statements use these numbers as literal case labels,
     * so a change here has to be made there too. Each stays below the count from getViewTypeCount,
     * as ListView requires.
     */
    private final int VIEWPAGER_THREE, VIEWPAGER_TWO,  LISTVIEW_ALLDATA;
    /**
     * Reassigned from whichever news or trending row was inflated last, so each points at one
     * recent row only.
     */
    private LinearLayout ll_home_list,ll_home_trending;

    public MyHomeListAdapter(Context context, List<LatestNormalNewsListBean> normalNewsMetaDataList,
                             List<HomeListBean.TopTrendingListBean> trendingList,
                             List<HomeListBean.TopReportListBean> reportList) {
        VIEWPAGER_THREE = 0;
        VIEWPAGER_TWO = 1;

        LISTVIEW_ALLDATA = 3;

        this.context = context;
        this.normalNewsMetaDataList = normalNewsMetaDataList;
        this.trendingList = trendingList;
        this.reportList = reportList;

    }

    /**
     * Swaps in new lists and calls notifyDataSetChanged so the ListView re-reads getCount and
     * rebinds its visible rows. A null news list shows nothing; a null trending or report list
     * turns its block into a spacer.
     */
    public void setData(List<LatestNormalNewsListBean> normalNewsMetaDataList,
                        List<HomeListBean.TopTrendingListBean> trendingList,
                        List<HomeListBean.TopReportListBean> reportList){
        this.normalNewsMetaDataList = normalNewsMetaDataList;
        this.trendingList = trendingList;
        this.reportList = reportList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Two extra rows hold the trending and reports blocks, so 10 news items give 12 rows; a
        // block comes only when news follow it (4 items give 5 rows). A null news list gives an
        // empty list.
        return normalNewsMetaDataList == null ? 0 : normalNewsMetaDataList.size()
                + (normalNewsMetaDataList.size() > 3 ? 1 : 0) + (normalNewsMetaDataList.size() > 6 ? 1 : 0);
    }

    /**
     * Position 3 gives the trending type, 7 the reports type, and every other position a news row.
     * The position is compared as text, so 3 matches only "3", not "13".
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = LISTVIEW_ALLDATA;
        if ("3".equals("" + position)) {
            viewType = VIEWPAGER_THREE;
        } else if ("7".equals("" + position)) {
            viewType = VIEWPAGER_TWO;
        }
        return viewType;
    }

    /**
     * ListView sizes its recycle pool by this count and expects every type code below it; codes 0,
     * 1 and 3 fit.
     */
    @Override
    public int getViewTypeCount() {
        return 10;
    }

    /**
     * Undoes the block rows: positions 0 to 2 map straight through, 4 to 6 skip one (row 5 gives
     * news item 4) and 8 onward skip two (row 9 gives item 7). Block rows 3 and 7 also return a
     * news item, at index 3 and 6, which getView fetches but does not read for those types.
     */
    @Override
    public Object getItem(int position) {
        return position >= 8
                ? normalNewsMetaDataList.get(position - 2)
                : position >= 4 ? normalNewsMetaDataList.get(position - 1) : normalNewsMetaDataList.get(position);
    }

    /**
     * Every row reports id 0, so ids can't tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (normalNewsMetaDataList != null || !normalNewsMetaDataList.isEmpty()) {
            int type = getItemViewType(position);
            // Fetched for every row, block rows included, so the news list needs an entry at each
            // mapped index; getCount keeps that true.
            final LatestNormalNewsListBean normalNewsMetaDataListBean = (LatestNormalNewsListBean) getItem(position);

            ViewHolder viewHolder;
            // ListView only passes back a convertView of the same view type; a recycled spacer of
            // that type has no holder in its tag, so the row's layout is inflated anew.
            if (convertView == null || convertView.getTag() == null) {
                viewHolder = new ViewHolder();
                // Each case fills only the holder fields of its own layout and leaves the rest
                // null; binding reads only fields of the same type, because a recycled view comes
                // back only for its own type.
                switch (type) {
                     case 0:
                        convertView = View.inflate(context, R.layout.home_trending, null);
                        viewHolder.home_trending_view1 = convertView.findViewById(R.id.home_trending_view1);
                        viewHolder.home_trending_view2 = convertView.findViewById(R.id.home_trending_view2);
                        viewHolder.home_trending_view3 = convertView.findViewById(R.id.home_trending_view3);
                        viewHolder.home_trending_icon1 = convertView.findViewById(R.id.home_trending_icon1);
                        viewHolder.home_trending_icon2 = convertView.findViewById(R.id.home_trending_icon2);
                        viewHolder.home_trending_icon3 = convertView.findViewById(R.id.home_trending_icon3);
                        ll_home_trending = convertView.findViewById(R.id.ll_home_trending);
                        break;

                    case 1:
                        convertView = View.inflate(context, R.layout.home_reports, null);
                        viewHolder.iv_home_reports = convertView.findViewById(R.id.iv_home_reports);
                        viewHolder.iv_home_reports2 = convertView.findViewById(R.id.iv_home_reports2);
                        viewHolder.tv_home_reports_title = convertView.findViewById(R.id.tv_home_reports_title);
                        viewHolder.tv_home_reports_title2 = convertView.findViewById(R.id.tv_home_reports_title2);
                        viewHolder.ll_home_reports = convertView.findViewById(R.id.ll_home_reports);
                        break;

                    case 3:
                        convertView = View.inflate(context, R.layout.item_main_home_list, null);
                        viewHolder.iv_home_pic = convertView.findViewById(R.id.iv_home_pic);
                        viewHolder.iv_home_icon = convertView.findViewById(R.id.iv_home_icon);
                        viewHolder.tv_home_title = convertView.findViewById(R.id.tv_home_title);
                        viewHolder.tv_home_topic = convertView.findViewById(R.id.tv_home_topic);
                        viewHolder.tv_home_author = convertView.findViewById(R.id.tv_home_author);
                        viewHolder.tv_home_time = convertView.findViewById(R.id.tv_home_time);
                        ll_home_list = convertView.findViewById(R.id.ll_home_list);
                        break;
                }
                // The holder rides on the row view, so later calls with this view skip the
                // findViewById lookups.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A spacer row stands in for a block whose list is missing or too short, because case 1
            // reads indexes 0 and 1 and case 0 reads indexes 0 to 2. The spacer is inflated fresh
            // and carries no holder.
            if ((reportList == null || reportList.size() < 2) && type == VIEWPAGER_TWO) {
                view = View.inflate(context, R.layout.item_view_height, null);
            } else if ((trendingList == null || trendingList.size() < 3) && type == VIEWPAGER_THREE) {
                view = View.inflate(context, R.layout.item_view_height, null);
            } else {
                switch (type) {
                    case 0:
                        //============================view1===================================
                        Glide.with(context).load(trendingList.get(0).getShortcutImg()).centerCrop().into(viewHolder.home_trending_view1);
                        // Shortcut type "1" gets icon_tuji; any other value, null included, gets
                        // the play icon. The same rule repeats for the second and third tiles.
                        if ("1".equals(trendingList.get(0).getShortcutType())) {
                            viewHolder.home_trending_icon1.setImageResource(R.drawable.icon_tuji);
                        } else {
                            viewHolder.home_trending_icon1.setImageResource(R.drawable.item_icon_play);
                        }
                        //============================view2===================================
                        Glide.with(context).load(trendingList.get(1).getShortcutImg()).centerCrop().into(viewHolder.home_trending_view2);
                        if ("1".equals(trendingList.get(1).getShortcutType())) {
                            viewHolder.home_trending_icon2.setImageResource(R.drawable.icon_tuji);
                        } else {
                            viewHolder.home_trending_icon2.setImageResource(R.drawable.item_icon_play);
                        }
                        //============================view3==================================
                        Glide.with(context).load(trendingList.get(2).getShortcutImg()).centerCrop().into(viewHolder.home_trending_view3);
                        if ("1".equals(trendingList.get(2).getShortcutType())) {
                            viewHolder.home_trending_icon3.setImageResource(R.drawable.icon_tuji);
                        } else {
                            viewHolder.home_trending_icon3.setImageResource(R.drawable.item_icon_play);
                        }
                        break;

                    case 1:
                        // By now the list has at least two entries, since shorter or null lists
                        // took the spacer branch above, so reading index 1 stays in range.
                        if (reportList != null && reportList.size() > 0) {
                            convertView.setVisibility(View.VISIBLE);
                            Glide.with(context).load(reportList.get(0).getCoverImage()).centerCrop().into(viewHolder.iv_home_reports);
                            Glide.with(context).load(reportList.get(1).getCoverImage()).centerCrop().into(viewHolder.iv_home_reports2);
                            viewHolder.tv_home_reports_title.setText(reportList.get(0).getHeadline());
                            viewHolder.tv_home_reports_title2.setText(reportList.get(1).getHeadline());
                        }
                        break;

                    case 3:

                        // Marks the item as seen the first time its row is bound; isBrowse keeps
                        // the earlier value, so the log shows false on first display and true when
                        // the row is bound again.
                        boolean isBrowse = normalNewsMetaDataListBean.isBrowse();
                        if (!isBrowse) {
                            normalNewsMetaDataListBean.setIsBrowse(true);

                        }

                        LogUtil.e("home新闻浏览位置" + position + ",是否被浏览过" + isBrowse);

                        // Only shortcut type "2" shows the play icon; the else branch sets a color
                        // instead, which clears a play icon left over from a recycled row.
                        if ("2".equals(normalNewsMetaDataListBean.getShortcutType())) {
                            viewHolder.iv_home_icon.setImageResource(R.drawable.item_icon_play);
                        } else {
                            viewHolder.iv_home_icon.setImageResource(R.color.color_alpha);
                        }
                        Glide.with(context).load(normalNewsMetaDataListBean.getShortcutImg()).centerCrop().into(viewHolder.iv_home_pic);
                        viewHolder.tv_home_title.setText(normalNewsMetaDataListBean.getHeadline());
                        ViewUtils.judgeCategory(context, viewHolder.tv_home_topic, normalNewsMetaDataListBean.getCategory());
                        // The editor's name is read without a null check, so every news item needs
                        // an editor.
                        viewHolder.tv_home_author.setText("By  " + normalNewsMetaDataListBean.getEditor().getName());
                        viewHolder.tv_home_time.setText(normalNewsMetaDataListBean.getPublishTime());
                        // Listeners are set again on each bind, so a recycled row's clicks go to
                        // the item it now shows, not the one it held before.
                        viewHolder.tv_home_topic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NewsListActivity.start(context, normalNewsMetaDataListBean.getCategory(), 1);
                            }
                        });
                        viewHolder.tv_home_author.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, EditorInfoActivity.class);
                                Bundle bundle = new Bundle();
                                // The editor object goes across as a Serializable extra under the
                                // key editorInfo, which the receiving screen has to read with the
                                // same key.
                                bundle.putSerializable("editorInfo", normalNewsMetaDataListBean.getEditor());
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        });
                        break;
                }
                // A spacer row returns the freshly inflated spacer instead, and the convertView
                // built above for that type is dropped for this call.
                view = convertView;
            }
        }
        return view;
    }

    /**
     * Holds the views of all three layouts in one class; an instance has only the fields of the
     * layout it was made for set.
     */
    public static class ViewHolder {
        public ImageView iv_home_pic, iv_home_icon, iv_home_reports, iv_home_reports2;
        public TextView tv_home_title, tv_home_topic, tv_home_author, tv_home_time, tv_home_reports_title,
                tv_home_reports_title2;
        public ImageView home_trending_view1, home_trending_view2, home_trending_view3,
                home_trending_icon1, home_trending_icon2, home_trending_icon3;
        public LinearLayout ll_home_reports;
    }
}
