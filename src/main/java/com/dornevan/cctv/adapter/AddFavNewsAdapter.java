/*
 * Binds a list of NewsDataListBean items to rows of the item_editorinfo_news_list_new layout.
 * getView inflates a row only when no recycled view is given, caches its children in a ViewHolder
 * stored as the view's tag, and then fills the row from the bean at that position. Each bind also
 * marks the bean as browsed and attaches two click listeners. The topic label opens
 * NewsListActivity for the item's category, and the row opens NewsInfoActivity for the item's id
 * with the source string "FavoriteView".
 */
package com.dornevan.cctv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dornevan.cctv.R;
import com.dornevan.cctv.activity.NewsInfoActivity;
import com.dornevan.cctv.activity.NewsListActivity;
import com.dornevan.cctv.bean.NewsDataListBean;

import java.util.List;

public class AddFavNewsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Kept by reference, not copied, so getCount and getView see changes made to this list
     * elsewhere once the adapter is notified.
     */
    private final List<NewsDataListBean> newsMetaDataList;
    private LinearLayout ll_home_list;

    public AddFavNewsAdapter(Context context, List<NewsDataListBean> newsMetaDataList) {
        this.context = context;
        this.newsMetaDataList = newsMetaDataList;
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

        // Stays null unless the list holds items; when it does, it ends up as the bound
        // convertView.
        View view = null;
        if (newsMetaDataList != null && !newsMetaDataList.isEmpty()) {
            final NewsDataListBean editorNewsDetailBean = newsMetaDataList.get(position);
            ViewHolder viewHolder;
            // A null convertView means no row is free for reuse, so a new one is inflated and its
            // children are looked up once; later binds take the holder from the tag instead of
            // calling findViewById again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_editorinfo_news_list_new, null);
                viewHolder.iv_home_pic = convertView.findViewById(R.id.iv_home_pic);
                viewHolder.iv_home_icon = convertView.findViewById(R.id.iv_home_icon);
                viewHolder.tv_home_title = convertView.findViewById(R.id.tv_home_title);
                viewHolder.tv_home_topic = convertView.findViewById(R.id.tv_home_topic);
                viewHolder.tv_home_author = convertView.findViewById(R.id.tv_home_author);
                viewHolder.tv_home_time = convertView.findViewById(R.id.tv_home_time);
                viewHolder.layoutbar = convertView.findViewById(R.id.ll_editornews_list);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            // The flag is stored on the bean, so once a row has been bound, the item stays marked
            // as browsed for anything holding the same list.
            boolean isBrowse = editorNewsDetailBean.isBrowse();
            if (!isBrowse) {
                editorNewsDetailBean.setIsBrowse(true);
            }

            // Type "2" gets the play badge, and any other value, including null, resets the icon
            // to a colour resource; the reset is needed because a recycled row still shows the
            // previous item's badge.
            if ("2".equals(editorNewsDetailBean.getShortcutType())){
                viewHolder.iv_home_icon.setImageResource(R.drawable.item_icon_play);
            }else{
                viewHolder.iv_home_icon.setImageResource(R.color.color_alpha);
            }

            // Calling into on a recycled ImageView replaces the Glide load still pending for the
            // row it showed before.
            Glide.with(context).load(editorNewsDetailBean.getShortcutImg()).centerCrop().into(viewHolder.iv_home_pic);
            viewHolder.tv_home_title.setText(editorNewsDetailBean.getHeadline());

            // Made visible first because the last branch may have hidden a recycled row; a row
            // bound to category "9" and then reused for "3" would otherwise keep its Society label
            // hidden.
            viewHolder.tv_home_topic.setVisibility(View.VISIBLE);
            if ("1".equals(editorNewsDetailBean.getCategory())) {
                viewHolder.tv_home_topic.setText("Politics  |");
                viewHolder.tv_home_topic.setTextColor(context.getResources().getColor(R.color.politics_color));
            } else if ("2".equals(editorNewsDetailBean.getCategory())) {
                viewHolder.tv_home_topic.setText("Business  |");
                viewHolder.tv_home_topic.setTextColor(context.getResources().getColor(R.color.business_color));
            } else if ("3".equals(editorNewsDetailBean.getCategory())) {
                viewHolder.tv_home_topic.setText("Society  |");
                viewHolder.tv_home_topic.setTextColor(context.getResources().getColor(R.color.society_color));
            } else if ("4".equals(editorNewsDetailBean.getCategory())) {
                viewHolder.tv_home_topic.setText("Tech & sci  |");
                viewHolder.tv_home_topic.setTextColor(context.getResources().getColor(R.color.tech_color));
            } else if ("5".equals(editorNewsDetailBean.getCategory())) {
                viewHolder.tv_home_topic.setText("Leisure  |");
                viewHolder.tv_home_topic.setTextColor(context.getResources().getColor(R.color.leisure_color));
            } else {
                viewHolder.tv_home_topic.setVisibility(View.GONE);
            }

            viewHolder.tv_home_author.setText("By  "+editorNewsDetailBean.getEditor().getName());
            viewHolder.tv_home_time.setText(editorNewsDetailBean.getPublishTime());


            // Listeners are set on every bind so that a reused row acts on the bean captured here,
            // not on the one it showed before.
            viewHolder.tv_home_topic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsListActivity.start(context,editorNewsDetailBean.getCategory(),1);
                }
            });
            viewHolder.layoutbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsInfoActivity.start(context, editorNewsDetailBean.getId(),0,"FavoriteView");
                }
            });
            view = convertView;
        }
        return view;
    }

    static class ViewHolder {
        ImageView iv_home_pic;
        ImageView iv_home_icon;
        TextView tv_home_title;
        TextView tv_home_topic;
        TextView tv_home_author;
        TextView tv_home_time;
        LinearLayout layoutbar;
    }
}
