/*
 * Feeds search-history rows to a ListView: each HistoryShowBean becomes one inflated row showing
 * its drawable and keyword, and recycled rows reuse their looked-up views through a ViewHolder
 * kept in the row's tag.
 */
package com.dornevan.cctv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevan.cctv.R;
import com.dornevan.cctv.bean.searchBean.HistoryShowBean;

import java.util.List;

/**
 * 搜索历史列表的适配器: icon and keyword per row. The keyword's TextView is tv_search_history,
 * which the search screen reads back on a tap.
 */
public class SearchHistoryAdapter extends BaseAdapter {

    private List<HistoryShowBean> mdata;
    private final Context mContext;

    public SearchHistoryAdapter(List<HistoryShowBean> data, Context context) {
        this.mdata = data;
        this.mContext = context;
    }

    /**
     * Swaps in the whole list by reference and tells the ListView to redraw; later changes made to
     * that same list object show on the next redraw.
     */
    public void refresh(List<HistoryShowBean> data) {
        this.mdata = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mdata.size();
    }

    @Override
    public Object getItem(int position) {
        return mdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and searched for its views; a recycled convertView already
        // carries its holder in the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.search_history_item, null);
            holder = new ViewHolder();
            holder.iv_search_history = convertView.findViewById(R.id.iv_search_history);
            holder.tv_search_history = convertView.findViewById(R.id.tv_search_history);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HistoryShowBean bean = mdata.get(position);
        holder.iv_search_history.setImageDrawable(bean.getImage());
        holder.tv_search_history.setText(bean.getKeywordname());
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_search_history;
        TextView tv_search_history;
    }
}
