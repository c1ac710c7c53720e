/*
 * Shows one news item by its id: a header image or video player, the headline, editor and
 * metadata, and a body loaded as a web page, plus like, favorite, share, text-size and refresh
 * actions. onCreate binds the views and, for a non-empty id, starts the favorite check and
 * initNewsInfo. initNewsInfo fetches the detail JSON with OkHttp or, when offline, replays the
 * copy cached under the same URL. The parsed result goes into the shared newsInfoBean and newsData
 * fields, and setAllAdapter then posts a message so the handler fills the views on the main
 * thread, picking the body URL from startMode. Favorite and like calls go through RxJava and
 * change icons on the main thread, and many actions and page events are reported to
 * StatisticsManager.
 */
package com.dornevan.cctv.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dornevan.cctv.Exceptin.ExplicitException;
import com.dornevan.cctv.R;
import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.base.BaseActivity;
import com.dornevan.cctv.bean.CommonRequestBean;
import com.dornevan.cctv.bean.CommonResponseBean;
import com.dornevan.cctv.bean.EditorBean;
import com.dornevan.cctv.bean.FavorCheckResponseBean;
import com.dornevan.cctv.bean.NewsInfoBean;
import com.dornevan.cctv.bean.ShareBean;
import com.dornevan.cctv.engine.AppEngine;
import com.dornevan.cctv.engine.AppService;
import com.dornevan.cctv.share.ShareContentCustomize;
import com.dornevan.cctv.share.ShareListener;
import com.dornevan.cctv.share.ShareService;
import com.dornevan.cctv.share.ShareServiceImpl;
import com.dornevan.cctv.taobao.Ctvapplication;
import com.dornevan.cctv.util.CacheUtils;
import com.dornevan.cctv.util.DateTimeUtil;
import com.dornevan.cctv.util.DeviceInfoToJson;
import com.dornevan.cctv.util.ExceptionUtil;
import com.dornevan.cctv.util.LogUtil;
import com.dornevan.cctv.util.NetworkUtil;
import com.dornevan.cctv.util.Url;
import com.dornevan.cctv.util.viewutil.ViewUtils;
import com.dornevan.cctv.view.ImageTextButton;
import com.dornevan.cctv.view.RoundImageView;
import com.dornevan.cctv.view.ToastUtil;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.wx.goodview.GoodView;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.HashMap;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xutils.x;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * Activity that is also the click listener for every action view and the ShareListener. The state
 * fields below are shared between the OkHttp worker thread, which writes the parsed detail, and
 * the main-thread handler and listeners, which read it.
 */
public class NewsInfoActivity extends BaseActivity implements View.OnClickListener, ShareListener {

    /**
     * Start modes passed through start as the "startMode" extra. They decide how the body URL is
     * chosen and which origin label goes with the load statistics, and MODE_SEARCH_VIDEO also
     * hides the header media and location rows. The value 2 is not a mode.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_JPUSH = 1;
    public static final int MODE_SEARCH = 3;
    public static final int MODE_SEARCH_VIDEO = 4;
    /**
     * What codes for handler messages. They are a separate set from the start modes and are never
     * compared with them, even where the numbers match.
     */
    private static final int NEWSDETAIL_SHOW = 1;
    private static final int LOAD_ERROR_PAGE = 2;
    private static final int SEARCH_VIDEO_SHOW = 5;
    private static final int ALERT_NETSTATUS_ERROR = 6;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One OkHttpClient per screen, so onDestroy can cancel every call dispatched through it with
     * cancelAll.
     */
    private OkHttpClient client;
    private String newsId;
    /**
     * Latest parse of the detail response. getAllData replaces it on every parse, even a failed
     * one, and runs on the OkHttp worker thread online or on the main thread for a cached copy.
     */
    private NewsInfoBean newsInfoBean;
    /**
     * Data part of the detail. It is replaced only when the status is "200", so after a failed
     * reload it still holds the earlier item.
     */
    private NewsInfoBean.NewsDataBean newsData;
    /**
     * Video play timing: startTime is stamped just before playback, endTime on pause or
     * completion, and their gap is the duration sent with the video statistic.
     */
    private long startTime;
    private long endTime;
    private String cnStartTime;
    private ShareService shareService;
    private RelativeLayout rl_editorinfo;
    private TextView titlebar_title;
    private ImageView zhongwen_logo;
    private TextView tv_newsinfo_title;
    private TextView tv_newsinfo_topic;
    private TextView tv_newsinfo_time;
    private TextView tv_newsinfo_distance;
    private TextView tv_newsinfo_kmto;
    private TextView tv_newsinfo_city;
    private RoundImageView iv_newsinfo_editoricon;
    private TextView tv_newsinfo_editorname;
    private TextView tv_newsinfo_editoremail;
    private MaterialProgressBar mpb_small;
    private WebView wb_newsinfo;
    private View praiseView;
    private View favorView;
    private View shareView;
    private ImageView favorIv;
    private ImageTextButton praiseBottomView;
    private ImageTextButton favorBottomView;
    private ImageTextButton shareBottomView;
    private ImageView titlebar_fontselect;
    private ImageView titlebar_refresh;
    private Intent intent;
    /**
     * Text size step that cycles through 1, 3 and 5; onClick maps each step to a WebView text
     * zoom.
     */
    private int fontSize = 1;
    private WebSettings webSettings;
    private TextView replayTv;
    private WebViewClient wvc;
    private JWPlayerView mJwPlayer;
    /**
     * Creation and destruction times of the screen; their difference is the view duration reported
     * in onDestroy.
     */
    private long sTime;
    private long eTime;
    private ScrollView mScrollView;
    private View unavailableView;
    private ImageView iv_newsinfo;
    /**
     * The activity itself, kept for toasts, dialogs and requests made from inner classes.
     */
    private Context mContext;

    /**
     * Holds every favorite and like subscription so that onDestroy can unsubscribe them together.
     */
    private SubscriptionList mSubscriptionList;
    private int startMode;
    private String origin;
    /**
     * Body URL last loaded into the WebView by the handler.
     */
    private String url;
    /**
     * Favorite state as the string "true" or "false", compared with equals. It starts as "false"
     * until requestFavorState answers, and then takes the server's exist value unchanged.
     */
    private String isFavorHasAdd="false";
    /**
     * Set once the bottom of the content is reached, so the read-to-end event is sent at most once
     * per screen. Each show installs a new touch listener, and this flag is not reset by that.
     */
    private boolean isReadEnd=false;
    private Bundle bundle;
    private ShareBean shareBean;

