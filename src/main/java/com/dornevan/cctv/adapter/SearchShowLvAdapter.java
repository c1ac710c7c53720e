/*
 * Shows search results, one row per news item, with the headline's matches of the search keyword
 * colored through SpanUtils, plus category, author and time. Tapping a row logs the keyword and
 * the item through StatisticsManager, then opens NewsInfoActivity with a value chosen by the
 * item's type.
 */
package com.dornevan.cctv.adapter;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevan.cctv.R;
import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.activity.NewsInfoActivity;
import com.dornevan.cctv.bean.dataBean.SearchListBean;
import com.dornevan.cctv.util.SpanUtils;
import com.dornevan.cctv.util.viewutil.ViewUtils;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 显示搜索到的listview的适配器
 */

public class SearchShowLvAdapter extends BaseAdapter {

    private Context mContext;
    private final List<SearchListBean.NewsListBean> mdata;
    /**
     * Used both to highlight headlines and in the click log, and it is final, so one adapter
     * serves one keyword; a new keyword needs a new adapter.
     */
    private final String keyword;

    public SearchShowLvAdapter(Context context, List<SearchListBean.NewsListBean> newsList, String keyword) {
        this.mContext = context;
        this.mdata = newsList;
        this.keyword = keyword;

    }

    @Override
    public int getCount() {
        // No null check here: the result list must be non-null.
        return mdata.size();
    }

    @Override
    public Object getItem(int position) {
        return mdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.search_xianshi_lv_item, null);
            holder = new ViewHolder();
            holder.tv_search_headline = convertView.findViewById(R.id.tv_search_headline);
            holder.tv_search_topic = convertView.findViewById(R.id.tv_search_topic);
            holder.tv_search_author = convertView.findViewById(R.id.tv_search_author);
            holder.tv_search_time = convertView.findViewById(R.id.tv_search_time);
            holder.ll_search_result_item = convertView.findViewById(R.id.ll_search_result_item);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // Each bind reads the item at this position afresh, so a recycled row takes the current
        // item's text and click target.
        final SearchListBean.NewsListBean newsDataBean = mdata.get(position);

        // The keyword is matched literally, not as a regular expression
        CharSequence str = SpanUtils.createSpannable(newsDataBean.getHeadline(), Pattern.compile(Pattern.quote(keyword)), new ForegroundColorSpan(mContext.getResources().getColor(R.color.logo_color)));


        holder.tv_search_headline.setText(str);
        // The topic label is chosen from both category and type, while the other lists pass only
        // the category to judgeCategory.
        ViewUtils.judgeSearchCategory(mContext, holder.tv_search_topic, newsDataBean.getCategory(), newsDataBean.getType());
        holder.tv_search_author.setText(newsDataBean.getEditor().getName());
        holder.tv_search_time.setText(newsDataBean.getPublishTime());

        holder.ll_search_result_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().clickSearchResult(mContext, keyword, newsDataBean.getEditor().getId(),
                        newsDataBean.getEditor().getName(), newsDataBean.getId(), newsDataBean.getHeadline(),
                        newsDataBean.getPublishTime(), newsDataBean.getCategory(), newsDataBean.getType());
                //根据传递过来的类型，来判断是以哪种的数据类型去请求数据
                if ("2".equals(newsDataBean.getType())) {
                    NewsInfoActivity.start(mContext, newsDataBean.getId(), 3, "Search");
                } else if ("4".equals(newsDataBean.getType()) || "3".equals(newsDataBean.getType())) {
                    NewsInfoActivity.start(mContext, newsDataBean.getId(), 4, "Search");
                }

            }
        });
        return convertView;
    }

    /**
     * Caches the row's text views and the clickable container so rebinding skips findViewById.
     */
    private static class ViewHolder {
        TextView tv_search_headline, tv_search_topic, tv_search_author, tv_search_time;
        LinearLayout ll_search_result_item;


    }

}
