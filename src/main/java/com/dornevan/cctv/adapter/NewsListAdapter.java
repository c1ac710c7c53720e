/*
 * Lists news items in the editor news row layout, reusing rows through a ViewHolder kept in each
 * view's tag. Each bind marks the item as browsed, fills picture, headline, category, author and
 * time, and sets three handlers: the whole row logs the click through StatisticsManager and opens
 * NewsInfoActivity, the category opens NewsListActivity for that category, and the author opens
 * EditorInfoActivity with the editor object.
 */
package com.dornevan.cctv.adapter;

import android.app.Activity;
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
import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.activity.EditorInfoActivity;
import com.dornevan.cctv.activity.NewsInfoActivity;
import com.dornevan.cctv.activity.NewsListActivity;
import com.dornevan.cctv.bean.dataBean.NewsListBean;
import com.dornevan.cctv.util.viewutil.ViewUtils;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<NewsListBean.NewsDataListBean> newsDataList;

    public NewsListAdapter(Activity activity, List<NewsListBean.NewsDataListBean> newsDataList) {
        this.activity = activity;
        this.newsDataList = newsDataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView calls neither getView nor getItem.
        return newsDataList == null ? 0 : newsDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_editorinfo_news_list, null);
            viewHolder.iv_home_pic = convertView.findViewById(R.id.iv_home_pic);
            viewHolder.iv_home_icon = convertView.findViewById(R.id.iv_home_icon);
            viewHolder.tv_home_title = convertView.findViewById(R.id.tv_home_title);
            viewHolder.tv_home_topic = convertView.findViewById(R.id.tv_home_topic);
            viewHolder.tv_home_author = convertView.findViewById(R.id.tv_home_author);
            viewHolder.tv_home_time = convertView.findViewById(R.id.tv_home_time);
            viewHolder.ll_home_list = convertView.findViewById(R.id.ll_home_list);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The item is read from the list on every bind rather than kept in the holder, so a
        // recycled row always shows its current position.
        final NewsListBean.NewsDataListBean newsMetaDataListBean = newsDataList.get(position);

        //是否浏览过
        boolean isBrowse = newsMetaDataListBean.isBrowse();
        // Sets the browsed flag on the item object the first time its row is bound; later binds
        // leave it as it is.
        if (!isBrowse) {
            newsMetaDataListBean.setIsBrowse(true);

        }
        // Shortcut type "2" gets the play icon; any other value sets a color, which clears an icon
        // left on a recycled row.
        if ("2".equals(newsMetaDataListBean.getShortcutType())) {
            viewHolder.iv_home_icon.setImageResource(R.drawable.item_icon_play);
        } else {
            viewHolder.iv_home_icon.setImageResource(R.color.color_alpha);
        }
        Glide.with(activity).load(newsMetaDataListBean.getShortcutImg()).centerCrop().into(viewHolder.iv_home_pic);
        viewHolder.tv_home_title.setText(newsMetaDataListBean.getHeadline());
        ViewUtils.judgeCategory(activity, viewHolder.tv_home_topic, newsMetaDataListBean.getCategory());
        // The editor's name is read without a null check, so each item needs an editor; the click
        // handlers read it again.
        viewHolder.tv_home_author.setText("By  " + newsMetaDataListBean.getEditor().getName());
        viewHolder.tv_home_time.setText(newsMetaDataListBean.getPublishTime());
        // The click is logged first, then the item's id opens NewsInfoActivity with 0 and the tag
        // CategoryNewsView.
        viewHolder.ll_home_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().clickDetailFromReport(activity,
                        newsMetaDataListBean.getEditor().getId(), newsMetaDataListBean.getId(),
                        newsMetaDataListBean.getPublishTime(),
                        newsMetaDataListBean.getEditor().getName(), newsMetaDataListBean.getCategory(),
                        newsMetaDataListBean.getHeadline());
                NewsInfoActivity.start(activity, newsMetaDataListBean.getId(), 0, "CategoryNewsView");
            }
        });
        viewHolder.tv_home_topic.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                NewsListActivity.start(activity, newsMetaDataListBean.getCategory(),1);
            }
        });
        viewHolder.tv_home_author.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EditorInfoActivity.class);
                Bundle bundle = new Bundle();
                // The editor object is passed as a Serializable extra under the key editorInfo.
                bundle.putSerializable("editorInfo", newsMetaDataListBean.getEditor());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's views so rebinding a recycled row skips findViewById.
     */
    static class ViewHolder {
        ImageView iv_home_pic, iv_home_icon;
        TextView tv_home_title, tv_home_topic, tv_home_author, tv_home_time;
        LinearLayout ll_home_list;
    }
}
