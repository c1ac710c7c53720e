/*
 * Shows a refreshable, pageable list of news of type "5". It fetches the list with JSON POSTs
 * through OkHttp, parses it with Gson, and separately loads the user's favourite ids with RxJava.
 * Network callbacks never touch views directly: they post message codes to the handler, which
 * updates the list, spinner, toasts and offline page. Refresh always restarts at page 1, and
 * offline it replays the cached first page. Load-more advances curPage and steps it back when a
 * page fails. initView must run before initData, because it creates the views and the HTTP client
 * that every later call uses.
 */
package com.dornevan.cctv.pager;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dornevan.cctv.Exceptin.ExplicitException;
import com.dornevan.cctv.R;
import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.adapter.MyTrendingListAdapter;
import com.dornevan.cctv.base.BasePager;
import com.dornevan.cctv.bean.FavorFullRequestBean;
import com.dornevan.cctv.bean.FavoriteFullListResponseBean;
import com.dornevan.cctv.bean.NewsDataListBean;
import com.dornevan.cctv.bean.dataBean.TrendingListBean;
import com.dornevan.cctv.bean.testJson.PostJson;
import com.dornevan.cctv.engine.AppEngine;
import com.dornevan.cctv.engine.AppService;
import com.dornevan.cctv.taobao.Ctvapplication;
import com.dornevan.cctv.util.CacheUtils;
import com.dornevan.cctv.util.ExceptionUtil;
import com.dornevan.cctv.util.LogUtil;
import com.dornevan.cctv.util.NetworkUtil;
import com.dornevan.cctv.util.Url;
import com.dornevan.cctv.view.SwipyRefreshLayout;
import com.dornevan.cctv.view.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * 热点页面
 */
public class TrendingPager extends BasePager implements SwipyRefreshLayout.OnRefreshListener {
    /**
     * Content type for both the refresh and load-more request bodies.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Message codes sent to handler; each one selects one branch of handleMessage.
     */
    private static final int TRENDING_LIST = 1;
    private static final int LOAD_MORE = 2;
    private static final int LOAD_CLOSE = 3;
    private static final int LOAD_ERROR_PAGE = 4;
    private static final int LOAD_ERROR = 5;
    private static final int LOAD_MORE_NODATA = 6;
    private static final int ALERT_NETSTATUS_ERROR = 7;

    /**
     * Starts empty so the statistics and load-more paths can iterate it before any response
     * arrives.
     */
    private List<NewsDataListBean> trendingList = new ArrayList<>();
    private ListView listview_trending;
    private SwipyRefreshLayout swip_refresh;
    private Activity activity;
    private OkHttpClient client;
    /**
     * Page number last requested: set to 1 by refresh, raised by onLoad, and lowered again when
     * that page fails or returns a bad status.
     */
    private int curPage;
    /**
     * Stays null until a refresh body parses; post's failure path uses null to choose the offline
     * page over redisplaying old rows.
     */
    private TrendingListBean mTrendingListBean = null;
    private MyTrendingListAdapter myTrendingListAdapter;
    /**
     * Used as a set of favourited news ids, with empty strings as values; duplicate ids collapse
     * into one key.
     */
    private Map<String, String> favoredIdMap = new HashMap<>();
    private int startIndex;
    private TextView replayTv;

    //断网页面
    private View unavailableView;

    public TrendingPager(Activity context) {
        super(context);
    }