    /**
     * Builds the launch intent with the id, origin and mode extras that onCreate reads back. Only
     * MODE_JPUSH adds FLAG_ACTIVITY_NEW_TASK, which Android requires when startActivity is called
     * from a Context that is not an Activity.
     */
    public static void start(Context context, String newsId,
                             @startMode int startMode, String origin) {
        Intent intent = new Intent(context, NewsInfoActivity.class);
        intent.putExtra("id", newsId);
        intent.putExtra("origin", origin);

        if (startMode == NewsInfoActivity.MODE_JPUSH) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("startMode", startMode);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_info);
        // Start of the view duration reported in onDestroy.
        sTime = System.currentTimeMillis();
        mContext = this;
        client = new OkHttpClient();
        shareService = new ShareServiceImpl(this);
        mSubscriptionList = new SubscriptionList();

        // There are two sets of like, favorite and share controls: the top views and the bottom
        // ImageTextButtons. All of them route to onClick, and the favorite icons of both sets are
        // kept in step.
        praiseView = findViewById(R.id.praise_ll);
        favorView = findViewById(R.id.favor_ll);
        favorIv = (ImageView) findViewById(R.id.favor_iv);
        shareView = findViewById(R.id.shared_ll);
        praiseBottomView = (ImageTextButton) findViewById(R.id.praise_itb);
        favorBottomView = (ImageTextButton) findViewById(R.id.favor_itb);
        shareBottomView = (ImageTextButton) findViewById(R.id.share_itb);
        praiseBottomView.setImgResource(R.drawable.ic_like_small);
        // Labels and the text colour of the bottom buttons are set here in code rather than in the
        // layout.
        praiseBottomView.setText("Like");
        praiseBottomView.setTextColor(Color.parseColor("#b5a45c"));
        favorBottomView.setImgResource(R.drawable.ic_favor_normal_small);
        favorBottomView.setText("Favorite");
        favorBottomView.setTextColor(Color.parseColor("#b5a45c"));
        shareBottomView.setImgResource(R.drawable.ic_share_small);
        shareBottomView.setText("Share");
        shareBottomView.setTextColor(Color.parseColor("#b5a45c"));
        praiseView.setOnClickListener(this);
        favorView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        praiseBottomView.setOnClickListener(this);
        favorBottomView.setOnClickListener(this);
        shareBottomView.setOnClickListener(this);
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);

        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        zhongwen_logo = (ImageView) findViewById(R.id.zhongwen_logo);
        titlebar_fontselect = (ImageView) findViewById(R.id.titlebar_fontselect);
        titlebar_refresh = (ImageView) findViewById(R.id.titlebar_refresh);
        // On this screen the title bar shows the logo, the font button and the refresh button
        // instead of a text title.
        titlebar_title.setVisibility(View.GONE);
        zhongwen_logo.setVisibility(View.VISIBLE);
        titlebar_fontselect.setVisibility(View.VISIBLE);
        titlebar_refresh.setVisibility(View.VISIBLE);

        iv_newsinfo = (ImageView) findViewById(R.id.iv_newsinfo);
        tv_newsinfo_title = (TextView) findViewById(R.id.tv_newsinfo_title);
        tv_newsinfo_topic = (TextView) findViewById(R.id.tv_newsinfo_topic);
        tv_newsinfo_time = (TextView) findViewById(R.id.tv_newsinfo_time);
        tv_newsinfo_distance = (TextView) findViewById(R.id.tv_newsinfo_distance);
        tv_newsinfo_kmto = (TextView) findViewById(R.id.tv_newsinfo_kmto);
        tv_newsinfo_city = (TextView) findViewById(R.id.tv_newsinfo_city);
        iv_newsinfo_editoricon = (RoundImageView) findViewById(R.id.iv_newsinfo_editoricon);
        rl_editorinfo = (RelativeLayout) findViewById(R.id.rl_editorinfo);
        tv_newsinfo_editorname = (TextView) findViewById(R.id.tv_newsinfo_editorname);
        tv_newsinfo_editoremail = (TextView) findViewById(R.id.tv_newsinfo_editoremail);
        mpb_small = (MaterialProgressBar) findViewById(R.id.mpb_small);
        unavailableView = findViewById(R.id.unavailableView);
        wb_newsinfo = (WebView) findViewById(R.id.wb_newsinfo);
        mJwPlayer = (JWPlayerView) findViewById(R.id.mJwPlayer);
        // Width is only known after layout, so the 16:9 height is set from a posted runnable.
        // Example: a 1080 px wide player gets 1080 / 16 = 67, times 9 = 603 px, because the
        // integer division runs first.
        mJwPlayer.post(new Runnable() {
            @Override
            public void run() {
                mJwPlayer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        calculateHeight(mJwPlayer.getWidth())));
            }
        });
        rl_editorinfo.setOnClickListener(this);
        iv_newsinfo_editoricon.setOnClickListener(this);
        iv_newsinfo.setOnClickListener(this);
        titlebar_fontselect.setOnClickListener(this);
        titlebar_refresh.setOnClickListener(this);
        // The settings and the client are in place before any loadUrl, which the handler issues
        // later.
        webSetting();
        webViewClientSetting();
        wb_newsinfo.setWebViewClient(wvc);
        // A missing startMode falls back to MODE_NORMAL. origin may be null and is passed on as it
        // is to the detail-create statistic.
        startMode = getIntent().getIntExtra("startMode", MODE_NORMAL);
        origin = getIntent().getStringExtra("origin");
        newsId = getIntent().getStringExtra("id");
        LogUtil.e("newsId----" + newsId);
        // The favorite check and the detail load run side by side. An empty or missing id closes
        // the screen at once, with neither request started.
        if (newsId != null && !TextUtils.isEmpty(newsId)) {
            requestFavorState();
            if (startMode == MODE_NORMAL) {
                initNewsInfo();
            } else if (startMode == MODE_JPUSH) {
                initNewsInfo();
            } else if (startMode == MODE_SEARCH) {
                initNewsInfo();
            } else if (startMode == MODE_SEARCH_VIDEO) {
                // Search videos show no header image, topic or location, so those rows are hidden
                // before any data arrives; the SEARCH_VIDEO_SHOW case leaves them hidden.
                iv_newsinfo.setVisibility(View.GONE);
                tv_newsinfo_topic.setVisibility(View.GONE);
                tv_newsinfo_distance.setVisibility(View.GONE);
                tv_newsinfo_kmto.setVisibility(View.GONE);
                tv_newsinfo_city.setVisibility(View.GONE);
                initNewsInfo();
            }
            // The retry button on the error view repeats the whole detail load, taking the online
            // or cached path again depending on the connection at that moment.
            replayTv = (TextView) findViewById(R.id.retry_tv);
            replayTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initNewsInfo();
                }
            });
        } else {
            finish();
        }

    }

    /**
     * Marker annotation on the mode parameter of start, kept only in source. It has no members and
     * lists no allowed values, so the compiler checks nothing against the MODE_ constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface startMode {
    }

    /**
     * 打开和关闭播放器
     *
     * @param isShow
     */
    private void showPlayer(boolean isShow) {
        if (isShow) {
            float[] f = {-mJwPlayer.getHeight(), 0};
            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    mJwPlayer, "translationY", f);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(200);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mJwPlayer.setVisibility(View.VISIBLE);
                    LogUtil.d("show----player-------");
                }
            });
        } else {
            float[] f = {0.0f, -mJwPlayer.getHeight()};
            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    mJwPlayer, "translationY", f);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(200);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mJwPlayer.setVisibility(View.GONE);
                    LogUtil.d("gone----player-------");
                }
            });
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * 请求网络加载新闻详细信息
     */
    private void initNewsInfo() {
        // The detail URL also serves as the cache key: get stores each response body under it, and
        // the offline branch reads it back.
        String newsinfoUrl = Url.GET_HOME_NEWSDETAIL + newsId;
        String deviceJson = DeviceInfoToJson.toJson(this);
        // When online, the request always goes to the network with no cache read first. When
        // offline, the cached copy is used, or the error page is shown if there is none for this
        // id.
        if (NetworkUtil.isNetworkConnected(mContext)) {
            get(newsinfoUrl, deviceJson);
        } else {
            String cacheJson = CacheUtils.getString(mContext, newsinfoUrl);
            if (!TextUtils.isEmpty(cacheJson)) {
                // This runs on the main thread, unlike the network path, but view changes still go
                // through handler messages.
                getAllData(cacheJson);
                setAllAdapter();
            } else {
                handler.sendEmptyMessage(LOAD_ERROR_PAGE);
            }

        }
    }


    /**
     * OkHttp3网络请求,发请求到网络
     *
     * @param url
     * @param deviceJson
     */

    private void get(final String url, final String deviceJson) {

        // The device description travels as a deviceInfo header on a plain GET.
        Request request = new Request.Builder()
                .header("deviceInfo", deviceJson)
                .url(url)
                .get()
                .build();
        Call call = client.newCall(request);
        // enqueue runs both callbacks on an OkHttp worker thread, which is why they only post
        // handler messages and never touch views.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("onFailure" + e.getMessage());
                // onDestroy cancels the request: the screen is gone, so nothing is shown.
                if (call.isCanceled()) {
                    return;
                }
                // With no earlier parse, the error page is shown. After an earlier parse, for
                // example a retry that fails after a successful load, setAllAdapter shows the data
                // already held again, provided newsData is set.
                if (newsInfoBean == null) {
                    handler.sendEmptyMessage(LOAD_ERROR_PAGE);
                } else {
                    setAllAdapter();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully and cached before the cancel check and before its status
                // is looked at. A reply whose status is not "200" is stored too, and the offline
                // path may replay it later.
                String newsdetailJson = response.body().string();
                CacheUtils.putString(NewsInfoActivity.this, url, newsdetailJson);
                if (call.isCanceled()) {
                    return;
                }
                getAllData(newsdetailJson);
                setAllAdapter();
            }
        });
    }


    /**
     * 解析数据
     *
     * @param newsdetailJson
     */
    private void getAllData(String newsdetailJson) {
        // Status is compared as the string "200", unlike the favor and like responses, which use
        // an int. newsData is only replaced on "200"; otherwise it keeps its earlier value, and
        // setAllAdapter may still show that. A body that is not the detail's JSON counts as a
        // non-"200" status.
        newsInfoBean = parseJson(newsdetailJson);
        if (newsInfoBean != null && "200".equals(newsInfoBean.getStatus())) {
            newsData = newsInfoBean.getNewsData();
            if (newsData != null) {
                // Each successful parse, including cached replays and retries, records a
                // detail-create statistic. The editor must be non-null at this point.
                StatisticsManager.getInstance().newsDetailCreate(this, newsData.getEditor().getId(), newsData.getEditor().getName(), newsData.getId(),
                        newsData.getHeadline(), newsData.getPublishTime(), newsData.getCategory(), origin);
            }
        } else {
            handler.sendEmptyMessage(ALERT_NETSTATUS_ERROR);
        }

    }

    /**
     * 计算视频的高度
     *
     * @param width
     */
    private int calculateHeight(int width) {
        // 16:9 height for a given width, with the division done first. Example: width 1000 gives
        // 62 * 9 = 558, where 1000 * 9 / 16 would give 562.
        return width / 16 * 9;
    }


    /**
     * 设置数据到View
     */
    private void setAllAdapter() {
        // With no data, no message is posted, so a first load with a status other than "200"
        // leaves only the error page posted by getAllData. When earlier data exists, getAllData's
        // error message is handled first and this show message right after it, which hides the
        // error page again.
        if (newsData != null) {
            if (startMode == MODE_SEARCH_VIDEO) {
                handler.sendEmptyMessage(SEARCH_VIDEO_SHOW);
            } else {
                handler.sendEmptyMessage(NEWSDETAIL_SHOW);
            }
        }

    }


    /**
     * 主要处理异步任务
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NEWSDETAIL_SHOW:
                    if (unavailableView.getVisibility() == View.VISIBLE) {
                        unavailableView.setVisibility(View.GONE);
                    }
                    // A shortcut type of "1" means a still header image; any other value gets the
                    // video player, with the same image as its poster.
                    if (newsData.getShortcutType().equals("1")) {
                        mJwPlayer.setVisibility(View.GONE);
                        iv_newsinfo.setVisibility(View.VISIBLE);
                        // Glide is given the application context, so this load is not tied to the
                        // activity's lifecycle; onDestroy clears the view itself.
                        Glide.with(Ctvapplication.getContext()).load(newsData.getShortcutImg()).centerCrop().into(iv_newsinfo);
                    } else {
                        mJwPlayer.setVisibility(View.VISIBLE);
                        // The player has just been made visible, so its 16:9 height is set again
                        // after the next layout pass.
                        mJwPlayer.post(new Runnable() {
                            @Override
                            public void run() {
                                mJwPlayer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        calculateHeight(mJwPlayer.getWidth())));
                            }
                        });
                        iv_newsinfo.setVisibility(View.GONE);
                        PlaylistItem playlistItem = new PlaylistItem.Builder().
                                file(newsData.getShortcutVideo()).
                                image(newsData.getShortcutImg())
                                .build();
                        mJwPlayer.load(playlistItem);
                        // Playback timing: the before-play hook stamps startTime and a formatted
                        // start time, and pause and completion each send one video statistic with
                        // the time elapsed since then.
                        mJwPlayer.addOnBeforePlayListener(new AdvertisingEvents.OnBeforePlayListener() {
                            @Override
                            public void onBeforePlay() {
                                Date startDate = new Date();
                                startTime = System.currentTimeMillis();
                                cnStartTime = DateTimeUtil.convert2Cn(startDate, "yyyy_MM_dd hh:mm");
                            }
                        });
                        mJwPlayer.addOnPauseListener(new VideoPlayerEvents.OnPauseListener() {
                            @Override
                            public void onPause(PlayerState playerState) {
                                endTime = System.currentTimeMillis();
                                // Duration is whatever DateTimeUtil.getIntervalTime returns for
                                // the two stamps, cast to int.
                                int playDur = (int) DateTimeUtil.getIntervalTime(startTime, endTime);
                                if (newsData != null) {
                                    String headline = newsData.getHeadline();
                                    if (headline != null) {
                                        StringBuilder builder = new StringBuilder();
                                        // The statistic's video name is the headline cut to its
                                        // first 30 characters, followed directly by the news id.
                                        // Example: a 42-character headline and the id "8812" give
                                        // a 34-character name.
                                        if (headline.length() > 30) {
                                            headline = headline.substring(0, 30);
                                        }
                                        String videoName = builder.append(headline).append(newsData.getId()).toString();
                                        StatisticsManager.getInstance().videoPlay(NewsInfoActivity.this, "NewsView", newsData.getId(), videoName, playDur,
                                                newsData.getEditor().getId(), newsData.getEditor().getName());
                                    }
                                }
                            }
                        });
                        mJwPlayer.addOnCompleteListener(new VideoPlayerEvents.OnCompleteListener() {
                            @Override
                            public void onComplete() {
                                endTime = System.currentTimeMillis();
                                // Uses the same measure and name as the pause listener, so a pause
                                // followed by completion reports two durations, both counted from
                                // startTime unless a new before-play event reset it in between.
                                int playDur = (int) DateTimeUtil.getIntervalTime(startTime, endTime);
                                if (newsData != null) {
                                    String headline = newsData.getHeadline();
                                    if (headline != null) {
                                        StringBuilder builder = new StringBuilder();
                                        if (headline.length() > 30) {
                                            headline = headline.substring(0, 30);
                                        }
                                        String videoName = builder.append(headline).append(newsData.getId()).toString();
                                        StatisticsManager.getInstance().videoPlay(NewsInfoActivity.this, "NewsView", newsData.getId(), videoName, playDur,
                                                newsData.getEditor().getId(), newsData.getEditor().getName());
                                    }
                                }
                            }
                        });
                        // On Wi-Fi this starts playback at once; otherwise startAutoPlayLive may
                        // ask the user first.
                        startAutoPlayLive();
                    }

                    tv_newsinfo_title.setText(newsData.getHeadline());
                    // judgeCategory fills the topic view from the category value.
                    ViewUtils.judgeCategory(NewsInfoActivity.this, tv_newsinfo_topic, newsData.getCategory());
                    tv_newsinfo_time.setText(newsData.getPublishTime());
                    x.image().bind(iv_newsinfo_editoricon, newsData.getEditor().getIconUrl());
                    tv_newsinfo_editorname.setText(newsData.getEditor().getName());
                    tv_newsinfo_editoremail.setText(newsData.getEditor().getEmail());
                    // The location rows need both the distance value and its key; if either is
                    // missing, all three rows are hidden.
                    if (newsData.getDistanceVal() != null && newsData.getDistanceKey() != null) {
                        tv_newsinfo_distance.setText(newsData.getDistanceVal());
                        tv_newsinfo_city.setText(newsData.getDistanceKey());
                    } else {
                        tv_newsinfo_distance.setVisibility(View.GONE);
                        tv_newsinfo_kmto.setVisibility(View.GONE);
                        tv_newsinfo_city.setVisibility(View.GONE);
                    }
                    // MODE_SEARCH_VIDEO never reaches this case because setAllAdapter routes it to
                    // SEARCH_VIDEO_SHOW.
                    if (startMode == MODE_NORMAL) {
                        // Normal launches use one rule: types "3" and "4" load the search URL, and
                        // every other type loads the static URL. Example: type "4" opens
                        // getSearchUrl(), and type "1" opens getStaticUrl().
                        if (newsData.getType().equals("3") || newsData.getType().equals("4")) {
                          url = newsData.getSearchUrl();
                        } else {
                          url = newsData.getStaticUrl();
                        }
                        wb_newsinfo.loadUrl(url);
                    } else if (startMode == MODE_SEARCH) {
                        url = newsData.getSearchUrl();
                        wb_newsinfo.loadUrl(url);
                    } else if (startMode == MODE_JPUSH) {
                        // Push launches follow the same type rule as normal launches.
                        if (newsData.getType().equals("3") || newsData.getType().equals("4")) {
                           url = newsData.getSearchUrl();
                        } else {
                           url = newsData.getStaticUrl();
                        }
                        wb_newsinfo.loadUrl(url);
                    }
                    // A new touch listener is installed on each show; the read-to-end flag belongs
                    // to the activity, so it survives this.
                    mScrollView.setOnTouchListener(new TouchListenerImpl(mScrollView));
                    break;
                // No data at all: the network toast plus the retry view.
                case LOAD_ERROR_PAGE:
                    showNetWorkErrorAlert();
                    showErrorPage();
                    break;
                // Search videos get only the headline, time and editor, and always the search URL
                // as the body. The header media stays hidden as set in onCreate.
                case SEARCH_VIDEO_SHOW:
                    if (unavailableView.getVisibility() == View.VISIBLE) {
                        unavailableView.setVisibility(View.GONE);
                    }
                    tv_newsinfo_title.setText(newsData.getHeadline());
                    tv_newsinfo_time.setText(newsData.getPublishTime());
                    x.image().bind(iv_newsinfo_editoricon, newsData.getEditor().getIconUrl());
                    tv_newsinfo_editorname.setText(newsData.getEditor().getName());
                    tv_newsinfo_editoremail.setText(newsData.getEditor().getEmail());
                    url = newsData.getSearchUrl();
                    wb_newsinfo.loadUrl(url);
                    mScrollView.setOnTouchListener(new TouchListenerImpl(mScrollView));
                    break;
                // The body did not parse, or its status was not "200". This shows a status toast
                // that differs from the network one.
                case ALERT_NETSTATUS_ERROR:
                    showNetWorkStatusErrorAlert();
                    showErrorPage();
                    break;
            }

        }
    };

    /**
     * json解析
     *
     * @param json
     * @return
     */
    private NewsInfoBean parseJson(String json) {
        // Malformed JSON yields null instead of an exception, and getAllData treats that like a
        // status other than "200".
        try {
            return new Gson().fromJson(json, NewsInfoBean.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * 进行收藏状态请求
     */
    private void requestFavorState() {
        // Asks the server whether this id is already a favorite. A status other than 200 is turned
        // into an ExplicitException inside map, so it reaches onErrorResumeNext together with
        // transport errors and is converted there by ExceptionUtil.getNetworkError.
        CommonRequestBean commonRequestBean = new CommonRequestBean(newsId);
        AppService appService = AppEngine.getInstance().getAppService();
        mSubscriptionList.add(appService.favorCheck(
                commonRequestBean).map(new Func1<FavorCheckResponseBean, FavorCheckResponseBean>() {
            @Override
            public FavorCheckResponseBean call(FavorCheckResponseBean favorCheckResponseBean) {
                if (favorCheckResponseBean.getStatus() != 200) {
                    throw new ExplicitException(favorCheckResponseBean.getErrorMsg());
                }
                return favorCheckResponseBean;
            }
        })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends FavorCheckResponseBean>>() {
                    @Override
                    public Observable<? extends FavorCheckResponseBean> call(Throwable throwable) {
                        return ExceptionUtil.getNetworkError(throwable);
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FavorCheckResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(FavorCheckResponseBean favorCheckResponseBean) {
                        // Only the exact string "true" counts as a favorite; any other exist value
                        // shows the normal icons.
                        isFavorHasAdd = favorCheckResponseBean.getExist();
                        if (favorCheckResponseBean.getExist().equals("true")) {
                            favorIv.setImageResource(R.drawable.ic_favor_pressed);
                            favorBottomView.setImgResource(R.drawable.ic_favor_pressed_small);
                        } else {
                            favorIv.setImageResource(R.drawable.ic_favor_normal);
                            favorBottomView.setImgResource(R.drawable.ic_favor_normal_small);
                        }
                    }
                }));

    }

    /**
     * 发送收藏请求
     */
    private void favorAddRequest() {
        // Sent after onClick has already switched the state to "true" and the icons to pressed.
        // The reply itself is ignored, and only an error undoes that change.
        CommonRequestBean commonRequestBean = new CommonRequestBean(newsId);
        AppService appService = AppEngine.getInstance().getAppService();
        mSubscriptionList.add(appService.favorAdd(
                commonRequestBean).map(new Func1<CommonResponseBean, CommonResponseBean>() {
            @Override
            public CommonResponseBean call(CommonResponseBean commonResponseBean) {
                if (commonResponseBean.getStatus() != 200) {
                    throw new ExplicitException(commonResponseBean.getErrorMsg());
                }
                return commonResponseBean;
            }
        })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends CommonResponseBean>>() {
                    @Override
                    public Observable<? extends CommonResponseBean> call(Throwable throwable) {
                        return ExceptionUtil.getNetworkError(throwable);
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Undoes the switch to "true" that onClick made before sending.
                        isFavorHasAdd = "false";
                        favorIv.setImageResource(R.drawable.ic_favor_normal);
                        favorBottomView.setImgResource(R.drawable.ic_favor_normal_small);

                    }

                    @Override
                    public void onNext(CommonResponseBean commonResponseBean) {

                    }
                }));

    }

    /**
     * 赞请求
     */
    private void praiseRequest() {
        // Sends one like per tap. The +1 animation has already played, so a failure only shows the
        // network toast and nothing is undone.
        CommonRequestBean commonRequestBean = new CommonRequestBean(newsId);
        AppService appService = AppEngine.getInstance().getAppService();
        mSubscriptionList.add(appService.likeDo(commonRequestBean)
                .map(new Func1<CommonResponseBean, CommonResponseBean>() {
                    @Override
                    public CommonResponseBean call(CommonResponseBean commonResponseBean) {
                        if (commonResponseBean.getStatus() != 200) {
                            throw new ExplicitException(commonResponseBean.getErrorMsg());
                        }
                        return commonResponseBean;
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends CommonResponseBean>>() {
                    @Override
                    public Observable<? extends CommonResponseBean> call(Throwable throwable) {
                        return ExceptionUtil.getNetworkError(throwable);

                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showShortToast(mContext, getString(R.string.network_error));

                    }

                    @Override
                    public void onNext(CommonResponseBean commonResponseBean) {

                    }
                }));

    }

    /**
     * 设置WebView
     */
    private void webViewClientSetting() {
        // Client for the body WebView: keeps link navigation inside it, shows the small progress
        // bar while a page loads, and reports each load to StatisticsManager as success ("0") or
        // failure ("1"), with an origin label from startMode.
        wvc = new WebViewClient() {
            // 链接在当前WebView中打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here keeps the navigation in this WebView
                // instead of handing it to another app.
                wb_newsinfo.loadUrl(url);
                return true;
            }  //开始加载页面
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!mpb_small.isShown()) {
                    mpb_small.setVisibility(View.VISIBLE);
                }
                super.onPageStarted(view, url, favicon);
            }  //页面加载完毕（URL可能还会重定向）
            @Override
            public void onPageFinished(WebView view, String url) {
                // Calls the page's own CMSVideo.disableFullScreen after every finished load, which
                // needs the JavaScript enabled in webSetting.
                wb_newsinfo.loadUrl("javascript:CMSVideo.disableFullScreen()");
                mpb_small.setVisibility(View.GONE);
                // The error image that onReceivedError loads is no successful load.
                if (newsData != null && !"file:///android_asset/waiting/error.png".equals(url)) {
                    // Origin labels are "Normal", "Jpush", and "Search" for both search modes; any
                    // other mode keeps "Normal".
                    String origin = "Normal";
                    switch (startMode) {
                        case MODE_NORMAL:
                            origin = "Normal";
                            break;
                        case MODE_JPUSH:
                            origin = "Jpush";
                            break;
                        case MODE_SEARCH:
                        case MODE_SEARCH_VIDEO:
                            origin = "Search";
                            break;
                        default:
                            break;
                    }
                    StatisticsManager.getInstance().newsDetailWebLoad(NewsInfoActivity.this, String.valueOf(0),
                            newsData.getId(), newsData.getHeadline(), origin);
                }
                super.onPageFinished(view, url);

            }//加载失败
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Loads a bundled image in place of the failed page. That load's own
                // onPageFinished is kept out of the success statistic above.
                wb_newsinfo.loadUrl("file:///android_asset/waiting/error.png");
                if (newsData != null) {
                    String origin = "Normal";
                    switch (startMode) {
                        case MODE_NORMAL:
                            origin = "Normal";
                            break;
                        case MODE_JPUSH:
                            origin = "Jpush";
                            break;
                        case MODE_SEARCH:
                        case MODE_SEARCH_VIDEO:
                            origin = "Search";
                            break;
                        default:
                            break;
                    }
                    // Reported as "1", a failed load, with the same origin mapping as in
                    // onPageFinished.
                    StatisticsManager.getInstance().newsDetailWebLoad(NewsInfoActivity.this, String.valueOf(1),
                            newsData.getId(), newsData.getHeadline(), origin);
                }

            }

        };
    }

    /**
     * Share
     * @param v
     */
    public void share(View v) {
        // The share sheet opens only with a connection. The view argument is not read, so both
        // share buttons behave the same.
        if (NetworkUtil.isNetworkConnected(mContext)) {
            showShare();
        } else {
            ToastUtil.showShortToast(mContext, getString(R.string.network_error));
        }

    }

    /**
     * 设置页面Webview加载属性
     */
    private void webSetting() {
        webSettings = wb_newsinfo.getSettings();
        // JavaScript is needed for the javascript: calls made in onPageFinished and onPause.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);//自适应屏幕
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        // A wide viewport with overview mode fits the page width to the screen, and the
        // single-column layout reflows text to that width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        // Every generic font family is given the same bundled font asset path.
        webSettings.setStandardFontFamily("file:///android_asset/fonts/PFDinTextPro-Regular.ttf");
        webSettings.setSerifFontFamily("file:///android_asset/fonts/PFDinTextPro-Regular.ttf");
        webSettings.setCursiveFontFamily("file:///android_asset/fonts/PFDinTextPro-Regular.ttf");
        webSettings.setFantasyFontFamily("file:///android_asset/fonts/PFDinTextPro-Regular.ttf");
        webSettings.setFixedFontFamily("file:///android_asset/fonts/PFDinTextPro-Regular.ttf");
        webSettings.setSansSerifFontFamily("file:///android_asset/fonts/PFDinTextPro-Regular.ttf");
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        // setSupportZoom is set twice, and this later false is the value in effect while the
        // built-in zoom controls are on.
        webSettings.setSupportZoom(false);
    }


    @Override
    protected void onPause() {
        // Pauses both the native player and any videos inside the page, through the page's
        // CMSVideo.pauseAll script, before the activity pauses.
        if (mJwPlayer != null) {
            mJwPlayer.onPause();
        }
        if (wb_newsinfo != null) {
            wb_newsinfo.loadUrl("javascript:CMSVideo.pauseAll()");
        }
        super.onPause();
    }


    /**
     * 返回方法
     *
     * @param v
     */
    public void back(View v) {
        // Has the public void (View) shape that a layout's android:onClick needs, and does the
        // same as pressing back.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * 网络错误布局开启
     */
    private void showErrorPage() {
        // Stays over the content until a later show message hides it.
        unavailableView.setVisibility(View.VISIBLE);
    }

    /**
     * 网络错误提示
     */
    private void showNetWorkErrorAlert() {
        ToastUtil.showShortToast(this, getString(R.string.network_error));
    }

    /**
     * 状态码错误提示
     */
    private void showNetWorkStatusErrorAlert() {
        ToastUtil.showShortToast(this, getString(R.string.status_code_error));
    }

    /**
     * 点击事件
     */

    @Override
    public void onClick(View v) {
        // One dispatcher for every view registered in onCreate. The action buttons respond before
        // the detail arrives, but anything that needs newsData is skipped until then.
        switch (v.getId()) {
            case R.id.rl_editorinfo:
                if (newsData != null) {
                    Intent intent = new Intent(this, EditorInfoActivity.class);
                    Bundle bundle = new Bundle();
                    if (newsData != null) {
                        bundle.putSerializable("editorInfo", newsData.getEditor());
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.iv_newsinfo_editoricon:
                // 编辑头像全屏显示
                if (newsData != null) {
                    Intent portraitIntent = new Intent(this, HeadPortraitActivity.class);
                    // The whole news data object is passed as the "newsData" extra.
                    portraitIntent.putExtra("newsData", newsData);
                    startActivity(portraitIntent);
                }
                break;
            case R.id.iv_newsinfo:
                // 头图作为只有一张图的图集打开
                if (newsData != null) {
                    // Opens the header image in the photo viewer as a one-item atlas: a JSON array
                    // holding one {src, caption} object. The caption is the HTML-escaped headline,
                    // so "A & B" becomes "A &amp; B".
                    JsonObject photo = new JsonObject();
                    photo.addProperty("src", newsData.getShortcutImg());
                    photo.addProperty("caption", TextUtils.htmlEncode(newsData.getHeadline()));
                    JsonArray atlas = new JsonArray();
                    atlas.add(photo);
                    Intent photoIntent = new Intent(this, DetailPhotoActivity.class);
                    photoIntent.putExtra("type", DetailPhotoActivity.TYPE_FROM_NEWSINFO);
                    photoIntent.putExtra("atlas", atlas.toString());
                    startActivity(photoIntent);
                }
                break;
            case R.id.praise_ll:
                // The +1 animation and the request happen on every tap with no guard; the
                // statistic needs both newsData and its editor.
                GoodView goodView = new GoodView(mContext);
                goodView.setTextInfo("+1", Color.RED, 20);
                goodView.show(praiseView);
                if (newsData != null) {
                    EditorBean editor = newsData.getEditor();
                    if (editor != null) {
                        String editorId = editor.getId();
                        String editorName = editor.getName();
                        StatisticsManager.getInstance().clickNewsPraise(NewsInfoActivity.this, editorId, editorName, newsData.getId(),
                                newsData.getHeadline(), newsData.getPublishTime(), newsData.getCategory(), newsData.getType(), "NewsView");
                    }
                }
                praiseRequest();
                break;
            case R.id.favor_ll:
            case R.id.favor_itb:
                // The favorite toggle changes the state and both icons before the request, and
                // deleteFavorRequest or favorAddRequest reverses that only on error. A tap before
                // requestFavorState answers starts from "false" and therefore adds.
                if (isFavorHasAdd.equals("true")) {
                    isFavorHasAdd = "false";
                    favorIv.setImageResource(R.drawable.ic_favor_normal);
                    favorBottomView.setImgResource(R.drawable.ic_favor_normal_small);
                    if (newsData != null) {
                        EditorBean editor = newsData.getEditor();
                        StatisticsManager.getInstance().cancelFavoriteNews(NewsInfoActivity.this, editor.getId(), editor.getName(),
                                newsData.getId(), newsData.getHeadline(), newsData.getPublishTime(), newsData.getCategory(),
                                newsData.getType(), "NewsView");
                    }
                    deleteFavorRequest();
                } else {
                    isFavorHasAdd = "true";
                    favorIv.setImageResource(R.drawable.ic_favor_pressed);
                    favorBottomView.setImgResource(R.drawable.ic_favor_pressed_small);
                    if (newsData != null) {
                        EditorBean editor = newsData.getEditor();
                        StatisticsManager.getInstance().favoriteNews(NewsInfoActivity.this, editor.getId(), editor.getName(),
                                newsData.getId(), newsData.getHeadline(), newsData.getPublishTime(), newsData.getCategory(),
                                newsData.getType(), "NewsView");
                    }
                    favorAddRequest();
                }
                break;
            case R.id.shared_ll:
                share(findViewById(R.id.shared_ll));
                break;
            case R.id.praise_itb:

                // The bottom like shows +1 over both the top and the bottom like views, then does
                // what the top like does.
                final GoodView goodViewTop = new GoodView(mContext);
                goodViewTop.setTextInfo("+1", Color.RED, 20);
                goodViewTop.show(praiseView);

                final GoodView goodViewBottom = new GoodView(mContext);
                goodViewBottom.setTextInfo("+1", Color.RED, 20);
                goodViewBottom.show(praiseBottomView);

                if (newsData != null) {
                    EditorBean editor = newsData.getEditor();
                    if (editor != null) {
                        String editorId = editor.getId();
                        String editorName = editor.getName();
                        StatisticsManager.getInstance().clickNewsPraise(NewsInfoActivity.this, editorId, editorName,
                                newsData.getId(), newsData.getHeadline(), newsData.getPublishTime(), newsData.getCategory(),
                                newsData.getType(), "NewsView");
                    }
                }
                praiseRequest();
                break;
            case R.id.share_itb:
                share(findViewById(R.id.share_itb));
                break;
            case R.id.titlebar_fontselect:
                //字体切换
                fontSize += 2;
                // Steps go 1, 3, 5, then back to 1. From the start, successive taps give 112%,
                // 125%, then 100% text zoom.
                if (fontSize > 5) {
                    fontSize = 1;
                }
                if (fontSize == 1) {
                    webSettings.setTextZoom(100);
                } else if (fontSize == 3) {
                    webSettings.setTextZoom(112);
                } else if (fontSize == 5) {
                    webSettings.setTextZoom(125);
                }
                // Resetting the height to WRAP_CONTENT makes the WebView measure itself again
                // inside the scroll view after the text size changes.
                wb_newsinfo.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                wb_newsinfo.requestLayout();
                break;
            case R.id.titlebar_refresh:
                if (newsData != null) {
                    // Same origin mapping as in the web client's load statistics.
                    String origin = "Normal";
                    switch (startMode) {
                        case MODE_NORMAL:
                            origin = "Normal";
                            break;
                        case MODE_JPUSH:
                            origin = "Jpush";
                            break;
                        case MODE_SEARCH:
                        case MODE_SEARCH_VIDEO:
                            origin = "Search";
                            break;
                        default:
                            break;
                    }
                    StatisticsManager.getInstance().refreshNewsDetail(this, newsData.getEditor().getId(), newsData.getEditor().getName(), newsData.getId(),
                            newsData.getHeadline(), newsData.getPublishTime(), newsData.getCategory(), origin);
                }
                // Reloads only the web body; the detail JSON and the header are not requested
                // again.
                wb_newsinfo.reload();
                break;
            default:
                break;
        }
    }

    /**
     * 取消收藏请求
     */
    private void deleteFavorRequest() {
        // Removes the favorite after onClick has already set "false"; on error, the pressed state
        // and icons are restored.
        CommonRequestBean commonRequestBean = new CommonRequestBean(newsId);
        AppService appService = AppEngine.getInstance().getAppService();
        mSubscriptionList.add(appService.favorDelete(
                commonRequestBean).map(new Func1<CommonResponseBean, CommonResponseBean>() {
            @Override
            public CommonResponseBean call(CommonResponseBean commonResponseBean) {
                if (commonResponseBean.getStatus() != 200) {
                    throw new ExplicitException(commonResponseBean.getErrorMsg());
                }
                return commonResponseBean;
            }
        })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends CommonResponseBean>>() {
                    @Override
                    public Observable<? extends CommonResponseBean> call(Throwable throwable) {
                        return ExceptionUtil.getNetworkError(throwable);
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        isFavorHasAdd = "true";
                        favorIv.setImageResource(R.drawable.ic_favor_pressed);
                        favorBottomView.setImgResource(R.drawable.ic_favor_pressed_small);
                    }

                    @Override
                    public void onNext(CommonResponseBean commonResponseBean) {

                    }
                }));
    }

    /**
     * 主要分享内容实现方法
     */
    private void showShare() {
        // Sets up the one-key share sheet for the current item, with ShareContentCustomize handed
        // newsData to shape the content per platform. Success and error both show a toast, and for
        // the six matched platforms they also send a statistic with that platform's label; other
        // platforms get only the toast.
        OnekeyShare oks = new OnekeyShare();
        oks.setShareContentCustomizeCallback(new ShareContentCustomize(mContext, newsData, "NewsView"));
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtil.showShortToast(mContext, mContext.getString(R.string.share_success));
                // The platform is matched by its NAME constant; the branches differ only in the
                // label they send.
                if (platform.getName().equals(Facebook.NAME)) {
                    StatisticsManager.getInstance().shareSuccess(mContext, newsData.getEditor().getId(),
                            newsData.getEditor().getName(), newsData.getId(),
                            newsData.getHeadline(), newsData.getPublishTime(), newsData.getCategory(),
                            "Facebook", "NewsView");
                } else if (platform.getName().equals(Twitter.NAME)) {
                    StatisticsManager.getInstance().shareSuccess(mContext, newsData.getEditor().getId(),
                            newsData.getEditor().getName(), newsData.getId(),
                            newsData.getHeadline(), newsData.getPublishTime(), newsData.getCategory(),
                            "Twitter", "NewsView");
                } else if (platform.getName().equals(Wechat.NAME)) {
                    StatisticsManager.getInstance().shareSuccess(mContext, newsData.getEditor().getId(),
                            newsData.getEditor().getName(), newsData.getId(),
                            newsData.getHeadline(), newsData.getPublishTime(), newsData.getCategory(),
                            "WeChat", "NewsView");
                } else if (platform.getName().equals(WechatMoments.NAME)) {
                    StatisticsManager.getInstance().shareSuccess(mContext, newsData.getEditor().getId(),
                            newsData.getEditor().getName(), newsData.getId(),
                            newsData.getHeadline(), newsData.getPublishTime(), newsData.getCategory(),
                            "WeChatMoments", "NewsView");
                } else if (platform.getName().equals(SinaWeibo.NAME)) {
                    StatisticsManager.getInstance().shareSuccess(mContext, newsData.getEditor().getId(),
                            newsData.getEditor().getName(), newsData.getId(),
                            newsData.getHeadline(), newsData.getPublishTime(), newsData.getCategory(),
                            "Weibo", "NewsView");
                } else if (platform.getName().equals(Email.NAME)) {
                    StatisticsManager.getInstance().shareSuccess(mContext, newsData.getEditor().getId(),
                            newsData.getEditor().getName(), newsData.getId(),
                            newsData.getHeadline(), newsData.getPublishTime(), newsData.getCategory(),
                            "Mail", "NewsView");
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtil.showShortToast(mContext, mContext.getString(R.string.share_error));
                // Same matching as in onComplete, but sending the failure statistic.
                if (platform.getName().equals(Facebook.NAME)) {
                    StatisticsManager.getInstance().shareFailure(mContext, newsData.getEditor().getId(),
                            newsData.getEditor().getName(), newsData.getId(),
                            newsData.getHeadline(), newsData.getPublishTime(), newsData.getCategory(),
                            "Facebook", "NewsView");
                } else if (platform.getName().equals(Twitter.NAME)) {
                    StatisticsManager.getInstance().shareFailure(mContext, newsData.getEditor().getId(),
                            newsData.getEditor().getName(), newsData.getId(),
                            newsData.getHeadline(), newsData.getPublishTime(), newsData.getCategory(),
                            "Twitter", "NewsView");
                } else if (platform.getName().equals(Wechat.NAME)) {
                    StatisticsManager.getInstance().shareFailure(mContext, newsData.getEditor().getId(),
                            newsData.getEditor().getName(), newsData.getId(),
                            newsData.getHeadline(), newsData.getPublishTime(), newsData.getCategory(),
                            "WeChat", "NewsView");
                } else if (platform.getName().equals(WechatMoments.NAME)) {
                    StatisticsManager.getInstance().shareFailure(mContext, newsData.getEditor().getId(),
                            newsData.getEditor().getName(), newsData.getId(),
                            newsData.getHeadline(), newsData.getPublishTime(), newsData.getCategory(),
                            "WeChatMoments", "NewsView");
                } else if (platform.getName().equals(SinaWeibo.NAME)) {
                    StatisticsManager.getInstance().shareFailure(mContext, newsData.getEditor().getId(),
                            newsData.getEditor().getName(), newsData.getId(),
                            newsData.getHeadline(), newsData.getPublishTime(), newsData.getCategory(),
                            "Weibo", "NewsView");
                } else if (platform.getName().equals(Email.NAME)) {
                    StatisticsManager.getInstance().shareFailure(mContext, newsData.getEditor().getId(),
                            newsData.getEditor().getName(), newsData.getId(),
                            newsData.getHeadline(), newsData.getPublishTime(), newsData.getCategory(),
                            "Mail", "NewsView");
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        oks.disableSSOWhenAuthorize();
        // Nothing is shown without newsData, so the callbacks above only run once it is set.
        if (newsData != null) {
            if (newsData.getHeadline() != null) {
                oks.setTitle(newsData.getHeadline());
            }
            oks.setText(newsData.getContent());
            oks.setImageUrl(newsData.getShortcutImg());
            oks.setUrl(newsData.getShareUrl());
            oks.setSite("cctvnews");
            oks.show(this);
        }

    }

    /**
     * 分享成功
     */
    @Override
    public void onShareSuccess() {

    }

    /**
     * 分享失败
     *
     * @param msg
     */
    @Override
    public void onShareFailed(String msg) {

    }

    /**
     * 分享取消
     */
    @Override
    public void onShareCancel() {

    }

    @Override
    protected void onResume() {
        // Resumes the player before the superclass call, the reverse of the order in onPause.
        if (mJwPlayer != null) {
            mJwPlayer.onResume();
        }
        super.onResume();
    }

    /**
     * 关闭页面，移除消息与订阅，释放播放器和WebView
     */
    @Override
    protected void onDestroy() {
        // Clears the Glide load on the header view, which was started with the application
        // context.
        Glide.clear(iv_newsinfo);
        eTime = System.currentTimeMillis();
        // Screen view duration, measured from sTime set in onCreate until now.
        int time = (int) DateTimeUtil.getIntervalTime(sTime, eTime);
        StatisticsManager.getInstance().viewStatistics(this, "NewsView", time);
        super.onDestroy();
        // A detail request still in flight is cancelled, so its callback shows nothing.
        client.dispatcher().cancelAll();
        if (handler != null) {
            // Drops any show or error message still queued, so none of them reaches the views
            // after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        if (mSubscriptionList != null && !mSubscriptionList.isUnsubscribed()) {
            // Ends all favorite and like requests, so their callbacks no longer run.
            mSubscriptionList.unsubscribe();
        }
        if (mJwPlayer != null) {
            mJwPlayer.onDestroy();
        }
        if (wb_newsinfo != null) {
            // The WebView is destroyed last, after the player.
            wb_newsinfo.destroy();
        }

    }


    /**
     * 控制播放区别流量播放
     */

    public void startAutoPlayLive() {
        // On Wi-Fi, playback starts at once. Otherwise it starts only after the dialog's Yes, and
        // the dialog appears only while the shared Ctvapplication.isShowPlayerDialog flag is true;
        // with the flag false, nothing plays automatically.
        if (NetworkUtil.isWifiConnected(Ctvapplication.getContext())) {
            mJwPlayer.play(true);
        } else {
              if (Ctvapplication.isShowPlayerDialog) {
                  showWeakNetSignalTips();
              }
        }
    }

    /**
     * 非wifi网络播放提示
     */
    public void showWeakNetSignalTips() {
        // The dialog cannot be cancelled, so the user must choose. Both buttons set the shared
        // flag to false, so later non-Wi-Fi loads in the process skip both the prompt and autoplay
        // while it stays false; Yes also starts playback.
        new AlertDialog.Builder(mContext)
                .setMessage(mContext.getString(R.string.alert_not_wifi))
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Ctvapplication.isShowPlayerDialog=false;
                        dialog.dismiss();
                        mJwPlayer.play(true);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Ctvapplication.isShowPlayerDialog=false;
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * 判断用户是否读到正文的底部
     */
    private class TouchListenerImpl implements View.OnTouchListener {

        /**
         * Scroll view whose single child's measured height is taken as the content height.
         */
        private ScrollView mScrollView;

        public TouchListenerImpl(ScrollView mScrollView) {
            this.mScrollView=mScrollView;
        }


        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Checked only on move events. The bottom counts as reached when the scroll offset
            // plus the visible height equals the child's height exactly. Example: content 3000 px,
            // view 1800 px and scrollY 1200 give 3000, which fires the event once.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    //滚动距离与可见高度
                    int scrollY = view.getScrollY();
                    int visibleHeight = view.getHeight();
                    //内容高度
                    int contentHeight = mScrollView.getChildAt(0).getMeasuredHeight();
                    if ((scrollY + visibleHeight) == contentHeight) {
                        if (newsData!=null&&!isReadEnd) {
                            isReadEnd=true;
                            StatisticsManager.getInstance().newsDetailReadEnd(NewsInfoActivity.this, newsData.getEditor().getId(), newsData.getEditor().getName(),
                                    newsData.getId(), newsData.getHeadline(), newsData.getPublishTime(), newsData.getCategory(), "NewsView");
                        }

                    }
                    break;
            }
            // Returning false leaves the touch to the ScrollView, so scrolling still works.
            return false;
        }
    }

}
