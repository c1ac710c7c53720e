package com.dornevan.cctv;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dornevan.cctv.activity.MainActivity;
import com.dornevan.cctv.activity.SearchActivity;
import com.dornevan.cctv.ordernews.OrderNewsActivity;
import com.dornevan.cctv.upgrade.UpgradeListener;
import com.dornevan.cctv.upgrade.UpgradeServiceImpl;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs S2-S9: the main screen reached from the launcher, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String DEVICE = "860000000000042";
    private final Application app = RuntimeEnvironment.getApplication();

    /** S2: Home is checked at start; each tab shows its own page and title, also when switched back quickly. */
    @Test
    public void launcherOpensHomeAndEachTabShowsItsPage() {
        MainActivity main = StartApp.launch();
        assertPage(main, R.id.rb_home, "Home", R.id.listview_home);
        int[] tabs = {R.id.rb_reports, R.id.rb_trending, R.id.rb_live, R.id.rb_more, R.id.rb_home};
        int[] pages = {R.id.listview_reports, R.id.listview_trending, R.id.grid_channel, R.id.switch_btn, R.id.listview_home};
        String[] titles = {"Reports", "Trending", "Live", "More", "Home"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertPage(main, tabs[i], titles[i], pages[i]);
        }
        // Home checked again while its page is still attached (the switch away not yet run).
        main.findViewById(R.id.rb_live).performClick();
        main.findViewById(R.id.rb_home).performClick();
        assertPage(main, R.id.rb_home, "Home", R.id.listview_home);
        // S3: the floating menu stays hidden while the More-tab switch ("isShowFab") is off.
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
            if (!(child instanceof FloatingActionButton) || ((FloatingActionButton) child).getButtonSize() != FloatingActionButton.SIZE_MINI) continue;
            child.performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(OrderNewsActivity.class.getName(), next.getComponent().getClassName());
            modes.add(next.getIntExtra("startMode", -1));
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

    /** S5 (first start): permissions asked; the login before the id is known fails, no token; granted: id stored, token. */
    @Test
    public void grantedPermissionsStoreDeviceIdAndLogIn() throws Exception {
        MainActivity main = StartApp.launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", CacheUtils.getString(app, "accessToken"));
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
        main.onRequestPermissionsResult(100, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertEquals(DEVICE, CacheUtils.getString(app, "deviceId"));
        TestSupport.waitFor(() -> token(DEVICE).equals(CacheUtils.getString(app, "accessToken")));
    }

    /** S5: a refusal leads to the settings dialog, whose cancel shows its toast; no device id. */
    @Test
    public void refusedPermissionsShowSettingsDialogWhoseCancelToasts() {
        MainActivity main = StartApp.launch();
        String[] perms = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[perms.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(100, perms, results);
        android.app.AlertDialog settings = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.rationale_ask_again), shadowOf(settings).getMessage().toString());
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.settings_dialog_canceled), ShadowToast.getTextOfLatestToast());
        assertEquals("", CacheUtils.getString(app, "deviceId"));
    }

    /** S6: the launch offers the newer version; Update hands the fetched package to the installer. */
    @Test
    public void optionalUpgradeInstallsTheOfferedPackage() throws Exception {
        MainActivity main = StartApp.launch();
        TestSupport.waitFor(() -> upgradeDialog(main) != null);
        AlertDialog dialog = upgradeDialog(main);
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals("New version 2.1.0", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Faster loading and fixes.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) if (Intent.ACTION_VIEW.equals(i.getAction())) started[0] = i;
            return started[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        assertTrue((started[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The app's file provider gives the installer the fetched package (the stub server's 22 bytes).
        Cursor c = app.getContentResolver().query(started[0].getData(), null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(22, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
    }

    /** This screen's upgrade dialog (an answer for an earlier test's screen may arrive too). */
    private static AlertDialog upgradeDialog(MainActivity main) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c != main && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            if (d instanceof AlertDialog && c == main && d.isShowing()) return (AlertDialog) d;
        }
        return null;
    }

    /** Answers on the main thread: server version not above the installed one: latest; below the server's
     *  minimum: force; a refused check: its message; onDestroy drops a pending answer. */
    @Test
    public void versionCheckBranches() throws Exception {
        TestSupport.startServer();
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.versionCode = 14;
        assertEquals("latest", check());
        installed.versionCode = 13;
        installed.versionName = "1.9.0";
        assertEquals("force New version 2.1.0", check());
        installed.versionName = "dev";
        assertEquals("failed missing or malformed header appVersion", check());

        List<String> got = new ArrayList<>();
        UpgradeServiceImpl service = new UpgradeServiceImpl(app, recorder(got));
        service.checkVersion();
        service.onDestroy();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", got.toString());
    }

    /** S7: with the device id from an earlier start, Home logs in with it and caches the token. */
    @Test
    public void deviceLoginCachesToken() {
        TestSupport.startServer();
        CacheUtils.putString(app, "deviceId", DEVICE);
        StartApp.launch();
        TestSupport.waitFor(() -> token(DEVICE).equals(CacheUtils.getString(app, "accessToken")));
    }

    /** S8: the first back shows the hint; a second within 3 s finishes, one later only hints again. */
    @Test
    public void backTwiceWithinThreeSecondsExits() throws Exception {
        MainActivity main = StartApp.launch();
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        Thread.sleep(3100); // timed by the wall clock
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        Thread.sleep(2500);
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
        MainActivity main = Robolectric.buildActivity(MainActivity.class, pushed).setup().get();
        assertPage(main, R.id.rb_trending, "Trending", R.id.listview_trending);
        MainActivity.start(main, MainActivity.MODE_TRENDING, 0);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertPage(main, R.id.rb_home, "Home", R.id.listview_home);
    }

    private String check() {
        List<String> got = new ArrayList<>();
        new UpgradeServiceImpl(app, recorder(got)).checkVersion();
        TestSupport.waitFor(() -> !got.isEmpty());
        return got.get(0);
    }

    private static UpgradeListener recorder(final List<String> got) {
        return new UpgradeListener() {
            private void add(String s) {
                got.add((Looper.myLooper() == Looper.getMainLooper() ? "" : "off main thread: ") + s);
            }

            public void onUpgradeForce(String title, String content) { add("force " + title); }
            public void onUpgradeOption(String title, String content) { add("option " + title); }
            public void onLatestVersion() { add("latest"); }
            public void onCheckedVersionFailed(String error) { add("failed " + error); }
        };
    }

    private static void assertPage(MainActivity main, int tab, String title, int pageView) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tab, ((RadioGroup) main.findViewById(R.id.rg_main)).getCheckedRadioButtonId());
        assertEquals(title, ((TextView) main.findViewById(R.id.titlebar_title)).getText().toString());
        ViewGroup content = main.findViewById(R.id.fl_main_content);
        assertEquals(1, content.getChildCount());
        assertTrue(title, content.getChildAt(0).findViewById(pageView) != null && content.getChildAt(0).isShown());
    }

    /** The stub server's token for a device. */
    private static String token(String device) {
        return UUID.nameUUIDFromBytes(("token:" + device).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
