package com.dornevan.cctv;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dornevan.cctv.activity.MainActivity;
import com.dornevan.cctv.activity.SearchActivity;
import com.dornevan.cctv.ordernews.OrderNewsActivity;
import com.dornevan.cctv.util.CacheUtils;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs S2-S5, S7-S9: the main screen reached from the launcher, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String DEVICE = "860000000000042";
    private final Application app = RuntimeEnvironment.getApplication();

    /** S2: Home is checked at start; each tab shows its own page and title, also when switched back quickly. */
    @Test
    public void launcherOpensHomeAndEachTabShowsItsPage() {
        MainActivity main = StartApp.launch();
        assertPage(main, R.id.rb_home, "Home", R.id.listview_home);
        int[][] tabs = {{R.id.rb_reports, R.id.listview_reports}, {R.id.rb_trending, R.id.listview_trending},
                {R.id.rb_live, R.id.grid_channel}, {R.id.rb_more, R.id.switch_btn}, {R.id.rb_home, R.id.listview_home}};
        String[] titles = {"Reports", "Trending", "Live", "More", "Home"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i][0]).performClick();
            assertPage(main, tabs[i][0], titles[i], tabs[i][1]);
        }
        // Home's page is still in the container when it is checked again before the switch away has run.
        main.findViewById(R.id.rb_live).performClick();
        main.findViewById(R.id.rb_home).performClick();
        assertPage(main, R.id.rb_home, "Home", R.id.listview_home);
        // S3 rule: the floating menu stays hidden while the More-tab switch ("isShowFab") is off.
        assertTrue(((FloatingActionMenu) main.findViewById(R.id.fab_menu)).isMenuButtonHidden());
    }

    /** S3: with the switch on, the menu shows and its three buttons open the ordered news in modes 0, 1, 2. */
    @Test
    public void floatingMenuOpensOrderedNews() {
        TestSupport.startServer();
        CacheUtils.putBoolean(app, "isShowFab", true);
        MainActivity main = StartApp.launch();
        FloatingActionMenu menu = main.findViewById(R.id.fab_menu);
        assertFalse(menu.isMenuButtonHidden());
        List<Integer> modes = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof FloatingActionButton && ((FloatingActionButton) child).getButtonSize() == FloatingActionButton.SIZE_MINI) {
                child.performClick();
                Intent next = shadowOf(app).getNextStartedActivity();
                assertEquals(OrderNewsActivity.class.getName(), next.getComponent().getClassName());
                modes.add(next.getIntExtra("startMode", -1));
            }
        }
        assertEquals(Arrays.asList(0, 1, 2), modes);
    }

    /** S4: the title-bar search icon opens the search screen. */
    @Test
    public void searchIconOpensSearch() {
        MainActivity main = StartApp.launch();
        main.findViewById(R.id.titlebar_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * S5 and S7 on a first start: the permissions are asked for; the login made before the device id is
     * known is refused and leaves no token; once granted the id is stored and the login brings its token.
     */
    @Test
    public void grantedPermissionsStoreDeviceIdAndLogIn() {
        MainActivity main = StartApp.launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        TestSupport.waitFor(() -> StartApp.texts(main.getWindow().getDecorView(), new StringBuilder()).length() > 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", CacheUtils.getString(app, "accessToken"));

        grant(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        main.onRequestPermissionsResult(100, asked.requestedPermissions, results);
        assertEquals(DEVICE, CacheUtils.getString(app, "deviceId"));
        TestSupport.waitFor(() -> token(DEVICE).equals(CacheUtils.getString(app, "accessToken")));
    }

    /** S5 error path: a refusal leads to the settings dialog, whose cancel shows its toast; no device id is stored. */
    @Test
    public void refusedPermissionsShowSettingsDialogWhoseCancelToasts() {
        MainActivity main = StartApp.launch();
        String[] perms = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[perms.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(100, perms, results);
        Dialog settings = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.rationale_ask_again),
                ((TextView) settings.findViewById(android.R.id.message)).getText().toString());
        ((android.app.AlertDialog) settings).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.settings_dialog_canceled), ShadowToast.getTextOfLatestToast());
        assertEquals("", CacheUtils.getString(app, "deviceId"));
    }

    /** S7: with the permissions already granted, the start logs in with the device id and caches the token. */
    @Test
    public void deviceLoginCachesToken() {
        TestSupport.startServer();
        grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = StartApp.launch();
        assertNull(shadowOf(main).getLastRequestedPermission());
        TestSupport.waitFor(() -> token(DEVICE).equals(CacheUtils.getString(app, "accessToken")));
    }

    /** S8: the first back shows the hint; a second within 3 s finishes, one after 3 s only shows the hint again. */
    @Test
    public void backTwiceWithinThreeSecondsExits() {
        MainActivity main = StartApp.launch();
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        pause(3100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        pause(2500);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** S9: a start with a tab in the push mode opens that tab; any other mode stays on Home. */
    @Test
    public void startWithTabInPushModeOpensThatTab() {
        TestSupport.startServer();
        MainActivity.start(app, MainActivity.MODE_TRENDING, MainActivity.MODE_JPUSH);
        Intent pushed = shadowOf(app).getNextStartedActivity();
        assertTrue((pushed.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        MainActivity pushedMain = Robolectric.buildActivity(MainActivity.class, pushed).setup().get();
        assertPage(pushedMain, R.id.rb_trending, "Trending", R.id.listview_trending);
        MainActivity.start(pushedMain, MainActivity.MODE_TRENDING, 0);
        Intent plain = shadowOf(app).getNextStartedActivity();
        assertPage(Robolectric.buildActivity(MainActivity.class, plain).setup().get(), R.id.rb_home, "Home", R.id.listview_home);
    }

    private static void assertPage(MainActivity main, int tab, String title, int pageView) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tab, ((RadioGroup) main.findViewById(R.id.rg_main)).getCheckedRadioButtonId());
        assertEquals(title, ((TextView) main.findViewById(R.id.titlebar_title)).getText().toString());
        ViewGroup content = main.findViewById(R.id.fl_main_content);
        assertEquals(1, content.getChildCount());
        assertTrue(title, content.getChildAt(0).findViewById(pageView) != null && content.getChildAt(0).isShown());
    }

    /** The back handling times presses with the wall clock. */
    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void grant(String... perms) {
        shadowOf(app).grantPermissions(perms);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
    }

    /** The stub server's token for a device. */
    private static String token(String device) {
        return UUID.nameUUIDFromBytes(("token:" + device).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
