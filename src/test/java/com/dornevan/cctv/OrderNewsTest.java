/*
 * Robolectric tests drive the ordered-news screen against the stub server that setUp starts before
 * each test. Each test calls start with a plain host activity, takes the intent it fired from
 * NewsListTest.next() and builds the screen from that intent. The tests then scroll the
 * RecyclerView and poll the adapter's data size with TestSupport.waitFor until each page has been
 * appended. Refresh, the no-more toast and the intents fired by row and label clicks are checked
 * against that same adapter.
 */
package com.dornevan.cctv;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dornevan.cctv.activity.NewsInfoActivity;
import com.dornevan.cctv.activity.NewsListActivity;
import com.dornevan.cctv.base.BaseItemData;
import com.dornevan.cctv.ordernews.OrderNewsActivity;
import com.dornevan.cctv.ordernews.OrderNewsAdapter;
import com.dornevan.cctv.ordernews.itemdata.IconItemData;
import com.dornevan.cctv.ordernews.itemdata.VideoItemData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** O1 ordered news against the stub server (60 news, pages of 10). */
@RunWith(RobolectricTestRunner.class)
public class OrderNewsTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Passes null to serve, the same call the other test classes make in finally after
        // changing the served data.
        TestSupport.serve(null);
    }

    /**
     * Every row must be an IconItemData or a VideoItemData; any other type fails the cast with a
     * ClassCastException.
     */
    static String id(BaseItemData d) {
        return d instanceof IconItemData ? ((IconItemData) d).newsId : ((VideoItemData) d).newsId;
    }

    /** A fling to the end (or the top): the rows pass by one after another. */
    static void fling(RecyclerView rv, boolean down) {
        // 1 << 20 is 1,048,576 pixels, far taller than the list, so a single call reaches the last
        // row or the first.
        rv.scrollBy(0, down ? 1 << 20 : -(1 << 20));
        // The condition is always true, so this is a single pass through TestSupport's wait after
        // each scroll.
        TestSupport.waitFor(() -> true);
    }

    /** Top news: top stories first, loads to the end once, refresh starts over, a row opens its article, the label its category. */
    @Test
    public void topNewsToTheEndAndBack() {
        OrderNewsActivity.start(Robolectric.setupActivity(android.app.Activity.class), OrderNewsActivity.MODE_TOP);
        OrderNewsActivity a = Robolectric.buildActivity(OrderNewsActivity.class, NewsListTest.next()).setup().get();
        assertEquals(a.getString(R.string.order_news_title_top), ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rv = a.findViewById(R.id.rcy_news_list);
        OrderNewsAdapter adapter = (OrderNewsAdapter) rv.getAdapter();
        // The first page holds 10 rows.
        TestSupport.waitFor(() -> adapter.getUiData().size() == 10);
        for (int i = 0; i < 5; i++) assertTrue(id(adapter.getItemData(i)).endsWith("01"));
        // n takes the values 20, 30, 40, 50 and 60, so five flings each expect exactly ten more
        // rows, up to all 60 news.
        for (int n = 20; n <= 60; n += 10) {
            int rows = n;
            fling(rv, true);
            TestSupport.waitFor(() -> adapter.getUiData().size() == rows);
        }
        // A sixth fling past the 60th row brings the no-more toast, and the item count stays at
        // 60.
        fling(rv, true);
        TestSupport.waitFor(() -> a.getString(R.string.order_news_no_more_data).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(60, adapter.getItemCount());
        // Flinging up and then down again must not raise a second toast, so the count of shown
        // toasts stays at 1.
        fling(rv, false);
        fling(rv, true);
        assertEquals(1, ShadowToast.shownToastCount());

        a.onRefresh();
        TestSupport.waitFor(() -> adapter.getUiData().size() == 10);
        // After the refresh there are 10 data rows but 11 items, so the adapter counts one row
        // beyond its data.
        assertEquals(11, adapter.getItemCount());
        fling(rv, true);
        TestSupport.waitFor(() -> adapter.getUiData().size() == 20);

        fling(rv, false);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent article = NewsListTest.next();
        assertEquals(NewsInfoActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(id(adapter.getItemData(0)), article.getStringExtra("id"));
        assertEquals("TopNewsView", article.getStringExtra("origin"));
        // Row 0 is cast to IconItemData here, so the first top story must be an icon row.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_news_type).performClick();
        Intent list = NewsListTest.next();
        assertEquals(NewsListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(((IconItemData) adapter.getItemData(0)).newsType, list.getStringExtra("id"));
        assertEquals(NewsListActivity.MODE_CATEGORY, list.getIntExtra("startMode", -1));
    }

    /** Most read with pages of 4: the loading row stays in view after each append and still asks for the next page, to "no more". */
    @Test
    public void shortPagesLoadToTheEnd() {
        // With pages of 4, the 60 news take 15 pages.
        TestSupport.serve(seed -> seed.addProperty("pageSize", 4));
        OrderNewsActivity.start(Robolectric.setupActivity(android.app.Activity.class), OrderNewsActivity.MODE_MOST_READ);
        OrderNewsActivity a = Robolectric.buildActivity(OrderNewsActivity.class, NewsListTest.next()).setup().get();
        RecyclerView rv = a.findViewById(R.id.rcy_news_list);
        OrderNewsAdapter adapter = (OrderNewsAdapter) rv.getAdapter();
        // The condition scrolls to the end on every poll, so each appended page leads to a request
        // for the next one until the no-more toast appears.
        TestSupport.waitFor(() -> {
            rv.scrollBy(0, 1 << 20);
            return a.getString(R.string.order_news_no_more_data).equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(60, adapter.getUiData().size());
    }
}
