/*
 * Drives the article screen and the editor profile in Robolectric against the stub server that
 * TestSupport starts. Expected values are read from the server's own detail JSON through OkHttp,
 * so they follow the stub's data rather than fixed strings. Each article test opens the screen
 * through NewsInfoActivity.start from a throwaway host activity, then polls with
 * TestSupport.waitFor until the title fills or the error view appears. Fault tests swap the
 * server's replies or the app's AppService and record uncaught exceptions through a default
 * handler, restoring the handler in finally.
 */
package com.dornevan.cctv;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevan.cctv.activity.EditorInfoActivity;
import com.dornevan.cctv.activity.NewsInfoActivity;
import com.dornevan.cctv.bean.EditorBean;
import com.dornevan.cctv.bean.FavoriteFullListResponseBean;
import com.dornevan.cctv.bean.NewsDataListBean;
import com.dornevan.cctv.engine.AppEngine;
import com.dornevan.cctv.engine.AppService;
import com.dornevan.cctv.util.CacheUtils;
import com.dornevan.cctv.util.Url;
import com.dornevan.cctv.view.SwipyRefreshLayout;
import com.dornevan.cctv.view.floattabview.ListFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.longtailvideo.jwplayer.JWPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import static com.dornevan.cctv.activity.NewsInfoActivity.MODE_NORMAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article screen (N1-N4) and the editor profile (N6) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class NewsInfoTest {

    /** Own device id (the server keeps favourites per device); AppService calls run in line. */
    @Before
    public void setUp() {
        // The server must be running before the device id is stored and any screen opens, since
        // each test's first screen fetches from it.
        TestSupport.startServer();
        CacheUtils.putString(RuntimeEnvironment.getApplication(), "deviceId", "news-info-test");
        // Work scheduled on Schedulers.io() now runs on the calling thread, so a click's request
        // has finished when performClick returns; tearDown's reset gives later tests the real IO
        // scheduler back.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    /** Starts the article as its callers do and waits until it has loaded or failed. */
    static NewsInfoActivity open(String id, int mode) {
        // start is handed a plain host activity so the intent it builds can be taken from the
        // host's shadow and replayed into a real NewsInfoActivity, with the same extras the app's
        // callers set.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NewsInfoActivity.start(host, id, mode, "HomeView");
        NewsInfoActivity a = Robolectric.buildActivity(NewsInfoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Either outcome ends the wait: a filled title means the detail loaded, a visible
        // unavailableView means it failed; each test then asserts which one it expects.
        TestSupport.waitFor(() -> text(a, R.id.tv_newsinfo_title).length() > 0 || shown(a, R.id.unavailableView));
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String page(Activity a) {
        // The URL last loaded into the article's WebView, compared with staticUrl or searchUrl
        // from the server's detail.
        return shadowOf((WebView) a.findViewById(R.id.wb_newsinfo)).getLastLoadedUrl();
    }

    static int favourIcon(Activity a) {
        // The resource id the favourite drawable was created from, which tells ic_favor_normal and
        // ic_favor_pressed apart.
        return shadowOf(((ImageView) a.findViewById(R.id.favor_iv)).getDrawable()).getCreatedFromResId();
    }

    static JsonObject detail(String id) throws Exception {
        // The same detail URL the screen requests, with the article id appended.
        Request get = new Request.Builder().url(Url.GET_HOME_NEWSDETAIL + id).build();
        // Only the newsData object is returned; the reply is expected to carry a body.
        return JsonParser.parseString(new OkHttpClient().newCall(get).execute().body().string()).getAsJsonObject().getAsJsonObject("newsData");
    }

    /** N1: fields, page, header image; a video article loads its video; mode 4 is the reduced view. */
    @Test
    public void articleVideoAndSearchVideoMode() throws Exception {
        JsonObject n = detail("2101");
        NewsInfoActivity a = open("2101", MODE_NORMAL);
        assertEquals(n.get("headline").getAsString(), text(a, R.id.tv_newsinfo_title));
        assertEquals(n.get("staticUrl").getAsString(), page(a));
        // A plain article shows its header image, not the video player, and no error view.
        assertTrue(shown(a, R.id.iv_newsinfo) && !shown(a, R.id.mJwPlayer) && !shown(a, R.id.unavailableView));

        JsonObject v = detail("2105");
        NewsInfoActivity video = open("2105", MODE_NORMAL);
        // Article 2105 is a video article: the player replaces the header image and its playlist
        // item plays shortcutVideo.
        assertTrue(shown(video, R.id.mJwPlayer) && !shown(video, R.id.iv_newsinfo));
        assertEquals(v.get("shortcutVideo").getAsString(), ((JWPlayerView) video.findViewById(R.id.mJwPlayer)).getPlaylistItem().getFile());
        // The search-video mode hides image, player and topic label, and the WebView loads
        // searchUrl instead of staticUrl.
        NewsInfoActivity search = open("2105", NewsInfoActivity.MODE_SEARCH_VIDEO);
        assertTrue(!shown(search, R.id.iv_newsinfo) && !shown(search, R.id.mJwPlayer) && !shown(search, R.id.tv_newsinfo_topic));
        assertEquals(v.get("searchUrl").getAsString(), page(search));
    }

    /** N1 offline: error page and toast, retry loads; offline again shows the cached copy. */
    @Test
    public void offlineUsesCacheElseErrorPageAndRetry() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network reads as offline; the earlier NetworkInfo is kept so the
        // connection can be restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        NewsInfoActivity a = open("2103", MODE_NORMAL);
        assertTrue(shown(a, R.id.unavailableView));
        assertEquals(a.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, the retry link must replace the error view with the loaded
        // article.
        a.findViewById(R.id.retry_tv).performClick();
        TestSupport.waitFor(() -> !shown(a, R.id.unavailableView));
        shadowOf(cm).setActiveNetworkInfo(null);
        // This reopening is offline, so its title can only come from the copy cached when the
        // retry succeeded.
        assertEquals(text(a, R.id.tv_newsinfo_title), text(open("2103", MODE_NORMAL), R.id.tv_newsinfo_title));
    }

    /** Unknown id: status toast and error page, failed favourite undone, failed like toasts. No id: closes. */
    @Test
    public void unknownArticleFailsCleanlyAndNoIdCloses() {
        // Id 9999 is not known to the stub, so the detail answers with an error status.
        NewsInfoActivity a = open("9999", MODE_NORMAL);
        assertTrue(shown(a, R.id.unavailableView));
        assertEquals(a.getString(R.string.status_code_error), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.favor_ll).performClick();
        // The favourite request fails for the unknown id, so the icon must end back at normal; the
        // wait allows for it switching to pressed first.
        TestSupport.waitFor(() -> favourIcon(a) == R.drawable.ic_favor_normal);
        a.findViewById(R.id.praise_ll).performClick();
        TestSupport.waitFor(() -> a.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        Intent noId = new Intent(RuntimeEnvironment.getApplication(), NewsInfoActivity.class);
        // create alone is enough: without an id extra the activity is already finishing after
        // onCreate.
        assertTrue(Robolectric.buildActivity(NewsInfoActivity.class, noId).create().get().isFinishing());
    }

    /** N2: the toggle adds and deletes the favourite, as the next opening reads it. N3: a like goes without a toast. */
    @Test
    public void favouriteTogglesAndLike() {
        NewsInfoActivity a = open("2104", MODE_NORMAL);
        assertEquals(R.drawable.ic_favor_normal, favourIcon(a));
        a.findViewById(R.id.favor_ll).performClick();
        // Under the immediate scheduler the add has reached the server when the click returns, so
        // a fresh opening already reads the favourite as pressed.
        assertEquals(R.drawable.ic_favor_pressed, favourIcon(open("2104", MODE_NORMAL)));
        // The second click goes to the first activity's icon button and deletes the favourite
        // again.
        a.findViewById(R.id.favor_itb).performClick();
        assertEquals(R.drawable.ic_favor_normal, favourIcon(open("2104", MODE_NORMAL)));
        a.findViewById(R.id.praise_itb).performClick();
        // Idling the main looper lets any toast the like posts appear before the check that none
        // did.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /** N4: the sheet opens and the chosen platform shares the article's text and link. */
    @Test
    public void shareSendsArticleText() throws Exception {
        JsonObject n = detail("2303");
        NewsInfoActivity a = open("2303", MODE_NORMAL);
        a.findViewById(R.id.share_itb).performClick();
        // Item 0 of the share sheet picks the first platform.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chooser wraps the actual send intent in EXTRA_INTENT; its text must hold the
        // article's content and shareUrl.
        String sent = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(sent, sent.contains(n.get("content").getAsString()) && sent.contains(n.get("shareUrl").getAsString()));
        assertEquals(a.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }

    private static ListFragment tab(EditorInfoActivity a, String tagType) {
        // Tabs are told apart by the tagType argument each ListFragment was created with; an
        // AssertionError names the type if none matches.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ListFragment && tagType.equals(f.getArguments().getString("tagType"))) return (ListFragment) f;
        }
        throw new AssertionError(tagType);
    }

    private static int rows(EditorInfoActivity a, String tagType) {
        ListView l = tab(a, tagType).getView().findViewById(R.id.id_listview);
        // A tab with no adapter yet counts as zero rows.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
    }

    /** N6 from the article's editor row: header, both tabs, a News row opens its article; paging, "no more", refresh;
     *  a pull-up offline tells so and ends the spinner. */
    @Test
    public void editorProfileTabsPageAndRefresh() throws Exception {
        NewsInfoActivity article = open("2101", MODE_NORMAL);
        article.findViewById(R.id.rl_editorinfo).performClick();
        // The editor row records an intent on the article's shadow; replaying it opens the profile
        // with the extras the article passed.
        EditorInfoActivity a = Robolectric.buildActivity(EditorInfoActivity.class, shadowOf(article).getNextStartedActivity()).setup().get();
        assertEquals(text(article, R.id.tv_newsinfo_editorname), text(a, R.id.tv_editor_editorname));
        // Each tab's first page holds 10 rows.
        TestSupport.waitFor(() -> rows(a, "News") == 10 && rows(a, "Trending") == 10);
        ListView news = tab(a, "News").getView().findViewById(R.id.id_listview);
        // getView with a null convertView builds a fresh row; clicking it must start the article
        // whose id is item 0's.
        news.getAdapter().getView(0, null, news).performClick();
        assertEquals(((NewsDataListBean) news.getAdapter().getItem(0)).getId(), shadowOf(a).getNextStartedActivity().getStringExtra("id"));

        ListFragment tab = tab(a, "News");
        // onLoad(1) asks for the next page; in the News tab the second page adds 2 rows, 10 + 2 =
        // 12.
        tab.onLoad(1);
        TestSupport.waitFor(() -> rows(a, "News") == 12);
        tab.onLoad(1);
        // A third load gets nothing new and says so with the no_more toast.
        TestSupport.waitFor(() -> a.getString(R.string.no_more).equals(ShadowToast.getTextOfLatestToast()));
        // A refresh drops the extra rows and reloads the first page, so paging can start over at
        // 10 and reach 12 again.
        tab.onRefresh(0);
        TestSupport.waitFor(() -> rows(a, "News") == 10);
        tab.onLoad(1);
        TestSupport.waitFor(() -> rows(a, "News") == 12);
        NewsListTest.offline();
        SwipyRefreshLayout swipy = tab.getView().findViewById(R.id.swip_refresh);
        // Offline, a real pull-up gesture rather than a direct onLoad call, so the spinner it
        // starts must be stopped by the failure.
        NewsListTest.pullUp(swipy, news);
        TestSupport.waitFor(() -> a.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(swipy.isRefreshing());
    }

    private static ActivityController<EditorInfoActivity> editor() {
        // The profile is built straight from a minimal EditorBean parsed from JSON, with only an
        // id and a name.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EditorInfoActivity.class)
                .putExtra("editorInfo", new Gson().fromJson("{\"id\":\"e1\",\"name\":\"Anna Lee\"}", EditorBean.class));
        // setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(EditorInfoActivity.class, i).setup();
    }

    /** Starts the tab's spinner as a pull does, runs the request and waits until the spinner stops. */
    private static void pull(ListFragment tab, Runnable request) {
        SwipyRefreshLayout s = tab.getView().findViewById(R.id.swip_refresh);
        // Calling onRefresh or onLoad directly skips the gesture that would start the spinner, so
        // it is started here; the wait then checks that the request's path stops it.
        s.setRefreshing(true);
        request.run();
        TestSupport.waitFor(() -> !s.isRefreshing());
    }

    /** N6 with the server down, then an empty first page, then an HTML error page: each refresh and load-more stops
     *  its spinner; a page after a failed first page is left out, after an empty one it is shown; nothing crashes. */
    @Test
    public void editorTabsStopTheirSpinnersOnFaults() {
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] crash = new Throwable[1];
        // A one-slot array lets the lambda record the last uncaught exception.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        ((Runnable) System.getProperties().remove("stub.stop")).run();
        try {
            // The Runnable taken out of the stub.stop property just above has run, so these first
            // refresh and load requests find no server.
            EditorInfoActivity a = editor().get();
            ListFragment news = tab(a, "News"), trending = tab(a, "Trending");
            pull(news, () -> news.onRefresh(0));
            pull(trending, () -> trending.onLoad(1));
            // serve(null) is the call each test's finally uses to restore normal replies; the next
            // load follows a failed first page and must add nothing.
            TestSupport.serve(null);
            pull(news, () -> news.onLoad(1));
            // The seed sets itemsPerList to 0, so the refresh below gets an empty first page.
            TestSupport.serve(seed -> seed.addProperty("itemsPerList", 0));
            pull(news, () -> news.onRefresh(0));
            TestSupport.serve(null);
            pull(news, () -> news.onLoad(1));
            // After an empty first page, the next page's 2 rows are shown on their own.
            TestSupport.waitFor(() -> rows(a, "News") == 2);
            // Every reply is now the server's HTML error page, for refresh and load in both tabs.
            TestSupport.serveErrorPage();
            pull(news, () -> news.onRefresh(0));
            pull(news, () -> news.onLoad(1));
            pull(trending, () -> trending.onRefresh(0));
            // No fault reached the default handler.
            assertEquals(null, crash[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
            // Restores the stub's normal replies for later tests.
            TestSupport.serve(null);
        }
    }

    /** N6: a favourites reply that comes after the profile has closed is dropped. */
    @Test
    public void favouritesReplyAfterTheProfileClosed() throws Exception {
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] crash = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        // A subject the test controls stands in for the favourites reply.
        PublishSubject<FavoriteFullListResponseBean> reply = PublishSubject.create();
        AppService real = AppEngine.getInstance().getAppService();
        Field f = AppEngine.class.getDeclaredField("appService");
        f.setAccessible(true);
        // The proxy answers favorFullList with the subject and passes every other call to the real
        // service; the field is set by reflection.
        f.set(AppEngine.getInstance(), Proxy.newProxyInstance(AppService.class.getClassLoader(), new Class<?>[]{AppService.class},
                (p, m, arg) -> m.getName().equals("favorFullList") ? reply : m.invoke(real, arg)));
        try {
            // The profile runs through to destroy before any reply has come.
            editor().pause().stop().destroy();
            // The late reply is an error, delivered after destroy, and must not reach the default
            // handler.
            reply.onError(new IOException("late"));
            // Runs whatever the error posted to the main thread before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(null, crash[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    /** The server's error page: status toast and error page, also when replayed offline from the cache. */
    @Test
    public void serverErrorPageShowsErrorPage() {
        // Every reply is the server's HTML error page until serve(null) in finally.
        TestSupport.serveErrorPage();
        try {
            NewsInfoActivity a = open("2102", MODE_NORMAL);
            assertTrue(shown(a, R.id.unavailableView));
            assertEquals(a.getString(R.string.status_code_error), ShadowToast.getTextOfLatestToast());
            // Offline, the second opening replays the cached error page and must again show the
            // error view.
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            assertTrue(shown(open("2102", MODE_NORMAL), R.id.unavailableView));
        } finally {
            TestSupport.serve(null);
        }
    }
}
