/*
 * Shows a list of suggested editors, loaded with a POST request or, when offline, from CacheUtils.
 * onCreate records a start time, binds the views and registers itself as the refresh listener.
 * initData then starts a refresh with the spinner showing. onRefresh posts page 1. The reply is
 * cached under the request URL and parsed on a worker thread, and a status of "200" puts the
 * editor list into editorListBeans. Every outcome reaches the views as a handler message.
 * onDestroy reports how long the screen was open.
 */
package com.dornevan.cctv.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dornevan.cctv.R;
import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.adapter.MoreEditorListAdapter;
import com.dornevan.cctv.base.BaseActivity;
import com.dornevan.cctv.bean.EditorBean;
import com.dornevan.cctv.bean.MoreEditorListBean;
import com.dornevan.cctv.bean.testJson.PostJson;
import com.dornevan.cctv.util.CacheUtils;
import com.dornevan.cctv.util.DateTimeUtil;
import com.dornevan.cctv.util.LogUtil;
import com.dornevan.cctv.util.NetworkUtil;
import com.dornevan.cctv.util.Url;
import com.dornevan.cctv.view.SwipyRefreshLayout;
import com.dornevan.cctv.view.ToastUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SuggestEdiActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_edi);
        // sTime is paired with eTime in onDestroy to measure the view time.
        sTime = System.currentTimeMillis();
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        titlebar_title.setText("Suggested editors");
        replayTv = (TextView)findViewById(R.id.retry_tv);
        unavailableView = findViewById(R.id.unavailableView);
        listview_editor = (ListView) findViewById(R.id.listview_editor);
        swip_refresh = (SwipyRefreshLayout) findViewById(R.id.swip_refresh);
        //创建OkHttpClient对象
        client = new OkHttpClient();
        // This activity receives both onRefresh, for pull down, and onLoad, for pull up.
        swip_refresh.setOnRefreshListener(this);

        initData();
        // The retry view turns the spinner on and reruns the same refresh path as the first load.
        replayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swip_refresh.setRefreshing(true);
                onRefresh(0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        eTime = System.currentTimeMillis();
        // The interval from onCreate to onDestroy is cast to int and reported under the name
        // "SuggestedEditorsView".
        int time = (int) DateTimeUtil.getIntervalTime(sTime, eTime);
        StatisticsManager.getInstance().viewStatistics(this, "SuggestedEditorsView", time);
        super.onDestroy();
    }

    private void showNetWorkStatusErrorAlert() {
        ToastUtil.showShortToast(this, getString(R.string.status_code_error));
    }

    private void showNetWorkErrorAlert() {
        ToastUtil.showShortToast(this, getString(R.string.network_error));
    }

    private void showErrorPage() {
        unavailableView.setVisibility(View.VISIBLE);
    }
    private List<EditorBean> editorListBeans;
    private TextView titlebar_title;
    private MoreEditorListAdapter moreEditorListAdapter;
    private ListView listview_editor;
    private SwipyRefreshLayout swip_refresh;
    private OkHttpClient client;
    private int curPage;
    private View unavailableView;
    private MoreEditorListBean moreEditorListBean;
    private long sTime,eTime;
    /**
     * Media type for the JSON request body built in onRefresh.
     */
    public static final  MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private TextView replayTv;
    /**
     * Each message first stops the refresh spinner, so any outcome, even an error, ends the
     * pull-to-refresh state.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (swip_refresh != null && swip_refresh.isRefreshing()) {
                swip_refresh.setRefreshing(false);
            }
            switch (msg.what) {
                case LIST_ADAPTER:
                    //加载数据
                    if(unavailableView.getVisibility()== View.VISIBLE){
                        unavailableView.setVisibility(View.GONE);
                    }
                    // A fresh adapter is built for each non-empty list. An empty or missing list
                    // keeps whatever adapter was shown before.
                    if(editorListBeans!=null&&editorListBeans.size()>0) {
                        moreEditorListAdapter = new MoreEditorListAdapter(SuggestEdiActivity.this, editorListBeans);
                        listview_editor.setAdapter(moreEditorListAdapter);
                        moreEditorListAdapter.notifyDataSetChanged();
                    }
                    break;
                case LOAD_ERROR:
                    showNetWorkErrorAlert();
                    break;
                case LOAD_ERROR_PAGE:
                    showNetWorkErrorAlert();
                    showErrorPage();
                    break;
                case LOAD_MORE_NODATA:
                    ToastUtil.showShortToast(SuggestEdiActivity.this, getString(R.string.no_more));
                    break;
                case LOAD_CLOSE:

                    break;
                // LOAD_MORE expects an adapter set by an earlier LIST_ADAPTER message.
                case LOAD_MORE:
                    if(unavailableView.getVisibility()== View.VISIBLE){
                        unavailableView.setVisibility(View.GONE);
                    }
                    moreEditorListAdapter.notifyDataSetChanged();
                    break;
                case ALERT_NETSTATUS_ERROR:
                    showNetWorkStatusErrorAlert();
                    showErrorPage();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Message codes for the handler. Each of the values 1 through 7 is used once.
     */
    private static final int ALERT_NETSTATUS_ERROR = 7;
    private static final int LOAD_MORE = 6;
    private static final int LOAD_CLOSE = 4;
    private static final int LOAD_ERROR_PAGE = 2;
    private static final int LIST_ADAPTER = 1;
    private static final int LOAD_ERROR = 3;
    private static final int LOAD_MORE_NODATA = 5;


    private void initData() {
        // post defers the refresh until the layout's queue runs it, after onCreate has returned.
        swip_refresh.post(new Runnable() {
            @Override
            public void run() {
                swip_refresh.setRefreshing(true);
                onRefresh(0);
            }
        });
    }

    private void post(final String url, String json) {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // With no list loaded yet a failure shows the error page. Otherwise the list
                // already held is redrawn.
                if (editorListBeans == null) {
                    handler.sendEmptyMessage(LOAD_ERROR_PAGE);
                } else {
                    setAdapter();
                }
                LogUtil.e("on Failure" + e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String responseJson = response.body().string();
                    LogUtil.d("onResponse" + responseJson);
                    //缓存到本地
                    CacheUtils.putString(SuggestEdiActivity.this, url, responseJson);
                    // getData parses on its own thread and sends its own LIST_ADAPTER when done.
                    // The setAdapter call that follows redraws whichever list is held when its
                    // message runs.
                    getData(responseJson);
                    setAdapter();
                } catch (IOException e) {
                    // A body that breaks off while it is read takes the failure path.
                    onFailure(call, e);
                }
            }
        });

    }

    private void setAdapter() {
        handler.sendEmptyMessage(LIST_ADAPTER);
    }

    /**
     * The worker thread writes moreEditorListBean and editorListBeans, which the handler then
     * reads on the main thread.
     */
    private void getData(final String json) {
        new Thread() {
            @Override
            public void run() {
                moreEditorListBean = parseJson(json);
                // The status is compared as the string "200". Any other value, or a body that is
                // empty or no readable JSON, shows the status-code toast and the error page.
                if (moreEditorListBean != null && "200".equals(moreEditorListBean.getStatus())) {
                    editorListBeans = moreEditorListBean.getEditorList();
                    setAdapter();
                } else {
                    handler.sendEmptyMessage(ALERT_NETSTATUS_ERROR);
                }
            }
        }.start();
    }

    private MoreEditorListBean parseJson(String json) {
        //pase json
        Gson gson = new Gson();
        MoreEditorListBean beans;
        try {
            // For an empty string Gson returns null rather than throwing, and that is also treated
            // as no reply.
            beans = gson.fromJson(json, MoreEditorListBean.class);
        } catch (JsonParseException e) {
            // An error page or other unreadable body is read as no reply.
            beans = null;
        }
        return beans;
    }
    //点击回传按键返回到前页面

    public void back(View v) {
        finish();
    }

    @Override
    public void onRefresh(int index) {
        //这里请求网络并且刷新界面

        LogUtil.e("On Refresh===");
        // Online, the page is reset to 1 and sent as the string "1" inside PostJson. Offline, the
        // body cached under the same URL is parsed instead.
        if(NetworkUtil.isNetworkConnected(this)){
            curPage=1;
            PostJson postJson = new PostJson();
            postJson.setCurPage(curPage+"");

            post(Url.POST_MORE_SUGGESTLIST,new Gson().toJson(postJson));
        }else{
            String cacheJson = CacheUtils.getString(this,Url.POST_MORE_SUGGESTLIST);
            // With no cached body the error page and network toast are shown, and the handler
            // stops the spinner.
            if(!TextUtils.isEmpty(cacheJson)){
                getData(cacheJson);
            }else{
                handler.sendEmptyMessage(LOAD_ERROR_PAGE);
            }
        }

    }

    @Override
    public void onLoad(int index) {
        handler.sendEmptyMessage(LOAD_MORE_NODATA);
    }

    /**
     * Appends a further page to the list held. It expects a readable body and a list that is
     * already loaded, because both are used before any null check.
     */
    private void parseLoadMoreJson(String json) {
        //如果为空  提示数据为空
        MoreEditorListBean editorMoreListBean = parseJson(json);
        List<EditorBean> editorMoreList = editorMoreListBean.getEditorList();
        handler.sendEmptyMessage(LOAD_CLOSE);
        // An empty page sends only the no-more-data toast. Otherwise the editors are added to the
        // list and LOAD_MORE refreshes the adapter.
        if (editorMoreList.size() == 0) {
            //没有数据
            handler.sendEmptyMessage(LOAD_MORE_NODATA);
        } else {
            LogUtil.e("mEditorListBeans" + editorMoreListBean.getCurPage() + "页");
            //刷新界面
            editorListBeans.addAll(editorMoreList);
            if (editorListBeans != null && editorListBeans.size() > 0) {
                handler.sendEmptyMessage(LOAD_MORE);
            }
        }
    }
}
