/*
 * Presenter for the ranked news screen. It connects the view to an OrderNewsPageLoadModel that
 * fetches pages from a mode-specific request builder, and it turns each NewsListBean into rows
 * with OrderNewsUiConvert. The model reports through the loadPage callbacks here, and each of
 * these ends by calling view.loadPageOnEnd so the spinner and loading flag are reset.
 */
package com.dornevan.cctv.ordernews;

import android.content.Context;

import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.base.BaseItemData;
import com.dornevan.cctv.bean.dataBean.NewsListBean;
import com.dornevan.cctv.business.base.BaseObservableBuild;
import com.dornevan.cctv.business.ordernews.OrderNewsObservableBuild;
import com.dornevan.cctv.business.ordernews.OrderNewsPageLoadModel;
import com.dornevan.cctv.contract.OrderNewsContract;
import com.dornevan.cctv.ordernews.itemdata.IconItemData;
import com.dornevan.cctv.ordernews.itemdata.VideoItemData;
import com.dornevan.cctv.util.LogUtil;

import java.util.List;

public class OrderNewsPresenter implements OrderNewsContract.Presenter {
    /**
     * view层接口
     */
    private OrderNewsContract.View view;
    /**
     * pageLoadModel是用于Model层加载数据
     */
    private final OrderNewsPageLoadModel pageLoadModel;
    /**
     * convert用于Model层数据转化成数据源
     */
    private final OrderNewsUiConvert convert;
    /**
     * rcy启动模式
     */
    private int startMode;


    public OrderNewsPresenter(OrderNewsContract.View view, int startMode) {
        this.view = view;
        this.startMode = startMode;
        // The presenter registers with the view before the model exists, so the view holds it as
        // soon as construction begins.
        view.setPresenter(this);
        // view is cast to Context, so the view passed in must be a Context such as an Activity.
        BaseObservableBuild build = new OrderNewsObservableBuild((Context) view, startMode);
        convert = new OrderNewsUiConvert();
        pageLoadModel = new OrderNewsPageLoadModel(this, build);
    }

    @Override
    public void itemClick(int position, BaseItemData data) {
        if (data instanceof IconItemData) {
            IconItemData iconItemData = (IconItemData) data;
            view.goNewsDetail(iconItemData.newsId);
        } else if (data instanceof VideoItemData) {
            VideoItemData videoItemData = (VideoItemData) data;
            view.goNewsDetail(videoItemData.newsId);
        }

    }

    @Override
    public void loadNextPage() {
        // With no next page, no request is made, and the view is told that the data ended and that
        // loading finished.
        if (pageLoadModel.getPagination().hasNext()) {
            LogUtil.e("cctv调用loadNextPage方法");
            pageLoadModel.loadNextPage();
        } else {
            view.noMoreData();
            view.loadPageOnEnd();
        }
    }


    @Override
    public void back() {
        cancelHttp();
    }

    @Override
    public void cancelHttp() {
        if (pageLoadModel != null) {
            pageLoadModel.cancelHttp();
        }
    }


    @Override
    public void loadPageOnStart() {
        view.loadPageOnStart();
    }

    @Override
    public void loadPageDataComplete(NewsListBean datas) {
        List<BaseItemData> uidatas = convert.convert(datas);
        // An empty conversion marks the pagination as finished, so later loadNextPage calls go
        // straight to the no-more-data branch.
        if (uidatas.size() == 0) {
            LogUtil.e("cctv调用loadPageDataComplete方法 uidata为0");
            pageLoadModel.getPagination().setHasNext(false);
            view.noMoreData();
        } else {
            // The current page number is sent as a string with the mode to the load statistics.
            StatisticsManager.getInstance().orderNewsLoad((Context) view, startMode, pageLoadModel.getPagination().getCurPage() + "");
            LogUtil.e("cctv调用loadPageDataComplete方法 uidata的size为" + uidatas.size());
            view.addUiData(uidatas);
        }
        view.loadPageOnEnd();
    }

    @Override
    public void loadPageDataError(Throwable e) {
        // A failed load only resets the loading state, and the view shows no error.
        view.loadPageOnEnd();
    }

    @Override
    public void reLoadPage() {
        // The model handles reloading, including any clear it requests back through clearUiData.
        pageLoadModel.reLoad();
    }


    @Override
    public void start() {

    }

    @Override
    public void clearUiData() {
        // This forwards to the view, which reports read items and then empties the adapter.
        view.clearUiData();
    }

}
