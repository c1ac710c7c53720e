/*
 * Drives the Home list of the started MainActivity through real touch gestures and compares what
 * it shows with answers fetched straight from the stub server. start, or a test that launches
 * itself, stores the activity and its ListView in fields that rows, headline and pull read. pull
 * scrolls the list, drags the swipe layout and waits for a row count. network swaps the shadowed
 * connectivity state. server and page bypass the app, so expected text never comes from its own
 * cache. The analytics shadow records the news views the app reports.
 */
package com.dornevan.cctv;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dornevan.cctv.activity.EditorInfoActivity;
import com.dornevan.cctv.activity.MainActivity;
import com.dornevan.cctv.activity.NewsInfoActivity;
import com.dornevan.cctv.activity.NewsListActivity;
import com.dornevan.cctv.adapter.MyHomeListAdapter;
import com.dornevan.cctv.bean.dataBean.HomeListBean;
import com.dornevan.cctv.bean.EditorBean;
import com.dornevan.cctv.taobao.ScrollTopView;
import com.dornevan.cctv.util.CacheUtils;
import com.dornevan.cctv.util.Url;
import com.dornevan.cctv.view.SwipyRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs H1-H3: the Home tab of the started app against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HomeTest.ShadowMobclickAgent.class)
public class HomeTest {

    /** Keeps the "view_news" events the analytics SDK receives. */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * A copy-on-write list lets reported() iterate while events are added. It is static and
         * shared by every test here, so a test that reads it clears it first.
         */
        static final List<Map<String, String>> views = new CopyOnWriteArrayList<>();

