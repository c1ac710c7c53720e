package com.dornevan.cctv.widget;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 分页加载适配器: the subclass's rows, then, while it has more elements, a loading row at the end.
 * Binding that row asks the AdapterLoadMoreCallBack for the next page once; setLoadingFalse allows
 * the next request. An append binds the row again, so one still on screen asks for the page after.
 * An empty list has no loading row (its first page is loaded by the screen).
 */
public abstract class CtvLoadPageAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_LOAD_PAGE = Integer.MAX_VALUE;
    private AdapterLoadMoreCallBack loadMoreCallBack;
    private boolean isLoading;

    public interface AdapterLoadMoreCallBack {
        void loadMore();
    }

    public void setLoadMoreCallBack(AdapterLoadMoreCallBack loadMoreCallBack) {
        this.loadMoreCallBack = loadMoreCallBack;
    }

    public void setLoadingFalse() {
        isLoading = false;
    }

    /**
     * For appends: tells the RecyclerView about the last addedCount rows, and the moved loading row.
     */
    protected void onAddedNotify(int addedCount) {
        notifyItemRangeInserted(getCount() - addedCount, addedCount);
        if (hasLoadPageRow()) {
            notifyItemChanged(getCount());
        }
    }

    private boolean hasLoadPageRow() {
        return getCount() > 0 && hasMoreElements();
    }

    @Override
    public int getItemCount() {
        return getCount() + (hasLoadPageRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < getCount() ? getViewType(position) : TYPE_LOAD_PAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_PAGE) {
            return new MaterialProgressViewHolder(parent);
        }
        return onViewHolderCreate(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType != TYPE_LOAD_PAGE) {
            onViewHolderBind((VH) holder, position, viewType);
        } else if (!isLoading && loadMoreCallBack != null) {
            isLoading = true;
            // Posted: the callback may change the adapter, which is not allowed during layout.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreCallBack.loadMore();
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The loading row takes the whole width.
                    return position < getCount()
                            ? getItemSpanSizeForGrid(0, position, grid.getSpanCount()) : grid.getSpanCount();
                }
            });
        }
    }

    protected abstract boolean hasMoreElements();

    protected abstract VH onViewHolderCreate(ViewGroup parent, int viewType);

    protected abstract void onViewHolderBind(VH holder, int position, int viewType);

    protected abstract int getViewType(int position);

    protected abstract int getCount();

    protected abstract int getItemSpanSizeForGrid(int groupPosition, int childPosition, int spanCount);
}
