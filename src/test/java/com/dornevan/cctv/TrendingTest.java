package com.dornevan.cctv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.activity.DetailPhotoActivity;
import com.dornevan.cctv.activity.EditorInfoActivity;
import com.dornevan.cctv.activity.MainActivity;
import com.dornevan.cctv.bean.EditorBean;
import com.dornevan.cctv.engine.AppEngine;
import com.dornevan.cctv.engine.AppService;
import com.dornevan.cctv.taobao.Ctvapplication;
import com.dornevan.cctv.widget.CctvPlayerContainer;
import com.google.gson.Gson;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.wx.goodview.GoodView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T1/T2: the Trending tab of the started app against the stub server (page 1 = ids 5100..5500 photos, 5101..5501 videos). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrendingTest {

    private MainActivity main;
    private ListView list;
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

    /** Answers of the app's AppService calls are recorded; with down, every call fails as an unreachable server would. */
    private void watchAppService(boolean down) throws Exception {
        Field f = AppEngine.class.getDeclaredField("appService");
        f.setAccessible(true);
        AppService real = AppEngine.getInstance().getAppService();
        f.set(AppEngine.getInstance(), Proxy.newProxyInstance(AppService.class.getClassLoader(), new Class<?>[]{AppService.class},
                (p, m, a) -> down ? Observable.error(new IOException("down")) : ((Observable<?>) m.invoke(real, a))
                        .doOnNext(r -> calls.add(m.getName() + new Gson().toJson(a[0]) + new Gson().toJson(r)))));
    }

    private void openTab() {
        main.findViewById(R.id.rb_trending).performClick();
        TestSupport.waitFor(() -> (list = main.findViewById(R.id.listview_trending)) != null
                && list.getAdapter() != null && list.getChildCount() > 0);
    }

    private int count() {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The item id: the name of the row's image on the stub server. */
    private String id(int i) {
        String img = ((PlaylistItem) list.getAdapter().getItem(i)).getImage();
        return img.substring(img.lastIndexOf('/') + 1, img.length() - 4);
    }

    private View row(int i) {
        list.setSelection(i);
        TestSupport.waitFor(() -> list.getFirstVisiblePosition() <= i && i <= list.getLastVisiblePosition());
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    /** Pulls the list down (refresh) or, scrolled to its end, up (load more). */
    private void pull(boolean down) {
        row(down ? 0 : count() - 1);
        View v = main.findViewById(R.id.swip_refresh);
        float x = v.getWidth() / 2f, y = down ? 10 : v.getHeight() - 10, dy = down ? 600 : -600;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Sets the network seen by the screen and by the application context. */
    private void network(boolean connected, boolean wifi) {
        network(main, connected, wifi);
        network(RuntimeEnvironment.getApplication(), connected, wifi);
    }

    private static void network(Context context, boolean connected, boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.DetailedState state = connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(wifi ? state : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, wifi && connected);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        shadowOf(cm).setActiveNetworkInfo(!connected ? null : wifi ? wifiInfo
                : ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_MOBILE, 0, true, true));
    }

    private long wifiPrompts() {
        String text = main.getString(R.string.alert_not_wifi);
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(android.R.id.message) != null
                && text.equals(((TextView) d.findViewById(android.R.id.message)).getText().toString())).count();
    }

    private static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** T1: newsType 5 rows, load more page by page to "no more", pull to refresh starts again at page 1. */
    @Test
    public void tabLoadsPagesAndRefreshes() {
        openTab();
        assertEquals(10, count());
        assertEquals("5100 5501", id(0) + " " + id(9));
        for (int n = 20; n <= 60; n += 10) {
            pull(false);
            int expected = n;
            TestSupport.waitFor(() -> count() == expected);
        }
        assertEquals("5102", id(10));
        pull(false);
        TestSupport.waitFor(() -> main.getString(R.string.no_more).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(60, count());
        pull(true);
        TestSupport.waitFor(() -> count() == 10);
        pull(false);
        TestSupport.waitFor(() -> count() == 20);
        assertEquals("5102", id(10));
    }

    /** T1 offline: error page without a cache, retry online, then an offline refresh replays the tab's own first page. */
    @Test
    public void offlineShowsErrorPageThenReplaysOwnFirstPage() {
        network(false, false);
        main.findViewById(R.id.rb_trending).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.unavailableView) != null
                && main.findViewById(R.id.unavailableView).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        network(true, false);
        main.findViewById(R.id.retry_tv).performClick();
        list = main.findViewById(R.id.listview_trending);
        TestSupport.waitFor(() -> count() == 10 && main.findViewById(R.id.unavailableView).getVisibility() == View.GONE);
        pull(false);
        TestSupport.waitFor(() -> count() == 20);
        network(false, false);
        pull(true);
        TestSupport.waitFor(() -> count() == 10 && !((com.dornevan.cctv.view.SwipyRefreshLayout) main.findViewById(R.id.swip_refresh)).isRefreshing());
        assertEquals("5100", id(0));
    }

    /** T1 rule: off Wi-Fi the list prompts before video until one of the prompt's buttons is pressed; on Wi-Fi it does not. */
    @Test
    public void notOnWifiPromptsUntilAnswered() {
        Ctvapplication.isShowPlayerDialog = true;
        network(true, true);
        openTab();
        assertEquals(0, wifiPrompts());
        network(true, false);
        pull(true);
        TestSupport.waitFor(() -> wifiPrompts() == 1);
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) prompt).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(() -> wifiPrompts() == 0);
        pull(true);
        TestSupport.waitFor(() -> !((com.dornevan.cctv.view.SwipyRefreshLayout) main.findViewById(R.id.swip_refresh)).isRefreshing());
        assertEquals(0, wifiPrompts());
    }

    /** T2 video: the row plays its own video, pauses and resumes with the app and reports its play time once. */
    @Test
    public void videoRowPlaysPausesAndResumesWithTheApp() {
        openTab();
        JWPlayerView player = ((CctvPlayerContainer) row(5).findViewById(R.id.player_container)).getPlayerView();
        assertTrue(player.getPlaylistItem().getFile().endsWith("/5101.m3u8"));
        player.play(true);
        TestSupport.waitFor(() -> player.getState() == PlayerState.PLAYING);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        TestSupport.waitFor(() -> player.getState() == PlayerState.PAUSED);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        TestSupport.waitFor(() -> player.getState() == PlayerState.PLAYING);
        assertEquals(1, events.stream().filter(e -> e.startsWith("video_play") && e.contains("news_id=5101")).count());
        assertEquals(1, events.stream().filter(e -> e.startsWith("video_play")).count());
    }

    /** T2 full screen: the playing video moves to the window in landscape; back puts it back in its row in portrait. */
    @Test
    public void videoGoesFullScreenAndBackOut() {
        openTab();
        CctvPlayerContainer container = row(5).findViewById(R.id.player_container);
        JWPlayerView player = container.getPlayerView();
        player.play(true);
        TestSupport.waitFor(() -> player.getState() == PlayerState.PLAYING);
        player.setFullscreen(true, true);
        TestSupport.waitFor(() -> player.getParent() == main.findViewById(android.R.id.content));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.waitFor(() -> player.getParent() == container);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertEquals(PlayerState.PLAYING, player.getState());
    }

    /** T2 taps: a photo row opens its gallery; the author name opens that row's editor, not the last bound one. */
    @Test
    public void photoRowOpensGalleryAndAuthorOpensEditor() {
        openTab();
        row(2);
        row(0).findViewById(R.id.rl_trendind_detail).performClick();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailPhotoActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(3, gallery.getIntExtra("type", 0));
        assertTrue(gallery.getStringExtra("photoStatic").endsWith("/photos/5100"));
        TextView author = row(0).findViewById(R.id.tv_author);
        author.performClick();
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(EditorInfoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(author.getText().toString(), "By  " + ((EditorBean) editor.getSerializableExtra("editorInfo")).getName());
    }

    /** T2 favourite and like: the state comes from favorFullList, taps toggle it on the server, like shows +1. */
    @Test
    public void favouriteFromServerTogglesAndLikeShowsPlusOne() throws Exception {
        AppEngine.getInstance().getAppService().favorAdd(new com.dornevan.cctv.bean.CommonRequestBean("5200")).toBlocking().first();
        watchAppService(false);
        openTab();
        TestSupport.waitFor(() -> calls.stream().anyMatch(c -> c.startsWith("favorFullList") && c.contains("5200")));
        View row = row(1);
        ImageView fav = row.findViewById(R.id.favor_iv);
        TestSupport.waitFor(() -> icon(fav) == R.drawable.ic_favor_pressed_small);
        row.findViewById(R.id.favor_ll).performClick();
        assertEquals(R.drawable.ic_favor_normal_small, icon(fav));
        TestSupport.waitFor(() -> calls.contains("favorDelete{\"newsId\":\"5200\"}{\"status\":200,\"errorMsg\":\"\"}"));
        row.findViewById(R.id.favor_ll).performClick();
        assertEquals(R.drawable.ic_favor_pressed_small, icon(fav));
        TestSupport.waitFor(() -> calls.contains("favorAdd{\"newsId\":\"5200\"}{\"status\":200,\"errorMsg\":\"\"}"));
        row.findViewById(R.id.praise_ll).performClick();
        GoodView plusOne = (GoodView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("+1", ((TextView) plusOne.getContentView()).getText().toString());
        TestSupport.waitFor(() -> calls.contains("likeDo{\"newsId\":\"5200\"}{\"status\":200,\"errorMsg\":\"\"}"));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("click_news_praise") && e.contains("5200")));
    }

    /** T2 error paths: with the server unreachable a favourite tap falls back to its former state and a like shows the network error. */
    @Test
    public void failedFavouriteFallsBackAndFailedLikeWarns() throws Exception {
        watchAppService(true);
        openTab();
        ImageView fav = row(0).findViewById(R.id.favor_iv);
        row(0).findViewById(R.id.favor_ll).performClick();
        assertEquals(R.drawable.ic_favor_pressed_small, icon(fav));
        TestSupport.waitFor(() -> icon(fav) == R.drawable.ic_favor_normal_small);
        row(0).findViewById(R.id.praise_ll).performClick();
        TestSupport.waitFor(() -> main.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** T2 share: the sheet shares the row's page and reports success; offline the tap only warns. */
    @Test
    public void shareSendsTheRowsPage() {
        openTab();
        row(0).findViewById(R.id.iv_trending_share).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/news/5100"));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("share_success") && e.contains("5100") && e.contains("Twitter")));
        network(false, false);
        Dialog sheet = ShadowDialog.getLatestDialog();
        row(0).findViewById(R.id.iv_trending_share).performClick();
        assertEquals(sheet, ShadowDialog.getLatestDialog());
        assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }
}
