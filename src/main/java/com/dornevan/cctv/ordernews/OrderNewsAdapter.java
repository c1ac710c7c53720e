/*
 * Adapter for the ranked news list. It owns one list of rows and maps each to an icon, video or
 * empty holder. It records the furthest position ever bound as lastReadIndex, which the activity
 * uses for read statistics. Its hasMoreElements flag is set from outside to tell the
 * CtvLoadPageAdapter base whether to keep asking for pages.
 */
package com.dornevan.cctv.ordernews;

import android.content.Context;
import android.view.ViewGroup;

import com.dornevan.cctv.activity.NewsListActivity;
import com.dornevan.cctv.base.BaseItemData;
import com.dornevan.cctv.contract.OrderNewsContract;
import com.dornevan.cctv.ordernews.holder.IconHolder;
import com.dornevan.cctv.ordernews.holder.VideoHolder;
import com.dornevan.cctv.ordernews.itemdata.IconItemData;
import com.dornevan.cctv.ordernews.itemdata.VideoItemData;
import com.dornevan.cctv.widget.BaseHolder;
import com.dornevan.cctv.widget.CtvLoadPageAdapter;
import com.dornevan.cctv.widget.SimpleNullHolder;

import java.util.ArrayList;
import java.util.List;

public class OrderNewsAdapter extends CtvLoadPageAdapter<BaseHolder<BaseItemData>> {

    private static final int TYPE_ICON = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_NULL = 2;
    /**
     * This starts true so the first list can page. The activity sets it to false on noMoreData and
     * back to true on clear.
     */
    private boolean isHasMore = true;
    private List<BaseItemData> dataList = new ArrayList<>();
    private Context context;
    /**
     * This holds the highest position bound since the last clear, with 0 both before any bind and
     * after one.
     */
    private int lastReadIndex = 0;


    public OrderNewsAdapter(Context context, BaseHolder.ItemOnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void clearData() {
        // An empty list is left alone without a redraw. Otherwise the read position resets
        // together with the rows.
        if (dataList.size() != 0) {
            lastReadIndex = 0;
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    public List<BaseItemData> getUiData() {
        // This returns the adapter's own list rather than a copy, so the activity's subList reads
        // the current rows.
        return dataList;
    }


    public BaseItemData getItemData(int position) {
        return dataList.get(position);
    }

    public void setMoreElements(boolean isHasMore) {
        this.isHasMore = isHasMore;
    }

    public int getLastReadIndex() {
        return lastReadIndex;
    }

    @Override
    protected boolean hasMoreElements() {
        return isHasMore;
    }

    @Override
    protected BaseHolder<BaseItemData> onViewHolderCreate(ViewGroup parent, int viewType) {
        BaseHolder holder;
        // Icon and video rows get the item click listener and the category click callback. Rows of
        // any other type get an empty holder with no listeners.
        if (viewType == TYPE_ICON) {
            holder = new IconHolder(parent);
            holder.setItemOnClickListener(listener);
            ((IconHolder) holder).setNewsTypeClickListener(typeClickCall);
        } else if (TYPE_VIDEO == viewType) {
            holder = new VideoHolder(parent);
            holder.setItemOnClickListener(listener);
            ((VideoHolder) holder).setNewsTypeClickListener(typeClickCall);
        } else {
            holder = new SimpleNullHolder(parent);
        }
        return holder;
    }

    @Override
    protected void onViewHolderBind(BaseHolder<BaseItemData> holder, int position, int viewtype) {
        holder.setData(getItemData(position));
        // A row counts as read once it has been bound, and lastReadIndex only ever grows until
        // clearData.
        if (position > lastReadIndex) {
            lastReadIndex = position;
        }
    }

    @Override
    protected int getViewType(int position) {
        int type;
        // When the list is empty, dataList.get would throw, so the base class's type is used
        // instead.
        if (dataList.size() > 0) {
            BaseItemData data = dataList.get(position);
            type = data instanceof IconItemData ? TYPE_ICON : (data instanceof VideoItemData ? TYPE_VIDEO : TYPE_NULL);
        } else {
            type = super.getItemViewType(position);
        }
        return type;
    }

    @Override
    protected int getCount() {
        return dataList.size();
    }

    @Override
    protected int getItemSpanSizeForGrid(int groupPosition, int childPosition, int spanCount) {
        return 1;
    }


    public void addData(List<BaseItemData> datas) {
        // The first batch redraws everything. Later batches use onAddedNotify with the number of
        // new rows, so only the appended range is announced.
        if (dataList.size() == 0) {
            dataList.addAll(datas);
            notifyDataSetChanged();
        } else {
            dataList.addAll(datas);
            onAddedNotify(datas.size());
        }
    }


    private BaseHolder.ItemOnClickListener listener;

    /**
     * 新闻类型点击事件回调
     */
    private OrderNewsContract.NewsTypeClickCall typeClickCall = new OrderNewsContract.NewsTypeClickCall() {
        @Override
        public void typeClickCall(int pos) {
            // pos indexes dataList, and a click opens the category list for that item's newsType.
            // Rows of other types do nothing.
            if (dataList.size() > 0) {
                BaseItemData data = dataList.get(pos);
                if (data instanceof IconItemData) {
                    IconItemData iconItemData = (IconItemData) data;
                    NewsListActivity.start(context, iconItemData.newsType, NewsListActivity.MODE_CATEGORY);
                } else if (data instanceof VideoItemData) {
                    VideoItemData videoItemData = (VideoItemData) data;
                    NewsListActivity.start(context, videoItemData.newsType, NewsListActivity.MODE_CATEGORY);
                }
            }
        }
    };
}
