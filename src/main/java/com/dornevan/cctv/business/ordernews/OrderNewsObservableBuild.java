/*
 * Builds one page request for ordered news: it fills a NewsListQuery with the page, the normal
 * news type, the order code and device info, POSTs it as JSON, and parses the body into
 * NewsListBean. The HTTP call runs only when the returned Observable is subscribed.
 */
package com.dornevan.cctv.business.ordernews;

import android.content.Context;

import com.dornevan.cctv.bean.DeviceInfoBean;
import com.dornevan.cctv.bean.dataBean.NewsListBean;
import com.dornevan.cctv.bean.newslist.NewsListQuery;
import com.dornevan.cctv.business.base.BaseObservableBuild;
import com.dornevan.cctv.util.DeviceInfoToJson;
import com.dornevan.cctv.util.Url;
import com.google.gson.Gson;

import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;

/**
 * 排序新闻（Top news / Most read / Most liked）的分页请求：POST news/list，orderBy 取启动模式
 */
public class OrderNewsObservableBuild implements BaseObservableBuild<NewsListBean> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * 普通新闻
     */
    private static final String NEWS_TYPE_NORMAL = "2";

    private final Context context;
    /**
     * 0 Top news，1 Most read，2 Most liked
     */
    private final int startMode;
    /**
     * One client and one Gson per builder, reused for every page it builds.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public OrderNewsObservableBuild(Context context, int startMode) {
        this.context = context;
        this.startMode = startMode;
    }

    @Override
    public Observable<NewsListBean> build(int curPage) {
        NewsListQuery query = new NewsListQuery();
        // Page and order are sent as strings, so page 3 with startMode 1 becomes curPage "3" and
        // orderBy "1".
        query.setCurPage(curPage + "");
        query.setNewsType(NEWS_TYPE_NORMAL);
        query.setOrderBy(startMode + "");
        // Device info is turned into JSON by DeviceInfoToJson and back into a DeviceInfoBean; it
        // is read when build runs, not when the request is sent.
        query.setDeviceInfo(gson.fromJson(DeviceInfoToJson.toJson(context), DeviceInfoBean.class));
        final Request request = new Request.Builder()
                .url(Url.POST_HOME_LIST)
                .post(RequestBody.create(JSON, gson.toJson(query)))
                .build();
        // fromCallable defers the call; execute() blocks, so the subscriber must run it off the
        // main thread, as OrderNewsPageLoadModel does with Schedulers.io(). Exceptions thrown
        // here, from the network or parsing, reach onError.
        return Observable.fromCallable(new Callable<NewsListBean>() {
            @Override
            public NewsListBean call() throws Exception {
                Response response = client.newCall(request).execute();
                return gson.fromJson(response.body().string(), NewsListBean.class);
            }
        });
    }
}
