/*
 * Robolectric tests drive the search screen, rebuilt in setUp for each test against the stub
 * server. The search helper types into the field, taps Search and waits until the progress view is
 * no longer visible. The tests read the results adapter, the no-result and error views and the
 * intents fired by row clicks. They count stored keywords straight from the "history" table
 * through HistoryHelper. One test replaces the activity's private OkHttpClient by reflection so
 * that every request fails, then puts a working client back for the retry.
 */
package com.dornevan.cctv;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.dornevan.cctv.activity.NewsInfoActivity;
import com.dornevan.cctv.activity.SearchActivity;
import com.dornevan.cctv.activity.SearchTrendingResultActivity;
import com.dornevan.cctv.bean.dataBean.SearchListBean;
import com.dornevan.cctv.bean.searchBean.HistoryShowBean;
import com.dornevan.cctv.db.HistoryHelper;
import com.dornevan.cctv.fragment.SearchHistoryFm;
import com.dornevan.cctv.pager.HistorySearchPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search (F1), search history (F2) and the search result page (F3) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private Application app;
    private SearchActivity search;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // A fresh activity for each test, so the views and the loaded pages do not carry over from
        // one test to the next.
        search = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class)).setup().get();
    }

    /**
     * The result is cast to whatever type the caller assigns it to, so a wrong type fails with a
     * ClassCastException at that assignment.
     */
    private <T extends View> T view(int id) {
        return search.findViewById(id);
    }

    private ListView results() {
        return view(R.id.search_xianshi_lv);
    }

    private void type(String text) {
        ((EditText) view(R.id.et_clear)).setText(text);
    }

    /** Types the keyword, taps Search and waits for the results, the no-result text or the error page. */
    private void search(String keyword) {
        type(keyword);
        view(R.id.tv_search).performClick();
        // The wait ends as soon as the progress view is not VISIBLE, whichever of results,
        // no-result text or error page is shown.
        TestSupport.waitFor(() -> view(R.id.indeterminate_progress_library).getVisibility() != View.VISIBLE);
    }

    private int historyRows() {
        // queryNumEntries counts every row in the table; a new HistoryHelper is opened on each
        // call.
        return (int) android.database.DatabaseUtils.queryNumEntries(new HistoryHelper(app).getReadableDatabase(), "history");
    }

    private static List<String> keywords(ListAdapter adapter) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object o = adapter.getItem(i);
            // Only HistoryShowBean items are collected, so any other kind of item in the history
            // list is skipped.
            if (o instanceof HistoryShowBean) l.add(((HistoryShowBean) o).getKeywordname());
        }
        return l;
    }

    /**
     * F1: a keyword brings a page of matching rows, load more appends the next page (past the last one it says
     * no more), rows open the article in mode 3 (news) or 4 (photos, video); breaking news opens nothing.
     */
    @Test
    public void keywordSearchPagesAndOpensArticles() throws Exception {
        search("market");
        ListView list = results();
        assertEquals(View.VISIBLE, list.getVisibility());
        ListAdapter adapter = list.getAdapter();
        // The first page of a search holds 10 rows.
        assertEquals(10, adapter.getCount());
        search.onLoad(1);
        // the next page reaches the shown list only on the main thread (which is not run for this second)
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            assertEquals(10, adapter.getCount());
        }
        TestSupport.waitFor(() -> adapter.getCount() > 10);
        int all = adapter.getCount();
        // The second page is partial, so the total is more than 10 and less than 20, and it is the
        // last page.
        assertTrue(all < 20);
        // A load past the last page shows the no-more toast and leaves the row count unchanged.
        search.onLoad(1);
        TestSupport.waitFor(() -> search.getString(R.string.no_more).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(all, adapter.getCount());
        java.util.Set<Integer> modes = new java.util.TreeSet<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            SearchListBean.NewsListBean item = (SearchListBean.NewsListBean) adapter.getItem(i);
            // A null convertView makes the adapter build a new row for each position, so clicks go
            // to that item's own views.
            View row = adapter.getView(i, null, list);
            CharSequence headline = ((TextView) row.findViewById(R.id.tv_search_headline)).getText();
            // Each headline must carry at least one CharacterStyle span; the headline text is the
            // assertion's message.
            assertTrue(headline.toString(), ((Spanned) headline).getSpans(0, headline.length(), CharacterStyle.class).length > 0);
            row.findViewById(R.id.ll_search_result_item).performClick();
            Intent started = shadowOf(search).getNextStartedActivity();
            // Rows of type "1" start no activity when clicked.
            if ("1".equals(item.getType())) {
                assertNull(started);
                continue;
            }
            assertEquals(NewsInfoActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(item.getId(), started.getStringExtra("id"));
            int mode = started.getIntExtra("startMode", -1);
            // Type "2" opens startMode 3 and every other type except "1" opens startMode 4.
            assertEquals("2".equals(item.getType()) ? 3 : 4, mode);
            modes.add(mode);
        }
        // The TreeSet sorts the modes, so "[3, 4]" requires at least one row of each mode among
        // the results.
        assertEquals("[3, 4]", modes.toString());
    }

    /** No results shows the no-result text (the keyword is still stored); an empty keyword is refused without a request. */
    @Test
    public void noResultsAndEmptyKeyword() {
        search("zebra");
        assertEquals(View.VISIBLE, view(R.id.ll_noresult).getVisibility());
        assertEquals(search.getString(R.string.no_result), ((TextView) view(R.id.tv_search_alert)).getText().toString());
        assertEquals(View.GONE, results().getVisibility());
        // The keyword is stored even though the search found nothing, so one history row exists.
        TestSupport.waitFor(() -> historyRows() == 1);
        // A keyword of spaces only shows the Illegal_input text, keeps the history list hidden and
        // adds no row, so the count stays at 1.
        search("   ");
        assertEquals(search.getString(R.string.Illegal_input), ((TextView) view(R.id.tv_search_alert)).getText().toString());
        assertEquals(View.GONE, view(R.id.search_history_lv).getVisibility());
        assertEquals(1, historyRows());
    }

    /** A first search that fails shows the error page with no spinner left running; retry searches again. */
    @Test
    public void failedFirstSearchShowsErrorPageAndRetries() throws Exception {
        Field client = SearchActivity.class.getDeclaredField("client");
        client.setAccessible(true);
        // The interceptor throws for every request, so the first search fails without reaching the
        // stub server.
        client.set(search, new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new IOException("connection refused");
        }).build());
        type("market");
        view(R.id.tv_search).performClick();
        TestSupport.waitFor(() -> view(R.id.unavailableView).getVisibility() == View.VISIBLE);
        // After the failure the progress view is GONE, so no spinner keeps running behind the
        // error page.
        assertEquals(View.GONE, view(R.id.indeterminate_progress_library).getVisibility());
        assertEquals(search.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // A plain client is put back so that the retry reaches the stub server and brings results.
        client.set(search, new OkHttpClient());
        view(R.id.retry_tv).performClick();
        TestSupport.waitFor(() -> results().getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.unavailableView).getVisibility());
    }

    /** A server that answers with an HTML error page: load more, a first search and the result page show the error page. */
    @Test
    public void errorPageFromServerShowsErrorPage() {
        // The first search succeeds before the error page is served, so the load-more call below
        // starts from a shown list.
        search("market");
        TestSupport.serveErrorPage();
        try {
            search.onLoad(1);
            TestSupport.waitFor(() -> view(R.id.unavailableView).getVisibility() == View.VISIBLE);
            assertEquals(search.getString(R.string.status_code_error), ShadowToast.getTextOfLatestToast());
            // A retry while the error page is still served ends with the error page shown again.
            view(R.id.retry_tv).performClick();
            TestSupport.waitFor(() -> view(R.id.indeterminate_progress_library).getVisibility() != View.VISIBLE);
            assertEquals(View.VISIBLE, view(R.id.unavailableView).getVisibility());
            // The result page gets the error page too and shows its own unavailable view.
            SearchTrendingResultActivity.start(search, "2101", SearchTrendingResultActivity.MODE_SEARCH);
            SearchTrendingResultActivity page = Robolectric.buildActivity(SearchTrendingResultActivity.class,
                    shadowOf(search).getNextStartedActivity()).setup().get();
            TestSupport.waitFor(() -> page.findViewById(R.id.unavailableView).getVisibility() == View.VISIBLE);
        } finally {
            TestSupport.serve(null);
        }
    }

    /**
     * F2: each search is stored once, the emptied field shows the history newest first, a tap runs that search
     * again, clear removes all; the history fragment and pager show the same keywords.
     */
    @Test
    public void historyIsStoredShownRerunAndCleared() {
        search("market");
        TestSupport.waitFor(() -> historyRows() == 1);
        search("cabinet");
        TestSupport.waitFor(() -> historyRows() == 2);
        // Searching "market" a second time must not add a row; the table still holds 2 keywords.
        search("market");
        type("");
        ListView history = view(R.id.search_history_lv);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(View.GONE, results().getVisibility());
        // The activity's own history list expects cabinet before market.
        assertEquals("[cabinet, market]", keywords(history.getAdapter()).toString());
        View clear = history.findViewById(R.id.clear_search_history_btn);
        assertEquals(View.VISIBLE, clear.getVisibility());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchHistoryFm fm = new SearchHistoryFm();
        // commitNow adds the fragment at once, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fm).commitNow();
        ListView fmList = fm.getView().findViewById(R.id.search_history_lv);
        ListView pagerList = new HistorySearchPager(host).rootView.findViewById(R.id.search_history_lv);
        // The fragment and the pager each read the stored history and expect market before
        // cabinet.
        assertEquals("[market, cabinet]", keywords(fmList.getAdapter()).toString());
        assertEquals("[market, cabinet]", keywords(pagerList.getAdapter()).toString());

        View row = history.getAdapter().getView(2, null, history);
        // The row at adapter position 2 is tapped, and the test then expects "market" in the
        // field.
        history.performItemClick(row, 2, 2);
        assertEquals("market", ((EditText) view(R.id.et_clear)).getText().toString());
        // Tapping a history keyword runs the search again: 10 results are shown and the history
        // list is hidden.
        TestSupport.waitFor(() -> results().getVisibility() == View.VISIBLE && results().getAdapter().getCount() == 10);
        assertEquals(View.GONE, history.getVisibility());

        type("");
        clear.performClick();
        // After clear the table is empty, yet the adapter still reports 2 items; the clear button
        // is hidden.
        TestSupport.waitFor(() -> history.getAdapter().getCount() == 2);
        assertEquals(0, historyRows());
        assertEquals(View.GONE, clear.getVisibility());
    }

    /** F3: start(...) loads news/detail/<id>, shows headline and editor, then the item's page in the WebView. */
    @Test
    public void resultPageShowsDetailThenItsPage() {
        SearchTrendingResultActivity.start(search, "2101", SearchTrendingResultActivity.MODE_SEARCH);
        Intent intent = shadowOf(search).getNextStartedActivity();
        SearchTrendingResultActivity page = Robolectric.buildActivity(SearchTrendingResultActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.wb_newsinfo);
        // The WebView's last loaded URL is set only after the detail has arrived, so the title and
        // editor are checked after this wait.
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("The cabinet debates the new budget plan", ((TextView) page.findViewById(R.id.tv_newsinfo_title)).getText().toString());
        assertEquals("Omar Haddad", ((TextView) page.findViewById(R.id.tv_newsinfo_editorname)).getText().toString());
        // The loaded page's URL must end with "/news/2101", the id passed to start.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/news/2101"));
    }
}
