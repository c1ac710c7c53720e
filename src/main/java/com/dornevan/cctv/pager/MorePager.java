/*
 * Builds the "more" screen of the main pager. initView inflates the layout, sends every text and
 * icon entry to this pager's single onClick, and binds a switch to a stored "isShowFab" flag.
 * onClick picks a case by view id. It opens in-app screens, store pages or web pages, or clears
 * the image cache, and each case also reports the tap to StatisticsManager. The switch saves its
 * state and shows or hides the floating menu button of the hosting MainActivity. The uri and
 * intent fields are scratch values that each tap overwrites.
 */
package com.dornevan.cctv.pager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dornevan.cctv.R;
import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.activity.AddFavActivity;
import com.dornevan.cctv.activity.HeadPortraitActivity;
import com.dornevan.cctv.activity.MainActivity;
import com.dornevan.cctv.activity.SuggestEdiActivity;
import com.dornevan.cctv.base.BasePager;
import com.dornevan.cctv.util.AppUtils;
import com.dornevan.cctv.util.CacheUtils;
import com.dornevan.cctv.view.ToastUtil;
import com.kyleduo.switchbutton.SwitchButton;

public class MorePager extends BasePager implements View.OnClickListener
{
    private TextView tv_suggest_editor, tv_followed_news, tv_rete, tv_app_live, tv_clear_cache;
    private TextView versionNameTv;
    private ImageView iv_wechat, iv_google, iv_sina, iv_twitter, iv_facebook, iv_tumblr, iv_instagram, iv_youtube;
    private View view;
    /**
     * Reassigned by onClick and startBrowser on each tap; they carry nothing from one tap to the
     * next.
     */
    private Uri uri;
    private Intent intent;
    /**
     * Store listing opened by the live-app entry, used both by the market: link and by its web
     * fallback.
     */
    private static final String LIVE_PACKAGE_NAME = "com.hskw.livevideo.livevideo";
    private SwitchButton switch_btn;

