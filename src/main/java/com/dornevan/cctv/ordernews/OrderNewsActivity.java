/*
 * Screen that lists ranked news in one of three modes (top, most read, most liked), chosen by an
 * intent extra. It builds a RecyclerView with OrderNewsAdapter and then creates an
 * OrderNewsPresenter, which registers itself through setPresenter and loads the first page.
 * Pull-to-refresh and the adapter's load-more callback send requests to the presenter, and the
 * presenter calls back into the View methods to show progress, add rows, clear rows or report the
 * end. The screen also reports statistics: time on screen per mode on each pause, and the news
 * items scrolled to when the list is cleared or the screen is destroyed.
 */
package com.dornevan.cctv.ordernews;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornevan.cctv.R;
import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.activity.NewsInfoActivity;
import com.dornevan.cctv.base.BaseActivity;
import com.dornevan.cctv.base.BaseItemData;
import com.dornevan.cctv.contract.OrderNewsContract;
import com.dornevan.cctv.ordernews.itemdata.IconItemData;
import com.dornevan.cctv.ordernews.itemdata.VideoItemData;
import com.dornevan.cctv.ui.SimpleTitleHolder;
import com.dornevan.cctv.util.DateTimeUtil;
import com.dornevan.cctv.util.LogUtil;
import com.dornevan.cctv.util.PxUtil;
import com.dornevan.cctv.view.ToastUtil;
import com.dornevan.cctv.widget.BaseHolder;
import com.dornevan.cctv.widget.CtvLoadPageAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class OrderNewsActivity extends BaseActivity
        implements OrderNewsContract.View, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CtvLoadPageAdapter.AdapterLoadMoreCallBack {
    /**
     * The three MODE_ values select the title, the statistics names and the presenter's data
     * source. Any other value leaves the title unset and reports nothing.
     */
    public static final int MODE_TOP = 0;
    public static final int MODE_MOST_READ = 1;
    public static final int MODE_MOST_LIKED = 2;
    private View title_bar;
    /**
     * 下拉刷新组件
     */
    private SwipeRefreshLayout swip_refresh;
    /**
     * recyclerView布局
     */
    private RecyclerView mRecyclerView;
    /**
     * rcy的Presenter层对象
     */
    private OrderNewsContract.Presenter presenter;
    /**
     * recyclerView适配器
     */
    private OrderNewsAdapter adapter;
    /**
     * 启动模式，根据不同模式初始化presenter
     */
    private int startMode;

    /**
     * sTime is reset on every resume, and eTime is taken on pause, so each pair spans one visible
     * period.
     */
    private long sTime, eTime;

    /**
     * Source-only marker annotation for the mode parameter of start. It is discarded after
     * compiling and holds none of the MODE_ values itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface startMode {
    }

    /**
     * Item的点击监听
     */
    private BaseHolder.ItemOnClickListener holderClickListener = new BaseHolder.ItemOnClickListener() {
        @Override
        public void onClick(int adapterPos, View view) {
            // The adapter position indexes the adapter's live data list. The presenter decides
            // what a click on that item does.
            presenter.itemClick(adapterPos, adapter.getItemData(adapterPos));
        }
    };

    public static void start(Context context, @startMode int startMode) {
        Intent intent = new Intent(context, OrderNewsActivity.class);
        // The key "startMode" must match the one read in initData, or the screen falls back to
        // MODE_TOP.
        intent.putExtra("startMode", startMode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_news);
        init();
        // onResume sets sTime again, so each onPause reports only the time since the screen was
        // last shown.
        sTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check skips the call if no presenter has registered through setPresenter yet.
        sTime = System.currentTimeMillis();
        if (presenter != null) {
            presenter.start();
        }

    }

    @Override
    protected void onPause() {
        eTime = System.currentTimeMillis();
        // The interval is cast to int, so a very long stay would wrap around. A mode outside the
        // three known ones sends no view statistic.
        int interval = (int) DateTimeUtil.getIntervalTime(sTime, eTime);
        switch (startMode) {
            case MODE_TOP:
                StatisticsManager.getInstance().viewStatistics(this, "TopNewsView", interval);
                break;
            case MODE_MOST_READ:
                StatisticsManager.getInstance().viewStatistics(this, "MostReadView", interval);
                break;
            case MODE_MOST_LIKED:
                StatisticsManager.getInstance().viewStatistics(this, "MostLikeView", interval);
                break;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // This runs before super.onDestroy while the adapter still holds the rows, so the items
        // read in the current list are reported.
        statisticsReadNews();
        super.onDestroy();
    }

    private void init() {
        // initData must run first, because initView reads startMode for the title, the presenter
        // and the statistics.
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra defaults to MODE_TOP.
        startMode = intent.getIntExtra("startMode", MODE_TOP);
    }

    private void initView() {
        title_bar = findViewById(R.id.title_bar);
        swip_refresh = (SwipeRefreshLayout) findViewById(R.id.swip_refresh);
        swip_refresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swip_refresh.setOnRefreshListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rcy_news_list);
        // The adapter is created before the presenter, because the first load calls
        // loadPageOnStart, which reads the adapter's data size.
        adapter = new OrderNewsAdapter(this, holderClickListener);
        adapter.setLoadMoreCallBack(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        SimpleTitleHolder titleHolder = new SimpleTitleHolder(findViewById(R.id.title_bar));
        switch (startMode) {
            case MODE_TOP:
                titleHolder.tv_title.setText(getString(R.string.order_news_title_top));
                break;
            case MODE_MOST_READ:
                titleHolder.tv_title.setText(getString(R.string.order_news_title_read));
                break;
            case MODE_MOST_LIKED:
                titleHolder.tv_title.setText(getString(R.string.order_news_title_liked));
                break;
        }
        titleHolder.iv_back.setOnClickListener(this);

        // Creating the presenter is the only place setPresenter is called, because its constructor
        // registers itself on this view. loadNextPage then requests the first page.
        new OrderNewsPresenter(this, startMode).loadNextPage();

        StatisticsManager.getInstance().orderNewsCreate(this, startMode);
    }


    // ----------- MVP ------------

    @Override
    public void setPresenter(OrderNewsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadOnStart() {}

    @Override
    public void loadOnComplete() {}

    @Override
    public void loadOnFail() {}


    @Override
    public void loadPageOnStart() {
        // The spinner is only shown when the list is empty, which happens on the first page or
        // after a clear. Later pages rely on the adapter's own loading row.
        int uiDataSize = adapter.getUiData().size();
        if (uiDataSize == 0) {
            // The spinner is moved to end 24dp from the top so it is visible before any rows
            // exist. dip2px converts that to pixels for the current screen.
            swip_refresh.setProgressViewOffset(false, 0, PxUtil.dip2px(this, 24f));
            swip_refresh.setRefreshing(true);
        }
    }

    @Override
    public void loadPageOnEnd() {
        // The presenter calls this after a success, an error and the end of data alike. It stops
        // the spinner and clears the adapter's loading flag so another load-more can fire.
        if (swip_refresh.isRefreshing()) {
            swip_refresh.setRefreshing(false);
        }
        adapter.setLoadingFalse();
    }

    @Override
    public void addUiData(List<BaseItemData> datas) {
        adapter.addData(datas);
    }

    @Override
    public void noMoreData() {
        // The loading row goes away with the last page, so it asks no more.
        adapter.setMoreElements(false);
        adapter.notifyDataSetChanged();
        ToastUtil.showShortToast(this, getString(R.string.order_news_no_more_data));
    }

    @Override
    public void clearUiData() {
        // Read items are reported before clearData, because clearing empties the list and resets
        // lastReadIndex to 0.
        statisticsReadNews();
        LogUtil.e("调用clearUiData 清空数据");
        // Re-enabling more elements lets the fresh list page again after an earlier noMoreData
        // turned it off.
        adapter.setMoreElements(true);
        adapter.clearData();
    }

    @Override
    public void goNewsDetail(String newsId) {
        // The view name is passed as the source for the detail screen. An unknown mode opens
        // nothing.
        switch (startMode) {
            case MODE_TOP:
                NewsInfoActivity.start(this, newsId, NewsInfoActivity.MODE_NORMAL, "TopNewsView");
                break;
            case MODE_MOST_READ:
                NewsInfoActivity.start(this, newsId, NewsInfoActivity.MODE_NORMAL, "MostReadView");
                break;
            case MODE_MOST_LIKED:
                NewsInfoActivity.start(this, newsId, NewsInfoActivity.MODE_NORMAL, "MostLikeView");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                // Pending requests are cancelled through the presenter before the activity closes.
                presenter.back();
                onBackPressed();
                break;
        }
    }


    @Override
    public void loadMore() {
        LogUtil.e("cctv调用loadMore方法");
        // The adapter calls this when its loading row is reached. The presenter either loads the
        // next page or reports that there is no more data.
        presenter.loadNextPage();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh hands the reload to the page model, which tracks the page state.
        presenter.reLoadPage();
    }

    /**
     * 统计已读新闻
     * 把已经读过的新闻统计起来
     */
    private void statisticsReadNews() {
        List<BaseItemData> uiData = adapter.getUiData();
        // The size check matters: on an empty list subList(0, 1) would throw, because
        // lastReadIndex is 0 then.
        if (uiData.size() > 0) {
            // This takes every item from the top through the furthest position bound so far. For
            // example, lastReadIndex 7 yields items 0 to 7, which is eight entries.
            List<BaseItemData> readItems = uiData.subList(0, adapter.getLastReadIndex() + 1);
            if (readItems != null && readItems.size() > 0) {
                StatisticsManager statisticsManager = StatisticsManager.getInstance();
                // origin stays empty for an unknown mode.
                String origin = "";
                switch (startMode) {
                    case MODE_TOP:
                        origin = "TopNews";
                        break;
                    case MODE_MOST_READ:
                        origin = "MostRead";
                        break;
                    case MODE_MOST_LIKED:
                        origin = "MostLiked";
                        break;
                }
                for (BaseItemData baseItemData : readItems) {
                    // Only icon and video items are reported, and rows of any other type are
                    // skipped.
                    if (baseItemData instanceof IconItemData) {
                        IconItemData d = (IconItemData) baseItemData;
                        String headline = d.newsTitle;
                        // A 45-character title keeps its first 30 characters, and the news id is
                        // then appended. For example, with id "abc" the headline becomes 33
                        // characters.
                        headline = headline.length() > 30 ? headline.substring(0, 30) : headline;
                        headline = headline + d.newsId;
                        statisticsManager.browseNews(OrderNewsActivity.this, d.newsAuthor.getId(), d.newsAuthor.getName(), d.newsId, d.newsUtime, d.newsType, headline, origin);
                    } else if (baseItemData instanceof VideoItemData) {
                        VideoItemData d = (VideoItemData) baseItemData;
                        String headline = d.newsTitle;
                        headline = headline.length() > 30 ? headline.substring(0, 30) : headline;
                        headline = headline + d.newsId;
                        statisticsManager.browseNews(OrderNewsActivity.this, d.newsAuthor.getId(), d.newsAuthor.getName(), d.newsId, d.newsUtime, d.newsType, headline, origin);
                    }
                }
            }
        }


    }
}
