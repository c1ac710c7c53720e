/*
 * Shows one editor's news or trending list, chosen by the tagType argument, with pull-to-refresh
 * and paging. post and postMore send a JSON POST through OkHttp. Their callbacks, on OkHttp's
 * thread, parse the reply with Gson into the shared list fields and queue message codes on
 * handler. The handler then builds or notifies the adapter, shows the no-result view, stops the
 * spinner or shows toasts. onRefresh reloads page 1 through post, and onLoad fetches the next page
 * through postMore and parseLoadMoreJson, which appends. A separate RxJava request fills
 * favoredIdMap with favored trending ids, and that map is handed to the trending adapter.
 */
package com.dornevan.cctv.view.floattabview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dornevan.cctv.Exceptin.ExplicitException;
import com.dornevan.cctv.R;
import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.adapter.EditorNewsAdapter;
import com.dornevan.cctv.adapter.EditorTrendingAdapter;
import com.dornevan.cctv.bean.EditorinfoNewsBean;
import com.dornevan.cctv.bean.FavorFullRequestBean;
import com.dornevan.cctv.bean.FavoriteFullListResponseBean;
import com.dornevan.cctv.bean.NewsDataListBean;
import com.dornevan.cctv.bean.testJson.DeviceInfo;
import com.dornevan.cctv.bean.testJson.PostJson;
import com.dornevan.cctv.engine.AppEngine;
import com.dornevan.cctv.engine.AppService;
import com.dornevan.cctv.util.CacheUtils;
import com.dornevan.cctv.util.ExceptionUtil;
import com.dornevan.cctv.util.LogUtil;
import com.dornevan.cctv.util.NetworkUtil;
import com.dornevan.cctv.util.Url;
import com.dornevan.cctv.view.CustomSwipeRefreshLayout;
import com.dornevan.cctv.view.SwipyRefreshLayout;
import com.dornevan.cctv.view.ToastUtil;

import java.io.IOException;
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

public class ListFragment extends Fragment implements SwipyRefreshLayout.OnRefreshListener {


    /**
     * Message codes for handler, queued from network callbacks and from parseLoadMoreJson.
     */
    private static final int NEWS_SHOW = 1;
    private static final int TRENDING_SHOW = 2;
    private static final int LOAD_CLOSE = 3;
    private static final int LOAD_MORE_NODATA = 4;
    private static final int LOAD_NEWS_MORE = 5;
    private static final int LOAD_TRENDING_MORE = 6;
    private static final int NODATA_SHOW = 7;
    private static final int ALERT_NETSTATUS_ERROR = 8;//网络请求失败

    /**
     * No-result view. NODATA_SHOW shows it, and each of the four list messages hides it again.
     */
    private View ll_noresult;
    private View view;
    private ListView listView;
    private View unavailableView;
    private Context mContext;
    /**
     * Taken from the "tagType" argument. "News" selects the news tab, and any other value, null
     * included, selects the trending tab.
     */
    private String tagType;
    private String editorId;
    private TextView replayTv;


    /**
     * Each page-1 reply replaces these on the OkHttp callback thread, while load-more pages are
     * appended to them inside handler.
     */
    private List<NewsDataListBean> trendingMetaDataList;
    private List<NewsDataListBean> newsMetaDataList;
    private EditorTrendingAdapter editorTrendingAdapter;
    private EditorNewsAdapter editorNewsAdapter;

    private CustomSwipeRefreshLayout swip_refresh;

    /**
     * Sent as newsType in the request body. TYPE_TRENDING is also the kind passed to the favorite
     * list request.
     */
    private static final String TYPE_NEWS = "2";
    private static final String TYPE_TRENDING = "5";

    /**
     * Page counters, one per tab and starting at 1. onLoad raises the current tab's counter before
     * its request, and onRefresh sets it back to 1.
     */
    private int curNewsPage = 1;
    private int curTrendingPage = 1;

    /**
     * Keys are favored trending ids, and the empty string values make the map act as a set, so a
     * repeated id is stored once.
     */
    private Map<String,String> favoredIdMap = new HashMap<>();

    /**
     * Holds the favorite list requests; they are unsubscribed in onDestroy.
     */
    private SubscriptionList mSubscriptionList = new SubscriptionList();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for every request and toast. The trending adapter and the status error toast cast
        // it to Activity, so the host must be an Activity.
        mContext = context;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateView, which sends the first request through it.
        client = new OkHttpClient();
        Bundle bundle = getArguments();
        if (bundle != null) {
            tagType = bundle.getString("tagType");
            editorId = bundle.getString("editorId");
        }