    public MorePager(Activity context) {
        super(context);
    }

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.main_more, null);
        tv_suggest_editor = (TextView) view.findViewById(R.id.tv_suggest_editor);
        tv_followed_news = (TextView) view.findViewById(R.id.tv_followed_news);
        iv_wechat = (ImageView) view.findViewById(R.id.iv_wechat);
        iv_google = (ImageView) view.findViewById(R.id.iv_google);
        iv_sina = (ImageView) view.findViewById(R.id.iv_sina);
        iv_twitter = (ImageView) view.findViewById(R.id.iv_twitter);
        iv_facebook = (ImageView) view.findViewById(R.id.iv_facebook);
        iv_tumblr = (ImageView) view.findViewById(R.id.iv_tumblr);
        iv_instagram = (ImageView) view.findViewById(R.id.iv_instagram);
        iv_youtube = (ImageView) view.findViewById(R.id.iv_youtube);
        tv_rete = (TextView) view.findViewById(R.id.tv_rete);
        tv_app_live = (TextView) view.findViewById(R.id.tv_app_live);
        tv_clear_cache = (TextView) view.findViewById(R.id.tv_clear_cache);
        versionNameTv = (TextView) view.findViewById(R.id.version_name_tv);
        switch_btn = (SwitchButton) view.findViewById(R.id.switch_btn);
        // Every clickable entry shares this pager as its listener, and onClick tells them apart by
        // view id, so a new entry needs a listener here and a case there.
        tv_suggest_editor.setOnClickListener(this);
        tv_followed_news.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
        iv_google.setOnClickListener(this);
        iv_sina.setOnClickListener(this);
        iv_twitter.setOnClickListener(this);
        iv_facebook.setOnClickListener(this);
        iv_tumblr.setOnClickListener(this);
        iv_instagram.setOnClickListener(this);
        iv_youtube.setOnClickListener(this);
        tv_rete.setOnClickListener(this);
        tv_app_live.setOnClickListener(this);
        tv_clear_cache.setOnClickListener(this);

        // The saved flag is applied before the listener is attached, so setChecked restores the
        // state without firing the analytics event or the menu button animation.
        final boolean isShowFab = CacheUtils.getBoolean(context, "isShowFab");

        switch_btn.setChecked(isShowFab);
        switch_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked saves true, logs "1" and shows the menu button with animation; unchecked
                // mirrors this with false and "0". The cast requires the pager to be hosted by
                // MainActivity; any other host throws ClassCastException.
                if (isChecked){
                    CacheUtils.putBoolean(context, "isShowFab", true);
                    StatisticsManager.getInstance().changeFabStatus(context,"1");
                    ((MainActivity) getContext()).getSimpleFabBuilder().getParentView().showMenuButton(true);
                }else {
                    CacheUtils.putBoolean(context, "isShowFab", false);
                    StatisticsManager.getInstance().changeFabStatus(context,"0");
                    ((MainActivity) getContext()).getSimpleFabBuilder().getParentView().hideMenuButton(true);
                }
            }
        });

        // For a version name such as 2.3 the label reads "V2.3"; when the name is empty or null,
        // the layout's own text is kept.
        String versionName = AppUtils.getVersionName(context);
        if(!TextUtils.isEmpty(versionName)) {
            versionNameTv.setText("V" + versionName);
        }
        return view;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        // Every case records its statistics event, some before and some after starting the
        // activity, and an id with no case is ignored.
        switch (v.getId()) {
            case R.id.tv_followed_news:
                StatisticsManager.getInstance().clickFavoriteNews(context);
                intent = new Intent(context, AddFavActivity.class);
                context.startActivity(intent);
                break;
            case R.id.tv_suggest_editor:
                intent = new Intent(context, SuggestEdiActivity.class);
                context.startActivity(intent);
                StatisticsManager.getInstance().goToEditorListFromMore(context);
                break;
            case R.id.tv_rete:
                String appPackageName = context.getPackageName();
                try {
                    // First tries a store app through the market: scheme. When no app handles it,
                    // startActivity throws ActivityNotFoundException and the same listing opens as
                    // an https page instead. The statistics call runs after either path.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                StatisticsManager.getInstance().goToRate(context);
                break;
            case R.id.tv_clear_cache:
                // Glide requires clearDiskCache to run off the main thread and clearMemory to run
                // on it, hence the split; the toast appears before the disk clear has finished.
                new Thread(new Runnable() {
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
                Glide.get(context).clearMemory();
                ToastUtil.showShortToast(context, context.getString(R.string.cache_cleared));
                StatisticsManager.getInstance().clearCache(context);
                break;
            case R.id.tv_app_live:
                try {
                    // Same market-then-web pattern as the rate entry, but for the separate live
                    // app's package rather than this app's own.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + LIVE_PACKAGE_NAME)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + LIVE_PACKAGE_NAME)));
                }
                StatisticsManager.getInstance().clickLiveApp(context);
                break;
            case R.id.iv_wechat:
                StatisticsManager.getInstance().clickFollowOn(context, "wechat");
                // WeChat opens an in-app screen and passes the marker extra "wechat" instead of a
                // web address, unlike the other follow icons.
                intent = new Intent(context, HeadPortraitActivity.class);
                intent.putExtra("wechat", "wechat");
                context.startActivity(intent);
                break;
            case R.id.iv_google:
                StatisticsManager.getInstance().clickFollowOn(context, "google");
                // Each remaining follow icon logs its network's name, then opens a fixed profile
                // page through startBrowser.
                uri = Uri.parse("https://plus.google.com/+ExampleChannel");
                startBrowser(uri);
                break;
            case R.id.iv_sina:
                StatisticsManager.getInstance().clickFollowOn(context, "sina");
                uri = Uri.parse("http://weibo.com/examplechannel");
                startBrowser(uri);
                break;
            case R.id.iv_twitter:
                StatisticsManager.getInstance().clickFollowOn(context, "twitter");
                uri = Uri.parse("https://twitter.com/examplemedia?lang=en");
                startBrowser(uri);
                break;
            case R.id.iv_facebook:
                StatisticsManager.getInstance().clickFollowOn(context, "facebook");
                uri = Uri.parse("https://www.facebook.com/examplebroadcast");
                startBrowser(uri);
                break;
            case R.id.iv_tumblr:
                StatisticsManager.getInstance().clickFollowOn(context, "tumblr");
                uri = Uri.parse("http://examplemedia.tumblr.com/");
                startBrowser(uri);
                break;
            case R.id.iv_instagram:
                StatisticsManager.getInstance().clickFollowOn(context, "instagram");
                uri = Uri.parse("https://www.instagram.com/examplemedia/");
                startBrowser(uri);
                break;
            case R.id.iv_youtube:
                StatisticsManager.getInstance().clickFollowOn(context, "youtube");
                uri = Uri.parse("https://www.youtube.com/user/ExampleChannel");
                startBrowser(uri);
                break;
        }
    }

    /**
     * Sends ACTION_VIEW for the given URI to whichever installed app handles it; this also stores
     * the intent in the shared intent field.
     */
    private void startBrowser(Uri uri) {
        intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

}
