/*
 * Binds NewsBean.NewsMetaDataListBean items to rows of the item_editorinfo_news_list layout,
 * reusing recycled rows through a ViewHolder kept in each view's tag. getView fills the picture,
 * headline, category label, author and publish time from the item at the given position. It then
 * sets a row click listener that passes the item's id and the source string "CategoryNewsView" to
 * NewsInfoActivity.start. The list given to the constructor is kept by reference and read on every
 * getCount and getView call.
 */
package com.dornevan.cctv.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dornevan.cctv.R;
import com.dornevan.cctv.activity.NewsInfoActivity;
import com.dornevan.cctv.bean.NewsBean;

import java.util.List;

/**
 * Lists category news. Tapping a row opens the article by its id.
 */
public class CategoryAdapter extends BaseAdapter {
    /**
     * Passed to View.inflate, Glide and NewsInfoActivity.start, and also used to look up the
     * category colours.
     */
    private final Activity activity;
    private List<NewsBean.NewsMetaDataListBean> newsMetaDataList;
    private List s1;
    private List s2;
    private boolean isShowHistoryData = true;

    public CategoryAdapter(Activity activity, List<NewsBean.NewsMetaDataListBean> newsMetaDataList) {
        this.activity = activity;
        this.newsMetaDataList = newsMetaDataList;
    }

    public void setDatas1() {
    }

    public void setDatas2() {
    }

    /**
     * Stores the flag and calls notifyDataSetChanged, so every visible row is bound again through
     * getView.
     */
    public void toggle(boolean isShowHistoryData) {
        this.isShowHistoryData = isShowHistoryData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return newsMetaDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsMetaDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a null convertView leads to inflating and looking up children; a recycled view
        // brings its holder in the tag, so findViewById runs once per row view.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_editorinfo_news_list, null);
            viewHolder.iv_home_pic = convertView.findViewById(R.id.iv_home_pic);
            viewHolder.tv_home_title = convertView.findViewById(R.id.tv_home_title);
            viewHolder.tv_home_topic = convertView.findViewById(R.id.tv_home_topic);
            viewHolder.tv_home_author = convertView.findViewById(R.id.tv_home_author);
            viewHolder.tv_home_time = convertView.findViewById(R.id.tv_home_time);
            viewHolder.ll_home_list = convertView.findViewById(R.id.ll_home_list);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The item is read after the holder is ready, and each text and image below is overwritten
        // on every bind so that none of them carries over from the row the view showed before.
        final NewsBean.NewsMetaDataListBean newsMetaDataListBean = newsMetaDataList.get(position);

        Glide.with(activity).load(newsMetaDataListBean.getShortcutImg()).centerCrop().into(viewHolder.iv_home_pic);
        viewHolder.tv_home_title.setText(newsMetaDataListBean.getHeadline());
        // Codes "1" to "5" set the label and its colour. Any other value, including null, empties
        // it.
        if ("1".equals(newsMetaDataListBean.getCategory())) {
            viewHolder.tv_home_topic.setText("Politics  |");
            viewHolder.tv_home_topic.setTextColor(activity.getResources().getColor(R.color.politics_color));

        } else if ("2".equals(newsMetaDataListBean.getCategory())) {
            viewHolder.tv_home_topic.setText("Business  |");
            viewHolder.tv_home_topic.setTextColor(activity.getResources().getColor(R.color.business_color));
        } else if ("3".equals(newsMetaDataListBean.getCategory())) {
            viewHolder.tv_home_topic.setText("Society  |");
            viewHolder.tv_home_topic.setTextColor(activity.getResources().getColor(R.color.society_color));
        } else if ("4".equals(newsMetaDataListBean.getCategory())) {
            viewHolder.tv_home_topic.setText("Tech & sci  |");
            viewHolder.tv_home_topic.setTextColor(activity.getResources().getColor(R.color.tech_color));
        } else if ("5".equals(newsMetaDataListBean.getCategory())) {
            viewHolder.tv_home_topic.setText("Leisure  |");
            viewHolder.tv_home_topic.setTextColor(activity.getResources().getColor(R.color.leisure_color));
        } else {
            // Only the text is cleared; the colour from the view's previous row stays, but nothing
            // shows while the text is empty.
            viewHolder.tv_home_topic.setText("");
        }

        // The author line is the literal "By  " with two spaces, followed by the editor's name,
        // e.g. "By  Ann".
        viewHolder.tv_home_author.setText("By  "+newsMetaDataListBean.getEditor().getName());
        viewHolder.tv_home_time.setText(newsMetaDataListBean.getPublishTime());

            // A new listener is attached on each bind so that a recycled row opens the item
            // captured here.
            viewHolder.ll_home_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    NewsInfoActivity.start(activity, newsMetaDataListBean.getId(), 0, "CategoryNewsView");

                }
            });

        return convertView;
    }

    static class ViewHolder {
        ImageView iv_home_pic;
        TextView tv_home_title;
        TextView tv_home_topic;
        TextView tv_home_author;
        TextView tv_home_time;
        LinearLayout ll_home_list;
    }
}