        // Favorite ids are requested here and again in onCreateView, and both results go into the
        // same map.
        requestFavorFullList();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_fragment, null);
        swip_refresh = view.findViewById(R.id.swip_refresh);
        unavailableView = view.findViewById(R.id.unavailableView);
        ll_noresult = view.findViewById(R.id.ll_noresult);
        listView = view.findViewById(R.id.id_listview);
        replayTv = view.findViewById(R.id.retry_tv);
        replayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry button turns the spinner on itself because it calls onRefresh directly
                // rather than through a pull. The 0 type is not read by onRefresh.
                swip_refresh.setRefreshing(true);
                onRefresh(0);
            }
        });
        swip_refresh.setOnRefreshListener(this);

        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        // Sends the tab's current counter, which is 1 unless onLoad has already run for this
        // fragment.
        if ("News".equals(tagType)) {

            post(Url.POST_EDITORINFO_NEWS, tagType, TYPE_NEWS,String.valueOf(curNewsPage));
        } else {
            post(Url.POST_EDITORINFO_TRENDING, tagType, TYPE_TRENDING,String.valueOf(curTrendingPage));
        }

        requestFavorFullList();
        return view;
    }

    /**
     * Serialises device info, page, news type and editor id with Gson and sends them
     * asynchronously. The tag decides which list the reply replaces and which show message
     * follows.
     */
    private void post(final String url, final String tag, String newsType,String curPage ) {
        PostJson postJson = new PostJson();
        DeviceInfo deviceInfo = new DeviceInfo(mContext);
        postJson.setDeviceInfo(deviceInfo);
        postJson.setCurPage(curPage);
        postJson.setNewsType(newsType);
        postJson.setEditorId(editorId);

        RequestBody body = RequestBody.create(JSON, new Gson().toJson(postJson));
        Request request = new Request.Builder().url(url).post(body).build();
        LogUtil.e("query" + request.body().toString());
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the existing data is posted again, which also stops the spinner in
                // the handler. For news with no list yet, only the spinner is stopped.
                if ("News".equals(tag)) {
                    setNewsAdapter();
                } else {
                    setTrendingAdapter();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and closes the body, so it can be read only this once. A non-2xx
                // reply also lands here and is judged by the status field in its JSON.
                String newsJson = response.body().string();
                LogUtil.e("Response" + newsJson);
                // The raw reply is cached under the URL alone, so the last reply of any page
                // overwrites that tab's single entry.
                CacheUtils.putString(mContext, url, newsJson);
                if ("News".equals(tag)) {
                    getNewsData(newsJson);
                    setNewsAdapter();
                } else {
                    getTrendingData(newsJson);
                    setTrendingAdapter();
                }
            }

        });

    }

    private void getTrendingData(String newsJson) {
        EditorinfoNewsBean editorinfoTrendingBean = parseJson(newsJson);
        // Status is compared as the string "200". Any other status, or a reply that is no readable
        // JSON, keeps the previous list and shows the error toast, and setTrendingAdapter then
        // still shows that older list.
        if(editorinfoTrendingBean != null && "200".equals(editorinfoTrendingBean.getStatus())){
            // The list object is swapped, not merged, so items added by earlier load-more pages
            // are dropped.
            trendingMetaDataList = editorinfoTrendingBean.getNewsDataList();
        }else{
            handler.sendEmptyMessage(ALERT_NETSTATUS_ERROR);
        }
    }

    private void getNewsData(String newsJson) {
        EditorinfoNewsBean editorinfoNewsBean = parseJson(newsJson);
        // As with trending, a non-200 status or an unreadable reply keeps the previous news list
        // and posts the error toast.
        if(editorinfoNewsBean != null && "200".equals(editorinfoNewsBean.getStatus())) {
            newsMetaDataList = editorinfoNewsBean.getNewsDataList();
        }else{
            handler.sendEmptyMessage(ALERT_NETSTATUS_ERROR);
        }
    }

    private void setTrendingAdapter() {
        // A missing or empty list shows the no-result view, and news never takes this path.
        if (trendingMetaDataList != null && trendingMetaDataList.size() > 0) {
            handler.sendEmptyMessage(TRENDING_SHOW);
        } else {
            handler.sendEmptyMessage(NODATA_SHOW);
        }
    }

    /**
     * Returns null for an empty body and for a reply that is no readable JSON, such as an error page.
     */
    private EditorinfoNewsBean parseJson(String json) {
        Gson gson = new Gson();
        try {
            return gson.fromJson(json, EditorinfoNewsBean.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private void setNewsAdapter() {
        // With no list yet, LOAD_CLOSE only stops the spinner.
        if (newsMetaDataList != null ) {
            // NEWS_SHOW is sent even for an empty list. The handler then only hides the no-result
            // view, so the news tab never shows it.
            handler.sendEmptyMessage(NEWS_SHOW);
        } else {
            handler.sendEmptyMessage(LOAD_CLOSE);
        }
    }


    /**
     * Content type of every POST body.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private OkHttpClient client;


    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the fragment. Every view change below relies on that thread being the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message stops the spinner first, so a toast-only message or LOAD_CLOSE still
            // ends a pull or a load.
            if ( swip_refresh != null && swip_refresh.isRefreshing()) {
                swip_refresh.setRefreshing(false);
            }
            switch (msg.what) {
                case NEWS_SHOW:
                    if(ll_noresult.getVisibility()==View.VISIBLE)
                        ll_noresult.setVisibility(View.GONE);
                    if (newsMetaDataList != null&&newsMetaDataList.size() > 0) {
                        // The adapter is built when none exists, on first show or after onRefresh
                        // clears it. Otherwise it is only notified.
                        if (editorNewsAdapter == null) {
                            editorNewsAdapter = new EditorNewsAdapter(mContext, newsMetaDataList);
                            listView.setAdapter(editorNewsAdapter);
                        } else {
                            editorNewsAdapter.notifyDataSetChanged();
                        }
                    }

                    break;
                case TRENDING_SHOW:
                    if(ll_noresult.getVisibility()==View.VISIBLE)
                        ll_noresult.setVisibility(View.GONE);
                    if (trendingMetaDataList != null&&trendingMetaDataList.size() > 0) {
                        if (editorTrendingAdapter == null) {
                            editorTrendingAdapter = new EditorTrendingAdapter((Activity) mContext, trendingMetaDataList,favoredIdMap);
                            listView.setAdapter(editorTrendingAdapter);
                        } else {
                            editorTrendingAdapter.notifyDataSetChanged();

                        }
                        // The listener is set again on each trending show and looks up
                        // trendingMetaDataList by position, so it reports the item at that index
                        // in the current list.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                StatisticsManager.getInstance().editorDetailTrendingItemClick(mContext,
                                        trendingMetaDataList.get(position).getEditor().getId(),
                                        trendingMetaDataList.get(position).getEditor().getName(),
                                        trendingMetaDataList.get(position).getId(),
                                        trendingMetaDataList.get(position).getHeadline(),
                                        trendingMetaDataList.get(position).getPublishTime(),
                                        trendingMetaDataList.get(position).getType());
                            }
                        });
                    }
                    break;
                case LOAD_MORE_NODATA:
                    ToastUtil.showShortToast(mContext, getString(R.string.no_more));
                    break;
                case LOAD_NEWS_MORE:
                    if(unavailableView.getVisibility()==View.VISIBLE)
                        unavailableView.setVisibility(View.GONE);
                    if(ll_noresult.getVisibility()==View.VISIBLE)
                        ll_noresult.setVisibility(View.GONE);
                    // LOAD_NEWS_MORE and LOAD_TRENDING_MORE append the page here, on the main thread,
                    // to the list that the adapter of NEWS_SHOW or TRENDING_SHOW holds. With no list
                    // yet the page is left out; with no adapter yet (an empty first page) the
                    // NEWS_SHOW that postMore sends after the page builds it.
                    if (newsMetaDataList != null)
                        newsMetaDataList.addAll((List<NewsDataListBean>) msg.obj);
                    if (editorNewsAdapter != null)
                        editorNewsAdapter.notifyDataSetChanged();
                    break;
                case LOAD_TRENDING_MORE:
                    if(unavailableView.getVisibility()==View.VISIBLE)
                        unavailableView.setVisibility(View.GONE);
                    if(ll_noresult.getVisibility()==View.VISIBLE)
                        ll_noresult.setVisibility(View.GONE);
                    if (trendingMetaDataList != null)
                        trendingMetaDataList.addAll((List<NewsDataListBean>) msg.obj);
                    if (editorTrendingAdapter != null)
                        editorTrendingAdapter.notifyDataSetChanged();
                    break;
                case NODATA_SHOW:
                    // Only shows the view, and the next list message hides it again.
                    ll_noresult.setVisibility(View.VISIBLE);
                    break;
                case ALERT_NETSTATUS_ERROR:
                    showNetWorkStatusErrorAlert();
                    break;
                default:
                    break;
            }
        }
    };



    private void showNetWorkStatusErrorAlert() {
        // mContext is cast to Activity for this toast only, unlike the other toasts.
        ToastUtil.showShortToast((Activity) mContext, mContext.getString(R.string.status_code_error));
    }

    /**
     * Requests every favored trending item and adds their ids to favoredIdMap on the main thread,
     * and the subscription is kept so onDestroy can cancel it.
     */
    private void requestFavorFullList() {

        FavorFullRequestBean favorFullRequestBean = new FavorFullRequestBean(TYPE_TRENDING);
        AppService appService = AppEngine.getInstance().getAppService();
        mSubscriptionList.add(appService.favorFullList(favorFullRequestBean)
                .map(new Func1<FavoriteFullListResponseBean, FavoriteFullListResponseBean>() {
                    @Override
                    public FavoriteFullListResponseBean call(FavoriteFullListResponseBean favoriteFullListResponseBean) {
                        // Status here is compared as an int, unlike the string "200" of the editor
                        // replies. Any other value becomes an ExplicitException carrying the
                        // server message.
                        if (200 == favoriteFullListResponseBean.getStatus()) {
                            return favoriteFullListResponseBean;
                        } else {
                            throw new ExplicitException(favoriteFullListResponseBean.getErrorMsg());
                        }
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends FavoriteFullListResponseBean>>() {
                    @Override
                    public Observable<? extends FavoriteFullListResponseBean> call(Throwable throwable) {
                        // Every error, the thrown status included, is swapped for the Observable
                        // that ExceptionUtil builds, and what it emits or signals reaches the
                        // subscriber below.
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
                        ToastUtil.showShortToast(mContext, getString(R.string.status_code_error));
                    }

                    @Override
                    public void onNext(FavoriteFullListResponseBean favoriteFullListResponseBean) {
                        if (favoriteFullListResponseBean != null) {
                            // set favored id into the map
                            List<String> favoredId = favoriteFullListResponseBean.getNewsIdList();
                            // The reply must carry an id list, possibly empty, because it is
                            // iterated without a null check.
                            for (String favorid : favoredId) {
                                favoredIdMap.put(favorid,"");
                            }
                        }
                    }
                }));
    }


    @Override
    public void onRefresh(int type) {
        // Resets only the current tab's page and reloads page 1, replacing that list.
        // The reply is a new list object, so the adapter is built again on it.
        if ("News".equals(tagType)) {
            curNewsPage = 1;
            editorNewsAdapter = null;
          post(Url.POST_EDITORINFO_NEWS, tagType, TYPE_NEWS,String.valueOf(curNewsPage));
        } else {
            curTrendingPage = 1;
            editorTrendingAdapter = null;
           post(Url.POST_EDITORINFO_TRENDING, tagType, TYPE_TRENDING,String.valueOf(curTrendingPage));
        }

    }

    /**
     * With no network the counter stays unchanged and the spinner stops at once, so no page is
     * skipped.
     */
    @Override
    public void onLoad(int direction) {
        if (NetworkUtil.isNetworkConnected(mContext)) {
            if ("News".equals(tagType)) {
                // The counter is raised before the request, so the first load after page 1 asks
                // for page 2.
                curNewsPage++;
                postMore(Url.POST_EDITORINFO_NEWS, tagType, TYPE_NEWS,String.valueOf(curNewsPage));
            } else {
                curTrendingPage++;
                postMore(Url.POST_EDITORINFO_TRENDING, tagType, TYPE_TRENDING,String.valueOf(curTrendingPage));
            }
        } else {
            swip_refresh.setRefreshing(false);
            showNetWorkErrorAlert();
        }
    }

    private void showNetWorkErrorAlert() {
        ToastUtil.showShortToast(mContext, getString(R.string.network_error));
    }


    /**
     * Like post, but the result is appended through parseLoadMoreJson instead of replacing the list.
     * The tagType parameter shadows the field.
     */
    private void postMore(final String url, final String tagType, String newsType,String curPage) {
        PostJson postJson = new PostJson();
        DeviceInfo deviceInfo = new DeviceInfo(mContext);
        postJson.setDeviceInfo(deviceInfo);
        postJson.setCurPage(curPage);
        postJson.setNewsType(newsType);
        postJson.setEditorId(editorId);

        RequestBody body = RequestBody.create(JSON, new Gson().toJson(postJson));
        Request request = new Request.Builder().url(url).post(body).build();


        LogUtil.e("query" + request.body().toString());
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // As in post, the tab's existing data is posted again, which stops the spinner.
                if ("News".equals(tagType)) {
                    setNewsAdapter();
                } else {
                    setTrendingAdapter();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String newsJson = response.body().string();
                CacheUtils.putString(mContext, url, newsJson);
                if ("News".equals(tagType)) {
                    parseLoadMoreJson(newsJson);
                    // setNewsAdapter queues NEWS_SHOW after the messages from parseLoadMoreJson,
                    // so the handler runs it after the append.
                    setNewsAdapter();
                } else {
                    parseLoadMoreJson(newsJson);
                    // TRENDING_SHOW follows the appended page, so the click listener is set again
                    // over the longer list.
                    setTrendingAdapter();
                }
            }
        });
    }

    /**
     * A reply that is unreadable or not status "200" shows the error toast and leaves the lists
     * unchanged. An empty page shows the "no more" toast and leaves the lists unchanged; otherwise
     * the page is handed to the handler, which appends it and notifies the adapter. Branching uses
     * the field tagType, not postMore's parameter.
     */
    private void parseLoadMoreJson(String json) {
        EditorinfoNewsBean editorMoreListBean = parseJson(json);
        // Status is checked before the list, so a reply with status "500" counts as a failure even
        // if it carries items.
        List<NewsDataListBean> editorMoreList = editorMoreListBean == null || !"200".equals(editorMoreListBean.getStatus()) ? null : editorMoreListBean.getNewsDataList();
        // LOAD_CLOSE has no case in the handler's switch. It is sent first only to stop the
        // spinner before the outcome message.
        handler.sendEmptyMessage(LOAD_CLOSE);
        if (editorMoreList == null) {
            handler.sendEmptyMessage(ALERT_NETSTATUS_ERROR);
        } else if (editorMoreList.size() == 0) {
            handler.sendEmptyMessage(LOAD_MORE_NODATA);
        } else {
            if ("News".equals(tagType)) {
                LogUtil.e("editorListMoreBean" + editorMoreListBean.getCurPage()+"页");
                // The page list rides in the message's obj, and the handler casts it back to
                // List<NewsDataListBean>.
                handler.obtainMessage(LOAD_NEWS_MORE, editorMoreList).sendToTarget();
            }else {
                LogUtil.e("editorListMoreBean" + editorMoreListBean.getCurPage()+"页");
                handler.obtainMessage(LOAD_TRENDING_MORE, editorMoreList).sendToTarget();
            }

        }
    }

    @Override
    public void onDestroy() {
        // Statistics are sent before super.onDestroy, while mContext is still set. The favorite
        // requests are dropped, so no reply reaches the detached fragment.
        statisticBrowseNews();
        mSubscriptionList.unsubscribe();
        super.onDestroy();
    }

    /**
     * 最后对某一个的新闻进行统计
     */
    private void statisticBrowseNews() {
        // The news list is reported when it has items, and otherwise the trending list, so at most
        // one list is reported per destroy.
        if (newsMetaDataList != null && newsMetaDataList.size() > 0)
            for (NewsDataListBean listbean : newsMetaDataList) {
                // Only items whose isBrowse is true are reported.
                if (listbean.isBrowse()) {
                    String headline = listbean.getHeadline();
                    // Example: a 45-character headline with id "9" gives its first 30 characters
                    // followed by "9". A headline of 30 or fewer characters is kept whole. The
                    // headline must not be null.
                    String newsTitle = (headline.length() > 30 ? headline.substring(0, 30) : headline) + listbean.getId();
                    StatisticsManager.getInstance().browseNews(mContext,
                            listbean.getEditor().getId(), listbean.getEditor().getName(), listbean.getId(),
                            listbean.getPublishTime(), listbean.getCategory(), newsTitle, "EditorView");
                    Log.e("TAG--editorNewsList", listbean.getHeadline());
                }
            }
        else if (trendingMetaDataList != null && trendingMetaDataList.size() > 0) {
            for (NewsDataListBean listbean : trendingMetaDataList) {
                if (listbean.isBrowse()) {
                    String headline = listbean.getHeadline();
                    String newsTitle = (headline.length() > 30 ? headline.substring(0, 30) : headline) + listbean.getId();
                    StatisticsManager.getInstance().browseNews(mContext,
                            listbean.getEditor().getId(), listbean.getEditor().getName(), listbean.getId(),
                            listbean.getPublishTime(), listbean.getCategory(), newsTitle, "EditorView");
                }
            }
        }
    }
}
