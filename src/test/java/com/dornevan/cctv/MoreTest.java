/*
 * Robolectric tests that launch the app, open the More tab and drive its switch, WeChat image,
 * suggested editors and favourites screens against the stub server. Each test instance picks its
 * own device id, caches it for the app and sends it as the deviceId header of its own direct
 * requests, so the app and the test read and write the same favourites. setUp swaps the static
 * statistics manager for a recorder before launch and opens the More tab; tearDown restores it and
 * resets the RxJava hooks that one test changes. The api and favourites helpers seed and read
 * server state outside the app, while tab, page, list and row reach the favourites screen's
 * fragments and rows, waiting for asynchronous loads.
 */
package com.dornevan.cctv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.activity.AddFavActivity;
import com.dornevan.cctv.activity.EditorInfoActivity;
import com.dornevan.cctv.activity.HeadPortraitActivity;
import com.dornevan.cctv.activity.MainActivity;
import com.dornevan.cctv.activity.NewsInfoActivity;
import com.dornevan.cctv.activity.SuggestEdiActivity;
import com.dornevan.cctv.bean.EditorBean;
import com.dornevan.cctv.bean.FavoriteListResponseBean;
import com.dornevan.cctv.bean.NewsDataListBean;
import com.dornevan.cctv.engine.AppEngine;
import com.dornevan.cctv.engine.AppService;
import com.dornevan.cctv.fragment.AddFavNewsFragment;
import com.dornevan.cctv.util.CacheUtils;
import com.dornevan.cctv.view.SwipyRefreshLayout;
import com.dornevan.cctv.widget.CctvPlayerContainer;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kyleduo.switchbutton.SwitchButton;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import rx.Observable;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** K1-K3 from the More tab of the started app against the stub server; each test is a device (favourites) of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoreTest {

    /**
     * System.nanoTime gives each test instance a distinct device, so favourites it adds are kept
     * apart from those of other tests.
     */
    private final String device = "more-test-" + System.nanoTime();
    /**
     * Each entry is the event id followed by the map's toString, e.g. "video_play{news_id=5101,
     * ...}", which the tests match with startsWith and contains; the copy-on-write list lets the
     * recorder add while the test streams over it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private MainActivity main;
    /**
     * Built by the first tab() call and reused after it; failedLoadWarnsAndStopsTheSpinner assigns
     * it directly.
     */
    private AddFavActivity fav;

    @Before
    public void setUp() throws Exception {
        // Installed before StartApp.launch so that events logged from the launch on are recorded
        // too.
        setManager(new StatisticsManager() {
            @Override public void logEvent(Context c, String id, Map map, int d) { events.add(id + map); }
        });
        main = StartApp.launch();
        CacheUtils.putString(main, "deviceId", device);
        main.findViewById(R.id.rb_more).performClick();
        // The More page is not there straight after the click, so waitFor polls until its switch
        // exists.
        TestSupport.waitFor(() -> main.findViewById(R.id.switch_btn) != null);
    }

    @After
    public void tearDown() throws Exception {
        // The field is cleared so no recorder outlives its test; RxJavaHooks.reset undoes the
        // immediate IO scheduler set in the Trending test.
        setManager(null);
        RxJavaHooks.reset();
    }

    /**
     * The field is private and static, so it is reached by reflection and set with a null target.
     */
    private static void setManager(StatisticsManager m) throws Exception {
        Field f = StatisticsManager.class.getDeclaredField("manager");
        f.setAccessible(true);
        f.set(null, m);
    }

    /**
     * Posts JSON synchronously with its own OkHttp client, outside the app, using the same
     * deviceId header; try-with-resources closes the response after the body is parsed.
     */
    private JsonObject api(String path, String json) throws IOException {
        Request r = new Request.Builder().url(BuildConfig.API_SERVICE_URL + path).header("deviceId", device)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (okhttp3.Response res = new OkHttpClient().newCall(r).execute()) {
            return JsonParser.parseString(res.body().string()).getAsJsonObject();
        }
    }

    private String favourites(String newsType) throws IOException {
        // Returns newsIdList as JSON text, e.g. ["2104"], so tests can compare the server's order
        // against string literals.
        return api("favor/full/list", "{\"newsType\":\"" + newsType + "\"}").get("newsIdList").toString();
    }

    /**
     * Returns the intent the click started, or null when it started none.
     */
    private Intent tap(int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Checks the intent names the expected screen, then builds that activity from it and runs it
     * through setup, as Robolectric only records the start.
     */
    private static <T extends Activity> T start(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The favourites screen on its News (0) or Trending (1) tab, once it has n rows. */
    private ListView tab(int tab, int n) {
        // Created once; tapping the entry again would record a second start instead of reusing
        // this screen.
        if (fav == null) fav = start(tap(R.id.tv_followed_news), AddFavActivity.class);
        TabLayout.Tab t = ((TabLayout) fav.findViewById(R.id.addfav_tablayout)).getTabAt(tab);
        assertEquals(tab == 0 ? "News" : "Trending", t.getText().toString());
        t.select();
        // Waits until the tab's fragment has a view, its list has an adapter and the adapter holds
        // exactly n rows.
        TestSupport.waitFor(() -> list(tab) != null && list(tab).getAdapter() != null && list(tab).getAdapter().getCount() == n);
        return list(tab);
    }

    private Fragment page(int tab) {
        for (Fragment f : fav.getSupportFragmentManager().getFragments()) {
            // A fragment with a view that is an AddFavNewsFragment answers tab 0; one with a view
            // that is not answers tab 1; a detached fragment has no view and is skipped.
            if (f.getView() != null && f instanceof AddFavNewsFragment == (tab == 0)) return f;
        }
        return null;
    }

    private ListView list(int tab) {
        // Null while the tab's page has no view yet.
        return page(tab) == null ? null : (ListView) page(tab).getView().findViewById(R.id.fav_news_list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int i) {
        // A ListView only has children for visible rows, so it scrolls first; the child index is
        // position minus the first visible one, e.g. position 4 with first visible 2 gives child
        // 2.
        list.setSelection(i);
        TestSupport.waitFor(() -> list.getFirstVisiblePosition() <= i && i <= list.getLastVisiblePosition());
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    private static NewsDataListBean item(ListView list, int i) {
        // Reads the adapter's item, which does not depend on which rows are on screen.
        return (NewsDataListBean) list.getAdapter().getItem(i);
    }

    /** K1: the switch stores isShowFab and shows or hides the menu; WeChat shows the image (K2, K3 use the other entries). */
    @Test
    public void moreTabSwitchWeChatAndEntries() throws Exception {
        SwitchButton fabSwitch = main.findViewById(R.id.switch_btn);
        FloatingActionMenu menu = main.findViewById(R.id.fab_menu);
        // Both must hold at start: the switch unchecked and the menu hidden.
        assertFalse(fabSwitch.isChecked() || !menu.isMenuButtonHidden());
        fabSwitch.performClick();
        assertTrue(CacheUtils.getBoolean(main, "isShowFab") && !menu.isMenuButtonHidden());
        fabSwitch.performClick();
        assertFalse(CacheUtils.getBoolean(main, "isShowFab") || !menu.isMenuButtonHidden());

        ImageView wechat = start(tap(R.id.iv_wechat), HeadPortraitActivity.class).findViewById(R.id.iv_photo);
        // sameAs compares the shown bitmap pixel by pixel with the decoded asset.
        assertTrue(((BitmapDrawable) wechat.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeStream(main.getAssets().open("wechat_iv.jpg"))));
    }

    /** K2: offline, uncached: error page; retry loads more/editor/list; a row opens its editor; offline it replays. */
    @Test
    public void suggestedEditorsLoadOpenProfileAndReplayOffline() throws Exception {
        ShadowConnectivityManager net = shadowOf(main.getSystemService(ConnectivityManager.class));
        // Kept so the connection can be restored; a null active network makes the app see itself
        // offline.
        NetworkInfo online = main.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        net.setActiveNetworkInfo(null);
        SuggestEdiActivity screen = start(tap(R.id.tv_suggest_editor), SuggestEdiActivity.class);
        View error = screen.findViewById(R.id.unavailableView);
        TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);
        // Offline with nothing cached, the screen shows its error view and the network_error
        // toast.
        assertEquals(screen.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        net.setActiveNetworkInfo(online);
        screen.findViewById(R.id.retry_tv).performClick();
        ListView list = screen.findViewById(R.id.listview_editor);
        TestSupport.waitFor(() -> list.getChildCount() > 1 && error.getVisibility() == View.GONE);
        // The server's first page, fetched directly, gives the expected row count and the second
        // editor's name and id.
        JsonArray editors = api("more/editor/list", "{\"curPage\":\"1\"}").getAsJsonArray("editorList");
        assertEquals(editors.size(), list.getAdapter().getCount());
        JsonObject editor = editors.get(1).getAsJsonObject();
        assertEquals(editor.get("name").getAsString(), text(list.getChildAt(1), R.id.tv_editor_editorname));
        list.getChildAt(1).findViewById(R.id.ll_editor_list).performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditorInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the tapped row's EditorBean, so its id must match the
        // server's second editor.
        assertEquals(editor.get("id").getAsString(), ((EditorBean) profile.getSerializableExtra("editorInfo")).getId());
        net.setActiveNetworkInfo(null);
        // Offline again, a new screen still fills with the full list, replaying the earlier
        // answer.
        ListView replayed = start(tap(R.id.tv_suggest_editor), SuggestEdiActivity.class).findViewById(R.id.listview_editor);
        TestSupport.waitFor(() -> replayed.getAdapter() != null && replayed.getAdapter().getCount() == editors.size());
    }

    /** K3: the tabs list what the article and Trending screens favourited; rows open the article and the gallery. */
    @Test
    public void favouritesListWhatTheScreensFavourited() throws Exception {
        main.findViewById(R.id.rb_trending).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.listview_trending) != null);
        // The first Trending row, which the wait below expects to be item 5100 under type "5".
        View photos = row(main.findViewById(R.id.listview_trending), 0);
        photos.findViewById(R.id.favor_ll).performClick();
        NewsInfoActivity.start(main, "2104", NewsInfoActivity.MODE_NORMAL, "HomeView");
        View article = start(shadowOf(main).getNextStartedActivity(), NewsInfoActivity.class).getWindow().getDecorView();
        TestSupport.waitFor(() -> text(article, R.id.tv_newsinfo_title).length() > 0);
        article.findViewById(R.id.favor_ll).performClick();
        // Both favourite clicks are asynchronous, so this polls the server until 2104 is listed
        // under type "2" and 5100 under type "5".
        TestSupport.waitFor(() -> favourites("2").equals("[\"2104\"]") && favourites("5").equals("[\"5100\"]"));

        main.findViewById(R.id.rb_more).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.tv_followed_news) != null);
        View news = tab(0, 1).getChildAt(0);
        assertEquals(text(article, R.id.tv_newsinfo_title), text(news, R.id.tv_home_title));
        news.findViewById(R.id.ll_editornews_list).performClick();
        // Tapping the single News row opens the article with id 2104.
        assertEquals("2104", shadowOf(fav).getNextStartedActivity().getStringExtra("id"));
        View trend = row(tab(1, 1), 0);
        assertEquals(text(photos, R.id.tv_headline), text(trend, R.id.tv_headline));
        trend.findViewById(R.id.rl_trendind_detail).performClick();
        // The Trending row opens the gallery for item 5100.
        assertTrue(shadowOf(fav).getNextStartedActivity().getStringExtra("photoStatic").endsWith("/photos/5100"));
    }

    /** K3: un-favourite drops the row here and on the server; then each row's video, like, gallery, share are its own. */
    @Test
    public void trendingRowsUnfavouriteAndActOnTheirOwnItem() throws Exception {
        // Six favourites seeded in this order; the list shows them newest first, so row 0 is 5108.
        for (String id : "5100 5101 5102 5104 5106 5108".split(" ")) api("favor/add", "{\"newsId\":\"" + id + "\"}");
        ListView list = tab(1, 6);
        row(list, 4);
        row(list, 0).findViewById(R.id.favor_iv).performClick();
        // After un-favouring row 0, the list drops 5108 at once: 5106 moves to position 0 and 5
        // rows remain.
        assertEquals("5106 5", item(list, 0).getId() + " " + list.getAdapter().getCount());
        TestSupport.waitFor(() -> favourites("5").equals("[\"5106\",\"5104\",\"5102\",\"5101\",\"5100\"]"));
        JWPlayerView player = ((CctvPlayerContainer) row(list, 3).findViewById(R.id.player_container)).getPlayerView();
        // Position 3 now holds 5101 (5106, 5104, 5102, 5101, 5100).
        assertEquals("5101", item(list, 3).getId());
        player.play(true);
        TestSupport.waitFor(() -> player.getState() == PlayerState.PLAYING);
        player.pause();
        // Playing and pausing must log exactly one video_play event, and it must carry
        // news_id=5101.
        assertEquals(1, events.stream().filter(e -> e.startsWith("video_play")).count());
        assertTrue(events.stream().anyMatch(e -> e.startsWith("video_play") && e.contains("news_id=5101")));
        // IO work now runs on the calling thread, so the like request finishes inside
        // performClick, before the next direct call.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        int likes = api("like/do", "{\"newsId\":\"5101\"}").get("likeCount").getAsInt();
        row(list, 3).findViewById(R.id.iv_trending_praise).performClick();
        // Each like/do call likes once: the first call returns the baseline, the click adds one
        // and the second call one more, hence likes + 2.
        assertEquals(likes + 2, api("like/do", "{\"newsId\":\"5101\"}").get("likeCount").getAsInt());
        // Position 3 is the video row and is skipped; for the others, when no gallery starts, the
        // item's static url must be null.
        for (int i : new int[]{4, 2, 1, 0}) {
            row(list, i).findViewById(R.id.rl_trendind_detail).performClick();
            Intent gallery = shadowOf(fav).getNextStartedActivity();
            assertEquals(item(list, i).getStaticUrl(), gallery == null ? null : gallery.getStringExtra("photoStatic"));
        }
        row(list, 4).findViewById(R.id.share_iv).performClick();
        // The fourth share entry starts an intent wrapping the send intent in EXTRA_INTENT; its
        // text links to 5100, the item at position 4.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        Intent send = shadowOf(fav).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/news/5100"));
    }

    /** K3: with the server unreachable each tab warns, and a refresh stops its spinner. */
    @Test
    public void failedLoadWarnsAndStopsTheSpinner() throws Exception {
        Field f = AppEngine.class.getDeclaredField("appService");
        f.setAccessible(true);
        // Every method of the replaced service returns an Observable failing with IOException, so
        // both tabs' loads fail.
        f.set(AppEngine.getInstance(), Proxy.newProxyInstance(AppService.class.getClassLoader(), new Class<?>[]{AppService.class},
                (p, m, a) -> Observable.error(new IOException("unreachable"))));
        fav = start(tap(R.id.tv_followed_news), AddFavActivity.class);
        for (int tab = 0; tab < 2; tab++) {
            ((TabLayout) fav.findViewById(R.id.addfav_tablayout)).getTabAt(tab).select();
            int t = tab;
            TestSupport.waitFor(() -> list(t) != null);
            SwipyRefreshLayout swipe = (SwipyRefreshLayout) list(t).getParent();
            ((SwipyRefreshLayout.OnRefreshListener) page(t)).onRefresh(0);
            assertTrue(swipe.isRefreshing());
            TestSupport.waitFor(() -> !swipe.isRefreshing());
            // The News tab shows status_code_error and the Trending tab network_error for the same
            // failure.
            assertEquals(fav.getString(tab == 0 ? R.string.status_code_error : R.string.network_error), ShadowToast.getTextOfLatestToast());
        }
    }

    /** K2: an HTML error page from the server shows the status toast and the error page, and stops the spinner. */
    @Test
    public void suggestedEditorsErrorPageFromTheServer() {
        // The finally block runs serve(null) even when an assertion fails.
        TestSupport.serveErrorPage();
        try {
            SuggestEdiActivity screen = start(tap(R.id.tv_suggest_editor), SuggestEdiActivity.class);
            SwipyRefreshLayout swipy = screen.findViewById(R.id.swip_refresh);
            TestSupport.waitFor(() -> screen.findViewById(R.id.unavailableView).getVisibility() == View.VISIBLE && !swipy.isRefreshing());
            assertEquals(screen.getString(R.string.status_code_error), ShadowToast.getTextOfLatestToast());
        } finally {
            TestSupport.serve(null);
        }
    }

    /** K3 faults: a Trending favourite of another type shows as a photo row; a failed load more is asked again;
     *  a tab whose view is built again lists its first page. */
    @Test
    public void favouriteTabsAskAFailedPageAgainAndRebuildTheirView() throws Exception {
        // Eleven favourites of each type: a first page holds ten, a load more gives the eleventh.
        for (int i = 0; i <= 10; i++) api("favor/add", "{\"newsId\":\"" + (5100 + i) + "\"}");
        for (int i = 0; i <= 10; i++) api("favor/add", "{\"newsId\":\"" + (2100 + i) + "\"}");
        Field f = AppEngine.class.getDeclaredField("appService");
        f.setAccessible(true);
        AppService real = (AppService) f.get(AppEngine.getInstance());
        boolean[] down = {false};
        f.set(AppEngine.getInstance(), Proxy.newProxyInstance(AppService.class.getClassLoader(), new Class<?>[]{AppService.class},
                (p, m, a) -> down[0] ? Observable.error(new IOException("unreachable")) : ((Observable<?>) m.invoke(real, a)).doOnNext(r -> {
                    if (r instanceof FavoriteListResponseBean) for (NewsDataListBean n : ((FavoriteListResponseBean) r).getNewsDataList())
                        if (n.getId().equals("5110")) ReflectionHelpers.setField(n, "type", "2");
                })));
        // Trending first, then News: a failed load more must stop the spinner, and the same load
        // more asked again must bring the list to 11.
        for (int t = 1; t >= 0; t--) {
            ListView list = tab(t, 10);
            SwipyRefreshLayout.OnRefreshListener page = (SwipyRefreshLayout.OnRefreshListener) page(t);
            down[0] = true;
            page.onLoad(0);
            TestSupport.waitFor(() -> !((SwipyRefreshLayout) list.getParent()).isRefreshing());
            down[0] = false;
            page.onLoad(0);
            TestSupport.waitFor(() -> list.getAdapter().getCount() == 11);
        }
        // Row 0 is 5110, newest first; despite its rewritten type it still has the photo row's
        // detail view.
        assertTrue(row(list(1), 0).findViewById(R.id.rl_trendind_detail) != null);
        for (int t = 0; t < 2; t++) {
            Fragment page = page(t);
            // Detaching and attaching rebuilds the fragment's view, which must list only its first
            // page of ten again.
            fav.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
            fav.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
            int n = t;
            TestSupport.waitFor(() -> list(n).getAdapter() != null && list(n).getAdapter().getCount() == 10);
        }
    }
}
