package com.dornevan.cctv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.activity.AddFavActivity;
import com.dornevan.cctv.activity.DetailPhotoActivity;
import com.dornevan.cctv.activity.EditorInfoActivity;
import com.dornevan.cctv.activity.HeadPortraitActivity;
import com.dornevan.cctv.activity.MainActivity;
import com.dornevan.cctv.activity.NewsInfoActivity;
import com.dornevan.cctv.activity.SuggestEdiActivity;
import com.dornevan.cctv.bean.EditorBean;
import com.dornevan.cctv.bean.NewsDataListBean;
import com.dornevan.cctv.engine.AppEngine;
import com.dornevan.cctv.engine.AppService;
import com.dornevan.cctv.fragment.AddFavNewsFragment;
import com.dornevan.cctv.fragment.AddFavTrendsFragment;
import com.dornevan.cctv.taobao.Ctvapplication;
import com.dornevan.cctv.util.CacheUtils;
import com.dornevan.cctv.view.SwipyRefreshLayout;
import com.dornevan.cctv.widget.CctvPlayerContainer;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** K1-K3: the More tab of the started app, its suggested editors and favourites, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoreTest {

    private MainActivity main;
    /** The server keeps favourites per deviceId header: each test is a device of its own. */
    private final String device = "more-test-" + System.nanoTime();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Ctvapplication.isShowPlayerDialog = false;
        setManager(new StatisticsManager() {
            @Override public void logEvent(Context c, String id) { events.add(id); }
            @Override public void logEvent(Context c, String id, Map map) { events.add(id + map); }
            @Override public void logEvent(Context c, String id, Map map, int d) { events.add(id + map); }
        });
        main = StartApp.launch();
        CacheUtils.putString(main, "deviceId", device);
        main.findViewById(R.id.rb_more).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.switch_btn) != null);
    }

    @After
    public void tearDown() throws Exception {
        Ctvapplication.isShowPlayerDialog = true;
        setManager(null);
    }

    private static void setManager(StatisticsManager m) throws Exception {
        Field f = StatisticsManager.class.getDeclaredField("manager");
        f.setAccessible(true);
        f.set(null, m);
    }

    /** The app's AppService calls are recorded; with down, each fails as an unreachable server would. */
    private void watchAppService(boolean down) throws Exception {
        Field f = AppEngine.class.getDeclaredField("appService");
        f.setAccessible(true);
        AppService real = AppEngine.getInstance().getAppService();
        f.set(AppEngine.getInstance(), Proxy.newProxyInstance(AppService.class.getClassLoader(), new Class<?>[]{AppService.class},
                (p, m, a) -> down ? Observable.error(new IOException("down")) : ((Observable<?>) m.invoke(real, a))
                        .doOnNext(r -> calls.add(m.getName() + new Gson().toJson(a[0]) + new Gson().toJson(r)))));
    }

    /** POST to the stub server as this test's device. */
    private JsonObject api(String path, String json) throws IOException {
        Request r = new Request.Builder().url(BuildConfig.API_SERVICE_URL + path).header("deviceId", device)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (okhttp3.Response res = new OkHttpClient().newCall(r).execute()) {
            return JsonParser.parseString(res.body().string()).getAsJsonObject();
        }
    }

    private void favour(String... ids) throws IOException {
        for (String id : ids) api("favor/add", "{\"newsId\":\"" + id + "\"}");
    }

    private String favourites(String newsType) throws IOException {
        return api("favor/full/list", "{\"newsType\":\"" + newsType + "\"}").get("newsIdList").toString();
    }

    /** Taps a view of the More tab and returns the Intent it starts. */
    private Intent tap(int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void online(boolean on) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The favourites screen from the More tab, on its News (0) or Trending (1) tab, once that tab has n rows. */
    private ListView favourites(AddFavActivity[] screen, int tab, int n) {
        if (screen[0] == null) screen[0] = start(tap(R.id.tv_followed_news), AddFavActivity.class);
        TabLayout.Tab t = ((TabLayout) screen[0].findViewById(R.id.addfav_tablayout)).getTabAt(tab);
        assertEquals(tab == 0 ? "News" : "Trending", t.getText().toString());
        t.select();
        ListView[] list = new ListView[1];
        TestSupport.waitFor(() -> (list[0] = list(screen[0], tab)) != null && list[0].getAdapter() != null
                && list[0].getAdapter().getCount() == n && list[0].getChildCount() > 0);
        return list[0];
    }

    private static ListView list(AddFavActivity a, int tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if ((tab == 0 ? AddFavNewsFragment.class : AddFavTrendsFragment.class).isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.fav_news_list);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int i) {
        list.setSelection(i);
        TestSupport.waitFor(() -> list.getFirstVisiblePosition() <= i && i <= list.getLastVisiblePosition());
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    private static String id(ListView list, int i) {
        return ((NewsDataListBean) list.getAdapter().getItem(i)).getId();
    }

    /** K1: the switch stores isShowFab and shows or hides the menu, also on the next start; WeChat shows its image; entries open. */
    @Test
    public void moreTabSwitchWeChatAndEntries() throws Exception {
        SwitchButton fabSwitch = main.findViewById(R.id.switch_btn);
        FloatingActionMenu menu = main.findViewById(R.id.fab_menu);
        assertFalse(fabSwitch.isChecked());
        assertTrue(menu.isMenuButtonHidden());
        fabSwitch.performClick();
        assertTrue(CacheUtils.getBoolean(main, "isShowFab"));
        assertFalse(menu.isMenuButtonHidden());
        assertTrue(events.contains("click_float_button{isOn=1}"));
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(((FloatingActionMenu) next.findViewById(R.id.fab_menu)).isMenuButtonHidden());
        next.findViewById(R.id.rb_more).performClick();
        TestSupport.waitFor(() -> next.findViewById(R.id.switch_btn) != null);
        assertTrue(((SwitchButton) next.findViewById(R.id.switch_btn)).isChecked());
        fabSwitch.performClick();
        assertFalse(CacheUtils.getBoolean(main, "isShowFab"));
        assertTrue(menu.isMenuButtonHidden());

        HeadPortraitActivity wechat = start(tap(R.id.iv_wechat), HeadPortraitActivity.class);
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) wechat.findViewById(R.id.iv_photo)).getDrawable();
        assertTrue(shown.getBitmap().sameAs(BitmapFactory.decodeStream(main.getAssets().open("wechat_iv.jpg"))));
        assertEquals(SuggestEdiActivity.class.getName(), tap(R.id.tv_suggest_editor).getComponent().getClassName());
        assertEquals(AddFavActivity.class.getName(), tap(R.id.tv_followed_news).getComponent().getClassName());
        assertEquals("market://details?id=" + main.getPackageName(), tap(R.id.tv_rete).getDataString());
        assertTrue(tap(R.id.iv_twitter).getDataString().startsWith("https://twitter.com/"));
        assertTrue(events.contains("click_follow_on{platform_id=twitter}"));
    }

    /** K2: the editors of more/editor/list; a row opens that editor's profile. */
    @Test
    public void suggestedEditorsListAndRowOpensProfile() throws Exception {
        SuggestEdiActivity screen = start(tap(R.id.tv_suggest_editor), SuggestEdiActivity.class);
        ListView list = screen.findViewById(R.id.listview_editor);
        TestSupport.waitFor(() -> list.getChildCount() > 1);
        JsonObject editor = api("more/editor/list", "{\"curPage\":\"1\"}").getAsJsonArray("editorList").get(1).getAsJsonObject();
        assertEquals(editor.get("name").getAsString(), text(list.getChildAt(1), R.id.tv_editor_editorname));
        list.getChildAt(1).findViewById(R.id.ll_editor_list).performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditorInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(editor.get("id").getAsString(), ((EditorBean) profile.getSerializableExtra("editorInfo")).getId());
    }

    /** K2 offline: without a cache the error page and a toast, retry online loads, a later offline start replays the list. */
    @Test
    public void suggestedEditorsOfflineErrorRetryAndReplay() {
        online(false);
        SuggestEdiActivity screen = start(tap(R.id.tv_suggest_editor), SuggestEdiActivity.class);
        View error = screen.findViewById(R.id.unavailableView);
        TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        online(true);
        screen.findViewById(R.id.retry_tv).performClick();
        ListView list = screen.findViewById(R.id.listview_editor);
        TestSupport.waitFor(() -> list.getAdapter() != null && error.getVisibility() == View.GONE);
        online(false);
        SuggestEdiActivity replay = start(tap(R.id.tv_suggest_editor), SuggestEdiActivity.class);
        ListView replayed = replay.findViewById(R.id.listview_editor);
        SwipyRefreshLayout spinner = replay.findViewById(R.id.swip_refresh);
        TestSupport.waitFor(() -> replayed.getAdapter() != null && !spinner.isRefreshing());
        assertEquals(list.getAdapter().getCount(), replayed.getAdapter().getCount());
    }

    /** K3: the News and Trending tabs list what the article and Trending screens favourited; rows open article and gallery. */
    @Test
    public void favouritesListWhatTheScreensFavourited() throws Exception {
        main.findViewById(R.id.rb_trending).performClick();
        ListView trending = main.findViewById(R.id.listview_trending);
        TestSupport.waitFor(() -> trending.getChildCount() > 0);
        String photos = text(trending.getChildAt(0), R.id.tv_headline);
        trending.getChildAt(0).findViewById(R.id.favor_ll).performClick();
        NewsInfoActivity.start(main, "2104", NewsInfoActivity.MODE_NORMAL, "HomeView");
        NewsInfoActivity article = start(shadowOf(main).getNextStartedActivity(), NewsInfoActivity.class);
        TestSupport.waitFor(() -> text(article.getWindow().getDecorView(), R.id.tv_newsinfo_title).length() > 0);
        article.findViewById(R.id.favor_ll).performClick();
        TestSupport.waitFor(() -> favourites("2").equals("[\"2104\"]") && favourites("5").equals("[\"5100\"]"));

        main.findViewById(R.id.rb_more).performClick();
        AddFavActivity[] screen = new AddFavActivity[1];
        ListView news = favourites(screen, 0, 1);
        assertEquals(text(article.getWindow().getDecorView(), R.id.tv_newsinfo_title), text(news.getChildAt(0), R.id.tv_home_title));
        news.getChildAt(0).findViewById(R.id.ll_editornews_list).performClick();
        assertEquals("2104", shadowOf(screen[0]).getNextStartedActivity().getStringExtra("id"));
        ListView trends = favourites(screen, 1, 1);
        assertEquals(photos, text(trends.getChildAt(0), R.id.tv_headline));
        trends.getChildAt(0).findViewById(R.id.rl_trendind_detail).performClick();
        Intent gallery = shadowOf(screen[0]).getNextStartedActivity();
        assertEquals(DetailPhotoActivity.class.getName(), gallery.getComponent().getClassName());
        assertTrue(gallery.getStringExtra("photoStatic").endsWith("/photos/5100"));
        assertTrue(events.contains("check_fav_trending"));
    }

    /** K3 Trending tab: un-favourite removes the row here and on the server; like and share act on the row's item. */
    @Test
    public void trendingTabUnfavouriteLikeAndShare() throws Exception {
        favour("5100", "5101", "5102");
        watchAppService(false);
        ListView list = favourites(new AddFavActivity[1], 1, 3);
        assertEquals("5102 5101 5100", id(list, 0) + " " + id(list, 1) + " " + id(list, 2));
        row(list, 0).findViewById(R.id.favor_iv).performClick();
        assertEquals("5101", id(list, 0));
        assertEquals(2, list.getAdapter().getCount());
        TestSupport.waitFor(() -> favourites("5").equals("[\"5101\",\"5100\"]"));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("cancel_fav_news") && e.contains("5102")));
        row(list, 0).findViewById(R.id.iv_trending_praise).performClick();
        TestSupport.waitFor(() -> calls.contains("likeDo{\"newsId\":\"5101\"}{\"status\":200,\"errorMsg\":\"\"}"));
        row(list, 1).findViewById(R.id.share_iv).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/news/5100"));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("share_success") && e.contains("5100") && e.contains("FavoriteView")));
    }

    /** K3 rows after a change and a scroll: each photo row opens its own gallery, the video row reports its own play once. */
    @Test
    public void trendingRowsActOnTheirOwnItem() throws Exception {
        favour("5100", "5101", "5102", "5104", "5106", "5108");
        ListView list = favourites(new AddFavActivity[1], 1, 6);
        row(list, 0).findViewById(R.id.favor_iv).performClick();
        JWPlayerView player = ((CctvPlayerContainer) row(list, 3).findViewById(R.id.player_container)).getPlayerView();
        assertEquals("5101", id(list, 3));
        player.play(true);
        TestSupport.waitFor(() -> player.getState() == PlayerState.PLAYING);
        player.pause();
        assertEquals(1, events.stream().filter(e -> e.startsWith("video_play")).count());
        assertTrue(events.stream().anyMatch(e -> e.startsWith("video_play") && e.contains("news_id=5101")));
        for (int i : new int[]{4, 2, 1, 0}) {
            row(list, i).findViewById(R.id.rl_trendind_detail).performClick();
            Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(((NewsDataListBean) list.getAdapter().getItem(i)).getStaticUrl(), gallery == null ? null : gallery.getStringExtra("photoStatic"));
        }
    }

    /** K3 error path: with the server unreachable each tab warns, and a pull to refresh stops its spinner. */
    @Test
    public void failedLoadWarnsAndStopsTheSpinner() throws Exception {
        watchAppService(true);
        AddFavActivity[] screen = {start(tap(R.id.tv_followed_news), AddFavActivity.class)};
        for (int tab = 0; tab < 2; tab++) {
            ((TabLayout) screen[0].findViewById(R.id.addfav_tablayout)).getTabAt(tab).select();
            int t = tab;
            TestSupport.waitFor(() -> list(screen[0], t) != null);
            SwipyRefreshLayout swipe = (SwipyRefreshLayout) list(screen[0], t).getParent();
            float x = swipe.getWidth() / 2f;
            long now = SystemClock.uptimeMillis();
            for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 610}, {MotionEvent.ACTION_UP, 610}}) {
                swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, e[0], x, e[1], 0));
            }
            assertTrue(swipe.isRefreshing());
            TestSupport.waitFor(() -> !swipe.isRefreshing());
            assertEquals(screen[0].getString(tab == 0 ? R.string.status_code_error : R.string.network_error), ShadowToast.getTextOfLatestToast());
        }
    }
}
