/*
 * Fetches one news item by id and shows its headline, time and editor, then opens the item's
 * search URL in a WebView. start packs the id and mode into an Intent. onCreate binds the views,
 * configures the WebView, and finishes at once when the id is missing. Otherwise, in search mode,
 * it sends a GET request with OkHttp. The reply is handed to CacheUtils under the request URL and
 * parsed with Gson into newsInfoBean and newsData. Because the callbacks run off the main thread,
 * the result reaches the screen only through messages to the handler, which either fills the views
 * or shows a toast and the error view.
 */
package com.dornevan.cctv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dornevan.cctv.R;
import com.dornevan.cctv.base.BaseActivity;
import com.dornevan.cctv.bean.NewsInfoBean;
import com.dornevan.cctv.util.CacheUtils;
import com.dornevan.cctv.util.DeviceInfoToJson;
import com.dornevan.cctv.util.LogUtil;
import com.dornevan.cctv.util.Url;
import com.dornevan.cctv.view.RoundImageView;
import com.dornevan.cctv.view.ToastUtil;

import java.io.IOException;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xutils.x;

public class SearchTrendingResultActivity extends BaseActivity{
    private static final int NEWSDETAIL_SHOW = 1;
    private static final int LOAD_ERROR_PAGE = 2;
    public static final int MODE_SEARCH = 0;
    /**
     * Marker annotation for the mode argument of start; MODE_SEARCH is the only mode value defined
     * in this class.
     */
    @interface startMode {}

    private OkHttpClient client;

    private TextView titlebar_title;
    private TextView tv_newsinfo_title;
    private TextView tv_newsinfo_time;
    private TextView tv_newsinfo_editorname;
    private TextView tv_newsinfo_editoremail;
    private WebView wb_newsinfo;

    private RelativeLayout rl_editorinfo;
    private MaterialProgressBar mpb_small;
    private RoundImageView iv_newsinfo_editoricon;

    private String newsId;
    private String url;
    private int startMode;

    private NewsInfoBean newsInfoBean;
    private NewsInfoBean.NewsDataBean newsData;

    private WebViewClient wvc;
    private WebSettings webSettings;
    private ImageView titlebar_fontselect;
    private View unavailableView;
    private ImageView titlebar_refresh;
    private ImageView zhongwen_logo;

