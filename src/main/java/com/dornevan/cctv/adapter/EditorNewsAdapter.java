/*
 * Binds an editor's NewsDataListBean items to rows of the item_editorinfo_news_list_new layout,
 * recycling rows through a ViewHolder kept in each view's tag. getView marks each bound item as
 * browsed, picks the play badge, loads the picture and hands the category label to
 * ViewUtils.judgeCategory before setting a row listener. A tap first reports the item and its
 * editor to StatisticsManager. It then opens NewsInfoActivity with the source string "EditorView"
 * and logs the id.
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
import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.activity.NewsInfoActivity;
import com.dornevan.cctv.bean.NewsDataListBean;
import com.dornevan.cctv.util.LogUtil;
import com.dornevan.cctv.util.viewutil.ViewUtils;

import java.util.List;

public class EditorNewsAdapter extends BaseAdapter {

    private final Context context;
    private final List<NewsDataListBean> newsMetaDataList;

    public EditorNewsAdapter(Context context, List<NewsDataListBean> newsMetaDataList) {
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
        // The position serves as the id, so row 4 reports 4, and an item's id shifts when items
        // are inserted before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The item is fetched before the holder so that the listener below can capture it as a
        // final local.
        final NewsDataListBean editorNewsDetailBean = newsMetaDataList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_editorinfo_news_list_new, null);
            viewHolder.iv_home_pic = convertView.findViewById(R.id.iv_home_pic);
            viewHolder.iv_home_icon = convertView.findViewById(R.id.iv_home_icon);
            viewHolder.tv_home_title = convertView.findViewById(R.id.tv_home_title);
            viewHolder.tv_home_topic = convertView.findViewById(R.id.tv_home_topic);
            viewHolder.tv_home_author = convertView.findViewById(R.id.tv_home_author);
            viewHolder.tv_home_time = convertView.findViewById(R.id.tv_home_time);
            viewHolder.ll_editornews_list = convertView.findViewById(R.id.ll_editornews_list);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // The flag is written onto the shared bean, so an item stays marked as browsed after its
        // first bind.
        boolean isBrowse = editorNewsDetailBean.isBrowse();
        if (!isBrowse) {
            editorNewsDetailBean.setIsBrowse(true);
        }
        // Both branches set the icon, so a recycled row never keeps the play badge of the item it
        // showed before.
        if ("2".equals(editorNewsDetailBean.getShortcutType())){
            viewHolder.iv_home_icon.setImageResource(R.drawable.item_icon_play);
        }else{
            viewHolder.iv_home_icon.setImageResource(R.color.color_alpha);
        }

        Glide.with(context).load(editorNewsDetailBean.getShortcutImg()).centerCrop().into(viewHolder.iv_home_pic);
        viewHolder.tv_home_title.setText(editorNewsDetailBean.getHeadline());

        // The label's text and colour come from ViewUtils.judgeCategory, which is given the raw
        // category code.
        ViewUtils.judgeCategory(context, viewHolder.tv_home_topic, editorNewsDetailBean.getCategory());

        viewHolder.tv_home_author.setText("By  " + editorNewsDetailBean.getEditor().getName());
        viewHolder.tv_home_time.setText(editorNewsDetailBean.getPublishTime());
        // Replacing the listener on every bind ties a reused row to the current position and bean.
        viewHolder.ll_editornews_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics fields are read from the list by position at tap time, while the
                // article is opened with the bean captured at bind time.
                StatisticsManager.getInstance().editorDetailNewsItemClick(context,newsMetaDataList.get(position).getEditor().getId(), newsMetaDataList.get(position).getEditor().getName(), newsMetaDataList.get(position).getId(), newsMetaDataList.get(position).getHeadline(), newsMetaDataList.get(position).getPublishTime(), newsMetaDataList.get(position).getCategory());
                NewsInfoActivity.start(context, editorNewsDetailBean.getId(),0,"EditorView");
                LogUtil.d("id" + editorNewsDetailBean.getId());
                
            }
        });

        return convertView;
    }

    static class ViewHolder {
        ImageView iv_home_pic;
        ImageView iv_home_icon;
        TextView tv_home_title;
        TextView tv_home_topic;
        TextView tv_home_author;
        TextView tv_home_time;
        LinearLayout ll_editornews_list;
    }
}