        @Implementation
        protected static void onEvent(Context context, String id, Map<String, String> map) {
            // Other event ids are dropped, so the list only holds view reports carrying origin and
            // news_id.
            if ("view_news".equals(id)) views.add(map);
        }
    }

    /**
     * Both fields must be set before any helper runs, since every helper reads them.
     */
    private MainActivity main;
    private ListView list;

    /** H1: carousel (both ways), ticker, rows, teasers; pull to refresh shows page 1 again and paging restarts. */
    @Test
    public void feedFillsHomeAndRefreshLoadsPageOneAgain() throws Exception {
        start();
        JsonObject home = server("home/list", null);
        JsonArray top = home.getAsJsonArray("topNewsList");
        TextView caption = main.findViewById(R.id.tv_home_vp_title);
        // Before any swipe the caption shows the first top story.
        assertEquals(text(top, 0, "headline"), caption.getText().toString());
        ViewPager pager = main.findViewById(R.id.vp_home);
        // A fake drag of 70% of the width to the right moves back from the first page. The caption
        // must then show the last top story.
        pager.beginFakeDrag();
        pager.fakeDragBy(pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        // Idling for a second lets the settle animation finish and the caption update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(text(top, top.size() - 1, "headline"), caption.getText().toString());
        ScrollTopView ticker = main.findViewById(R.id.mytaobao);
        assertEquals(home.getAsJsonArray("latestBreakingNewsList").size(), ticker.getChildCount());
        // The first load gives 12 rows under the header.
        assertEquals(12, rows());
        // Row 12 shows the tenth normal news item (index 9), so two of the twelve rows are not
        // news: the teasers at positions 4 and 8, which are checked next.
        assertEquals(text(home.getAsJsonArray("latestNormalNewsList"), 9, "headline"), headline(12));
        View reports = list.getAdapter().getView(8, null, list);
        assertEquals(text(home.getAsJsonArray("topReportList"), 1, "headline"),
                ((TextView) reports.findViewById(R.id.tv_home_reports_title2)).getText().toString());
        assertEquals(View.VISIBLE, list.getAdapter().getView(4, null, list).findViewById(R.id.home_trending_view3).getVisibility());

        // Pulling up appends page 2, giving 12 + 10 = 22 rows. Pulling down resets to 12 rows with
        // page 1's first item at position 1. Another pull up gives 22 rows with page 2's first
        // item at row 13, so paging restarted at page 2 instead of going on to page 3.
        pull(false, 22);
        pull(true, 12);
        assertEquals(text(home.getAsJsonArray("latestNormalNewsList"), 0, "headline"), headline(1));
        pull(false, 22);
        assertEquals(text(page(2), 0, "headline"), headline(13));
    }

    /** H2: pages are appended up to the server's last one, then "no more"; Trending's offline answer stays its own. */
    @Test
    public void loadMoreAppendsEachPageThenSaysNoMore() throws Exception {
        start();
        // Saved first so the last check can show that paging Home never rewrites Trending's cached
        // answer.
        String trendingCache = CacheUtils.getString(main, Url.POST_TRENDING);
        int rows = rows();
        JsonArray next;
        // Each page is asked of the server directly until it returns an empty list. Every pull
        // must add exactly that page's size and put its first headline right after the old last
        // row.
        for (int p = 2; (next = page(p)).size() > 0; p++) {
            pull(false, rows + next.size());
            assertEquals(text(next, 0, "headline"), headline(rows + 1));
            rows += next.size();
        }
        // One more pull at the end must add nothing and must raise the no_more toast.
        pull(false, rows);
        TestSupport.waitFor(() -> main.getString(R.string.no_more).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(rows, rows());
        assertEquals(trendingCache, CacheUtils.getString(main, Url.POST_TRENDING));
    }

    /** H3: a row opens its article, its editor and category their screens, teasers their tabs; browsed rows are reported. */
    @Test
    public void rowTapsOpenTheirScreensAndBrowsedNewsAreReported() throws Exception {
        // Cleared because the shadow's static list still holds events from earlier tests.
        ShadowMobclickAgent.views.clear();
        start();
        JsonObject home = server("home/list", null);
        JsonObject first = home.getAsJsonArray("latestNormalNewsList").get(0).getAsJsonObject();
        // Child 1 is the first news row; child 0 is the list header.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsInfoActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(first.get("id").getAsString(), article.getStringExtra("id"));
        // The author and topic views inside the row each start their own screen, apart from the
        // row click.
        list.getChildAt(1).findViewById(R.id.tv_home_author).performClick();
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(EditorInfoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(text(first, "editor", "id"), ((EditorBean) editor.getSerializableExtra("editorInfo")).getId());
        list.getChildAt(1).findViewById(R.id.tv_home_topic).performClick();
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(first.get("category").getAsString(), category.getStringExtra("id"));

        // After a refresh the test waits for the carousel's first story to be reported. The first
        // news row must be reported as browsed, but not the tenth, which is off screen.
        pull(true, 12);
        TestSupport.waitFor(() -> reported("HomeTopNewsView").contains(text(home.getAsJsonArray("topNewsList"), 0, "id")));
        assertTrue(reported("HomeView").contains(first.get("id").getAsString()));
        assertFalse(reported("HomeView").contains(text(home.getAsJsonArray("latestNormalNewsList"), 9, "id")));

        RadioGroup tabs = main.findViewById(R.id.rg_main);
        // Positions 4 and 8 hold the trending and reports teasers, and a click on them switches
        // the bottom tab.
        list.performItemClick(null, 4, 0);
        assertEquals(R.id.rb_trending, tabs.getCheckedRadioButtonId());
        list.performItemClick(null, 8, 0);
        assertEquals(R.id.rb_reports, tabs.getCheckedRadioButtonId());
    }

    /** H1 offline: no network and no cache gives the error page, whose retry loads; offline the cached answer is shown. */
    @Test
    public void offlineShowsCacheElseErrorPageWhoseRetryLoads() throws Exception {
        // With the network off before launch and nothing cached, Home must show its error view and
        // the network_error toast.
        network(false);
        main = StartApp.launch();
        list = main.findViewById(R.id.listview_home);
        View error = main.findViewById(R.id.unavailableView);
        TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // Retry after the network is back must load 12 rows and hide the error view.
        network(true);
        main.findViewById(R.id.retry_tv).performClick();
        TestSupport.waitFor(() -> rows() == 12);
        assertEquals(View.GONE, error.getVisibility());
        // After page 2 is loaded, an offline refresh must show 12 rows with page 1's first
        // headline, taken from the cache.
        pull(false, 22);
        network(false);
        pull(true, 12);
        assertEquals(text(server("home/list", null).getAsJsonArray("latestNormalNewsList"), 0, "headline"), headline(1));
    }

    /** A home answer with four news shows four rows and the trending block, each bound. */
    @Test
    public void shortAnswerShowsOnlyItsRows() throws Exception {
        start();
        // The cached home answer is cut to four news and written back, then an offline refresh
        // shows it. Four news plus the trending block at position 4 gives 5 rows.
        JsonObject home = JsonParser.parseString(CacheUtils.getString(main, Url.POST_HOME)).getAsJsonObject();
        JsonArray four = new JsonArray();
        for (int i = 0; i < 4; i++) four.add(home.getAsJsonArray("latestNormalNewsList").get(i));
        home.add("latestNormalNewsList", four);
        CacheUtils.putString(main, Url.POST_HOME, home.toString());
        network(false);
        pull(true, 5);
        // Binding every row proves a short list binds without failing. The fourth news item lands
        // at position 5, after the trending block.
        for (int p = 1; p <= 5; p++) list.getAdapter().getView(p, null, list);
        assertEquals(text(four, 3, "headline"), headline(5));
    }

    /** The server's error page: Home's error page; a page loaded before any list waits for one; a failed load more
     *  toasts and the next asks the same page; the list header opens nothing. */
    @Test
    public void serverErrorPageThenLoadMore() throws Exception {
        // The stub serves its error page from launch. The finally block restores normal answers
        // for later tests.
        TestSupport.serveErrorPage();
        try {
            main = StartApp.launch();
            list = main.findViewById(R.id.listview_home);
            TestSupport.waitFor(() -> main.findViewById(R.id.unavailableView).getVisibility() == View.VISIBLE);
            TestSupport.serve(null);
            // A load-more pull before any list has loaded expects 0 rows. Retry then loads the
            // normal 12.
            pull(false, 0);
            main.findViewById(R.id.retry_tv).performClick();
            TestSupport.waitFor(() -> rows() == 12);
            while (shadowOf(main).getNextStartedActivity() != null) ;
            // Position 0 is the list header, and clicking it must start nothing.
            list.performItemClick(null, 0, 0);
            assertEquals(null, shadowOf(main).getNextStartedActivity());
            TestSupport.serveErrorPage();
            // Load more against the error page keeps 12 rows and toasts network_error. Once normal
            // answers return, the next pull brings page 2, with its first headline at row 13, so
            // the failed page was not skipped.
            pull(false, 12);
            assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
            TestSupport.serve(null);
            pull(false, 22);
            assertEquals(text(page(2), 0, "headline"), headline(13));
        } finally {
            TestSupport.serve(null);
        }
    }

    /** Block rows with a missing list are spacers, bound in place once setData brings the lists; the home-list body is JSON. */
    @Test
    public void blockRowsWithoutTheirListsThenWithThem() {
        start();
        HomeListBean home = new Gson().fromJson(CacheUtils.getString(main, Url.POST_HOME), HomeListBean.class);
        // Built with null trending and report lists. Adapter positions 3 and 7 are list positions
        // 4 and 8 without the header, and they bind as spacers. The spacer is then passed back as
        // convertView after setData, which must bind the trending block into it.
        MyHomeListAdapter a = new MyHomeListAdapter(main, home.getLatestNormalNewsList(), null, null);
        View spacer = a.getView(3, null, list);
        a.getView(7, null, list);
        a.setData(home.getLatestNormalNewsList(), home.getTopTrendingList(), home.getTopReportList());
        assertTrue(a.getView(3, spacer, list).findViewById(R.id.home_trending_view1) != null);
        // newsNumPager is static state read when the request body is built. Setting it to 3 shows
        // that curPage follows it, and it is put back to 1 afterwards.
        Url.newsNumPager = 3;
        assertEquals("3", JsonParser.parseString(new Url().getJSON_HOME_LIST()).getAsJsonObject().get("curPage").getAsString());
        Url.newsNumPager = 1;
    }

    // ---- helpers ----

    private void start() {
        main = StartApp.launch();
        list = main.findViewById(R.id.listview_home);
        // Tests begin only after the first rows are shown.
        TestSupport.waitFor(() -> rows() > 0);
    }

    /** Rows below the list header, as the ListView was last told of them (not the adapter's list, which may be ahead). */
    private int rows() {
        // getCount includes the list header, hence the minus one. With no adapter yet there are no
        // rows.
        return list.getAdapter() == null ? 0 : list.getCount() - 1;
    }

    private String headline(int position) {
        // Builds a fresh row view through the adapter, so positions off screen can be read too.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_home_title)).getText().toString();
    }

    /** Pulls the list down at its top, or up at its end, and waits for the given number of rows. */
    private void pull(boolean down, int rowsAfter) {
        // Selecting the last position puts the list at its end, so the drag counts as a pull up.
        // For a pull down, the list is scrolled up until it cannot scroll further.
        if (!down) list.setSelection(list.getCount() - 1);
        while (down && list.canScrollList(-1)) list.scrollListBy(-500);
        // Idling applies the scroll before the touch events arrive.
        shadowOf(Looper.getMainLooper()).idle();
        View layout = main.findViewById(R.id.swip_refresh);
        // The drag starts at the layout's centre and moves 600 px down, or up, in ten steps 10 ms
        // apart. It is released 110 ms after the down event.
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f, dy = down ? 600 : -600;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Also waits for the refresh indicator to stop, so the next step never starts during a
        // load.
        TestSupport.waitFor(() -> rows() == rowsAfter && !((SwipyRefreshLayout) layout).isRefreshing());
    }

    private static void network(boolean on) {
        // Replaces the active network on the shadowed connectivity service with Wi-Fi, either
        // connected or disconnected.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, on));
    }

    private static List<String> reported(String origin) {
        List<String> ids = new ArrayList<>();
        // Collects the news_id of each recorded view whose origin matches, in the order received.
        for (Map<String, String> m : ShadowMobclickAgent.views) if (origin.equals(m.get("origin"))) ids.add(m.get("news_id"));
        return ids;
    }

    private static JsonArray page(int page) throws Exception {
        // Asks the server for the given page with newsType 2, both values sent as strings.
        return server("news/list", "{\"newsType\":\"2\",\"curPage\":\"" + page + "\"}").getAsJsonArray("newsDataList");
    }

    private static JsonObject server(String path, String body) throws Exception {
        // Goes straight to the stub server with an empty-object deviceInfo header. With a body the
        // request is a JSON POST; without one it is a GET.
        Request.Builder request = new Request.Builder().url(Url.getHost() + path).header("deviceInfo", "{}");
        if (body != null) request.post(RequestBody.create(MediaType.parse("application/json"), body));
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static String text(JsonArray array, int i, String key) {
        // One field of the i-th object of the array, as a string.
        return array.get(i).getAsJsonObject().get(key).getAsString();
    }

    private static String text(JsonObject o, String child, String key) {
        // One field of a nested object, such as the editor id of a news item.
        return o.getAsJsonObject(child).get(key).getAsString();
    }
}
