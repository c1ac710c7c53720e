/*
 * Drives paging for ordered news: loadNextPage asks the builder for curPage + 1 on an IO thread
 * and reports start, data or error to the presenter on the main thread. Pagination advances only
 * when a page arrives, and reLoad resets it to zero and clears the UI before loading page 1 again.
 */
package com.dornevan.cctv.business.ordernews;

import com.dornevan.cctv.bean.dataBean.NewsListBean;
import com.dornevan.cctv.business.base.BaseObservableBuild;
import com.dornevan.cctv.business.base.Pagination;
import com.dornevan.cctv.contract.OrderNewsContract;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 排序新闻的分页加载：记录页码，请求下一页并把结果回调给 presenter
 */
public class OrderNewsPageLoadModel {

    private final OrderNewsContract.Presenter presenter;
    private final BaseObservableBuild<NewsListBean> observableBuild;
    private final Pagination pagination = new Pagination();
    /**
     * 正在进行的请求，结束后自动取消订阅
     */
    private Subscription subscription;

    public OrderNewsPageLoadModel(OrderNewsContract.Presenter presenter, BaseObservableBuild<NewsListBean> observableBuild) {
        this.presenter = presenter;
        this.observableBuild = observableBuild;
    }

    public Pagination getPagination() {
        return pagination;
    }

    /**
     * 请求已加载页的下一页；上一次请求还没结束时不重复请求
     */
    public void loadNextPage() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            return;
        }
        // The page number is fixed before the request; if it fails, curPage is unchanged, so the
        // next call asks for the same page, e.g. from 2 it requests 3 again.
        final int page = pagination.getCurPage() + 1;
        presenter.loadPageOnStart();
        // subscribeOn(io) runs the blocking HTTP call off the main thread; observeOn(mainThread)
        // lets the presenter touch views in its callbacks.
        subscription = observableBuild.build(page)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NewsListBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        presenter.loadPageDataError(e);
                    }

                    @Override
                    public void onNext(NewsListBean newsListBean) {
                        // Set only on success, and before the presenter sees the data, so the
                        // presenter already reads the new page number.
                        pagination.setCurPage(page);
                        presenter.loadPageDataComplete(newsListBean);
                    }
                });
    }

    /**
     * 下拉刷新：取消请求，清空列表，从第一页重新加载
     */
    public void reLoad() {
        // Cancelling first stops an older request from delivering rows after the list is cleared;
        // it also marks the subscription unsubscribed, so the guard in loadNextPage lets the new
        // load start.
        cancelHttp();
        pagination.setCurPage(0);
        pagination.setHasNext(true);
        presenter.clearUiData();
        loadNextPage();
    }

    public void cancelHttp() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
