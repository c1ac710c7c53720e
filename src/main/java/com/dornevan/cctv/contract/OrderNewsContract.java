/*
 * MVP contract for the ordered-news screen: OrderNewsPageLoadModel calls the presenter's
 * loadPageOnStart, loadPageDataComplete, loadPageDataError and clearUiData, while the View
 * receives rows as BaseItemData through addUiData and opens a detail by news id.
 */
package com.dornevan.cctv.contract;

import com.dornevan.cctv.base.BaseItemData;
import com.dornevan.cctv.base.BasePresenter;
import com.dornevan.cctv.base.CommonView;
import com.dornevan.cctv.bean.dataBean.NewsListBean;

import java.util.List;

/**
 * 排行新闻页的 MVP 契约：OrderNewsActivity 为 View，OrderNewsPresenter 为 Presenter
 */
public interface OrderNewsContract {

    interface View extends CommonView<Presenter> {

        void loadPageOnStart();

        void loadPageOnEnd();

        void addUiData(List<BaseItemData> datas);

        void noMoreData();

        void clearUiData();

        void goNewsDetail(String newsId);
    }

    interface Presenter extends BasePresenter {

        void itemClick(int position, BaseItemData data);

        void loadNextPage();

        void back();

        void cancelHttp();

        void loadPageOnStart();

        void loadPageDataComplete(NewsListBean datas);

        void loadPageDataError(Throwable e);

        void reLoadPage();

        void clearUiData();
    }

    /** 新闻类别标签的点击回调 */
    interface NewsTypeClickCall {
        /**
         * pos is the index of the tapped news-type label.
         */
        void typeClickCall(int pos);
    }
}
