/*
 * Robolectric tests of sharing, checked against what leaves the app: the share text in the
 * outgoing Intent and the click_share events that StatisticsTest's shadows record for Umeng and
 * AppsFlyer. Some tests start the whole app and tap a Trending row's share sheet. Others build
 * ShareContentCustomize or ShareServiceImpl directly and call them. Expected texts come from the
 * stub server's news detail, read over HTTP by detail. setUp empties the shared event list before
 * each test so that StatisticsTest.last only sees the current test's events.
 */
package com.dornevan.cctv;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dornevan.cctv.activity.MainActivity;
import com.dornevan.cctv.bean.NewsDataListBean;
import com.dornevan.cctv.bean.ShareBean;
import com.dornevan.cctv.share.ShareContentCustomize;
import com.dornevan.cctv.share.ShareListener;
import com.dornevan.cctv.share.ShareServiceImpl;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.authorize.AuthorizeActivity;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** X1, X2: the share sheet's per-platform text and share-click statistics, the direct share service, the authorise page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {StatisticsTest.ShadowUmeng.class, StatisticsTest.ShadowAppsFlyer.class})
public class ShareTest {

    @Before
    public void setUp() throws Exception {
        // Drops any StatisticsManager left in the singleton and clears the recorded events;
        // without this, last(...) could return an event an earlier test produced.
        StatisticsTest.reset();
    }

    // Blocking OkHttp call on the test thread, so the stub server must already be listening: the
    // first test starts it through StartApp.launch, the others through TestSupport.startServer.
    // The response is closed by try-with-resources once the body has been read.
    static JsonObject detail(String id) throws Exception {
        Request request = new Request.Builder().url(BuildConfig.API_SERVICE_URL + "news/detail/" + id).build();
        try (okhttp3.Response r = new OkHttpClient().newCall(request).execute()) {
            // Keeps only the "newsData" object of the reply, which is also the shape Gson maps
            // onto NewsDataListBean in the tests below.
            return JsonParser.parseString(r.body().string()).getAsJsonObject().getAsJsonObject("newsData");
        }
    }