    /**
     * Created with the pager, so view work from the OkHttp callback threads is handed over to this
     * handler's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message code ends the pull spinner first, whichever branch follows.
            if (swip_refresh != null && swip_refresh.isRefreshing()) {
                swip_refresh.setRefreshing(false);
            }
            switch (msg.what) {
                case TRENDING_LIST:
                    // A successful list hides the offline page left by an earlier failure.
                    if(unavailableView.getVisibility()==View.VISIBLE){
                        unavailableView.setVisibility(View.GONE);
                    }
                    if (trendingList != null && trendingList.size() > 0) {
                        // getData replaces trendingList with a new list object, so the adapter is
                        // rebuilt here to pick it up. An empty result keeps the previous adapter
                        // and rows. The adapter also shares favoredIdMap, and favourites that
                        // arrive later redraw it.
                        myTrendingListAdapter = new MyTrendingListAdapter(context, trendingList, favoredIdMap);
                        listview_trending.setAdapter(myTrendingListAdapter);
                    }

                    //直播自动播放处理
                    startAutoPlayLive();
                    break;
                case LOAD_MORE:
                    // msg.obj is the page list from parseLoadMoreJson. The adapter holds this same
                    // list object, so a redraw is enough.
                    trendingList.addAll((List<NewsDataListBean>) msg.obj);
                    if (myTrendingListAdapter != null) {
                        myTrendingListAdapter.notifyDataSetChanged();
                    }
                    break;
                case LOAD_CLOSE:
                    assert swip_refresh != null;
                    swip_refresh.setRefreshing(false);
                    break;
                // A failed refresh toasts and shows the offline page; a failed load-more below
                // only toasts and leaves loaded rows visible.
                case LOAD_ERROR_PAGE://展示错误页面
                    showNetWorkErrorAlert();
                    showErrorPage();
                    break;
                case LOAD_ERROR://加载更多断网
                    showNetWorkErrorAlert();
                    break;
                case LOAD_MORE_NODATA:
                    ToastUtil.showShortToast(context, context.getString(R.string.no_more));
                    break;
                case ALERT_NETSTATUS_ERROR://status异常
                    showNetWorkStatusErrorAlert();
                    break;
            }
        }
    };

    private void showNetWorkStatusErrorAlert() {
        ToastUtil.showShortToast(context, context.getString(R.string.status_code_error));
    }

    private void showErrorPage() {
        unavailableView.setVisibility(View.VISIBLE);
    }

    private void showNetWorkErrorAlert() {
        ToastUtil.showShortToast(context, context.getString(R.string.network_error));
    }

    /**
     * Inflates the layout and wires pull gestures to onRefresh and onLoad. The retry link shows
     * the spinner and reruns a first-page refresh.
     */
    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.main_trending, null);
        listview_trending = (ListView) view.findViewById(R.id.listview_trending);
        swip_refresh = (SwipyRefreshLayout) view.findViewById(R.id.swip_refresh);
        swip_refresh.setFirstIndex(startIndex);
        swip_refresh.setOnRefreshListener(this);
        unavailableView = view.findViewById(R.id.unavailableView);
        replayTv = (TextView) view.findViewById(R.id.retry_tv);
        replayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swip_refresh.setRefreshing(true);
                onRefresh(0);
            }
        });
        // One client serves both refresh and load-more calls.
        client = new OkHttpClient();
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // Posting to the layout starts the first refresh on the main thread once the view is
        // attached, so the spinner can be shown.
        swip_refresh.post(new Runnable() {
            @Override
            public void run() {
                swip_refresh.setRefreshing(true);
                onRefresh(0);
            }
        });

        // Runs alongside the first refresh; whichever finishes second still ends with the adapter
        // drawn against the filled map.
        requestFavorFullList();
    }

    /**
     * 请求收藏全部ID列表
     */
    private void requestFavorFullList() {
        SubscriptionList mSubscriptionList = new SubscriptionList();
        // Same news type "5" as the list requests.
        FavorFullRequestBean favorFullRequestBean = new FavorFullRequestBean("5");
        final AppService appService = AppEngine.getInstance().getAppService();
        mSubscriptionList.add(appService.favorFullList(favorFullRequestBean)
                .map(new Func1<FavoriteFullListResponseBean, FavoriteFullListResponseBean>() {
                    @Override
                    public FavoriteFullListResponseBean call(FavoriteFullListResponseBean favoriteFullListResponseBean) {
                        // A non-200 status is thrown so it leaves the normal path; every error
                        // then passes to the observable from ExceptionUtil.getNetworkError.
                        if (favoriteFullListResponseBean.getStatus() != 200) {
                            throw new ExplicitException(favoriteFullListResponseBean.getErrorMsg());
                        }
                        return favoriteFullListResponseBean;
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends FavoriteFullListResponseBean>>() {
                    @Override
                    public Observable<? extends FavoriteFullListResponseBean> call(Throwable throwable) {
                        return ExceptionUtil.getNetworkError(throwable);
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FavoriteFullListResponseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showShortToast(context, context.getString(R.string.status_code_error));
                    }

                    @Override
                    public void onNext(FavoriteFullListResponseBean favoriteFullListResponseBean) {
                        if (favoriteFullListResponseBean != null) {
                            List<String> favoredIds = favoriteFullListResponseBean.getNewsIdList();
                            for (String favoredId : favoredIds) {
                                favoredIdMap.put(favoredId, "");
                            }
                            if (myTrendingListAdapter != null) {
                                myTrendingListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }));
    }

    /**
     * Refresh request. A transport failure with no parsed response yet shows the offline page;
     * otherwise it redisplays the rows already held.
     */
    private void post(final String url, String json) {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder().url(url).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //如果直接断网，进入TrendingPager
                if (mTrendingListBean == null) {
                    handler.sendEmptyMessage(LOAD_ERROR_PAGE);
                } else {//非直接断网
                    setAdapter();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    //统计浏览
                    statisticBrowseNews();

                    String responseJson = response.body().string();
                    LogUtil.d("onResponse" + responseJson);
                    getData(responseJson);
                    // Refresh caches its first page under its own key (news/list is shared with
                    // load-more and other screens), which the offline refresh in onRefresh replays.
                    // Only a body that parsed is cached.
                    CacheUtils.putString(context, url + "5", responseJson);
                    setAdapter();
                } catch (IOException | JsonParseException e) {
                    handler.sendEmptyMessage(LOAD_ERROR_PAGE);
                }
            }
        });
    }

    /**
     * Order matters: the spinner closes, then the list is rebuilt, both on the handler's thread.
     */
    private void setAdapter() {
        handler.sendEmptyMessage(LOAD_CLOSE);
        handler.sendEmptyMessage(TRENDING_LIST);
    }

    /**
     * On status "200" trendingList becomes the response's list; any other status keeps the old
     * rows and only toasts.
     */
    private void getData(String json) {
        mTrendingListBean = parseJson(json);
        // The list status is compared as the string "200", while the favourites status is compared
        // as an int. An empty body parses to null and is reported like a bad status.
        if (mTrendingListBean != null && "200".equals(mTrendingListBean.getStatus())) {
            trendingList = mTrendingListBean.getNewsDataList();
        } else {
            handler.sendEmptyMessage(ALERT_NETSTATUS_ERROR);
        }
    }

    /**
     * A new Gson per call; malformed JSON throws JsonParseException, which the callers catch.
     */
    private TrendingListBean parseJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, TrendingListBean.class);
    }

    /**
     * The index argument is ignored. Online, curPage resets to 1 and page 1 is posted. Offline,
     * the first page cached under POST_TRENDING plus "5" is parsed and shown; no cache shows the
     * offline page.
     */
    @Override
    public void onRefresh(int index) {
        if (NetworkUtil.isNetworkConnected(context)) {
            curPage = 1;
            PostJson postJson = new PostJson();
            postJson.setCurPage("1");
            postJson.setNewsType("5");
            post(Url.POST_TRENDING, new Gson().toJson(postJson));
        } else {
            String listsaveJson = CacheUtils.getString(context, Url.POST_TRENDING + "5");
            // TextUtils.isEmpty covers both a missing cache entry (null) and an empty one.
            if (!TextUtils.isEmpty(listsaveJson)) {
                getData(listsaveJson);
                setAdapter();
            } else {
                handler.sendEmptyMessage(LOAD_ERROR_PAGE);
            }
        }
    }

    /**
     * Example: after a refresh curPage is 1, so this asks for page 2; if that fails curPage
     * returns to 1 and the next pull asks for 2 again. Offline, it only toasts and leaves curPage
     * unchanged.
     */
    @Override
    public void onLoad(int index) {
        if (NetworkUtil.isNetworkConnected(context)) {
            curPage++;
            PostJson postJson = new PostJson();
            postJson.setCurPage("" + curPage);
            postJson.setNewsType("5");
            postMore(Url.POST_TRENDING, new Gson().toJson(postJson));
        } else {
            showNetWorkErrorAlert();
        }
    }

    private void postMore(final String url, String json) {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder().url(url).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The page failed, so the next load asks for it again.
                curPage--;
                handler.sendEmptyMessage(LOAD_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String trendingJson = response.body().string();
                LogUtil.d("onResponse" + trendingJson);
                // Each load-more body is stored under the bare URL, so it never overwrites the
                // refresh cache key that onRefresh replays. It is stored before it is parsed.
                CacheUtils.putString(context, url, trendingJson);
                try {
                    parseLoadMoreJson(trendingJson);
                } catch (JsonParseException e) {
                    // A parse failure takes the same path as a network failure: the page is rolled
                    // back and the load-more toast shows.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    /**
     * On status "200" the spinner closes, and the page is then either appended or reported as
     * empty.
     */
    private void parseLoadMoreJson(String trendingJson) {
        TrendingListBean moreBean = parseJson(trendingJson);
        if (moreBean != null && "200".equals(moreBean.getStatus())) {
            List<NewsDataListBean> newsMoreDataList = moreBean.getNewsDataList();
            handler.sendEmptyMessage(LOAD_CLOSE);
            // An empty page keeps the raised curPage, so after an empty page 3 the next load asks
            // for page 4.
            if (newsMoreDataList.size() == 0) {
                handler.sendEmptyMessage(LOAD_MORE_NODATA);
            } else {
                LogUtil.e("TrendingMoreBean" + moreBean.getCurPage() + "页");
                // LOAD_MORE appends the page, on the main thread, to the same list the adapter holds.
                handler.obtainMessage(LOAD_MORE, newsMoreDataList).sendToTarget();
            }
        } else {
            // A bad status rolls back the page so the same page is requested again.
            curPage--;
            handler.sendEmptyMessage(ALERT_NETSTATUS_ERROR);
        }
    }


    /**
     * Forwarded to the adapter only once a list has been shown.
     */
    public void cancelFullScreen() {
        if (myTrendingListAdapter != null) {
            myTrendingListAdapter.cancelFullScreen();
        }
    }

    public void pause() {
        if (myTrendingListAdapter != null) {
            // The flag alone changes nothing on screen; the redraw lets visible rows react to the
            // paused state.
            myTrendingListAdapter.setResume(false);
            myTrendingListAdapter.notifyDataSetChanged();
        }
    }

    public void resume() {
        if (myTrendingListAdapter != null) {
            myTrendingListAdapter.setResume(true);
            myTrendingListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Records browse statistics for the rows on screen when leaving the page.
     */
    public void back() {
        statisticBrowseNews();
    }

    /**
     * Only rows flagged as browsed are reported. The title sent is the headline cut to its first
     * 30 characters followed by the id: a 45-character headline with id "123" yields 33
     * characters.
     */
    private void statisticBrowseNews() {
        if (trendingList != null && trendingList.size() > 0) {
            for (NewsDataListBean listbean : trendingList
                    ) {
                if (listbean.isBrowse()) {

                    String headline = listbean.getHeadline();
                    StringBuilder builder = new StringBuilder();

                    if (headline.length() > 30) {
                        headline = headline.substring(0, 30);
                    }
                    String newsTitle = builder.append(headline).append(listbean.getId()).toString();

                    StatisticsManager.getInstance().browseNews(context, listbean.getEditor().getId(), listbean.getEditor().getName(),
                            listbean.getId(), listbean.getPublishTime(), listbean.getCategory(),
                            newsTitle, "TrendingView");

                    Log.e("TAG--trendingList", listbean.getHeadline());
                }

            }

        }
    }


    /**
     * 检查直播自动播放处理
     */
    public void startAutoPlayLive() {
        // The prompt appears only off Wi-Fi and only while the app-wide flag is set; either dialog
        // button clears the flag, so it shows once until something sets the flag again.
        if (!NetworkUtil.isWifiConnected(Ctvapplication.getContext())) {
            if (Ctvapplication.isShowPlayerDialog) {
                showWeakNetSignalTips();
            }
        }
    }

    /**
     * 显示播放弱网信号提示
     */
    public void showWeakNetSignalTips() {
        // Not cancelable, so the dialog closes only through a button, and both buttons clear the
        // flag the same way.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.alert_not_wifi))
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Ctvapplication.isShowPlayerDialog = false;
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Ctvapplication.isShowPlayerDialog = false;
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
