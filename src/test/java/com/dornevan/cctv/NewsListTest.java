/*
 * Exercises the paged news list and the category screen against the stub server, launching each
 * activity from the intent the app's own start method records. A pull-up is played as real touch
 * events on the SwipyRefreshLayout after the list is scrolled to its end, and checks wait until
 * the row count settles and the spinner has stopped. offline and pullUp are shared with
 * NewsInfoTest. Paging follows the stub's data: pages of 10, so a 24-item category loads 10, 20,
 * 24 and then answers no_more.
 */
package com.dornevan.cctv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevan.cctv.activity.CategoryActivity;
import com.dornevan.cctv.activity.NewsInfoActivity;
import com.dornevan.cctv.activity.NewsListActivity;
import com.dornevan.cctv.bean.NewsDataListBean;
import com.dornevan.cctv.util.CacheUtils;
import com.dornevan.cctv.util.Url;
import com.dornevan.cctv.util.viewutil.ViewUtils;
import com.dornevan.cctv.view.SwipyRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** N8 news lists and N9 category list, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    static Intent next() {
        // Started intents are taken from the application's shadow, where the list's starts and row
        // clicks are recorded.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static NewsListActivity open(String id, int mode) {
        // start records its intent, which next() hands to the real NewsListActivity.
        NewsListActivity.start(Robolectric.setupActivity(Activity.class), id, mode);
        return Robolectric.buildActivity(NewsListActivity.class, next()).setup().get();
    }

    static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a == null ? 0 : a.getCount();
    }

    static String rowId(ListView list, int i) {
        // Assumes every adapter item is a NewsDataListBean.
        return ((NewsDataListBean) list.getAdapter().getItem(i)).getId();
    }

    static void offline() {
        // A null active network reads as offline to the app's checks.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The user's pull-up: the list scrolled to its end, then a finger drawn up over it. */
    static void pullUp(SwipyRefreshLayout swipy, ListView list) {
        // Scrolling to the last row puts the list at its end before the finger moves; an empty
        // list is left as it is.
        if (rows(list) > 0) list.setSelection(rows(list) - 1);
        TestSupport.waitFor(() -> true);
        // Touches run down the middle of the layout.
        float x = swipy.getWidth() / 2f, y = swipy.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN at the centre, then moves 100 and 400 pixels up and UP there: a negative offset is
        // a finger drawn upward; all four events share one down and event time.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, -100}, {MotionEvent.ACTION_MOVE, -400},
                {MotionEvent.ACTION_UP, -400}}) {
            swipy.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], x, y + e[1], 0));
        }
    }

    static void pullUp(Activity a) {
        pullUp(a.findViewById(R.id.swip_refresh), a.findViewById(R.id.listview_category));
    }

    static boolean spinning(Activity a) {
        return ((SwipyRefreshLayout) a.findViewById(R.id.swip_refresh)).isRefreshing();
    }

    /** N8 for a category: the title, pages 1..3 to the end with "no more", a row opens its article, the label its category. */
    @Test
    public void categoryListPagesToTheEnd() {
        // Category "2" is titled Business in the stub's data.
        NewsListActivity a = open("2", NewsListActivity.MODE_CATEGORY);
        ListView list = a.findViewById(R.id.listview_category);
        assertEquals("Business", ((TextView) a.findViewById(R.id.titlebar_title)).getText().toString());
        TestSupport.waitFor(() -> rows(list) == 10 && !spinning(a));
        pullUp(a);
        TestSupport.waitFor(() -> rows(list) == 20 && !spinning(a));
        pullUp(a);
        // The third page holds the last 4 of 24.
        TestSupport.waitFor(() -> rows(list) == 24 && !spinning(a));
        pullUp(a);
        // A fourth pull-up finds nothing and shows the no_more toast, leaving 24 rows.
        TestSupport.waitFor(() -> a.getString(R.string.no_more).equals(ShadowToast.getTextOfLatestToast()) && !spinning(a));
        assertEquals(24, rows(list));
        // The last child shown is the row at getLastVisiblePosition, whose id the article intent
        // must carry.
        View row = list.getChildAt(list.getChildCount() - 1);
        row.findViewById(R.id.ll_home_list).performClick();
        Intent article = next();
        assertEquals(NewsInfoActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(rowId(list, list.getLastVisiblePosition()), article.getStringExtra("id"));
        // The row's topic label opens its category, here "2".
        row.findViewById(R.id.tv_home_topic).performClick();
        assertEquals("2", next().getStringExtra("id"));
    }

    /** N8 for a pushed id: it is a report's id; its list loads and pages on like a report's (15 news in r1). */
    @Test
    public void pushedIdPagesOn() {
        NewsListActivity a = open("r1", NewsListActivity.MODE_JPUSH);
        ListView list = a.findViewById(R.id.listview_category);
        // r1 holds 15 news: 10 on the first page, 5 on the second.
        TestSupport.waitFor(() -> rows(list) == 10 && !spinning(a));
        pullUp(a);
        TestSupport.waitFor(() -> rows(list) == 15 && !spinning(a));
    }

    /** Offline, a report's list is replayed from its first page; a pull-up offline tells so and ends the spinner. */
    @Test
    public void offlineReplaysFirstPage() {
        NewsListActivity a = open("r2", NewsListActivity.MODE_REPORTS);
        ListView list = a.findViewById(R.id.listview_category);
        TestSupport.waitFor(() -> rows(list) == 10 && !spinning(a));
        String first = rowId(list, 0);
        pullUp(a);
        TestSupport.waitFor(() -> rows(list) == 15 && !spinning(a));
        offline();
        // Offline, the reopened list can only show what was cached.
        NewsListActivity b = open("r2", NewsListActivity.MODE_REPORTS);
        ListView replay = b.findViewById(R.id.listview_category);
        TestSupport.waitFor(() -> rows(replay) > 0 && !spinning(b));
        // Only the first page of 10 is replayed, not the 15 loaded before, and it starts with the
        // same row.
        assertEquals(10, rows(replay));
        assertEquals(first, rowId(replay, 0));
        pullUp(b);
        TestSupport.waitFor(() -> b.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(spinning(b));
    }

    /** An error answer (unknown report): nothing is appended; the pull-up shows the status error and the error page. */
    @Test
    public void errorAnswer() {
        // r99 is unknown to the stub, so its answer is an error.
        NewsListActivity a = open("r99", NewsListActivity.MODE_REPORTS);
        ListView list = a.findViewById(R.id.listview_category);
        TestSupport.waitFor(() -> !spinning(a));
        pullUp(a);
        TestSupport.waitFor(() -> a.findViewById(R.id.unavailableView).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.status_code_error), ShadowToast.getTextOfLatestToast());
        // The error answer added no rows.
        assertEquals(0, rows(list));
    }

    /** N9: CategoryActivity with its extras lists the category's news; a row opens that article. */
    @Test
    public void categoryActivityOpensArticle() {
        // CategoryNm selects category "3"; ReportsNm is passed empty.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("CategoryNm", "3").putExtra("ReportsNm", "");
        CategoryActivity a = Robolectric.buildActivity(CategoryActivity.class, i).setup().get();
        assertEquals("Society", ((TextView) a.findViewById(R.id.titlebar_title)).getText().toString());
        ListView list = a.findViewById(R.id.listview_category);
        TestSupport.waitFor(() -> rows(list) == 10 && list.getChildCount() > 0);
        // Row 9, the last of the first page, still belongs to category "3".
        assertEquals("3", ((NewsDataListBean) list.getAdapter().getItem(9)).getCategory());
        list.getChildAt(0).findViewById(R.id.ll_home_list).performClick();
        Intent article = next();
        assertEquals(NewsInfoActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(rowId(list, 0), article.getStringExtra("id"));
    }

    /** The server's error page: the list's error page, then a pull-up's status toast; CategoryActivity keeps going. */
    @Test
    public void serverErrorPage() throws Exception {
        // A thread-safe list, since the default handler may run on any thread.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        TestSupport.serveErrorPage();
        try {
            NewsListActivity a = open("2", NewsListActivity.MODE_CATEGORY);
            TestSupport.waitFor(() -> a.findViewById(R.id.unavailableView).getVisibility() == View.VISIBLE && !spinning(a));
            pullUp(a);
            TestSupport.waitFor(() -> a.getString(R.string.status_code_error).equals(ShadowToast.getTextOfLatestToast()) && !spinning(a));
            Intent i = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("CategoryNm", "3");
            Robolectric.buildActivity(CategoryActivity.class, i).setup();
            // Waits until the category cache holds the error page, whose text contains "502".
            TestSupport.waitFor(() -> CacheUtils.getString(a, Url.Url_home_category).contains("502"));
            // Gives later failures on other threads half a second to reach the handler.
            Thread.sleep(500);
            // An empty list prints as "[]", so no crash was recorded.
            assertEquals("[]", crashes.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            TestSupport.serve(null);
        }
    }

    /** A search row's label hidden for an unknown category shows again for a known one. */
    @Test
    public void searchLabelShowsAgain() {
        TextView label = new TextView(RuntimeEnvironment.getApplication());
        // The first call, with both values null, hides the label.
        ViewUtils.judgeSearchCategory(label.getContext(), label, null, null);
        ViewUtils.judgeSearchCategory(label.getContext(), label, "1", "1");
        // A known category, "1", must make the hidden label visible again.
        assertEquals(View.VISIBLE, label.getVisibility());
    }
}
