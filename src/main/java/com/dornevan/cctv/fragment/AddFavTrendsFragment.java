/*
 * Shows the favorite list for news type "5" as a paged ListView with pull-down refresh and pull-up
 * load-more, using the same layout as the news favorites. Creating the view resets the list,
 * adapter and page and requests page 1, refresh clears and requests page 1 again, and load-more
 * requests the next page. Replies with a non-200 status are turned into errors, and results come
 * back on the main thread, where they are appended to one list shared with a lazily built adapter.
 * One subscription holder collects the requests and is also handed to the adapter; destroy reports
 * browsed items to statistics and then cancels that holder.
 */
package com.dornevan.cctv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dornevan.cctv.Exceptin.ExplicitException;
import com.dornevan.cctv.R;
import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.adapter.AddFavTrendingAdapter;
import com.dornevan.cctv.bean.FavoriteListRequestBean;
import com.dornevan.cctv.bean.FavoriteListResponseBean;
import com.dornevan.cctv.bean.NewsDataListBean;
import com.dornevan.cctv.engine.AppEngine;
import com.dornevan.cctv.engine.AppService;
import com.dornevan.cctv.util.ExceptionUtil;
import com.dornevan.cctv.util.NetworkUtil;
import com.dornevan.cctv.view.SwipyRefreshLayout;
import com.dornevan.cctv.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * 收藏trending列表
 */

public class AddFavTrendsFragment extends Fragment implements SwipyRefreshLayout.OnRefreshListener {

    //刷新控件
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private AddFavTrendingAdapter mTrendingAdapter;
    /**
     * Backing list for the adapter; pages are appended and it is emptied only on refresh.
     */
    private List<NewsDataListBean> mListBean;
    private SubscriptionList mSubscriptionList;
    /**
     * Type code sent with every request from this fragment, separating these items from the news
     * favorites.
     */
    private static final String NEWS_TYPE ="5";
    /**
     * One-based page number of the latest request.
     */
    private int curPage = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View newsView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_add_fav_news, container, false);
        initView(newsView);
        return  newsView;
    }

    /**
     * Runs on every onCreateView, so the item list, its adapter and the subscription holder are
     * rebuilt and page 1 is requested again.
     */
    private void initView(View newsView) {
        mSwipeRefreshLayout = newsView.findViewById(R.id.swip_refresh);
        mListView = newsView.findViewById(R.id.fav_news_list);
        mListBean = new ArrayList<>();
        mSubscriptionList = new SubscriptionList();
        // Nulling the adapter makes the first successful response create it and attach it to the
        // ListView.
        mTrendingAdapter = null;
        curPage = 1;

        mSwipeRefreshLayout.setOnRefreshListener(this);

        favorListRequest(String.valueOf(curPage));
    }

    @Override
    public void onRefresh(int direction) {
        //下拉刷新请求数据
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            ToastUtil.showShortToast(getContext(), getString(R.string.alert_load_error));
        }
        // The list is emptied first, so the page-1 reply fills it from the start and a new adapter
        // is built over it.
        mListBean.clear();
        mSwipeRefreshLayout.setRefreshing(true);
        mTrendingAdapter = null;
        curPage = 1;
        favorListRequest(String.valueOf(curPage));
    }

    @Override
    public void onLoad(int direction) {
//上拉加载更多
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            ToastUtil.showShortToast(getContext(), getString(R.string.alert_load_error));
        }
        mSwipeRefreshLayout.setRefreshing(true);
        // The page is advanced before the request and stepped back if that request fails.
        curPage ++;
        favorListRequest(String.valueOf(curPage));
    }

    /**
     * The parameter hides the curPage field, so onError reaches the field through
     * AddFavTrendsFragment.this.
     */
    private void favorListRequest(String curPage) {
        FavoriteListRequestBean favorRequestBean = new FavoriteListRequestBean(NEWS_TYPE,curPage);
        //获取请求appService对象

        AppService appService = AppEngine.getInstance().getAppService();
        mSubscriptionList.add(appService
                .favorList(favorRequestBean)
                .map(new Func1<FavoriteListResponseBean, FavoriteListResponseBean>() {
                    @Override
                    public FavoriteListResponseBean call(FavoriteListResponseBean favoriteListResponseBean) {
                        // Any status other than 200 is raised as an ExplicitException with the
                        // server's message and joins the error path below.
                        if (favoriteListResponseBean.getStatus() != 200) {
                            throw new ExplicitException(favoriteListResponseBean.getErrorMsg());
                        }
                        return favoriteListResponseBean;
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends FavoriteListResponseBean>>() {
                    @Override
                    public Observable<? extends FavoriteListResponseBean> call(Throwable throwable) {
                        // ExceptionUtil.getNetworkError decides what the subscriber sees for each
                        // failure.
                        return ExceptionUtil.<FavoriteListResponseBean>getNetworkError(throwable);
                    }
                })
                .subscribeOn(Schedulers.io()) //指定订阅时在IO线程运行
                .unsubscribeOn(Schedulers.io()) // 指定取消订阅时在IO线程运行
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FavoriteListResponseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // A failed page is asked for again by the next load-more.
                        AddFavTrendsFragment.this.curPage--;
                        // The same toast is shown for a bad status as for a transport failure.
                        ToastUtil.showShortToast(getContext(), getString(R.string.network_error));
                    }

                    @Override
                    public void onNext(FavoriteListResponseBean favorListResponseBean) {
                        // The refreshing indicator is cleared here and in onError.
                        if (null != mSwipeRefreshLayout && mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        // New items go to the end of the list, keeping earlier pages in order.
                        mListBean.addAll(favorListResponseBean.getNewsDataList());
                        if (null == mTrendingAdapter) {
                            // This adapter is given the fragment and the subscription holder that
                            // onDestroy cancels.
                            mTrendingAdapter = new AddFavTrendingAdapter(AddFavTrendsFragment.this, mListBean, mSubscriptionList);
                            mListView.setAdapter(mTrendingAdapter);
                        } else {

                            mTrendingAdapter.notifyDataSetChanged();
                        }
                    }
                }));

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Browsed items are reported before the subscriptions are cancelled.
        statisticBrowseNews();
        // The holder is null if initView never ran.
        if (null != mSubscriptionList && !mSubscriptionList.isUnsubscribed()) {

            mSubscriptionList.unsubscribe();
        }
    }

    private void statisticBrowseNews() {
        if (null != mListBean && mListBean.size() > 0) {
            for (NewsDataListBean listbean : mListBean) {
                if (listbean.isBrowse()) {
                    String headline = listbean.getHeadline();
                    // The headline, cut to 30 characters when longer, is followed by the item id;
                    // a 12-character headline with id 40 gives the whole headline then "40".
                    String newsTitle = new StringBuilder()
                            .append(headline.length() > 30 ? headline.substring(0, 30) : headline)
                            .append(listbean.getId()).toString();
                    StatisticsManager.getInstance().browseNews(getContext(), listbean.getEditor().getId(), listbean.getEditor().getName(), listbean.getId(), listbean.getPublishTime(), listbean.getCategory(), newsTitle, "FavoriteView");
                    Log.e("TAG--favTrendingList", listbean.getHeadline());
                }
            }
        }
    }
}
