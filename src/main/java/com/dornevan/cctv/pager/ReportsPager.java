/*
 * Shows a pull-to-refresh list of reports, fetched one page at a time with JSON POST requests
 * through OkHttp. A refresh (on first show, a retry tap or a pull) asks for page 1 and caches the
 * raw reply under the request URL; when offline it replays that cached reply instead. A load asks
 * for the next page and appends it. Network callbacks and parsing run off the main thread and only
 * post message codes to handler, which then rebuilds the adapter, appends a page, shows toasts or
 * reveals the unavailable view on its own thread. reportList is the list the adapter holds: a
 * refresh replaces it and a load grows it.
 */
package com.dornevan.cctv.pager;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dornevan.cctv.R;
import com.dornevan.cctv.adapter.MyReportsListAdapter;
import com.dornevan.cctv.base.BasePager;
import com.dornevan.cctv.bean.ReportsListBean;
import com.dornevan.cctv.bean.testJson.PostJson;
import com.dornevan.cctv.util.CacheUtils;
import com.dornevan.cctv.util.LogUtil;
import com.dornevan.cctv.util.NetworkUtil;
import com.dornevan.cctv.util.Url;
import com.dornevan.cctv.view.SwipyRefreshLayout;
import com.dornevan.cctv.view.ToastUtil;

