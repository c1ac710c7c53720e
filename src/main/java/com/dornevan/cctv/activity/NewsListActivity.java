/*
 * Shows a pull-to-refresh list of news rows for one id, either a report or a category, fetched by
 * JSON POST. onCreate reads id and startMode from the Intent, then posts a first refresh.
 * onRefresh and onLoad build a PostJson body and send it through OkHttp. The OkHttp callbacks
 * parse the reply off the UI thread and send message codes to handler, which alone touches the
 * views. Page-1 replies are cached under url + id and replayed by onRefresh when offline, and
 * onDestroy reports browsed rows to StatisticsManager.
 */
package com.dornevan.cctv.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IntDef;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dornevan.cctv.R;
import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.adapter.NewsListAdapter;
import com.dornevan.cctv.bean.dataBean.NewsListBean;
import com.dornevan.cctv.bean.testJson.DeviceInfo;
import com.dornevan.cctv.bean.testJson.PostJson;
import com.dornevan.cctv.util.CacheUtils;
import com.dornevan.cctv.util.LogUtil;
import com.dornevan.cctv.util.NetworkUtil;
import com.dornevan.cctv.util.Url;
import com.dornevan.cctv.util.viewutil.ViewUtils;
import com.dornevan.cctv.view.SwipyRefreshLayout;
import com.dornevan.cctv.view.ToastUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NewsListActivity extends Activity implements SwipyRefreshLayout.OnRefreshListener {

    public static final int MODE_REPORTS = 0;//report模块新闻详情进入
    public static final int MODE_CATEGORY = 1;//分类 进入
    public static final int MODE_TOPNEWS = 2;//topNews进入
    public static final int MODE_JPUSH = 3;//极光推送 进入
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    /**
     * Message codes for handler; their values only need to differ from each other within this
     * class.
     */
    private static final int LOAD_ERROR = 4;
    private static final int LOAD_ERROR_PAGE = 3;
    private static final int ALERT_NETSTATUS_ERROR = 8;
    private static final int CATEGORY_ADAPTER = 1;
    private static final int LOAD_CLOSE = 5;
    private static final int LOAD_MORE_NODATA = 6;
    private static final int LOAD_MORE = 7;

    /**
     * Limits start's mode argument to the four MODE values for annotation checks.
     */
    @IntDef({MODE_REPORTS, MODE_CATEGORY, MODE_TOPNEWS, MODE_JPUSH})
    @interface startMode {
    }

    /**
     * Read from the Intent in onCreate, defaulting to 0 (MODE_REPORTS). It chooses the endpoint
     * and whether id is sent as a report id or a category.
     */
    private int startMode;
    private View unavailableView;
    private TextView replayTv;
    private NewsListBean newsBeanList;
    private TextView titlebar_title;
    private ImageView zhongwen_logo;
    private ListView listview_category;
    private SwipyRefreshLayout swip_refresh;
    private NewsListAdapter newsListAdapter;
    /**
     * Holds the list from the latest page-1 parse. The adapter wraps this same list, so LOAD_MORE
     * appends to it and statisticBrowseNews walks it.
     */
    private List<NewsListBean.NewsDataListBean> newsDataListBean;
    /**
     * Nothing here assigns it, so it is 0 when passed to setFirstIndex.
     */
    private int startIndex;
    private String id;
    private OkHttpClient client;
    /**
     * The last page requested. onRefresh resets it to 1 and onLoad raises it by one before each
     * request, so the first onLoad asks for page 2.
     */
    private int curPage;

    /**
     * Created during field initialisation on the UI thread, so handleMessage runs there. Every
     * message first stops the spinner, which is all LOAD_CLOSE does.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (swip_refresh != null && swip_refresh.isRefreshing()) {
                swip_refresh.setRefreshing(false);
            }
            switch (msg.what) {
                // Each page-1 load builds a fresh adapter over the new list. An empty or missing
                // list leaves the earlier adapter and rows in place.
                case CATEGORY_ADAPTER:
                    if (unavailableView.getVisibility() == View.VISIBLE) {
                        unavailableView.setVisibility(View.GONE);
                    }
                    if (newsDataListBean != null && newsDataListBean.size() > 0) {
                        newsListAdapter = new NewsListAdapter(NewsListActivity.this, newsDataListBean);
                        listview_category.setAdapter(newsListAdapter);
                        newsListAdapter.notifyDataSetChanged();
                    }
                    break;
                case LOAD_ERROR:
                    showNetWorkErrorAlert();
                    break;
                // ALERT_NETSTATUS_ERROR and LOAD_ERROR_PAGE differ only in the toast text; both
                // make the retry page visible.
                case ALERT_NETSTATUS_ERROR:
                    showNetWorkStatusErrorAlert();
                    showErrorPage();
                    break;
                case LOAD_MORE_NODATA:
                    ToastUtil.showShortToast(NewsListActivity.this, getString(R.string.no_more));
                    break;
                case LOAD_ERROR_PAGE:
                    showNetWorkErrorAlert();
                    showErrorPage();
                    break;
                case LOAD_CLOSE:
                    break;
                case LOAD_MORE:
                    if (unavailableView.getVisibility() == View.VISIBLE) {
                        unavailableView.setVisibility(View.GONE);
                    }

                    // The page is appended here, on the UI thread, to the list this adapter holds.
                    newsDataListBean.addAll((List<NewsListBean.NewsDataListBean>) msg.obj);
                    newsListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * 网络状态异常
     */
    private void showNetWorkStatusErrorAlert() {
        ToastUtil.showShortToast(this, getString(R.string.status_code_error));
    }

    /**
     * 网络异常
     */
    private void showNetWorkErrorAlert() {

        ToastUtil.showShortToast(this, getString(R.string.network_error));
    }

    /**
     * 网络错误界面
     */
    private void showErrorPage() {

        unavailableView.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads page 1. The spinner is turned on by the caller (initData, the retry click) or by the
     * pull gesture, and is stopped by whichever message follows. MODE_REPORTS and MODE_JPUSH send
     * the same report-id body to the same URL, while the other two modes send id as the category.
     */
    @Override
    public void onRefresh(int index) {
        if (NetworkUtil.isNetworkConnected(this)) {
            curPage = 1;
            if (startMode == MODE_REPORTS) {//判断是否是report 新闻详情进入
                DeviceInfo deviceInfo = new DeviceInfo(this);
                PostJson postJson = new PostJson();
                postJson.setReportId(id);
                postJson.setDeviceInfo(deviceInfo);
                post(Url.POST_REPORTS_DETAIL, new Gson().toJson(postJson));
            } else if (startMode == MODE_CATEGORY || startMode == MODE_TOPNEWS) {
                DeviceInfo deviceInfo = new DeviceInfo(this);
                PostJson postJson = new PostJson();
                postJson.setCategory(id);
                postJson.setDeviceInfo(deviceInfo);
                post(Url.POST_CATEGORY_LIST, new Gson().toJson(postJson));
            } else if (startMode == MODE_JPUSH) {
                DeviceInfo deviceInfo = new DeviceInfo(this);
                PostJson postJson = new PostJson();
                postJson.setReportId(id);
                postJson.setDeviceInfo(deviceInfo);
                post(Url.POST_REPORTS_DETAIL, new Gson().toJson(postJson));
            }
        } else {
            // Offline, the key must match the url + id key that post writes, so the mode picks the
            // URL the same way. For example, category id "5" in MODE_CATEGORY reads the key
            // POST_CATEGORY_LIST + "5".
            String categoryJson = CacheUtils.getString(NewsListActivity.this,
                    (startMode == MODE_CATEGORY || startMode == MODE_TOPNEWS ? Url.POST_CATEGORY_LIST : Url.POST_REPORTS_DETAIL) + id);
            if (!TextUtils.isEmpty(categoryJson)) {
                getData(categoryJson);
            } else {
                // No cache entry for this id leaves nothing to show, so the retry page appears.
                handler.sendEmptyMessage(LOAD_ERROR_PAGE);
            }
        }
    }

    @Override
    public void onLoad(int index) {
        if (NetworkUtil.isNetworkConnected(this)) {
            if (startMode == MODE_REPORTS || startMode == MODE_JPUSH) {//report 进入
                PostJson postJson = new PostJson();
                curPage = curPage + 1;
                postJson.setCurPage(curPage + "");
                postJson.setReportId(id);
                postMore(Url.POST_REPORTS_DETAIL, new Gson().toJson(postJson));
            } else if (startMode == MODE_CATEGORY || startMode == MODE_TOPNEWS) {//分类 进入
                PostJson postJson = new PostJson();
                curPage = curPage + 1;
                postJson.setCurPage(curPage + "");
                postJson.setCategory(id);
                postMore(Url.POST_CATEGORY_LIST, new Gson().toJson(postJson));
            }
        } else {
            // Offline load-more only toasts, and curPage stays as it was because the increment
            // happens only in the connected branches.
            handler.sendEmptyMessage(LOAD_ERROR);
        }
    }

    /**
     * A failure here only shows a toast, so the rows already shown stay. Only page 1 is cached
     * under url + id, for the offline replay.
     */
    private void postMore(final String url, String json) {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("onFailure" + e.getMessage());
                handler.sendEmptyMessage(LOAD_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body. An IOException here leaves onResponse before
                // parseLoadMoreJson, so no message is sent.
                String moreJson = response.body().string();
                LogUtil.d("onResponse============" + moreJson);

                parseLoadMoreJson(moreJson);
            }
        });
    }

    /**
     * Runs on the OkHttp callback thread. Status 200 means data. An empty page gives the "no more"
     * toast, and other pages are appended to the current list. A body that is not a list (an
     * error page, an empty body) is shown like an error status.
     */
    private void parseLoadMoreJson(String moreJson) {
        NewsListBean newsListBean = parseJson(moreJson);
        if (newsListBean != null && newsListBean.getStatus() == 200) {//返回正常
            List<NewsListBean.NewsDataListBean> newsDataList = newsListBean.getNewsDataList();
            handler.sendEmptyMessage(LOAD_CLOSE);
            LogUtil.d("newsListBean" + newsListBean.getNewsDataList().size());
            // A 200 reply with zero rows means no further page. For example, after page 3, an
            // empty page 4 gives the "no more" toast and curPage stays 4.
            if (newsListBean.getNewsDataList().size() == 0) {
                handler.sendEmptyMessage(LOAD_MORE_NODATA);
            } else {
                LogUtil.e("NewsListMoreBean" + newsListBean.getCurPage() + "页");
                handler.obtainMessage(LOAD_MORE, newsDataList).sendToTarget();
            }
        } else {
            handler.sendEmptyMessage(ALERT_NETSTATUS_ERROR);
        }
    }

    /**
     * 跳转页面
     */

    public static void start(Context context, String categoryId, @startMode int startMode) {
        // Packs id and mode as the "id" and "startMode" extras that onCreate reads. JPUSH starts
        // add FLAG_ACTIVITY_NEW_TASK, which Android requires when starting from a context that is
        // not an Activity.
        Intent intent = new Intent(context, NewsListActivity.class);
        intent.putExtra("id", categoryId);
        if (startMode == MODE_JPUSH) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("startMode", startMode);
        context.startActivity(intent);
    }

    /**
     * Reads the extras before any request. A missing or empty id finishes the activity at once and
     * sends no request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        curPage = 1;
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        listview_category = (ListView) findViewById(R.id.listview_category);
        zhongwen_logo = (ImageView) findViewById(R.id.zhongwen_logo);
        swip_refresh = (SwipyRefreshLayout) findViewById(R.id.swip_refresh);
        client = new OkHttpClient();
        startMode = getIntent().getIntExtra("startMode", 0);
        id = getIntent().getStringExtra("id");
        swip_refresh.setFirstIndex(startIndex);
        swip_refresh.setOnRefreshListener(this);
        unavailableView = findViewById(R.id.unavailableView);
        replayTv = (TextView) findViewById(R.id.retry_tv);
        if (id != null && !TextUtils.isEmpty(id)) {
            // MODE_REPORTS shows the logo, while category and top-news modes show a title that
            // ViewUtils picks from id. MODE_JPUSH keeps the layout's defaults.
            if (startMode == MODE_REPORTS) {//report进入
                titlebar_title.setVisibility(View.GONE);
                zhongwen_logo.setVisibility(View.VISIBLE);
            } else if (startMode == MODE_CATEGORY) {//分类进入
                titlebar_title.setVisibility(View.VISIBLE);
                zhongwen_logo.setVisibility(View.GONE);
                ViewUtils.judgeCategoryTitle(this, titlebar_title, id);
            } else if (startMode == MODE_TOPNEWS) {//topNews进入
                titlebar_title.setVisibility(View.VISIBLE);
                zhongwen_logo.setVisibility(View.GONE);
                ViewUtils.judgeCategoryTitle(this, titlebar_title, id);
            }
            // Retry shows the spinner and reruns onRefresh, so it makes the same online or offline
            // choice as the first load.
            replayTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swip_refresh.setRefreshing(true);
                    onRefresh(0);
                }
            });
            initData();
        } else {
            finish();
        }
    }

    /**
     * Posted to the view's queue, so the spinner and the first refresh start after onCreate
     * returns and the layout is attached.
     */
    private void initData() {
        swip_refresh.post(new Runnable() {
            @Override
            public void run() {
                swip_refresh.setRefreshing(true);
                onRefresh(0);
            }
        });
    }

    /**
     * Page-1 request. Network failures and body read errors show the retry page rather than only a
     * toast, since no rows may be on screen yet.
     */
    private void post(final String url, String json) {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(LOAD_ERROR_PAGE);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String categoryJson = response.body().string();
                    LogUtil.e("onResponse" + categoryJson);
                    // The raw body is cached before parsing, under the key onRefresh reads
                    // offline, so an offline refresh replays whatever the server returned.
                    CacheUtils.putString(NewsListActivity.this, url + id, categoryJson);
                    // Runs before getData replaces newsDataListBean, so it reports the rows
                    // browsed in the list about to be replaced.
                    statisticBrowseNews();
                    getData(categoryJson);
                } catch (IOException e) {
                    handler.sendEmptyMessage(LOAD_ERROR_PAGE);
                }
            }
        });

    }

    /**
     * Parses on a new thread and writes newsBeanList and newsDataListBean from that thread. The
     * CATEGORY_ADAPTER message then hands the new list to the UI thread. It is reached from the
     * OkHttp callback and from the offline cache path in onRefresh.
     */
    private void getData(final String categoryJson) {
        new Thread() {
            @Override
            public void run() {
                newsBeanList = parseJson(categoryJson);
                // An error page or empty body from the server or the cache shows the error page.
                if (newsBeanList == null) {
                    handler.sendEmptyMessage(LOAD_ERROR_PAGE);
                    return;
                }
                newsDataListBean = newsBeanList.getNewsDataList();
                setAdapter();
            }
        }.start();
    }

    private void setAdapter() {
        handler.sendEmptyMessage(CATEGORY_ADAPTER);
    }

    /**
     * Returns null when Gson rejects the text, and Gson also yields null for empty input, so
     * callers treat null as an unusable reply.
     */
    private NewsListBean parseJson(String categoryJson) {
        try {
            return new Gson().fromJson(categoryJson, NewsListBean.class);
        } catch (JsonParseException e) {
            return null;
        }
    }


    /**
     * Reports browsed rows once more as the screen closes, covering rows browsed since the last
     * page-1 reply.
     */
    @Override
    protected void onDestroy() {
        statisticBrowseNews();
        super.onDestroy();
    }

    /**
     * Sends one browse event per row whose isBrowse() is true. An empty or missing list sends
     * nothing.
     */
    private void statisticBrowseNews() {
        if (newsDataListBean != null && newsDataListBean.size() > 0) {
            String origin = "";
            // origin tags the entry point. MODE_JPUSH falls to default and sends an empty origin.
            switch (startMode) {
                case MODE_REPORTS:
                    origin = "ReportNewsView";
                    break;
                case MODE_CATEGORY:
                case MODE_TOPNEWS:
                    origin = "CategoryNewsView";
                    break;

                default:
                    break;
            }
            for (NewsListBean.NewsDataListBean listbean : newsDataListBean) {
                if (listbean.isBrowse()) {
                    String newsTitle = "";
                    String headline = listbean.getHeadline();
                    // The title is the headline cut to its first 30 characters, followed by the
                    // row id. For example, a 45-character headline with id "n7" gives its first 30
                    // characters + "n7".
                    newsTitle = newsTitle + (headline.length() > 30 ? headline.substring(0, 30) : headline) + listbean.getId();
                    StatisticsManager.getInstance().browseNews(this, listbean.getEditor().getId(), listbean.getEditor().getName(),
                            listbean.getId(), listbean.getPublishTime(), listbean.getCategory(), newsTitle, origin);
                    Log.e("TAG--newsList", listbean.getHeadline());
                }
            }
        }
    }

    /**
     * Takes a View so it can be bound as a click handler. It closes the screen, which leads to
     * onDestroy and its statistics.
     */
    public void back(View v) {
        finish();
    }
}