    /**
     * The extras are written under the keys "id" and "startMode", which are the keys onCreate
     * reads back.
     */
    public static void start(Context context, String newsId, @startMode int startMode){
        Intent intent = new Intent(context, SearchTrendingResultActivity.class);
        intent.putExtra("id", newsId);
        intent.putExtra("startMode", startMode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_trending_result);
        client = new OkHttpClient();
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        zhongwen_logo = (ImageView) findViewById(R.id.zhongwen_logo);
        titlebar_fontselect = (ImageView) findViewById(R.id.titlebar_fontselect);
        titlebar_refresh = (ImageView) findViewById(R.id.titlebar_refresh);
        titlebar_title.setVisibility(View.GONE);
        zhongwen_logo.setVisibility(View.VISIBLE);
        titlebar_fontselect.setVisibility(View.VISIBLE);
        titlebar_refresh.setVisibility(View.VISIBLE);
        tv_newsinfo_title = (TextView) findViewById(R.id.tv_newsinfo_title);
        tv_newsinfo_time = (TextView) findViewById(R.id.tv_newsinfo_time);
        iv_newsinfo_editoricon = (RoundImageView) findViewById(R.id.iv_newsinfo_editoricon);
        rl_editorinfo = (RelativeLayout) findViewById(R.id.rl_editorinfo);
        tv_newsinfo_editorname = (TextView) findViewById(R.id.tv_newsinfo_editorname);
        tv_newsinfo_editoremail = (TextView) findViewById(R.id.tv_newsinfo_editoremail);
        mpb_small = (MaterialProgressBar) findViewById(R.id.mpb_small);
        unavailableView = findViewById(R.id.unavailableView);

        wb_newsinfo = (WebView) findViewById(R.id.wb_newsinfo);
        webSetting();
        webViewClientSetting();
        wb_newsinfo.setWebViewClient(wvc);

        // A missing extra defaults to 0, which equals MODE_SEARCH, so an intent without a mode
        // still loads the item.
        startMode = getIntent().getIntExtra("startMode", 0);
        newsId = getIntent().getStringExtra("id");
        // A null or empty id finishes the activity before any request is made; any mode other than
        // MODE_SEARCH leaves the screen empty.
        if (newsId == null || TextUtils.isEmpty(newsId)){
            this.finish();
        }else {
            switch (startMode){
                case MODE_SEARCH:
                    LogUtil.e("newsData-newsId--"+newsId);
                    initNewsInfo();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Builds the client that keeps navigation inside this WebView and drives the small progress
     * bar.
     */
    private void webViewClientSetting() {
        wvc = new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link here means every clicked link opens in
                // this same view.
                wb_newsinfo.loadUrl(url);//指定跳转链接
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar is shown for each page start, including redirects, and is hidden again
                // only in onPageFinished.
                if(!mpb_small.isShown()){
                    mpb_small.setVisibility(View.VISIBLE);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mpb_small.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On a load error the page is replaced with the bundled error image.
                wb_newsinfo.loadUrl("file:///android_asset/waiting/error.png");
            }
        };
    }

    /**
     * JavaScript and DOM storage are enabled, which the search page loaded later by the handler
     * may rely on.
     */
    private void webSetting() {
        webSettings = wb_newsinfo.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);//设置载入方式 是否屏幕大小显示
        webSettings.setDefaultTextEncodingName("utf-8");//text编码
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);//不支持缩放
        // Every generic font family is pointed at the same bundled font path.
        webSettings.setStandardFontFamily("file:///android_asset/fonts/PFDinTextPro-Regular.ttf");
        webSettings.setSerifFontFamily("file:///android_asset/fonts/PFDinTextPro-Regular.ttf");
        webSettings.setCursiveFontFamily("file:///android_asset/fonts/PFDinTextPro-Regular.ttf");
        webSettings.setFantasyFontFamily("file:///android_asset/fonts/PFDinTextPro-Regular.ttf");
        webSettings.setFixedFontFamily("file:///android_asset/fonts/PFDinTextPro-Regular.ttf");
        webSettings.setSansSerifFontFamily("file:///android_asset/fonts/PFDinTextPro-Regular.ttf");
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);//设置是否开启Flash支持
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false); // 不允许访问文件系统（android_asset 资源仍可加载）
        webSettings.setDefaultTextEncodingName("UTF-8");//设置编码格式
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
    }
    private void showErrorPage() {
        unavailableView.setVisibility(View.VISIBLE);
    }
    private void showNetWorkErrorAlert() {
        ToastUtil.showShortToast(this, getString(R.string.network_error));
    }

    private void initNewsInfo() {
        // The id is appended straight onto the base URL with no separator, so an id of 123 becomes
        // GET_HOME_NEWSDETAIL followed by 123.
        String newsinfoUrl = Url.GET_HOME_NEWSDETAIL+newsId;
        // The device description travels as the "deviceInfo" request header rather than as a body.
        String deviceJson = DeviceInfoToJson.toJson(this);
        get(newsinfoUrl,deviceJson);
    }
    private void get(final String url, String deviceJson) {
       //设置头及参数
        Request request = new Request.Builder()
                .header("deviceInfo",deviceJson)
                .url(url)
                .get()
                .build();
        // enqueue runs the request on OkHttp's own threads, so neither callback may touch views
        // directly.
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("onFailure" + e.getMessage());
                // If nothing was loaded before, the failure shows the error page. Otherwise
                // setAllAdapter redraws the item already held.
                if (newsInfoBean == null) {
                    handler.sendEmptyMessage(LOAD_ERROR_PAGE);
                } else {
                    setAllAdapter();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read as a string first, so it can both be cached and parsed.
                String newsdetailJson = response.body().string();
                LogUtil.e("newsinfoActivi--onResponse" + newsdetailJson);
                CacheUtils.putString(SearchTrendingResultActivity.this, url, newsdetailJson);
                getAllData(newsdetailJson);
                setAllAdapter();
            }
        });
    }
    private void getAllData(String newsdetailJson) {
        newsInfoBean = parseJson(newsdetailJson);
        // An empty or non-JSON body (a proxy's error page) parses to null and shows the error page.
        if (newsInfoBean == null) {
            handler.sendEmptyMessage(LOAD_ERROR_PAGE);
            return;
        }
        // newsData stays null when the reply has no news data, and setAllAdapter then sends
        // nothing.
        newsData = newsInfoBean.getNewsData();
    }
    private NewsInfoBean parseJson(String json) {
        try {
            // JsonSyntaxException is a subclass of JsonParseException, so malformed text also
            // returns null here.
            return new Gson().fromJson(json, NewsInfoBean.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
    private void setAllAdapter() {
        // The show message is sent only when newsData exists, because the handler reads its fields
        // without further checks.
        if (newsData != null) {
            handler.sendEmptyMessage(NEWSDETAIL_SHOW);
        }
    }
    /**
     * The handler is built on the thread that creates the activity, so both message kinds are
     * handled on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NEWSDETAIL_SHOW:
                    //加载数据
                    tv_newsinfo_title.setText(newsData.getHeadline());
                    tv_newsinfo_time.setText(newsData.getPublishTime());
                    // The editor object is read three times here, so a reply must carry an editor
                    // for the item to display.
                    x.image().bind(iv_newsinfo_editoricon, newsData.getEditor().getIconUrl());
                    tv_newsinfo_editorname.setText(newsData.getEditor().getName());
                    tv_newsinfo_editoremail.setText(newsData.getEditor().getEmail());
                    // The search URL is kept in the url field and loaded through wvc, so its links
                    // stay in this view.
                    url = newsData.getSearchUrl();
                    Log.e("staticUrl---", url);
                    wb_newsinfo.loadUrl(url);
                    break;
                case LOAD_ERROR_PAGE:
                    showNetWorkErrorAlert();
                    showErrorPage();
                    break;
                default:
                    break;
            }
        }
    };
}
