/*
 * Runs a keyword search screen. The typed or tapped keyword is posted as JSON, with device info
 * and a page number, to the search URL, and the reply fills a result list; pulling up loads later
 * pages. OkHttp callbacks and a worker thread parse each reply and record the keyword in a SQLite
 * history table, then post message codes to the handler, which makes the view changes for each
 * outcome on the main thread. The fields search, curPage and search_data carry the current query
 * between these threads. Emptying the field shows the history list again, and onPause reports view
 * time measured from onCreate.
 */
package com.dornevan.cctv.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dornevan.cctv.R;
import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.adapter.SearchHistoryAdapter;
import com.dornevan.cctv.adapter.SearchShowLvAdapter;
import com.dornevan.cctv.base.BaseActivity;
import com.dornevan.cctv.bean.dataBean.SearchListBean;
import com.dornevan.cctv.bean.searchBean.HistoryShowBean;
import com.dornevan.cctv.bean.testJson.DeviceInfo;
import com.dornevan.cctv.bean.testJson.PostJson;
import com.dornevan.cctv.db.HistoryHelper;
import com.dornevan.cctv.util.CacheUtils;
import com.dornevan.cctv.util.DateTimeUtil;
import com.dornevan.cctv.util.LogUtil;
import com.dornevan.cctv.util.NetworkUtil;
import com.dornevan.cctv.util.Url;
import com.dornevan.cctv.view.DrawableCenterTextView;
import com.dornevan.cctv.view.SearchClearEditText;
import com.dornevan.cctv.view.SwipyRefreshLayout;
import com.dornevan.cctv.view.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Acts as its own listener for the search button, the clear-history button, the history list, the
 * pull layout and the keyboard action, and init wires each of them to this instance.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener, TextView.OnEditorActionListener {
    /**
     * Content type of every request body built by post and postMore.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Message codes for the handler below. Code 1, sent after clearing history, has no constant.
     */
    private static final int SEARCH_ADAPTER = 2;
    private static final int LOAD_MORE = 3;
    private static final int LOAD_CLOSE = 4;
    private static final int LOAD_ERROR = 5;

    private static final int NO_DATA = 8;
    private static final int LOAD_ERROR_PAGE = 9;
    private static final int LOAD_MORE_NODATA = 10;
    private static final int ALERT_NETSTATUS_ERROR = 11;
    private TextView titlebar_title, tv_search, tv_search_alert ,replayTv;
    private SearchClearEditText et_clear;
    private ListView lv_search_history, lv_search_xianshi;
    private SearchHistoryAdapter his_adapter;
    private SearchShowLvAdapter searchShowLvAdapter;
    private DrawableCenterTextView clear_search_history_btn;
    private MaterialProgressBar indeterminate_progress_library;
    private OkHttpClient client;
    private Url urlConn;
    /**
     * Trimmed keyword of the current query. Worker threads read it for the history insert, and the
     * result adapter reads it too.
     */
    private String search;
    private LinearLayout ll_noresult;
    private FrameLayout search_framelayout;
    private View unavailableView;
    /**
     * Static, so every instance of this activity shares it. It is cleared on each new search and
     * when a search returns no rows.
     */
    static List<String> list = new ArrayList<>();
    /**
     * Page last requested: 1 after a first search, then 2, 3 and so on for each pull-up load.
     */
    private int curPage;
    private List<HistoryShowBean> his_data;
    private List<SearchListBean.NewsListBean> search_data;
    private SwipyRefreshLayout swip_refresh;
    /**
     * sTime is taken once in onCreate, so each onPause reports the span since creation, not since
     * the last resume.
     */
    private long sTime, eTime;
    private SearchListBean mSearchListBean;
    HistoryHelper helper;
    /**
     * Row count of the first page of the current search; keywordFirstSearch resets it to 0.
     */
    private int count;

    /**
     * Shown when a reply does not parse, has a status other than "200" or has no list.
     */
    private void showNetWorkStatusErrorAlert() {
        ToastUtil.showShortToast(SearchActivity.this, getString(R.string.status_code_error));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        urlConn = new Url();
        // The client must exist before init wires listeners whose handlers can start a request.
        client = new OkHttpClient();
        init();
        sTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        eTime = System.currentTimeMillis();
        // The interval between sTime and now, as DateTimeUtil computes it, is cast to int before
        // being reported under the name "Search".
        int time = (int) DateTimeUtil.getIntervalTime(sTime, eTime);
        StatisticsManager.getInstance().viewStatistics(this, "Search", time);
        super.onPause();
    }

    private void showErrorPage() {
        // Replaces the result list and spinner with the retry panel, whose retry text runs the
        // search again.
        unavailableView.setVisibility(View.VISIBLE);
        lv_search_xianshi.setVisibility(View.GONE);
        indeterminate_progress_library.setVisibility(View.GONE);
    }

    private void init() {
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        titlebar_title.setText("Search");
        et_clear = (SearchClearEditText) findViewById(R.id.et_clear);
        tv_search = (TextView) findViewById(R.id.tv_search);

        // The head and foot are added as header and footer rows, so list positions are offset by
        // one. onItemClick therefore looks for the history text view instead of using the
        // position.
        View headView = View.inflate(this, R.layout.search_history_head, null);

        View footView = View.inflate(this, R.layout.search_history_foot, null);
        clear_search_history_btn = (DrawableCenterTextView) footView.findViewById(R.id.clear_search_history_btn);
        search_framelayout = (FrameLayout) findViewById(R.id.search_framelayout);
        lv_search_xianshi = (ListView) findViewById(R.id.search_xianshi_lv);
        lv_search_history = (ListView) findViewById(R.id.search_history_lv);
        lv_search_history.addHeaderView(headView);
        lv_search_history.addFooterView(footView);
        indeterminate_progress_library = (MaterialProgressBar) findViewById(R.id.indeterminate_progress_library);
        unavailableView = findViewById(R.id.unavailableView);
        replayTv = (TextView) findViewById(R.id.retry_tv);
        ll_noresult = (LinearLayout) findViewById(R.id.ll_noresult);
        tv_search_alert = (TextView) findViewById(R.id.tv_search_alert);
        swip_refresh = (SwipyRefreshLayout) findViewById(R.id.swip_refresh);
        his_data = queryHistoryData();
        // Shows the rows in the reverse of the order the query returned them.
        Collections.reverse(his_data);
        his_adapter = new SearchHistoryAdapter(his_data, this);//更新适配器

        lv_search_history.setAdapter(his_adapter);
        et_clear.setOnEditorActionListener(this);
        tv_search.setOnClickListener(this);
        clear_search_history_btn.setOnClickListener(this);//清除按钮
        lv_search_history.setOnItemClickListener(this);
        swip_refresh.setOnRefreshListener(this);
        replayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reads the field again, so an edited keyword is used rather than the failed
                // one.
                search = et_clear.getText().toString().trim();
                keywordFirstSearch();
            }
        });
        et_clear.setEditNullListener(new SearchClearEditText.EditNullListener() {

            @Override
            public void onEditNull() {
                // Called when the field becomes empty. It hides every result panel, re-reads
                // history from the database and builds a fresh adapter over it.
                unavailableView.setVisibility(View.GONE);
                ll_noresult.setVisibility(View.GONE);
                lv_search_xianshi.setVisibility(View.GONE);
                lv_search_history.setVisibility(View.VISIBLE);
                his_data = queryHistoryData();
                // The clear button shows only when at least one history row exists.
                if (his_data.size() > 0) {
                    clear_search_history_btn.setVisibility(View.VISIBLE);
                } else {
                    clear_search_history_btn.setVisibility(View.GONE);
                }
                Collections.reverse(his_data);
                his_adapter = new SearchHistoryAdapter(his_data, SearchActivity.this);//更新适配器
                lv_search_history.setAdapter(his_adapter);
                his_adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search://搜索
                search = et_clear.getText().toString().trim();
                keywordFirstSearch();
                break;
            case R.id.clear_search_history_btn://清除历史
                deleteHistory();
                break;
            default:
                break;
        }
    }

    private void keywordFirstSearch() {
        // Statistics are recorded before the emptiness check, so an empty keyword is still
        // counted.
        if (search != null) {
            StatisticsManager.getInstance().clickSearch(this, search);
        }
        curPage = 1;
        // Input of only spaces trims to "", which shows the no-result panel with the illegal-input
        // text and sends no request.
        if (TextUtils.isEmpty(search)) {
            lv_search_history.setVisibility(View.GONE);
            lv_search_xianshi.setVisibility(View.GONE);
            ll_noresult.setVisibility(View.VISIBLE);
            tv_search_alert.setText(getString(R.string.Illegal_input));
        } else if (NetworkUtil.isNetworkConnected(this)) {
            indeterminate_progress_library.setVisibility(View.VISIBLE);
            ll_noresult.setVisibility(View.GONE);
            list.clear();
            lv_search_xianshi.setVisibility(View.GONE);
            lv_search_history.setVisibility(View.GONE);
            clear_search_history_btn.setVisibility(View.GONE);
            unavailableView.setVisibility(View.GONE);
            // Resets the page state before the request, so a late reply from an earlier search
            // still lands in search_data.
            count = 0;
            PostJson postJson = new PostJson();
            DeviceInfo deviceInfo = new DeviceInfo(this);
            postJson.setKeyword(search);
            postJson.setDeviceInfo(deviceInfo);
            // The page goes as the string "1", matching the "" + curPage form used in onLoad.
            postJson.setCurPage("1");
            post(Url.POST_SEARCH, new Gson().toJson(postJson));

        } else {
            // Offline: the handler shows the network toast and the retry panel without touching
            // curPage.
            handler.sendEmptyMessage(LOAD_ERROR_PAGE);
        }
    }


    private void deleteHistory() {
        // Deletes every history row, then posts code 1 from a new thread. The handler runs on the
        // main thread, so its re-query of the now empty table happens after this method returns.
        helper = new HistoryHelper(getApplicationContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("delete from history");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();
        db.close();
    }

    int i = 1;

    private void post(String url, String json) {
        // Posts the JSON asynchronously. Both callbacks run on an OkHttp thread, so they reach the
        // views only through the handler.
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures such as no route or a timeout end here. They show the network
                // toast and the retry panel.
                handler.sendEmptyMessage(LOAD_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp does not fail on HTTP error codes, so a 4xx or 5xx body is read and
                // parsed here as well. getData then shows the status error if it does not yield a
                // "200" status.
                String searchJson = response.body().string();
                LogUtil.e("onResponse" + searchJson);
                getData(searchJson);
            }
        });
    }


    //在数据库中查询数据
    private List<String> queryHistorySql() {
        // Returns h_name of every history row in query order. On an empty table moveToFirst leaves
        // the cursor after the last row, so the loop is skipped and the list is empty.
        helper = new HistoryHelper(getApplicationContext());
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from history", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            String name = cursor.getString(cursor.getColumnIndex("h_name"));
            list.add(name);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;

    }

    // 插入数据
    private void insertHistory(String search) {

        // Opens a writable handle, and queryHistorySql opens and closes its own. The keyword is
        // inserted only if no stored name equals it exactly, so "News" and "news" are both kept.
        helper = new HistoryHelper(getApplicationContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        List<String> list;
        list = queryHistorySql();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(search)) {
                count++;
            }
        }
        if (count == 0) {
            // The first column gets null and the second the keyword.
            db.execSQL("insert into history values(?,?)", new Object[]{null, search});
        }
        db.close();

    }

    //设置适配器
    private void getSearchData(List<String> list,
                               final ListView listView) {
        // Ignores both arguments. It swaps search_data for a new empty list and posts
        // SEARCH_ADAPTER, so the result list is rebuilt with no rows.
        search_data = new ArrayList<>();
        handler.sendEmptyMessage(SEARCH_ADAPTER);
    }

    private void setAdapter() {
        // Lets the worker thread hand the already stored search_data to the main thread, where the
        // adapter is built.
        handler.sendEmptyMessage(SEARCH_ADAPTER);
    }

    /**
     * Parsing runs off the main thread. search_data is set here and read by the SEARCH_ADAPTER case
     * on the main thread.
     */
    private void getData(final String json) {
        new Thread() {
            @Override
            public void run() {
                mSearchListBean = parseJson(json);
                // The status is compared as a string. Any other value, a body that does not parse
                // or a reply with no list shows the error page and records no history.
                if (mSearchListBean != null && "200".equals(mSearchListBean.getStatus()) && mSearchListBean.getNewsList() != null) {
                    search_data = mSearchListBean.getNewsList();
                    // Example: a first page of 10 items sets count to 10 and goes to
                    // SEARCH_ADAPTER, while 0 items go to NO_DATA.
                    count = search_data.size();
                    if (count == 0) {
                        list.clear();
                        handler.sendEmptyMessage(NO_DATA);
                    } else {
                        setAdapter();
                    }
                    LogUtil.d("插入数据库--" + search + "----");
                    // History is recorded for any parsed "200" reply that has a list, including
                    // one with zero rows. The insert runs on this worker thread after the message
                    // is posted.
                    insertHistory(search);
                } else {
                  handler.sendEmptyMessage(ALERT_NETSTATUS_ERROR);
                }
            }
        }.start();
    }

    /** An empty or non-JSON body (a proxy's error page) gives null. */
    private SearchListBean parseJson(String json) {
        Gson gson = new Gson();
        try {
            // JsonSyntaxException is a JsonParseException, so malformed text and a type mismatch
            // both give null.
            return gson.fromJson(json, SearchListBean.class);
        } catch (JsonParseException e) {
            return null;
        }
    }


    //在数据库中查询历史记录
    private List<HistoryShowBean> queryHistoryData() {
        // Builds one display bean per history row, pairing each name with the history icon. As a
        // side effect it hides the clear button when the table is empty.
        helper = new HistoryHelper(getApplicationContext());
        List<HistoryShowBean> his_list = new ArrayList<>();
        // 获得SQLiteDatabase对象
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor his_c = db.rawQuery("select * from history", null);
        his_c.moveToFirst();
        String h_name;
        while (!his_c.isAfterLast()) {
            his_c.getInt(his_c.getColumnIndex("_id"));
            h_name = his_c.getString(his_c.getColumnIndex("h_name"));
            HistoryShowBean his_bean = new HistoryShowBean();
            his_bean.setKeywordname(h_name);
            // Loads the drawable once per row, so each bean holds its own drawable instance.
            his_bean.setImage(getResources().getDrawable(R.drawable.history_icon));
            his_list.add(his_bean);
            his_c.moveToNext();
        }
        if (his_list.size() == 0) {
            clear_search_history_btn.setVisibility(View.GONE);
        }

        his_c.close();
        db.close();
        return his_list;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Only the first press of Back is handled. Repeats held down fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and drops
            // activities above it, instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }


    /**
     * Closes the screen without starting MainActivity, unlike the Back key path.
     */
    public void back(View v) {
        finish();
    }

    @SuppressWarnings("deprecation")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // Every message ends a pull gesture first, so a code with no case below (LOAD_CLOSE)
            // still stops the spinner.
            if (swip_refresh != null && swip_refresh.isRefreshing()) {
                swip_refresh.setRefreshing(false);
            }
            switch (msg.what) {
                case 1:

                    // Code 1 follows deleteHistory. The adapter is refilled from a fresh query,
                    // with no reversal.
                    his_adapter.refresh(queryHistoryData());
                    break;
                case NO_DATA:
                    // Zero rows: hides the spinner and results and shows the no-result panel with
                    // the no-result text.
                    if (unavailableView.getVisibility() == View.VISIBLE) {
                        unavailableView.setVisibility(View.GONE);
                    }
                    indeterminate_progress_library.setVisibility(View.GONE);
                    ll_noresult.setVisibility(View.VISIBLE);
                    tv_search_alert.setText(getString(R.string.no_result));
                    lv_search_xianshi.setVisibility(View.GONE);
                    unavailableView.setVisibility(View.GONE);
                    break;
                case SEARCH_ADAPTER:
                    if (unavailableView.getVisibility() == View.VISIBLE) {
                        unavailableView.setVisibility(View.GONE);
                    }
                    indeterminate_progress_library.setVisibility(View.GONE);
                    lv_search_xianshi.setVisibility(View.VISIBLE);
                    if (ll_noresult.getVisibility() == View.VISIBLE) {
                        ll_noresult.setVisibility(View.GONE);
                    }
                    // A first page gets a new adapter over search_data and the keyword, which
                    // replaces any earlier result adapter.
                    searchShowLvAdapter = new SearchShowLvAdapter(SearchActivity.this, search_data, search);
                    lv_search_xianshi.setAdapter(searchShowLvAdapter);
                    break;
                case LOAD_MORE:
                    // The page is appended here, on the UI thread, to the list this adapter holds.
                    search_data.addAll((List<SearchListBean.NewsListBean>) msg.obj);
                    searchShowLvAdapter.notifyDataSetChanged();
                    break;
                // Request failure and the offline case share the network toast and the retry
                // panel.
                case LOAD_ERROR:
                case LOAD_ERROR_PAGE:
                    showNetWorkErrorAlert();
                    showErrorPage();
                    break;
                case LOAD_MORE_NODATA:
                    // A later page came back empty; the rows already shown stay as they are.
                    ToastUtil.showShortToast(SearchActivity.this, getString(R.string.no_more));
                    break;
                case ALERT_NETSTATUS_ERROR:
                    // Unlike LOAD_ERROR, the toast here is the status-code error, but the retry
                    // panel is the same.
                    showNetWorkStatusErrorAlert();
                    showErrorPage();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (parent.getId()) {
            case R.id.search_history_lv:
                // History rows carry tv_search_history, and the tapped text becomes the new
                // keyword.
                TextView tv = (TextView) view.findViewById(R.id.tv_search_history);
                // header and footer rows have no history text
                if (tv == null) {
                    break;
                }
                search = tv.getText().toString().trim();
                // Writes the keyword into the field so that a retry or a later page uses the same
                // text.
                et_clear.setText(search);
                lv_search_history.setVisibility(View.GONE);
                indeterminate_progress_library.setVisibility(View.VISIBLE);
                clear_search_history_btn.setVisibility(View.GONE);
                keywordFirstSearch();
                break;
            default:
                break;
        }

    }

    @Override
    public void onRefresh(int index) {
        // Pulling at the top only stops the spinner and sends no request.
        if (swip_refresh != null && swip_refresh.isRefreshing()) {
            swip_refresh.setRefreshing(false);
        }
    }

    @Override
    public void onLoad(int index) {
        // Pull-up at the bottom asks for the next page of the current keyword. Example: after a
        // first search and one earlier load, curPage goes from 2 to 3 and "3" is sent.
        if (NetworkUtil.isNetworkConnected(this)) {
            curPage++;
            PostJson postJson = new PostJson();
            DeviceInfo deviceInfo = new DeviceInfo(this);
            postJson.setKeyword(search);
            postJson.setDeviceInfo(deviceInfo);
            postJson.setCurPage("" + curPage);
            postMore(Url.POST_SEARCH, new Gson().toJson(postJson));
        } else {
            handler.sendEmptyMessage(LOAD_ERROR_PAGE);
        }
    }

    private void showNetWorkErrorAlert() {
        ToastUtil.showShortToast(this, getString(R.string.network_error));

    }

    private void postMore(final String url, String json) {
        // Same request as post, but the reply goes to parseLoadMoreJson, which appends rows
        // instead of replacing them.
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("onFailure" + e.getMessage());
                handler.sendEmptyMessage(LOAD_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String moreJson = response.body().string();
                LogUtil.d("onResponse" + moreJson);
                // Caches the raw reply under the URL. Every page uses the same URL, so the cache
                // holds only the latest page.
                CacheUtils.putString(SearchActivity.this, url, moreJson);
                parseLoadMoreJson(moreJson);
            }
        });
    }

    /**
     * Runs on the OkHttp thread. As for the first search, a reply that does not parse, has another
     * status or no list shows the error page. LOAD_MORE appends the new rows to search_data on the
     * main thread and tells the existing adapter.
     */
    private void parseLoadMoreJson(String json) {
        SearchListBean searchMoreListBean = parseJson(json);
        if (searchMoreListBean == null || !"200".equals(searchMoreListBean.getStatus()) || searchMoreListBean.getNewsList() == null) {
            handler.sendEmptyMessage(ALERT_NETSTATUS_ERROR);
            return;
        }
        List<SearchListBean.NewsListBean> newsMoreList = searchMoreListBean.getNewsList();
        // Sent before either outcome message, so the pull spinner is already off when the toast or
        // the new rows appear.
        handler.sendEmptyMessage(LOAD_CLOSE);
        if (newsMoreList.size() == 0) {
            handler.sendEmptyMessage(LOAD_MORE_NODATA);
        } else {
            LogUtil.e("homeListMoreBean" + searchMoreListBean.getCurPage() + "页");
            // obtainMessage carries the page list in msg.obj, and the LOAD_MORE case casts it
            // back.
            handler.obtainMessage(LOAD_MORE, newsMoreList).sendToTarget();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts the search or send IME action, or an Enter key event. The event is null for IME
        // actions, which is why it is checked first.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_SEND) {

            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm.isActive()) {
                // Hides the keyboard before the search so that the result panels are not covered.
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            search = et_clear.getText().toString().trim();
            // Writes the trimmed text back, so leading and trailing spaces disappear from the
            // field.
            et_clear.setText(search);
            keywordFirstSearch();
        }
        // Returning false lets the editor also apply its default handling of the action.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Adds nothing beyond BaseActivity's own teardown.
        super.onDestroy();
    }
}
