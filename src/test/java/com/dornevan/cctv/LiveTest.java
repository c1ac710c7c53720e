/*
 * Tests the Live tab and the channel update at start against the stub server, using reflection to
 * swap singletons. setUp waits for first-start seeding and reruns it when this test's channel
 * table is empty. tearDown resets the static prompt flag, the default time zone, the statistics
 * recorder and the server. liveTab installs a StatisticsManager whose livePlay calls fill reports
 * and starts, which the first test compares with clock readings taken around its clicks. store and
 * day build channels with programme JSON keyed by day, so the local source's week logic can be
 * checked without the network.
 */
package com.dornevan.cctv;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.activity.MainActivity;
import com.dornevan.cctv.base.BaseItemData;
import com.dornevan.cctv.base.BaseLoadTaskCallBack;
import com.dornevan.cctv.db.GreenDaoManager;
import com.dornevan.cctv.db.business.DaoSession;
import com.dornevan.cctv.db.entity.Channel;
import com.dornevan.cctv.db.entity.Program;
import com.dornevan.cctv.engine.AppEngine;
import com.dornevan.cctv.engine.AppService;
import com.dornevan.cctv.live.LiveProgramAdapter;
import com.dornevan.cctv.live.LiveUiConvert;
import com.dornevan.cctv.live.data.LiveChannelData;
import com.dornevan.cctv.live.data.LiveData;
import com.dornevan.cctv.live.data.OneDayProgram;
import com.dornevan.cctv.live.data.repository.local.LiveTaskLocalSource;
import com.dornevan.cctv.live.itemData.FooterProgramItemData;
import com.dornevan.cctv.live.itemData.HeaderDateItemData;
import com.dornevan.cctv.live.itemData.NormalDateItemData;
import com.dornevan.cctv.live.itemData.NormalProgramItemData;
import com.dornevan.cctv.taobao.Ctvapplication;
import com.dornevan.cctv.util.CacheUtils;
import com.dornevan.cctv.util.DateTimeUtil;
import com.google.gson.JsonObject;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Live tab (L1) and the channel and programme update at start (L2), against the stub news server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveTest {

    /**
     * One day in milliseconds, used for offsets from now.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Filled in call order by the recorder liveTab installs. Each report adds one live type, plus
     * two strings to starts: the cn start time, then the local one.
     */
    private final List<String> reports = new ArrayList<>();
    private final List<String> starts = new ArrayList<>();

    /**
     * Lets the first-start seeding finish before the update touches the tables, as it does on a device. The seeding
     * runs before a test can reset GreenDaoManager, so after an earlier test it went to that test's database: then
     * it is run again on this one.
     */
    @Before
    public void setUp() {
        // Reset so that a prompt answered in an earlier test does not carry over. liveTypeList is
        // static and is cleared so each test sees only what its own start fills in.
        Ctvapplication.isShowPlayerDialog = true;
        Ctvapplication.liveTypeList.clear();
        Context app = Ctvapplication.getContext();
        TestSupport.waitFor(() -> CacheUtils.getBoolean(app, "isInitDb", false));
        TestSupport.startServer();
        if (GreenDaoManager.getInstance().getDaoSession().getChannelDao().count() == 0) {
            // The flag must be cleared first, or the wait after the reseeding would pass at once.
            CacheUtils.putBoolean(app, "isInitDb", false);
            ReflectionHelpers.callInstanceMethod(app, "initProgramDb",
                    ReflectionHelpers.ClassParameter.from(GreenDaoManager.class, GreenDaoManager.getInstance()));
            TestSupport.waitFor(() -> CacheUtils.getBoolean(app, "isInitDb", false));
        }
    }

    /** Leaves neither the recorder, the answered prompt nor this test's database to the next test. */
    @After
    public void tearDown() {
        Ctvapplication.isShowPlayerDialog = true;
        // Passing null restores the JVM's own default zone after a test has set GMT-4.
        TimeZone.setDefault(null);
        // Clearing the singleton field drops the recorder liveTab installed.
        ReflectionHelpers.setStaticField(StatisticsManager.class, "manager", null);
        TestSupport.startServer();
    }

    /** L1: after the Wi-Fi prompt the chosen channel plays, its week is listed from today; leaving the tab reports the
     *  session by live type with its 24-hour start times (local 12 hours from Beijing, so one of them is past noon);
     *  back on the tab, a switch reports the session once. */
    @Test
    public void liveTabPlaysTheChosenChannelWithItsProgrammes() {
        // A fixed zone makes the local start time differ from the cn one.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-04:00"));
        MainActivity main = liveTab();
        GridView grid = main.findViewById(R.id.grid_channel);
        RecyclerView list = main.findViewById(R.id.mRecyclerView);
        assertEquals(5, grid.getCount());
        // The first row is the header date: today in UTC, written as yyyy.MM.dd.
        assertEquals(DateTimeUtil.convert2Utc(new Date(), "yyyy.MM.dd"), text(list, 0, R.id.tv_date_desc));
        Date before = new Date();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(PlayerState.IDLE, player(main).getState());
        // Leaving the tab reports the session once, as en. Its cn and local start times must fall
        // between clock readings taken before the click and after leaving. These are compared as
        // yyyy_MM_dd HH:mm strings, which sort in time order.
        main.findViewById(R.id.rb_home).performClick();
        Date after = new Date();
        assertEquals(Arrays.asList("en"), reports);
        String minute = "yyyy_MM_dd HH:mm";
        assertTrue(starts.get(0), DateTimeUtil.convert2Cn(before, minute).compareTo(starts.get(0)) <= 0
                && starts.get(0).compareTo(DateTimeUtil.convert2Cn(after, minute)) <= 0);
        assertTrue(starts.get(1), DateTimeUtil.convert2Local(before, minute).compareTo(starts.get(1)) <= 0
                && starts.get(1).compareTo(DateTimeUtil.convert2Local(after, minute)) <= 0);
        main.findViewById(R.id.rb_live).performClick();

        // Switching to grid item 1 must load a /espanol/ file and redraw row 1 with the adapter's
        // own item data. The switch adds a second en report, and leaving the tab again adds none.
        String english = text(list, 1, R.id.tv_program_title);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        TestSupport.waitFor(() -> player(main).getPlaylistItem().getFile().contains("/espanol/") && list.getChildCount() > 1);
        assertNotEquals(english, text(list, 1, R.id.tv_program_title));
        assertEquals(((NormalProgramItemData) ((LiveProgramAdapter) list.getAdapter()).getItemData(1)).programName,
                text(list, 1, R.id.tv_program_title));
        assertEquals(Arrays.asList("en", "en"), reports);
        main.findViewById(R.id.rb_home).performClick();
        assertEquals(Arrays.asList("en", "en"), reports);
    }

    /** L1 with more channels than the grid shows: a click switches channel, and every reused cell is drawn for its own
     *  channel. */
    @Test
    public void moreChannelsThanTheGridShows() {
        // Adds 13 channels, x0 to x12, to the stub's channel list, giving 18 with the five served
        // ones.
        TestSupport.serve(data -> {
            for (int i = 0; i < 13; i++) {
                JsonObject channel = new JsonObject();
                channel.addProperty("liveType", "x" + i);
                channel.addProperty("liveTitle", "Channel " + i);
                channel.addProperty("dir", "x" + i);
                data.getAsJsonArray("channels").add(channel);
            }
        });
        try {
            MainActivity main = StartApp.launch();
            main.findViewById(R.id.rb_live).performClick();
            TestSupport.waitFor(() -> player(main) != null && player(main).getPlaylistItem() != null
                    && player(main).getPlaylistItem().getFile().startsWith("http://127.0.0.1"));
            GridView grid = main.findViewById(R.id.grid_channel);
            assertEquals(18, grid.getCount());
            // Fewer children than items means the grid reuses cells as it scrolls.
            assertTrue(grid.getChildCount() < 18);
            grid.performItemClick(grid.getChildAt(1), 1, 1);
            TestSupport.waitFor(() -> player(main).getPlaylistItem().getFile().contains("/espanol/"));
            // Once position 17 is visible, every visible title must be black, so no reused cell
            // keeps a colour drawn for another channel.
            grid.setSelection(17);
            TestSupport.waitFor(() -> grid.getLastVisiblePosition() == 17);
            int black = main.getResources().getColor(R.color.color_000000);
            for (int i = 0; i < grid.getChildCount(); i++) {
                assertEquals(black, ((TextView) grid.getChildAt(i).findViewById(R.id.tv_channel_title)).getCurrentTextColor());
            }
        } finally {
            TestSupport.serve(null);
        }
    }

    /** L2: the server's channels replace the seeded ones, each with the programme its URL serves. */
    @Test
    public void updateReplacesChannelsAndStoresEachProgramme() throws Exception {
        liveTab();
        List<String> types = new ArrayList<>();
        for (Channel channel : GreenDaoManager.getInstance().getDaoSession().getChannelDao().loadAll()) {
            types.add(channel.getLiveType());
            // Each stored programme must equal what its URL serves now. The order of live types
            // must match both the table and the static liveTypeList.
            assertEquals(fetch(channel.getProgramUrl()), channel.getProgram().getProgramData());
        }
        assertEquals(Arrays.asList("en", "esp", "fr", "sa", "ru"), types);
        assertEquals(types, Ctvapplication.liveTypeList);
    }

    /** L2 when the request fails: the built-in English channel alone, joined to the seeded English programme. */
    @Test
    public void failedUpdateLeavesTheBuiltInEnglishChannel() throws Exception {
        // Replaces the engine's service with one whose every call fails with an IOException thrown
        // by an interceptor, so the update at start fails.
        ReflectionHelpers.setField(AppEngine.getInstance(), "appService", new Retrofit.Builder().baseUrl(BuildConfig.API_SERVICE_URL)
                .client(new OkHttpClient.Builder().addInterceptor(chain -> { throw new IOException("offline"); }).build())
                .addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(AppService.class));
        MainActivity main = StartApp.launch();
        // Exactly one entry means only the built-in channel was kept.
        TestSupport.waitFor(() -> Ctvapplication.liveTypeList.size() == 1);
        List<Channel> channels = GreenDaoManager.getInstance().getDaoSession().getChannelDao().loadAll();
        assertEquals(1, channels.size());
        assertEquals("English Channel", channels.get(0).getLiveTitle());
        // The built-in programme must equal the bundled asset text, decoded as UTF-8.
        try (InputStream in = main.getAssets().open("program_en.txt")) {
            assertEquals(new String(readAll(in), StandardCharsets.UTF_8), channels.get(0).getProgram().getProgramData());
        }
        // A one-element array lets the anonymous callback hand back either the data or the
        // Throwable; the assert message prints whichever came.
        Object[] result = new Object[1];
        LiveTaskLocalSource.getInstance().getTask(new BaseLoadTaskCallBack<LiveData>() {
            public void OnStart() {}
            public void OnComplete(LiveData data) { result[0] = data; }
            public void OnFailure(Throwable t) { result[0] = t; }
        });
        TestSupport.waitFor(() -> result[0] != null);
        assertTrue(String.valueOf(result[0]), result[0] instanceof LiveData);
        assertEquals("English Channel", ((LiveData) result[0]).getChannelDataList().get(0).getChannelTitle());
    }

    /** Days are today and the six after, in date order, the first as header and the week's last programme as footer;
     *  a channel with no programme this week is still listed, with no days; one without programme data is left out. */
    @Test
    public void programmeDaysRunFromTodayForAWeek() {
        DaoSession session = GreenDaoManager.getInstance().getDaoSession();
        // Deleting first means createProgramData sees only the three channels stored here.
        session.getChannelDao().deleteAll();
        // week has shows at offsets -1, 6, 0, 7 and 1 days, blank has no programme data, and none
        // has only yesterday's show. So week lists today, tomorrow and day six in date order, with
        // yesterday and day seven outside the week. none stays listed with no days, and blank is
        // dropped.
        store(session, "week", -1, 6, 0, 7, 1);
        store(session, "blank");
        store(session, "none", -1);
        List<LiveChannelData> data = LiveTaskLocalSource.getInstance()
                .createProgramData(session.getChannelDao().loadAll()).getChannelDataList();
        List<String> days = new ArrayList<>();
        for (OneDayProgram day : data.get(0).getLiveProgramDatas()) days.add(day.getDate());
        assertEquals(Arrays.asList(day(0), day(1), day(6)), days);
        assertEquals(2, data.size());
        assertEquals("none", data.get(1).getChannelTitle());
        assertTrue(data.get(1).getLiveProgramDatas().isEmpty());
        // For week the expected rows are: a header for today, its show, a date row and a show for
        // tomorrow, then a date row for day six with its show as footer, six rows in all.
        List<BaseItemData> rows = new LiveUiConvert().convert(data.get(0));
        List<Class<?>> kinds = new ArrayList<>();
        for (BaseItemData row : rows) kinds.add(row.getClass());
        assertEquals(Arrays.asList(HeaderDateItemData.class, NormalProgramItemData.class, NormalDateItemData.class,
                NormalProgramItemData.class, NormalDateItemData.class, FooterProgramItemData.class), kinds);
        // The header shows the day key with dots in place of underscores.
        assertEquals(day(0).replace('_', '.'), ((HeaderDateItemData) rows.get(0)).dateDesc);
        assertEquals("  p6", ((FooterProgramItemData) rows.get(5)).programName);
    }

    /** Starts the app, opens the Live tab and waits until it plays the stub server's first channel; records live reports. */
    private MainActivity liveTab() {
        MainActivity main = StartApp.launch();
        // The recorder goes into StatisticsManager's static field before the Live tab is opened.
        ReflectionHelpers.setStaticField(StatisticsManager.class, "manager", new StatisticsManager() {
            @Override
            public void livePlay(Context context, String cn, String local, String channelType, int duration) {
                reports.add(channelType);
                starts.addAll(Arrays.asList(cn, local));
            }
        });
        main.findViewById(R.id.rb_live).performClick();
        // The tab counts as ready once its container holds a player, the player has a stub-server
        // file, and more than one programme row is drawn.
        TestSupport.waitFor(() -> main.findViewById(R.id.jwPlayerViewContainer) != null && player(main) != null
                && player(main).getPlaylistItem() != null && player(main).getPlaylistItem().getFile().startsWith("http://127.0.0.1")
                && ((RecyclerView) main.findViewById(R.id.mRecyclerView)).getChildCount() > 1);
        return main;
    }

    private static JWPlayerView player(MainActivity main) {
        ViewGroup box = main.findViewById(R.id.jwPlayerViewContainer);
        // Null until the tab puts a player view into its container.
        return box.getChildCount() > 0 ? (JWPlayerView) box.getChildAt(0) : null;
    }

    private static String text(RecyclerView list, int row, int id) {
        // Reads a drawn child, so the row must be on screen.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static String day(int offset) {
        // Today plus the offset in days, formatted in UTC as yyyy_MM_dd, which store also uses as
        // the day keys.
        return DateTimeUtil.convert2Utc(new Date(System.currentTimeMillis() + offset * DAY), "yyyy_MM_dd");
    }

    /** A valid channel whose programme has one show on each given day (offsets from today); no days: no programme data. */
    private static void store(DaoSession session, String title, int... offsets) {
        StringBuilder json = new StringBuilder("{");
        for (int d : offsets) {
            // Builds one show per offset, keyed by its day. A comma goes before every entry but
            // the first, since a length of 1 means only the opening brace has been written.
            json.append(json.length() > 1 ? "," : "").append('"').append(day(d)).append("\":[{\"title\":\"p").append(d)
                    .append("\",\"time\":\"").append(System.currentTimeMillis() + d * DAY).append("\"}]");
        }
        session.getProgramDao().insertOrReplace(new Program("http://127.0.0.1/" + title + ".epg",
                offsets.length == 0 ? null : json.append('}').toString()));
        // The channel names the same .epg URL, which is the key of its programme row.
        session.getChannelDao().insert(new Channel(null, title, title, "", "http://127.0.0.1/" + title + ".m3u8",
                "http://127.0.0.1/" + title + ".epg", "", true));
    }

    private static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Copies in chunks of up to 8192 bytes until read signals the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
