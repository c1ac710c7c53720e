/*
 * Robolectric tests of the Reports tab run against the stub server. The reports helper taps the
 * tab and waits for its list to show five rows with the spinner stopped. The tests then pull up,
 * tap rows and check the toasts and the intents that are fired. One test replays the cached first
 * page while offline. Another serves an HTML error page to a ReportsPager built by hand, while a
 * default uncaught-exception handler records any crash on any thread.
 */
package com.dornevan.cctv;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevan.cctv.activity.NewsListActivity;
import com.dornevan.cctv.bean.ReportsListBean;
import com.dornevan.cctv.pager.ReportsPager;
import com.dornevan.cctv.view.SwipyRefreshLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** R1 the Reports tab against the stub server (5 reports, one page). */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * main must already show the tab bar; the list view exists only after the tab is tapped, so
     * the wait for it comes first.
     */
    static ListView reports(Activity main) {
        main.findViewById(R.id.rb_reports).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.listview_reports) != null);
        ListView list = main.findViewById(R.id.listview_reports);
        // The helper returns only once five rows are counted, at least one child view is laid out
        // and the SwipyRefreshLayout has stopped refreshing.
        TestSupport.waitFor(() -> NewsListTest.rows(list) == 5 && list.getChildCount() > 0 && !swipy(list).isRefreshing());
        return list;
    }

    static SwipyRefreshLayout swipy(ListView list) {
        // The list's direct parent must be a SwipyRefreshLayout; any other parent makes this cast
        // throw a ClassCastException.
        return (SwipyRefreshLayout) list.getParent();
    }

    @After
    public void tearDown() {
        TestSupport.serve(null);
    }

    /** R1 on a data file with report ids of its own: the tab lists the reports, a pull-up says "no more",
     *  a row opens NewsListActivity for that report, which lists the report's news. */
    @Test
    public void reportsTabOpensAReport() {
        TestSupport.serve(seed -> {
            JsonArray reports = seed.getAsJsonArray("reports");
            // With five reports the ids become "rp-a" through "rp-e", so the report's news must be
            // found by ids the stub does not use by default.
            for (int i = 0; i < reports.size(); i++) reports.get(i).getAsJsonObject().addProperty("id", "rp-" + (char) ('a' + i));
        });
        Activity main = StartApp.launch();
        ListView list = reports(main);
        ReportsListBean.ReportListBean first = (ReportsListBean.ReportListBean) list.getAdapter().getItem(0);
        assertEquals(first.getHeadline(), ((TextView) list.getChildAt(0).findViewById(R.id.tv_reports_title)).getText().toString());
        assertEquals("UTC", ((TextView) list.getChildAt(0).findViewById(R.id.tv_reports_timezone)).getText().toString());
        // All five reports fit on one page, so a pull-up gives the no-more toast, stops the
        // spinner and leaves the count at 5.
        NewsListTest.pullUp(swipy(list), list);
        TestSupport.waitFor(() -> main.getString(R.string.no_more).equals(ShadowToast.getTextOfLatestToast()) && !swipy(list).isRefreshing());
        assertEquals(5, NewsListTest.rows(list));
        // The test taps the last laid-out child and compares the intent with item 4, so all five
        // rows must be laid out.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.rl_reports_detail).performClick();
        Intent report = NewsListTest.next();
        assertEquals(NewsListActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(((ReportsListBean.ReportListBean) list.getAdapter().getItem(4)).getId(), report.getStringExtra("id"));
        assertEquals(NewsListActivity.MODE_REPORTS, report.getIntExtra("startMode", -1));
        NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class, report).setup().get();
        ListView rows = news.findViewById(R.id.listview_category);
        // The report's own news list fills with its first page of 10 rows and its spinner stops.
        TestSupport.waitFor(() -> NewsListTest.rows(rows) == 10 && !NewsListTest.spinning(news));
    }

    /** Offline, a new start replays the cached first page (also after a pull-up); a pull-up offline tells so and ends the spinner. */
    @Test
    public void offlineReplay() {
        // This online launch and pull-up fill the cache that the offline launch then replays.
        Activity online = StartApp.launch();
        ListView first = reports(online);
        NewsListTest.pullUp(swipy(first), first);
        TestSupport.waitFor(() -> online.getString(R.string.no_more).equals(ShadowToast.getTextOfLatestToast()));
        NewsListTest.offline();
        Activity main = StartApp.launch();
        // Offline, reports() still finds five rows, which can only come from the cache.
        ListView list = reports(main);
        NewsListTest.pullUp(swipy(list), list);
        TestSupport.waitFor(() -> main.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(swipy(list).isRefreshing());
    }

    /** An HTML error page from the server: the status toast and error page, and on a pull-up the network toast; a
     *  later page that comes while no list is held is left out; nothing crashes a thread. */
    @Test
    public void errorPageFromTheServer() {
        // The previous handler is saved so that finally can restore it for the tests that follow.
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] crash = new Throwable[1];
        // crash[0] keeps the last throwable that reaches the default handler from any thread; the
        // final assert requires it to stay null.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        TestSupport.serveErrorPage();
        try {
            // The pager is hosted in a bare Activity so that initData, onLoad and onRefresh can be
            // called directly.
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ReportsPager pager = new ReportsPager(host);
            host.setContentView(pager.rootView);
            pager.initData();
            ListView list = host.findViewById(R.id.listview_reports);
            TestSupport.waitFor(() -> host.findViewById(R.id.unavailableView).getVisibility() == View.VISIBLE && !swipy(list).isRefreshing());
            assertEquals(host.getString(R.string.status_code_error), ShadowToast.getTextOfLatestToast());
            // The spinner is set by hand, as a pull-up would set it, so the wait can prove that
            // onLoad turns it off again.
            swipy(list).setRefreshing(true);
            pager.onLoad(1);
            TestSupport.waitFor(() -> host.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()) && !swipy(list).isRefreshing());
            TestSupport.serve(seed -> {
                // Twenty reports, rx0 to rx19, are added to the served data, so 25 exist and a
                // further page is available.
                for (int i = 0; i < 20; i++) seed.getAsJsonArray("reports").add(JsonParser.parseString("{\"id\":\"rx" + i + "\",\"headline\":\"More\"}"));
            });
            swipy(list).setRefreshing(true);
            pager.onLoad(1);
            // Only the spinner's end is awaited; the page that arrives now must be left out
            // without a crash.
            TestSupport.waitFor(() -> !swipy(list).isRefreshing());
            // A refresh from the first page replaces the error state with a normal first page of
            // 10 rows.
            pager.onRefresh(0);
            TestSupport.waitFor(() -> NewsListTest.rows(list) == 10);
            assertEquals(null, crash[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }
}
