/*
 * Starts the app before each test, opens the Trending tab and drives it as a user would. That
 * means real touch gestures on the refresh layout, list scrolling, taps, dialogs and key events,
 * with network state set through ConnectivityManager shadows. setUp swaps the StatisticsManager
 * singleton for a subclass that records each event as its id followed by its map. watchAppService
 * can additionally wrap the app's AppService in a proxy that logs every server call or makes all
 * of them fail. Assertions read row counts, item ids, icon resources, started Intents, toasts and
 * recorded events. Background network and database work is awaited with TestSupport.waitFor, which
 * idles the main looper between checks.
 */
package com.dornevan.cctv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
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
import com.dornevan.cctv.bean.CommonRequestBean;
import com.dornevan.cctv.bean.EditorBean;
import com.dornevan.cctv.engine.AppEngine;
import com.dornevan.cctv.engine.AppService;
import com.dornevan.cctv.taobao.Ctvapplication;
import com.dornevan.cctv.view.SwipyRefreshLayout;
import com.dornevan.cctv.widget.CctvPlayerContainer;
import com.google.gson.Gson;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import rx.Observable;

import static com.dornevan.cctv.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T1/T2 on the started app's Trending tab. Stub page 1: photos 5100..5500, videos 5101..5501. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrendingTest {

    private MainActivity main;
    private ListView list;
    /**
     * Analytics events as text, for example "video_play{news_id=5101, ...}"; copy-on-write because
     * the app can report from other threads.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * AppService calls as the method name, then the JSON of its first argument, then the JSON of
     * its answer.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // Turns off the not-on-Wi-Fi prompt so that most tests can play video freely; the Wi-Fi
        // test turns it back on.
        Ctvapplication.isShowPlayerDialog = false;
        // Installed before launch so the app reports everything into this recorder; tearDown
        // clears the field again for the next test.
        ReflectionHelpers.setStaticField(StatisticsManager.class, "manager", new StatisticsManager() {
            @Override public void logEvent(Context c, String id, Map map) { events.add(id + map); }
            @Override public void logEvent(Context c, String id, Map map, int d) { events.add(id + map); }
        });
        main = StartApp.launch();
    }

    @After
    public void tearDown() {
        Ctvapplication.isShowPlayerDialog = true;
        ReflectionHelpers.setStaticField(StatisticsManager.class, "manager", null);
    }

    /** Records the app's AppService calls with their answers, given half a second late; with down each call fails. */
    private void watchAppService(boolean down) {
        AppService real = AppEngine.getInstance().getAppService();
        // Replaces the engine's appService field with a dynamic proxy. When down is set, every
        // call returns an error observable with an IOException("down"). Otherwise the call goes to
        // the real service and each answer is held back 500 ms. This makes answers arrive after
        // the rows are already shown, and each answer is logged only when it is emitted.
        ReflectionHelpers.setField(AppEngine.getInstance(), "appService", Proxy.newProxyInstance(AppService.class.getClassLoader(), new Class<?>[]{AppService.class},
                (p, m, a) -> down ? Observable.error(new IOException("down")) : ((Observable<?>) m.invoke(real, a))
                        .delay(500, TimeUnit.MILLISECONDS).doOnNext(r -> calls.add(m.getName() + new Gson().toJson(a[0]) + new Gson().toJson(r)))));
    }

    private void openTab() {
        main.findViewById(R.id.rb_trending).performClick();
        // The list is assigned inside the condition, because the ListView may only exist once the
        // tab's content has been built.
        waitFor(() -> (list = main.findViewById(R.id.listview_trending)) != null && list.getChildCount() > 0);
    }

    /**
     * Counts 0 while the list has no adapter yet.
     */
    private int count() { return list.getAdapter() == null ? 0 : list.getAdapter().getCount(); }

    /** The item id (it names the item's image on the stub server). */
    private String id(int i) {
        String img = ((PlaylistItem) list.getAdapter().getItem(i)).getImage();
        // Takes the last path segment of the image URL and drops its final four characters, for
        // example ".../5100.png" gives "5100".
        return img.substring(img.lastIndexOf('/') + 1, img.length() - 4);
    }

    private View row(int i) {
        // Scrolls the position into view, then converts the adapter position into a child index,
        // because the list only keeps views for visible rows.
        list.setSelection(i);
        waitFor(() -> list.getFirstVisiblePosition() <= i && i <= list.getLastVisiblePosition());
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    private SwipyRefreshLayout swipe() { return main.findViewById(R.id.swip_refresh); }

    /** Scrolled to the top, pulls down (refresh); scrolled to the end, pulls up (load more). */
    private void pull(boolean down) {
        // The list must sit at its top before pulling down, or at its end before pulling up.
        row(down ? 0 : count() - 1);
        float x = 100, y = down ? 10 : swipe().getHeight() - 10, dy = down ? 600 : -600;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Sends DOWN, MOVE, MOVE, UP with the offset growing 0, half, full, full. For a pull down
        // that is y 10, 310, 610, 610; a pull up moves the same 600 pixels upward from 10 pixels
        // above the bottom.
        for (int i = 0; i < 4; i++) swipe().dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], x, y + dy * Math.min(i, 2) / 2, 0));
    }

    /** The network as the screen and the application context see it. */
    private void network(boolean connected, boolean wifi) {
        // The same state is set on the activity's and the application's ConnectivityManager, so a
        // lookup through either context sees it.
        for (Context c : new Context[]{main, RuntimeEnvironment.getApplication()}) {
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(wifi && connected
                    ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi && connected));
            // Offline gives no active network; on Wi-Fi the active network is the Wi-Fi entry;
            // otherwise it is a connected mobile network.
            shadowOf(cm).setActiveNetworkInfo(!connected ? null : wifi ? cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    : ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        }
    }

    private long wifiPrompts() {
        // Counts dialogs that are still showing and whose visible texts contain the not-on-Wi-Fi
        // message.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && StartApp.texts(d.getWindow().getDecorView(),
                new StringBuilder()).indexOf(main.getString(R.string.alert_not_wifi)) >= 0).count();
    }

    private static int icon(View row) {
        // The drawable's source resource id, so icons can be compared with R.drawable values.
        return shadowOf(((ImageView) row.findViewById(R.id.favor_iv)).getDrawable()).getCreatedFromResId();
    }

    /** T1: newsType 5 rows; load more page by page up to "no more"; pull to refresh starts again at page 1. */
    @Test
    public void tabLoadsPagesAndRefreshes() {
        openTab();
        // Page 1 has 10 rows, starting at 5100; the tenth row is 5501.
        assertEquals("10 5100 5501", count() + " " + id(0) + " " + id(9));
        for (int n = 20; n <= 60; n += 10) {
            // The loop variable is copied into an effectively final local so the lambda can
            // capture it.
            int expected = n;
            pull(false);
            waitFor(() -> count() == expected);
        }
        // After 60 rows, one more pull brings the "no more" toast instead of another page.
        pull(false);
        waitFor(() -> main.getString(R.string.no_more).equals(ShadowToast.getTextOfLatestToast()));
        pull(true);
        waitFor(() -> count() == 10);
        pull(false);
        // Page 2 starts at 5102, so this shows that paging restarted from page 1 after the
        // refresh.
        waitFor(() -> count() == 20);
        assertEquals("5102", id(10));
    }

    /** T1 offline: error page without a cache, retry online, then an offline refresh replays the tab's own page 1. */
    @Test
    public void offlineShowsErrorPageThenReplaysOwnFirstPage() {
        // The network is cut before the tab opens, so the first load has no cache and shows the
        // error page.
        network(false, false);
        main.findViewById(R.id.rb_trending).performClick();
        waitFor(() -> main.findViewById(R.id.unavailableView) != null && main.findViewById(R.id.unavailableView).isShown());
        assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        network(true, false);
        main.findViewById(R.id.retry_tv).performClick();
        // The tab was opened by its button rather than openTab, so the list field is filled in
        // here.
        list = main.findViewById(R.id.listview_trending);
        waitFor(() -> count() == 10 && !main.findViewById(R.id.unavailableView).isShown());
        pull(false);
        waitFor(() -> count() == 20);
        // An offline refresh must fall back to the tab's own cached page 1 and stop refreshing.
        network(false, false);
        pull(true);
        waitFor(() -> count() == 10 && !swipe().isRefreshing());
        assertEquals("5100", id(0));
    }

    /** T1 rule: off Wi-Fi the list prompts before video until the prompt is answered; on Wi-Fi it does not. */
    @Test
    public void notOnWifiPromptsUntilAnswered() {
        // Restores the prompt that setUp switched off.
        Ctvapplication.isShowPlayerDialog = true;
        network(true, true);
        openTab();
        assertEquals(0, wifiPrompts());
        network(true, false);
        pull(true);
        waitFor(() -> wifiPrompts() == 1);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> wifiPrompts() == 0);
        pull(true);
        waitFor(() -> !swipe().isRefreshing());
        assertEquals(0, wifiPrompts());
    }

    /** T2 video: a row's video pauses and resumes with the app, is reported once, goes full screen and back out. */
    @Test
    public void videoRowPlaysWithTheAppAndInFullScreen() {
        openTab();
        // Row 5 is the first video row, item 5101.
        CctvPlayerContainer container = row(5).findViewById(R.id.player_container);
        JWPlayerView player = container.getPlayerView();
        player.play(true);
        waitFor(() -> player.getState() == PlayerState.PLAYING);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        waitFor(() -> player.getState() == PlayerState.PAUSED);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitFor(() -> player.getState() == PlayerState.PLAYING);
        // Only one video_play event is expected for 5101, even though the video paused and
        // resumed.
        List<String> plays = events.stream().filter(e -> e.startsWith("video_play")).collect(Collectors.toList());
        assertTrue(plays.toString(), plays.size() == 1 && plays.get(0).contains("news_id=5101"));
        player.setFullscreen(true, true);
        // Full screen moves the player into the activity's content view and turns the screen to
        // landscape; Back returns it to its row in portrait, still playing.
        waitFor(() -> player.getParent() == main.findViewById(android.R.id.content));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> player.getParent() == container);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertEquals(PlayerState.PLAYING, player.getState());
    }

    /** T2 taps: a photo row opens its gallery, the author that row's editor, share the sheet (online only). */
    @Test
    public void rowTapsOpenGalleryEditorAndShare() {
        openTab();
        row(0).findViewById(R.id.rl_trendind_detail).performClick();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        // A photo row opens DetailPhotoActivity with type 3 and a photo path ending in its own id.
        assertEquals(DetailPhotoActivity.class.getName() + " 3", gallery.getComponent().getClassName() + " " + gallery.getIntExtra("type", 0));
        assertTrue(gallery.getStringExtra("photoStatic").endsWith("/photos/5100"));
        TextView author = row(0).findViewById(R.id.tv_author);
        author.performClick();
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(EditorInfoActivity.class.getName(), editor.getComponent().getClassName());
        // The author line is "By", two spaces, and the name of the editor passed to
        // EditorInfoActivity.
        assertEquals(author.getText().toString(), "By  " + ((EditorBean) editor.getSerializableExtra("editorInfo")).getName());
        row(0).findViewById(R.id.iv_trending_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Sheet item 3 is the one the event check below expects to be Twitter.
        shadowOf((AlertDialog) sheet).clickOnItem(3);
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/news/5100"));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("share_success") && e.contains("5100") && e.contains("Twitter")));
        network(false, false);
        row(0).findViewById(R.id.iv_trending_share).performClick();
        // Offline, the tap opens no new sheet, so the latest dialog is still the first one, and a
        // network error toast appears.
        assertEquals(sheet, ShadowDialog.getLatestDialog());
        assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    /** T2 favourite and like: state from favorFullList (even if later than the rows), taps toggle it; like +1. */
    @Test
    public void favouriteFromServerTogglesAndLikeShowsPlusOne() {
        // Marks 5200 as a favourite on the server directly, before the proxy is installed, so this
        // call is not recorded.
        AppEngine.getInstance().getAppService().favorAdd(new CommonRequestBean("5200")).toBlocking().first();
        watchAppService(false);
        openTab();
        // The favourite list arrives half a second late, possibly after the rows are drawn; row 1
        // (5200) must still turn to the pressed icon.
        waitFor(() -> calls.stream().anyMatch(c -> c.startsWith("favorFullList") && c.contains("5200")));
        View row = row(1);
        waitFor(() -> icon(row) == R.drawable.ic_favor_pressed_small);
        String ok = "{\"newsId\":\"5200\"}{\"status\":200,\"errorMsg\":\"\"}";
        row.findViewById(R.id.favor_ll).performClick();
        // The icon flips as soon as the row is tapped, before the server answers.
        assertEquals(R.drawable.ic_favor_normal_small, icon(row));
        waitFor(() -> calls.contains("favorDelete" + ok));
        row.findViewById(R.id.favor_ll).performClick();
        assertEquals(R.drawable.ic_favor_pressed_small, icon(row));
        waitFor(() -> calls.contains("favorAdd" + ok));
        row.findViewById(R.id.praise_ll).performClick();
        assertEquals("+1", ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getText());
        waitFor(() -> calls.contains("likeDo" + ok));
    }

    /** T2 error paths: server unreachable, a favourite tap falls back to its former state and a like warns. */
    @Test
    public void failedFavouriteFallsBackAndFailedLikeWarns() {
        watchAppService(true);
        openTab();
        View row = row(0);
        row.findViewById(R.id.favor_ll).performClick();
        // The icon flips to pressed immediately, then returns to normal once the failing call
        // reports its error.
        assertEquals(R.drawable.ic_favor_pressed_small, icon(row));
        waitFor(() -> icon(row) == R.drawable.ic_favor_normal_small);
        row.findViewById(R.id.praise_ll).performClick();
        waitFor(() -> main.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** T1 faults: an error page on refresh shows the error page and on load more warns; the failed page is asked
     *  again and appended on the main thread; an offline refresh replays the last good page 1. */
    @Test
    public void errorPagesWarnAndLoadMoreAsksTheFailedPageAgain() throws Exception {
        openTab();
        // Takes the layout's refresh listener by reflection so load more and refresh can be called
        // directly, without gestures.
        SwipyRefreshLayout.OnRefreshListener pager = ReflectionHelpers.getField(swipe(), "listener");
        TestSupport.serveErrorPage();
        try {
            pull(true);
            waitFor(() -> main.findViewById(R.id.unavailableView).isShown() && !swipe().isRefreshing());
            // Clears earlier toasts so the wait below can only match a toast from this failed
            // load.
            ShadowToast.reset();
            pager.onLoad(0);
            waitFor(() -> main.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The stub server comes back even if an assertion above fails, so later tests are not
            // left with the error page.
            TestSupport.serve(null);
        }
        pager.onLoad(0);
        // For three seconds the looper is never idled, so a page that is appended on the main
        // thread cannot show yet and the count stays at 10.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) assertEquals(10, count());
        waitFor(() -> count() == 20);
        // Row 10 being 5102 shows that the failed page 2 was asked for again, rather than page 3.
        assertEquals("5102", id(10));
        network(false, false);
        pager.onRefresh(0);
        waitFor(() -> count() == 10 && !main.findViewById(R.id.unavailableView).isShown());
    }

    /** T2: while a video is full screen, a row the list asks for anew is still built. */
    @Test
    public void newRowIsBuiltDuringFullScreen() {
        openTab();
        JWPlayerView player = ((CctvPlayerContainer) row(5).findViewById(R.id.player_container)).getPlayerView();
        player.play(true);
        waitFor(() -> player.getState() == PlayerState.PLAYING);
        player.setFullscreen(true, true);
        waitFor(() -> player.getParent() == main.findViewById(android.R.id.content));
        // With a null convertView the adapter must still build rows 0 and 5 while the player is in
        // full screen.
        assertTrue(list.getAdapter().getView(0, null, list) != null && list.getAdapter().getView(5, null, list) != null);
    }
}