    static Intent sent() {
        // Takes the next activity start queued on the application and returns the Intent nested in
        // its EXTRA_INTENT. Each call consumes one start, so calls must follow the shares in the
        // same order; if nothing was started, getNextStartedActivity gives null and the call
        // fails.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** X1: a Trending row shared to Twitter goes out as its content and link; the click is counted, by both SDKs,
     *  for the Trending screen. */
    @Test
    public void trendingShareIsCountedForItsScreen() throws Exception {
        MainActivity main = StartApp.launch();
        main.findViewById(R.id.rb_trending).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.listview_trending) != null
                && ((ListView) main.findViewById(R.id.listview_trending)).getChildCount() > 0);
        ((ListView) main.findViewById(R.id.listview_trending)).getChildAt(0).findViewById(R.id.iv_trending_share).performClick();
        // Picks the sheet item by Twitter's position in OnekeyShare.PLATFORMS, which assumes the
        // dialog lists the platforms in that array's order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Arrays.asList(OnekeyShare.PLATFORMS).indexOf(Twitter.NAME));
        Map<String, Object> click = StatisticsTest.last("umeng", "click_share").fields;
        assertEquals("TrendingView", click.get("origin"));
        assertEquals("Twitter", click.get("share_channel_id"));
        // Both events are stored as TreeMaps, so this compares every key and value: AppsFlyer must
        // get exactly the fields Umeng got.
        assertEquals(click, StatisticsTest.last("af", "click_share").fields);
        // The news id is read from the event instead of being hard-coded, so the test does not
        // depend on which item the first row shows.
        JsonObject n = detail((String) click.get("news_id"));
        assertEquals(n.get("content").getAsString() + "\n" + n.get("shareUrl").getAsString(), sent().getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Twitter, Weibo and Email get the content and link as text, the other platforms keep the sheet's text; each
     *  platform's click is counted under its own label. */
    @Test
    public void eachPlatformGetsItsTextAndLabel() throws Exception {
        // No app is launched here, and detail needs the stub server running.
        TestSupport.startServer();
        Context app = RuntimeEnvironment.getApplication();
        NewsDataListBean item = new Gson().fromJson(detail("5100"), NewsDataListBean.class);
        ShareContentCustomize customize = new ShareContentCustomize(app, item, "FavoriteView");
        List<String> ownText = Arrays.asList(Twitter.NAME, SinaWeibo.NAME, Email.NAME);
        Map<String, String> labels = new HashMap<>();
        // Maps SDK platform names to the labels the statistics carry, for example "SinaWeibo" goes
        // out as "Weibo" and "Email" as "Mail". A platform in PLATFORMS that is missing here would
        // make the expected label null.
        for (String[] p : new String[][]{{"Wechat", "WeChat"}, {"WechatMoments", "WeChatMoments"}, {"SinaWeibo", "Weibo"},
                {"Twitter", "Twitter"}, {"Facebook", "Facebook"}, {"Email", "Mail"}}) labels.put(p[0], p[1]);
        for (String name : OnekeyShare.PLATFORMS) {
            Platform.ShareParams params = new Platform.ShareParams();
            // A known placeholder text shows whether onShare replaced the text or left it alone.
            params.setText("sheet text");
            customize.onShare(ShareSDK.getPlatform(name), params);
            // For example, Wechat must still read "sheet text", while Twitter must read the item's
            // content, a newline, and its shareUrl.
            assertEquals(name, ownText.contains(name) ? item.getContent() + "\n" + item.getShareUrl() : "sheet text", params.getText());
            // Taking the last click_share works because each onShare call records a fresh event,
            // so this is the one from the current platform.
            Map<String, Object> click = StatisticsTest.last("af", "click_share").fields;
            assertEquals(labels.get(name), click.get("share_channel_id"));
            assertEquals("FavoriteView", click.get("origin"));
            assertEquals(item.getId(), click.get("news_id"));
        }
    }

    /** X2: a direct share goes to the chosen platform (Weibo, Facebook, Email: the title as text, WeChat: the
     *  description); the listener hears each outcome later, on the main thread; after onDestroy a late outcome is dropped. */
    @Test
    public void directShareCallsTheListenerBack() {
        List<String> heard = new ArrayList<>();
        // The listener records each outcome in the order it arrives, so the final list also checks
        // the delivery order.
        ShareServiceImpl service = new ShareServiceImpl(new ShareListener() {
            public void onShareSuccess() { heard.add("success"); }
            public void onShareCancel() { heard.add("cancel"); }
            public void onShareFailed(String errorInfo) { heard.add("failed " + errorInfo); }
        });
        String url = BuildConfig.API_SERVICE_URL + "news/5100";
        // Code 0 sends to Weibo; the intent's subject is the title and its text is the title, a
        // newline, and the url.
        service.shareProject(new ShareBean(0, "Rain", "Rain all week", url, null));
        Intent weibo = sent();
        assertEquals("Rain", weibo.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Rain\n" + url, weibo.getStringExtra(Intent.EXTRA_TEXT));
        // Nothing is delivered yet: outcomes are posted to the main looper, and only the idle
        // below runs them.
        assertTrue(heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success"), heard);
        // Codes 3 and 5 (Facebook, then Email) also send the title as text.
        for (int facebookThenEmail : new int[]{3, 5}) {
            service.shareProject(new ShareBean(facebookThenEmail, "Rain", "Rain all week", url, null));
            assertEquals("Rain\n" + url, sent().getStringExtra(Intent.EXTRA_TEXT));
        }

        // Code 2 (WeChat) sends the description instead: "Rain all week" followed by the url.
        service.shareProject(new ShareBean(2, "Rain", "Rain all week", url, null));
        assertEquals("Rain all week\n" + url, sent().getStringExtra(Intent.EXTRA_TEXT));
        service.onError(ShareSDK.getPlatform(Wechat.NAME), Platform.ACTION_SHARE, new RuntimeException("no client"));
        service.onCancel(ShareSDK.getPlatform(Wechat.NAME), Platform.ACTION_SHARE);
        // The three successes from codes 3, 5 and 2 are still queued and run first, then the error
        // and the cancel, in the order they were posted; the error's message comes through as
        // "failed no client".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success", "success", "success", "success", "failed no client", "cancel"), heard);

        // The completion is posted before onDestroy, and the cancel after it; the size staying at
        // 6 shows that neither reaches the listener.
        service.onComplete(ShareSDK.getPlatform(Wechat.NAME), Platform.ACTION_SHARE, new HashMap<>());
        service.onDestroy();
        service.onCancel(ShareSDK.getPlatform(Wechat.NAME), Platform.ACTION_SHARE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, heard.size());
    }

    /** X2: the authorise page runs the adapter the manifest names, the app's ShareAuthorizeAdapter, which hides the logo. */
    @Test
    public void authorisePageHidesTheLogo() {
        AuthorizeActivity page = Robolectric.buildActivity(AuthorizeActivity.class).setup().get();
        // The first child of the content view is taken to be the page's title bar, and its first
        // child the logo.
        ViewGroup titleBar = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.GONE, titleBar.getChildAt(0).getVisibility());
    }

    /** A share from the editor page is counted for that page. */
    @Test
    public void editorShareIsCountedForItsScreen() throws Exception {
        TestSupport.startServer();
        NewsDataListBean item = new Gson().fromJson(detail("5100"), NewsDataListBean.class);
        // Empty ShareParams are enough here; only the origin recorded with the click is checked.
        new ShareContentCustomize(RuntimeEnvironment.getApplication(), item, "EditorView").onShare(ShareSDK.getPlatform(Twitter.NAME), new Platform.ShareParams());
        assertEquals("EditorView", StatisticsTest.last("af", "click_share").fields.get("origin"));
    }
}
