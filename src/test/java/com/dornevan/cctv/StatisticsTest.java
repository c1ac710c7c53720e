/*
 * Replaces the Umeng and AppsFlyer entry points with Robolectric shadows that append every event
 * to one static list. last() then looks events up by SDK and id, and ShareTest reuses the same
 * mechanism. reset() clears the StatisticsManager singleton and the list, so the app's real
 * manager reports into the shadows. The tests either drive the app (a live channel switch) or call
 * the manager directly, then compare what each SDK received. setUp and tearDown also pin the
 * default time zone to UTC and restore it afterwards.
 */
package com.dornevan.cctv;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.GridView;

import com.appsflyer.AppsFlyerLib;
import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.activity.MainActivity;
import com.dornevan.cctv.taobao.Ctvapplication;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** X3: the events the screens report, as Umeng and AppsFlyer receive them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {StatisticsTest.ShadowUmeng.class, StatisticsTest.ShadowAppsFlyer.class})
public class StatisticsTest {

    /** One event as an analytics SDK got it: sdk "umeng" or "af", the fields copied, Umeng's numeric value. */
    static class Event {
        final String sdk, id;
        final Map<String, Object> fields;
        final Integer value;

        /**
         * A null map stays null, which lets the tests check that an event without fields reached
         * the SDK with no map at all.
         */
        Event(String sdk, String id, Map<?, ?> fields, Integer value) {
            this.sdk = sdk;
            this.id = id;
            // Copies the map into a TreeMap, so later changes the app makes to its own map cannot
            // alter the record, and the keys print in sorted order.
            this.fields = fields == null ? null : new TreeMap<>((Map<String, Object>) fields);
            this.value = value;
        }
    }

    // A copy-on-write list, because the app can report from background threads while a test is
    // reading the list.
    static final List<Event> EVENTS = new CopyOnWriteArrayList<>();

    /** The last event of that id the SDK got, or null. */
    static Event last(String sdk, String id) {
        // Scans the whole list and keeps the last match, so the newest event wins; gives null if
        // there is none.
        Event found = null;
        for (Event e : EVENTS) if (e.sdk.equals(sdk) && e.id.equals(id)) found = e;
        return found;
    }

    @Implements(MobclickAgent.class)
    public static class ShadowUmeng {
        @Implementation
        protected static void onEvent(Context c, String id) { EVENTS.add(new Event("umeng", id, null, null)); }

        @Implementation
        protected static void onEvent(Context c, String id, Map<String, String> map) { EVENTS.add(new Event("umeng", id, map, null)); }

        @Implementation
        protected static void onEventValue(Context c, String id, Map<String, String> map, int value) {
            EVENTS.add(new Event("umeng", id, map, value));
        }
    }

    @Implements(AppsFlyerLib.class)
    public static class ShadowAppsFlyer {
        @Implementation
        protected void trackEvent(Context c, String id, Map<String, Object> map) { EVENTS.add(new Event("af", id, map, null)); }
    }

    /** The real statistics manager (other tests leave their own in the singleton), no events yet. */
    static void reset() throws Exception {
        // Sets the private static manager field to null, so the next getInstance builds the app's
        // real manager rather than one a test installed earlier.
        Field f = StatisticsManager.class.getDeclaredField("manager");
        f.setAccessible(true);
        f.set(null, null);
        EVENTS.clear();
    }

    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        reset();
        // Saves the real zone so tearDown can put it back after forcing UTC.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Keeps the player prompt switched on, because the live test presses its positive button.
        // The live type list is cleared so it does not carry state from an earlier test.
        Ctvapplication.isShowPlayerDialog = true;
        Ctvapplication.liveTypeList.clear();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** X3: a live session reported on a channel switch reaches both SDKs with its China and local start times,
     *  channel and duration (Umeng takes the duration as the event's value). */
    @Test
    public void liveSessionReachesBothSdks() throws Exception {
        MainActivity main = StartApp.launch();
        main.findViewById(R.id.rb_live).performClick();
        // Waits until the player in the container holds a playlist item from the local stub
        // server, meaning the live stream has loaded.
        TestSupport.waitFor(() -> player(main) != null && player(main).getPlaylistItem() != null
                && player(main).getPlaylistItem().getFile().startsWith("http://127.0.0.1"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A real second passes so that the session's duration comes out at 1 or more.
        Thread.sleep(1000);
        GridView grid = main.findViewById(R.id.grid_channel);
        // Switching to the grid's second channel ends the current session, which is what gets
        // reported.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Event umeng = last("umeng", "live"), af = last("af", "live");
        assertTrue(umeng.value >= 1);
        // Umeng's value and AppsFlyer's duration must be equal; both are Integer objects, compared
        // with equals.
        assertEquals(umeng.value, af.fields.get("duration"));
        assertEquals(umeng.fields.keySet(), af.fields.keySet());
        for (String key : new String[]{"start_time_cn", "start_time_local", "channel_type"}) {
            assertEquals(key, umeng.fields.get(key), af.fields.get(key));
        }
        String cn = (String) af.fields.get("start_time_cn"), local = (String) af.fields.get("start_time_local");
        // With the default zone set to UTC, the China time must differ from the local time, yet
        // the two still share their last three characters.
        assertNotEquals(cn, local);
        assertEquals(cn.substring(cn.length() - 3), local.substring(local.length() - 3));
    }

    /** Category and type codes go out as names, unknown codes as ""; an event without fields is bare for both. */
    @Test
    public void codesBecomeNamesAndBareEventsCarryNoFields() {
        Context app = RuntimeEnvironment.getApplication();
        // Category code "4" goes out as "Tech&Sci" and type code "3" as "Picture".
        StatisticsManager.getInstance().clickSearchResult(app, "rain", "e1", "Ed", "n1", "Rain", "2024", "4", "3");
        assertEquals("Tech&Sci", last("af", "click_search_result").fields.get("news_cate"));
        assertEquals("Picture", last("umeng", "click_search_result").fields.get("news_type"));
        // An unknown category code ("9") and an empty type both go out as empty strings.
        StatisticsManager.getInstance().clickSearchResult(app, "rain", "e1", "Ed", "n1", "Rain", "2024", "9", "");
        assertEquals("", last("af", "click_search_result").fields.get("news_cate"));
        assertEquals("", last("umeng", "click_search_result").fields.get("news_type"));
        StatisticsManager.getInstance().checkHome(app);
        assertNull(last("umeng", "check_home").fields);
        assertNull(last("af", "check_home").fields);
    }

    private static JWPlayerView player(MainActivity main) {
        ViewGroup box = main.findViewById(R.id.jwPlayerViewContainer);
        // Returns null until the container has a child, so the wait above can poll it safely.
        return box != null && box.getChildCount() > 0 ? (JWPlayerView) box.getChildAt(0) : null;
    }
}
