/*
 * Builds the home news page and keeps it filled. The page is a list whose header holds a looping
 * top-news pager with dots, a breaking-news scroller and fixed trending images. A refresh sends a
 * GET with a device-info header through OkHttp and caches the body under the URL. It then parses
 * the body with Gson into shared list fields, and setAllAdapter posts messages so the shared
 * handler redraws the views on the thread it belongs to. Offline refreshes reuse the cached body.
 * Load more POSTs a page number and appends the page to the same list. initView must run before
 * any request, since every callback path uses its views.
 */
package com.dornevan.cctv.pager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dornevan.cctv.Exceptin.ExplicitException;
import com.dornevan.cctv.R;
import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.activity.EditorInfoActivity;
import com.dornevan.cctv.activity.MainActivity;
import com.dornevan.cctv.activity.NewsInfoActivity;
import com.dornevan.cctv.activity.NewsListActivity;
import com.dornevan.cctv.adapter.MyHomeListAdapter;
import com.dornevan.cctv.base.BasePager;
import com.dornevan.cctv.bean.HomeVpBean;
import com.dornevan.cctv.bean.LoginInBean;
import com.dornevan.cctv.bean.LoginInResponseBean;
import com.dornevan.cctv.bean.dataBean.HomeListBean;
import com.dornevan.cctv.bean.dataBean.HomeListMoreBean;
import com.dornevan.cctv.bean.dataBean.LatestNormalNewsListBean;
import com.dornevan.cctv.bean.testJson.DeviceInfo;
import com.dornevan.cctv.bean.testJson.PostJson;
import com.dornevan.cctv.engine.AppEngine;
import com.dornevan.cctv.engine.AppService;
import com.dornevan.cctv.taobao.BeanVo;
import com.dornevan.cctv.taobao.OnAdapterClickListener;
import com.dornevan.cctv.taobao.ScrollTopView;
import com.dornevan.cctv.util.CacheUtils;
import com.dornevan.cctv.util.DateTimeUtil;
import com.dornevan.cctv.util.DensityUtil;
import com.dornevan.cctv.util.DeviceInfoToJson;
import com.dornevan.cctv.util.ExceptionUtil;
import com.dornevan.cctv.util.LogUtil;
import com.dornevan.cctv.util.NetworkUtil;
import com.dornevan.cctv.util.TextUtil;
import com.dornevan.cctv.util.Url;
import com.dornevan.cctv.util.viewutil.ViewUtils;
import com.dornevan.cctv.view.CustomViewPager;
import com.dornevan.cctv.view.SwipyRefreshLayout;
import com.dornevan.cctv.view.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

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
 * Acts as the refresh listener for both pull directions (onRefresh reloads the home data, onLoad
 * fetches the next page) and as the click listener for list rows.
 */