import java.io.IOException;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ReportsPager extends BasePager implements AdapterView.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener {
    /**
     * Message codes for handler. Each one first stops the refresh spinner, and LOAD_CLOSE does
     * nothing beyond that.
     */
    private static final int REPORTS_ADAPTER = 1;
    private static final int LOAD_MORE = 2;
    private static final int LOAD_CLOSE = 3;
    private static final int LOAD_ERROR_PAGE = 4;
    private static final int LOAD_ERROR = 5;
    private static final int LOAD_MORE_NODATA = 6;
    private static final int ALERT_NETSTATUS_ERROR = 7;
    private TextView titlebar_title;
    private ListView listview_reports;
    private OkHttpClient client;
    private ReportsListBean reportsListBean;
    private List<ReportsListBean.ReportListBean> reportList;
    private MaterialProgressBar indeterminate_progress_library;
    private SwipyRefreshLayout swip_refresh;
    /**
     * Never assigned in this class, so the layout receives its default of 0.
     */
    private int startIndex;
    /**
     * Last page requested. Each refresh resets it to 1 and each load raises it before sending, so
     * the first load after a refresh asks for page 2.
     */
    private int curPage;
    /**
     * Bean from the latest load-more reply. Once it is non-null, a failed refresh keeps the
     * current list instead of showing the error page.
     */
    private ReportsListBean mReportsMoreListBean;
    private Url urlConn;
    private MyReportsListAdapter reportsListAdapter;
    private View unavailableView;
    private TextView replayTv;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public ReportsPager(Activity context) {
        super(context);
    }

    private void showNetWorkStatusErrorAlert() {
        ToastUtil.showShortToast(context,context.getString(R.string.status_code_error));
    }


    @Override
    public View initView() {
        curPage = 1;
        urlConn = new Url();
        View view = View.inflate(context, R.layout.main_reports, null);
        indeterminate_progress_library = (MaterialProgressBar) view.findViewById(R.id.indeterminate_progress_library);
        swip_refresh = (SwipyRefreshLayout) view.findViewById(R.id.swip_refresh);
        listview_reports = (ListView) view.findViewById(R.id.listview_reports);
        // Passes startIndex, which is 0 here, as the layout's first index.
        swip_refresh.setFirstIndex(startIndex);
        swip_refresh.setOnRefreshListener(this);
        // A single client serves both the refresh requests and the load requests.
        client = new OkHttpClient();

        unavailableView=view.findViewById(R.id.unavailableView);
        replayTv=(TextView) view.findViewById(R.id.retry_tv);
        replayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying from the unavailable view shows the spinner and runs the same page-1
                // refresh a pull would.
                swip_refresh.setRefreshing(true);
                onRefresh(0);
            }
        });
        return view;
    }

    /**
     * Sends the page-1 request asynchronously. Its callback runs on an OkHttp worker thread and
     * reaches the UI only through handler messages.
     */
    private void post(final String url,
                      final String json) {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url).post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtil.d("reportsPager post-------------onFailure() e: " + e.getMessage());
                // With no load-more page parsed yet, the error page is shown. Otherwise
                // REPORTS_ADAPTER rebuilds the adapter from the reportList already held.
                if (mReportsMoreListBean == null) {
                    handler.sendEmptyMessage(LOAD_ERROR_PAGE);
                } else {
                    setAdapter();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on an OkHttp worker thread. The raw JSON of page 1 is cached under the
                // URL so an offline refresh can reuse it.
                String reportsJson = response.body().string();
                LogUtil.e("onResponse" + reportsJson);
                LogUtil.d("reportsPager post-------------onResponse() e: " + reportsJson);
                CacheUtils.putString(context, url, reportsJson);
                getData(reportsJson);
            }
        });
    }

    /**
     * Parses on a fresh thread, so it behaves the same whether called from the network callback or
     * from onRefresh on the main thread with cached JSON. reportsListBean and reportList are
     * written here and read by handler once REPORTS_ADAPTER arrives.
     */
    private void getData(final String json) {

        new Thread() {
            @Override
            public void run() {
                reportsListBean = parseJson(json);
                // The status is compared as the string "200". Any other value, or a reply that is no
                // readable JSON, shows a toast and the error page.
                if (reportsListBean != null && ("200").equals(reportsListBean.getStatus())) {
                    reportList = reportsListBean.getReportList();
                    setAdapter();
                } else {
                    //回调UI，提示在加载数据过程中出错
                    handler.sendEmptyMessage(ALERT_NETSTATUS_ERROR);
                }
            }
        }.start();
    }

    /**
     * Only posts a message, so it can be called from any thread.
     */
    private void setAdapter() {
        handler.sendEmptyMessage(REPORTS_ADAPTER);
    }

    /**
     * The no-argument constructor binds this handler to the looper of the thread that builds the
     * pager, and every view change in this class happens here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Done for every message code, so any result, including an error or "no more", ends
            // the refresh animation.
            if (swip_refresh != null && swip_refresh.isRefreshing()) {
                swip_refresh.setRefreshing(false);
            }
            switch (msg.what) {
                case REPORTS_ADAPTER:
                    if(unavailableView.getVisibility()==View.VISIBLE){
                        unavailableView.setVisibility(View.GONE);
                    }
                    // A null or empty first page leaves the previous adapter and its rows on
                    // screen. Each non-empty refresh installs a new adapter over the freshly
                    // parsed list.
                    if (reportList != null && reportList.size() > 0) {
                        reportsListAdapter = new MyReportsListAdapter(context, reportList);
                        listview_reports.setAdapter(reportsListAdapter);
                        // Sets the shared static Url.reportsPager field to 1.
                        Url.reportsPager = 1;
                        reportsListAdapter.notifyDataSetChanged();
                    }
                    break;
                case LOAD_MORE:
                    if(unavailableView.getVisibility()==View.VISIBLE){
                        unavailableView.setVisibility(View.GONE);
                    }
                    // The page is appended here, on the main thread, to the list the adapter created
                    // under REPORTS_ADAPTER holds. With no list shown yet the page is left out.
                    if (reportList != null && reportsListAdapter != null) {
                        reportList.addAll((List<ReportsListBean.ReportListBean>) msg.obj);
                        reportsListAdapter.notifyDataSetChanged();
                    }
                    break;
                case LOAD_MORE_NODATA://加载更多数据,数据为空时提示
                    ToastUtil.showShortToast(context,context.getString(R.string.no_more));
                    break;
                case LOAD_ERROR:
                    // A failed or offline load only shows a toast; the list already shown stays,
                    // and the unavailable view is not touched.
                    showNetWorkErrorAlert();
                    break;
                case ALERT_NETSTATUS_ERROR:
                    // Reached when the reply is unreadable or its status is not "200".
                    showNetWorkStatusErrorAlert();
                    showErrorPage();
                    break;
                case LOAD_ERROR_PAGE:
                    // Reached when a refresh fails with nothing to fall back on: no network and no
                    // cache, or a failed request before any load-more page.
                    showNetWorkErrorAlert();
                    showErrorPage();
                    break;
                case LOAD_CLOSE:
                    break;
            }
        }
    };

    /**
     * Stays visible until the next REPORTS_ADAPTER or LOAD_MORE message hides it.
     */
    private void showErrorPage() {
        unavailableView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null for an empty body and for a reply that is no readable JSON, such as an error page.
     */
    private ReportsListBean parseJson(String json) {
        Gson gson = new Gson();
        try {
            return gson.fromJson(json, ReportsListBean.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Posted to the refresh layout, so the spinner and the first request start only once the
        // view is attached and laid out.
        swip_refresh.post(new Runnable() {
            @Override
            public void run() {
                swip_refresh.setRefreshing(true);
                onRefresh(0);
            }
        });
    }

    /**
     * Item taps are received but do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh(int direction) {
        if (NetworkUtil.isNetworkConnected(context)) {
            curPage = 1;

            PostJson postJson=new PostJson();
            // The page number is sent as a string, here "1", serialized by Gson together with the
            // rest of PostJson.
            postJson.setCurPage("1");

            post(Url.POST_REPORTS, new Gson().toJson(postJson));
        } else {
            // Offline, the reply cached by post under the same Url.POST_REPORTS key is parsed
            // again. With nothing cached, the error page shows.
            String cacheJson = CacheUtils.getString(context, Url.POST_REPORTS);
            if (!TextUtils.isEmpty(cacheJson)) {
                getData(cacheJson);
            } else {
                handler.sendEmptyMessage(LOAD_ERROR_PAGE);
            }

        }
    }

    private void showNetWorkErrorAlert() {
        ToastUtil.showShortToast(context,context.getString(R.string.network_error));
    }

    @Override
    public void onLoad(int direction) {
        if (NetworkUtil.isNetworkConnected(context)) {
            // For example, after a refresh curPage goes from 1 to 2 before the request is built.
            // When offline, curPage is left unchanged and only a toast appears.
            curPage++;

            PostJson postJson=new PostJson();
            postJson.setCurPage(""+curPage);

            postMore(Url.POST_REPORTS, new Gson().toJson(postJson));
        } else {
            handler.sendEmptyMessage(LOAD_ERROR);
        }
    }

    /**
     * Unlike post, this caches no reply and checks no status. Only whether the reply has a list,
     * and how long it is, decides the outcome.
     */
    private void postMore(final String url,
                          final String json) {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtil.e("onFailure" + e.getMessage());
                // A failed load only shows a toast and keeps the rows already shown.
                handler.sendEmptyMessage(LOAD_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String reportsJson = response.body().string();
                LogUtil.d("onResponse" + reportsJson);
                parseLoadMoreJson(reportsJson);
            }
        });
    }

    private void parseLoadMoreJson(String json) {
        //解析josn
        mReportsMoreListBean = parseJson(json);
        // Both an unparseable reply and a bean without a list give null here, and both lead to
        // LOAD_ERROR below.
        List<ReportsListBean.ReportListBean> reportMoreList = mReportsMoreListBean == null ? null : mReportsMoreListBean.getReportList();
        // The spinner is stopped before the result is judged. A reply without a list shows the
        // network error, an empty page shows "no more", while a non-empty one is appended and
        // redrawn.
        handler.sendEmptyMessage(LOAD_CLOSE);
        if (reportMoreList == null) {
            handler.sendEmptyMessage(LOAD_ERROR);
        } else if (reportMoreList.size() == 0) {
            handler.sendEmptyMessage(LOAD_MORE_NODATA);
        } else {
            // Logs the page number reported by the server, which may differ from curPage.
            LogUtil.e("homeListMoreBean" + mReportsMoreListBean.getCurPage() + "页");
            // LOAD_MORE appends the page, on the main thread, to the same list the adapter holds.
            handler.obtainMessage(LOAD_MORE, reportMoreList).sendToTarget();
        }
    }
}