public class HomePager extends BasePager
        implements SwipyRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener {
    /**
     * Message codes carried in msg.what to the handler below; every code, even one with an empty
     * case, also stops the refresh spinner.
     */
    private static final int HOME_VIEWPAGER = 1;
    private static final int HOME_LISTVIEW = 2;
    private static final int LIST_ADAPTER = 3;
    private static final int TOPNEWS_VIEWPAGER = 4;
    private static final int VPCURRENT_IMAGE = 5;
    private static final int TRENDING_NEWS = 7;
    private static final int BREAKING_NEWS = 6;
    private static final int LOAD_ERROR = 9;
    private static final int LOAD_MORE = 8;
    private static final int LOAD_ERROR_PAGE = 11;
    private static final int HIDE_BREAKING_NEWS = 12;
    private static final int LOAD_MORE_NODATA = 13;
    private static final int HIDE_TOPNEWS = 14;
    private static final int ALERT_NETSTATUS_ERROR =15;

    /**
     * Raw breaking news from the last good home response; checkBreakNews copies the unexpired ones
     * into newBreakingNewsList, which BREAKING_NEWS reads.
     */
    private List<HomeListBean.LatestBreakingNewsListBean> breakingNewsList;
    private ArrayList<HomeListBean.LatestBreakingNewsListBean> newBreakingNewsList;
    /**
     * The list the adapter shows: a home response replaces the reference, which is why
     * LIST_ADAPTER builds a new adapter, and LOAD_MORE appends to it in place.
     */
    private List<LatestNormalNewsListBean> normalNewsMetaDataList;
    private List<HomeListBean.TopTrendingListBean> trendingList;
    private List<HomeListBean.TopReportListBean> reportList;
    private List<HomeListBean.TopNewsListBean> topNewsList;
    private List<HomeVpBean.DataBean> homeVpList;
    private TextView tv_topic;
    private TextView tv_author;
    private TextView tv_home_vp_time;
    private TextView tv_home_vp_title;
    private TextView replayTv;
    private LinearLayout ll_point_group;
    private LinearLayout ll_breaking_news;
    private RelativeLayout rl_vp;
    private MyHomeListAdapter myHomeListAdapter;
    private TopNewsAdapter topnewsVpAdapter;
    private CustomViewPager vp_home;
    private View headView;
    private ListView listview_home;
    private MaterialProgressBar indeterminate_progress_library;
    /**
     * Page number of the last normal-news page asked for; getAllData puts it back to 1 and onLoad
     * advances it before each request.
     */
    private int curPage;
    private int prePosition;
    private Url urlConn;
    /**
     * Last parsed home response, null until one arrives; the failure callbacks use it to choose
     * between the error page and redrawing old data.
     */
    private HomeListBean mHomeListBean;
    private View unavailableView;
    private OkHttpClient client;
    /**
     * Content type for the JSON bodies of postMore and post.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    private SwipyRefreshLayout swip_refresh;
    private ImageView home_trending_view1;
    private ImageView home_trending_view2;
    private ImageView home_trending_view3;
    private ScrollTopView mytaobao;
    private int startIndex;
    /**
     * Scratch value for checkBreakNews, overwritten for each breaking item it checks.
     */
    private long mExpirationTime;
    /**
     * Created in initData before login adds its subscription to it.
     */
    private SubscriptionList subscriptionList=null;

    private static final String TAG = "TAG";

    public HomePager(Activity context) {
        super(context);
    }

    @Override
    public View initView() {
        // 子页面的布局
        urlConn = new Url();
        client = new OkHttpClient();
        // The header is inflated on its own and added with addHeaderView, so it scrolls with the
        // rows and takes list position 0.
        View view = View.inflate(context, R.layout.main_home1, null);
        indeterminate_progress_library = (MaterialProgressBar) view.findViewById(R.id.indeterminate_progress_library);
        listview_home = (ListView) view.findViewById(R.id.listview_home);
        swip_refresh = (SwipyRefreshLayout) view.findViewById(R.id.swip_refresh);

        curPage = 1;

        swip_refresh.setFirstIndex(startIndex);
        swip_refresh.setOnRefreshListener(this);
        headView = View.inflate(context, R.layout.main_home_head, null);
        vp_home = (CustomViewPager) headView.findViewById(R.id.vp_home);
        ll_breaking_news = (LinearLayout) headView.findViewById(R.id.ll_breaking_news);
        rl_vp = (RelativeLayout) headView.findViewById(R.id.rl_vp);

        mytaobao = (ScrollTopView) headView.findViewById(R.id.mytaobao);
        // Shown from the start; HIDE_BREAKING_NEWS hides it when a response has no unexpired
        // breaking news.
        ll_breaking_news.setVisibility(View.VISIBLE);
        tv_home_vp_title = (TextView) headView.findViewById(R.id.tv_home_vp_title);
        tv_topic = (TextView) headView.findViewById(R.id.tv_topic);
        tv_author = (TextView) headView.findViewById(R.id.tv_author);
        tv_home_vp_time = (TextView) headView.findViewById(R.id.tv_home_vp_time);
        ll_point_group = (LinearLayout) headView.findViewById(R.id.ll_point_group);
        home_trending_view1 = (ImageView) headView.findViewById(R.id.home_trending_view1);
        home_trending_view2 = (ImageView) headView.findViewById(R.id.home_trending_view2);
        home_trending_view3 = (ImageView) headView.findViewById(R.id.home_trending_view3);

        // Header first, then the adapter, because older ListView versions accept headers only
        // before setAdapter; the adapter is still null here, so the list shows only the header
        // until LIST_ADAPTER.
        listview_home.addHeaderView(headView);
        listview_home.setOnItemClickListener(this);
        listview_home.setAdapter(myHomeListAdapter);
        // Tapping a breaking-news item only records a statistics event here.
        mytaobao.setClickListener(new OnAdapterClickListener<BeanVo>() {
            @Override
            public void onAdapterClick(View v, BeanVo beanVo) {
                StatisticsManager.getInstance().clickBreakNews(context,beanVo.getNews_id(),beanVo.getNews_title());
            }
        });

        // Error page shown over the list by LOAD_ERROR_PAGE and ALERT_NETSTATUS_ERROR, and hidden
        // again once data arrives.
        unavailableView = view.findViewById(R.id.unavailableView);
        replayTv = (TextView) view.findViewById(R.id.retry_tv);
        replayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry shows the spinner and goes through the same path as a pull to refresh; the
                // next handler message stops the spinner.
                swip_refresh.setRefreshing(true);
                onRefresh(0);
            }
        });
        // Posting defers the first load until after initView has returned and the layout is in
        // place, so the spinner can show.
        swip_refresh.post(new Runnable() {
            @Override
            public void run() {
                swip_refresh.setRefreshing(true);
                onRefresh(0);
            }
        });
        return view;
    }
    /**
     * With a network, the device-info JSON travels as a header on the home GET. Without one, the
     * body that get cached under the same URL key is parsed and drawn on this thread, and an empty
     * cache shows the error page.
     */
    @Override
    public void onRefresh(int index) {
        if (NetworkUtil.isNetworkConnected(context)) {
            String deviceInfoJson = DeviceInfoToJson.toJson(context);
            get(Url.POST_HOME, deviceInfoJson);
        } else {
            String allsaveJson = CacheUtils.getString(context, Url.POST_HOME);
            if (!TextUtils.isEmpty(allsaveJson)) {
                getAllData(allsaveJson);
                setAllAdapter();
            } else {
                handler.sendEmptyMessage(LOAD_ERROR_PAGE);
            }
        }
    }
    /**
     * Builds the page request from PostJson with curPage, news type "2" and device info; offline
     * only a toast appears and curPage stays as it was.
     */
    @Override
    public void onLoad(int index) {
        if (NetworkUtil.isNetworkConnected(context)) {
            DeviceInfo deviceInfo = new DeviceInfo(context);
            PostJson postJson = new PostJson();
            // curPage is advanced before the request; LOAD_ERROR takes a failed page back, and a
            // home load resets it.
            curPage++;
            postJson.setCurPage(curPage + "");
            postJson.setNewsType("2");
            postJson.setDeviceInfo(deviceInfo);
            postMore(Url.POST_HOME_LIST, new Gson().toJson(postJson));
        } else {
            showNetWorkErrorAlert();
        }
    }

    /**
     * Height for a 16:9 box; the division happens first, so a width of 1080 gives 1080 / 16 = 67,
     * then 67 * 9 = 603 rather than 607.
     */
    private int calculateHeight(int width) {
        return width / 16 * 9;
    }

    /**
     * Sends one page request; both callbacks run on an OkHttp thread, so they only pass results on
     * through the handler. The HTTP status is not checked here, and any body goes to
     * parseLoadMoreJson.
     */
    private void postMore(final String url, String json) {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder().url(url).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(LOAD_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String homeJson = response.body().string();
                parseLoadMoreJson(homeJson);
            }
        });
    }

    /**
     * Sorts a page response into three outcomes: unparseable (LOAD_ERROR, page taken back), empty
     * page (no-more toast) or a list of news to append.
     */
    private void parseLoadMoreJson(String homeJson) {

        HomeListMoreBean homeListMoreBean;
        try {
            homeListMoreBean = new Gson().fromJson(homeJson, HomeListMoreBean.class);
        } catch (JsonParseException e) {
            homeListMoreBean = null;
        }
        // An error page or empty body fails like the request itself.
        if (homeListMoreBean == null) {
            handler.sendEmptyMessage(LOAD_ERROR);
        } else if (homeListMoreBean.getNewsDataList().size() == 0) {
            handler.sendEmptyMessage(LOAD_MORE_NODATA);
        } else {
            LogUtil.e("homeListMoreBean" + homeListMoreBean.getCurPage() + "页");
            // LOAD_MORE appends the page, on the main thread, to the same list the adapter holds.
            // This needs a home response to have filled normalNewsMetaDataList first.
            handler.obtainMessage(LOAD_MORE, homeListMoreBean.getNewsDataList()).sendToTarget();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has a header view at position 0, which opens nothing, so adapter rows start at
        // 1. Rows 1 to 3 are normal news 0 to 2, row 4 is the trending block, rows 5 to 7 are
        // normal news 3 to 5 (header and trending skipped), row 8 is the reports block, and every
        // later row skips all three, e.g. position 9 opens normal news 6.
        switch (position) {
            case 0:
                break;
            case 1:
            case 2:
            case 3:
                startNewsInfoActivity(position - 1);
                break;
            case 4:
                //单击trending
                ((MainActivity) context).setCheckPager(R.id.rb_trending);
                StatisticsManager.getInstance().clickCheckTrending(context);
                break;
            case 5:
            case 6:
            case 7:
                startNewsInfoActivity(position - 2);
                break;
            case 8:
                //单击本期焦点
                ((MainActivity) context).setCheckPager(R.id.rb_reports);
                StatisticsManager.getInstance().clickCheckReports(context);
                break;
            default:
                startNewsInfoActivity(position - 3);
        }
    }

    /**
     * Takes an index into normalNewsMetaDataList, already shifted by onItemClick, opens that
     * item's detail page and records the click with its editor, category and headline.
     */
    private void startNewsInfoActivity(int position) {
        LatestNormalNewsListBean normalNewsMetaDataListBean = normalNewsMetaDataList.get(position);
        NewsInfoActivity.start(context, normalNewsMetaDataListBean.getId(),NewsInfoActivity.MODE_NORMAL,"HomeView");
        StatisticsManager.getInstance().goToNewsDetailFromHome(context, normalNewsMetaDataListBean.getEditor().getId(),normalNewsMetaDataListBean.getId(),normalNewsMetaDataListBean.getPublishTime(),normalNewsMetaDataListBean.getEditor().getName(),normalNewsMetaDataListBean.getCategory(),normalNewsMetaDataListBean.getType(),normalNewsMetaDataListBean.getHeadline());

    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the pager; since it touches views, that must be the main thread. It stops the spinner before
     * every case, auto-advance ticks included.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (swip_refresh != null && swip_refresh.isRefreshing()) {
                swip_refresh.setRefreshing(false);
            }
            switch (msg.what) {
                case HOME_VIEWPAGER:
                    break;
                case HOME_LISTVIEW:
                    break;
                case LIST_ADAPTER:
                    // The error page is hidden whenever real content arrives, here and in the
                    // top-news and breaking-news cases.
                    if (unavailableView.getVisibility() == (View.VISIBLE)) {
                        unavailableView.setVisibility(View.GONE);
                    }
                    myHomeListAdapter = new MyHomeListAdapter(context, normalNewsMetaDataList, trendingList, reportList);
                    listview_home.setAdapter(myHomeListAdapter);
                    // Url.newsNumPager goes back to 1 whenever the list is rebuilt; post adds one
                    // after each successful response.
                    Url.newsNumPager=1;
                    myHomeListAdapter.notifyDataSetChanged();
                    break;
                case TOPNEWS_VIEWPAGER:
                    rl_vp.setVisibility(View.VISIBLE);
                    if (unavailableView.getVisibility() == (View.VISIBLE)) {
                        unavailableView.setVisibility(View.GONE);
                    }
                    // The first top-news message sets up the pager once; later ones only notify,
                    // and because getItemPosition returns POSITION_NONE, every page is rebuilt
                    // with the new items. addPoint runs again so the dots match the new size.
                    if (topnewsVpAdapter == null) {
                        addPoint();
                        if (topNewsList != null && topNewsList.size() > 0) {
                            // The caption is filled for item 0 here because onPageScrolled has not
                            // run yet.
                            tv_home_vp_title.setText(topNewsList.get(0).getHeadline());
                            ViewUtils.judgeCategory(context, tv_topic, topNewsList.get(0).getCategory());
                            tv_author.setText("By  " + topNewsList.get(0).getEditor().getName());
                            tv_home_vp_time.setText(",  " + topNewsList.get(0).getPublishTime());
                        }
                        vp_home.addOnPageChangeListener(new MyOnPageChangeListener());
                        topnewsVpAdapter = new TopNewsAdapter();
                        vp_home.setAdapter(topnewsVpAdapter);
                        // getCount is Integer.MAX_VALUE, so starting near the middle lets the user
                        // swipe both ways; subtracting the remainder makes the start index a
                        // multiple of the list size, which maps to item 0. With 4 items:
                        // 1073741823 - 3 = 1073741820, and 1073741820 % 4 = 0. ViewPager ignores
                        // setCurrentItem until it has an adapter, so this comes after setAdapter.
                        vp_home.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % topNewsList.size());
                        // The first auto-advance comes after 2 s, and VPCURRENT_IMAGE then reposts
                        // itself every 3 s.
                        handler.sendEmptyMessageDelayed(VPCURRENT_IMAGE, 2000);
                    } else {
                        topnewsVpAdapter.notifyDataSetChanged();
                        addPoint();
                    }
                    break;
                case VPCURRENT_IMAGE:
                    // With one item the tick does nothing and the loop ends; a drag that ends in
                    // idle starts it again.
                    if (topNewsList.size() > 1) {
                        vp_home.setCurrentItem(vp_home.getCurrentItem() + 1);
                        handler.sendEmptyMessageDelayed(VPCURRENT_IMAGE, 3000);
                    }
                    break;
                case BREAKING_NEWS:
                    if (ll_breaking_news.getVisibility() == View.GONE) {
                        ll_breaking_news.setVisibility(View.VISIBLE);
                    }
                    if (unavailableView.getVisibility() == (View.VISIBLE)) {
                        unavailableView.setVisibility(View.GONE);
                    }
                    // Each unexpired breaking item becomes a BeanVo of id and headline for the
                    // ScrollTopView; the click handler in initView reads them back.
                    List<BeanVo> mList = new ArrayList<BeanVo>();

                    for (int i = 0; i < newBreakingNewsList.size(); i++) {
                        BeanVo beanVo = new BeanVo(newBreakingNewsList.get(i).getId(), newBreakingNewsList.get(i).getHeadline());
                        mList.add(beanVo);
                    }
                    mytaobao.setData(mList);

                    break;
                case TRENDING_NEWS:
                    break;
                case LOAD_MORE:
                    // Before any home list is shown there is nothing to append to; a home load
                    // starts again from page 1.
                    if (normalNewsMetaDataList == null || myHomeListAdapter == null) {
                        break;
                    }
                    normalNewsMetaDataList.addAll((List<LatestNormalNewsListBean>) msg.obj);
                    myHomeListAdapter.notifyDataSetChanged();
                    break;
                case LOAD_ERROR:
                    // The failed page is asked for again by the next load more.
                    curPage--;
                    showNetWorkErrorAlert();
                    break;
                case LOAD_ERROR_PAGE:
                    showNetWorkErrorAlert();
                    showErrorPage();
                    break;
                case HIDE_BREAKING_NEWS:
                    ll_breaking_news.setVisibility(View.GONE);
                    break;
                case LOAD_MORE_NODATA:
                    // An empty page only shows the toast; the list and curPage stay as they are.
                    ToastUtil.showShortToast(context, context.getString(R.string.no_more));
                    break;
                case HIDE_TOPNEWS:
                    rl_vp.setVisibility(View.GONE);
                    break;
                case ALERT_NETSTATUS_ERROR:
                    showNetWorkStatusErrorAlert();
                    showErrorPage();
                default:
                    break;
            }
        }
    };

    private void showNetWorkStatusErrorAlert() {
        ToastUtil.showShortToast(context,context.getString(R.string.status_code_error));
    }

    private void showErrorPage() {
        unavailableView.setVisibility(View.VISIBLE);
    }

    private void showNetWorkErrorAlert() {
        ToastUtil.showShortToast(context, context.getString(R.string.network_error));
    }

    /**
     * Rebuilds the dots from scratch, one 5 dp dot per top-news item, so calling it again never
     * adds duplicates. The first dot is enabled, which point_selector draws as current, and the
     * others are disabled and spaced 4 dp apart.
     */
    private void addPoint() {
        ll_point_group.removeAllViews();
        for (int i = 0; i < topNewsList.size(); i++) {
            ImageView point = new ImageView(context);
            point.setBackgroundResource(R.drawable.point_selector);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 5));
            point.setLayoutParams(params);
            if (i == 0) {
                point.setEnabled(true);
            } else {
                point.setEnabled(false);
                params.leftMargin = DensityUtil.dip2px(context, 4);
            }
            ll_point_group.addView(point);
        }
    }

    /**
     * Keeps the caption, its click targets and the dots in step with the pager, mapping each pager
     * position to an item by position % size.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {

            tv_home_vp_title.setText(topNewsList.get(position % topNewsList.size()).getHeadline());
            ViewUtils.judgeCategory(context, tv_topic, topNewsList.get(position % topNewsList.size()).getCategory());
            tv_author.setText("By  " + topNewsList.get(position % topNewsList.size()).getEditor().getName());
            tv_home_vp_time.setText(",  " + topNewsList.get(position % topNewsList.size()).getPublishTime());

            tv_topic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsListActivity.start(context, topNewsList.get(position % topNewsList.size()).getCategory(), NewsListActivity.MODE_TOPNEWS);
                }
            });
            tv_author.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EditorInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("editorInfo", topNewsList.get(position % topNewsList.size()).getEditor());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            // Disables every dot, then enables the current one; this depends on addPoint having
            // made one child per item.
            for (int i = 0; i < topNewsList.size(); i++) {
                ll_point_group.getChildAt(i).setEnabled(false);
            }
            ll_point_group.getChildAt(position % topNewsList.size()).setEnabled(true);
            prePosition = position;

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only VPCURRENT_IMAGE is removed: the shared handler also carries the list's pending
            // pages. Dragging or settling halts auto-advance; returning to idle restarts it with a
            // full 3 s delay.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                handler.removeMessages(VPCURRENT_IMAGE);
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                handler.removeMessages(VPCURRENT_IMAGE);
                handler.sendEmptyMessageDelayed(VPCURRENT_IMAGE, 3000);
            } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                handler.removeMessages(VPCURRENT_IMAGE);
            }
        }
    }

    /**
     * The subscription list must exist before login adds to it.
     */
    @Override
    public void initData() {
        super.initData();
        subscriptionList = new SubscriptionList();
        login();
    }

    /**
     * Runs only when no valid token is cached. It logs in with the cached deviceId and an empty
     * password, on an io thread. A non-200 status is turned into an ExplicitException, and any
     * error is passed to ExceptionUtil.getNetworkError. The result comes back on the main thread,
     * where a non-null response's token is cached for later calls.
     */
    public void login() {
        String mAccessToken = CacheUtils.getString(context, "accessToken");
        if (!TextUtil.isValidate(mAccessToken)) {
            LoginInBean mLoginInBean = new LoginInBean();
            mLoginInBean.setUserName(CacheUtils.getString(context, "deviceId"));
            mLoginInBean.setPassword("");
            AppService appService = AppEngine.getInstance().getAppService();

            subscriptionList.add(appService.login(mLoginInBean)
            .map(new Func1<LoginInResponseBean, LoginInResponseBean>() {
                @Override
                public LoginInResponseBean call(LoginInResponseBean loginInResponseBean) {
                    // A status of 200 passes the response through; any other status becomes an
                    // error carrying the server's message.
                    if (loginInResponseBean.getStatus()==200){
                    }else {
                        throw new ExplicitException(loginInResponseBean.getErrorMsg());
                    }
                    return loginInResponseBean;
                }
            })
            .onErrorResumeNext(new Func1<Throwable, Observable<? extends LoginInResponseBean>>() {
                @Override
                public Observable<? extends LoginInResponseBean> call(Throwable throwable) {
                    return ExceptionUtil.getNetworkError(throwable);
                }
            })
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                    new Subscriber<LoginInResponseBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(LoginInResponseBean loginInResponseBean) {
                            if (loginInResponseBean !=null){
                                CacheUtils.putString(context,"accessToken",loginInResponseBean.getAccessToken());
                            }
                        }
                    })
            );
        }
    }


    /**
     * Home request. On failure, the last good data is drawn again, or the error page shows if none
     * ever arrived. On a response, the raw body is cached under the URL before parsing;
     * onRefresh's offline branch reads that body.
     */
    private void get(final String url, String deviceInfoJson) {

        Request request = new Request.Builder().header("deviceInfo", deviceInfoJson).url(url).get().build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("onFailure" + e.getMessage());
                if (mHomeListBean == null) {
                    handler.sendEmptyMessage(LOAD_ERROR_PAGE);
                } else {
                    setAllAdapter();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //数据统计
                statisticBrowseNews();
                String homeJson = response.body().string();
                LogUtil.e("onResponse" + homeJson);
                CacheUtils.putString(context, url, homeJson);
                getAllData(homeJson);
                setAllAdapter();
            }
        });
    }

    /**
     * Reports every normal and top-news item flagged as browsed. The title sent is the headline
     * cut to 30 characters with the id appended, so a 45-character headline with id "123" is sent
     * as its first 30 characters followed by "123".
     */
    private void statisticBrowseNews() {
        if (normalNewsMetaDataList != null && normalNewsMetaDataList.size() > 0) {
            for (LatestNormalNewsListBean listbean : normalNewsMetaDataList) {
                if (listbean.isBrowse()) {
                    String title=listbean.getHeadline();
                    StringBuilder builder=new StringBuilder();
                    if (title.length()>30){
                         title=title.substring(0,30);
                    }
                    String newstitle=builder.append(title).append(listbean.getId()).toString();
                    StatisticsManager.getInstance().browseNews(context, listbean.getEditor().getId(), listbean.getEditor().getName(), listbean.getId(), listbean.getPublishTime(), listbean.getCategory(), newstitle,"HomeView");
                    Log.e("TAG--homeList", listbean.getHeadline());
                }
            }
        }
        if (topNewsList != null && topNewsList.size() > 0) {
            for (HomeListBean.TopNewsListBean listbean : topNewsList) {
                if (listbean.isBrowse()) {
                    String title=listbean.getHeadline();
                    StringBuilder builder=new StringBuilder();
                    if (title.length()>30){
                        title=title.substring(0,30);
                    }
                    String newstitle=builder.append(title).append(listbean.getId()).toString();
                    StatisticsManager.getInstance().browseNews(context, listbean.getEditor().getId(), listbean.getEditor().getName(), listbean.getId(), listbean.getPublishTime(), listbean.getCategory(), newstitle,"HomeTopNewsView");
                    Log.e("TAG--topnewsList", listbean.getHeadline());
                }
            }
        }
    }

    /**
     * Same flow as get but as a JSON POST, and each successful response also adds one to
     * Url.newsNumPager.
     */
    private void post(final String url, String json) {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder().url(url).post(body).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (mHomeListBean == null) {
                    handler.sendEmptyMessage(LOAD_ERROR_PAGE);
                } else {
                    setAllAdapter();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String homeJson = response.body().string();
                LogUtil.e("onResponse" + homeJson);
                CacheUtils.putString(context, url, homeJson);
                getAllData(homeJson);
                setAllAdapter();
                Url.newsNumPager+=1;
            }
        });
    }

    /**
     * Called from an OkHttp thread or, offline, the main thread; it only replaces the shared list
     * fields, and drawing is left to setAllAdapter's messages.
     */
    private void getAllData(String homeJson) {

        mHomeListBean = parseJson(homeJson);
        // On a non-200 status, or a body that is not home JSON, the lists keep their previous
        // contents, so setAllAdapter still redraws the last good data.
        if (mHomeListBean != null && "200".equals(mHomeListBean.getStatus())) {
            topNewsList = mHomeListBean.getTopNewsList();

            breakingNewsList = mHomeListBean.getLatestBreakingNewsList();
            normalNewsMetaDataList = mHomeListBean.getLatestNormalNewsList();
            // The list holds page 1 again, so the next load more asks for page 2.
            curPage = 1;
            trendingList = mHomeListBean.getTopTrendingList();
            reportList = mHomeListBean.getTopReportList();
            // Swiping is switched off when there is at most one top-news item, so a lone image
            // cannot be dragged around the endless pager.
            if (topNewsList.size() < 2) {
                vp_home.setCanScroll(false);
            } else {
                vp_home.setCanScroll(true);
            }
        } else{
            handler.sendEmptyMessage(ALERT_NETSTATUS_ERROR);
        }
    }

    /**
     * Returns null for malformed JSON and, through Gson, for an empty body; getAllData treats both
     * like a non-200 status.
     */
    private HomeListBean parseJson(String json) {
        try {
            return new Gson().fromJson(json, HomeListBean.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Top news either sets up or refreshes the pager or hides it. A null or empty normal list
     * sends nothing, so the old adapter stays. Breaking news is checked again on every call.
     */
    private void setAllAdapter() {
        if (topNewsList != null && topNewsList.size() > 0) {
            handler.sendEmptyMessage(TOPNEWS_VIEWPAGER);
        } else {
            handler.sendEmptyMessage(HIDE_TOPNEWS);
        }
        if (!(normalNewsMetaDataList == null || normalNewsMetaDataList.size() <= 0))
            handler.sendEmptyMessage(LIST_ADAPTER);
        checkBreakNews();

    }

    /**
     * Keeps only breaking items whose expiration time, read with the pattern "yyyy-MM-dd HH:mm",
     * is still ahead of the clock. An item expiring at 18:00 shows at 17:59 and is dropped from
     * 18:00 on, since the test is strictly less than. The filtered list is rebuilt on each call,
     * and it is shown or the area hidden.
     */
    public void checkBreakNews() {
        if (breakingNewsList != null && breakingNewsList.size() > 0) {
            newBreakingNewsList = new ArrayList<HomeListBean.LatestBreakingNewsListBean>();
            if (breakingNewsList != null && breakingNewsList.size() > 0) {
                for (int i = 0; i < breakingNewsList.size(); i++) {
                    mExpirationTime = DateTimeUtil.convert2SystemTime(breakingNewsList.get(i).getExpirationTime(), "yyyy-MM-dd HH:mm");
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis < mExpirationTime) {
                        newBreakingNewsList.add(breakingNewsList.get(i));
                    }
                }
                if (!(newBreakingNewsList == null || newBreakingNewsList.size() <= 0)) {
                    LogUtil.e("适配newBreakingNews");
                    handler.sendEmptyMessage(BREAKING_NEWS);
                } else {
                    LogUtil.e("适配newBreakingNews---1");
                    handler.sendEmptyMessage(HIDE_BREAKING_NEWS);
                }
            }
        } else {
            LogUtil.e("适配隐藏BreakingNews");
            handler.sendEmptyMessage(HIDE_BREAKING_NEWS);
        }
    }

    /**
     * Reports Integer.MAX_VALUE pages and maps each one to item position % size, so the pager
     * loops without an end; each page is a single ImageView.
     */
    private class TopNewsAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(context);
            // The default drawable shows until Glide replaces it with the item's shortcut image,
            // cropped to fill.
            imageView.setBackgroundResource(R.drawable.item_default);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);
            // Showing a top news image marks it as browsed, which statisticBrowseNews reports
            // later.
            HomeListBean.TopNewsListBean topNewsListBean = topNewsList.get(position % topNewsList.size());
            if (!topNewsListBean.isBrowse()) {
                topNewsListBean.setIsBrowse(true);
                LogUtil.e("topNews" + position + "true");
            }
            Glide.with(context).load(topNewsList.get(position % topNewsList.size()).getShortcutImg()).centerCrop().placeholder(R.drawable.item_default).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is reduced modulo the size here, so startNewsInfoActivityVP
                    // receives a real index into topNewsList.
                    startNewsInfoActivityVP(position % topNewsList.size());
                }
            });
            return imageView;
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so new top
            // news replaces images already on screen.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Records the click from the top pager, then opens that item's detail page.
     */
    private void startNewsInfoActivityVP(int position) {
        HomeListBean.TopNewsListBean topNewsListBean = topNewsList.get(position);
        StatisticsManager.getInstance().goToNewsDetailFromTop(context, topNewsListBean.getEditor().getId(), topNewsListBean.getId(), topNewsListBean.getPublishTime(), topNewsListBean.getEditor().getName(), topNewsListBean.getCategory(), topNewsListBean.getHeadline());
        NewsInfoActivity.start(context, topNewsListBean.getId(),NewsInfoActivity.MODE_NORMAL,"HomeView");
    }

    /**
     * Reports browse statistics, then clears every pending message, which stops auto-advance and
     * drops queued redraws; requests still in flight can post new messages afterwards.
     */
    public void back() {
       statisticBrowseNews();
        handler.removeCallbacksAndMessages(null);

    }
    /**
     * Only logs; nothing is reloaded on resume.
     */
    public void onResume() {
        LogUtil.e("HomePager==OnResume");
    }

}
