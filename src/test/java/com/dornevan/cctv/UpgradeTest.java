package com.dornevan.cctv;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dornevan.cctv.activity.MainActivity;
import com.dornevan.cctv.upgrade.UpgradeListener;
import com.dornevan.cctv.upgrade.UpgradeServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job S6: the version check against the stub server (it offers 14 / "2.1.0", minimum "2.0.0") and the upgrade. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** S6: the launch offers the newer version in the optional dialog; Update hands the fetched package to the installer. */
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
        Intent install = started[0];
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.dornevan.cctv.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The provider resolves the content uri to the fetched package (the stub server's 22 bytes).
        try (Cursor c = app.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(22, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    /** The main screen's own upgrade dialog (an answer for an earlier test's screen may also arrive). */
    private static AlertDialog upgradeDialog(MainActivity main) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c != main && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            if (d instanceof AlertDialog && c == main && d.isShowing()) return (AlertDialog) d;
        }
        return null;
    }

    /**
     * The check's branches, answered on the main thread: a server version not above the installed one is the
     * latest; a version below the server's minimum must upgrade; a refused check reports the server's message;
     * onDestroy drops an answer still pending.
     */
    @Test
    public void versionCheckBranches() throws Exception {
        TestSupport.startServer();
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.versionCode = 14;
        assertEquals("latest", check());
        installed.versionCode = 13;
        installed.versionName = "1.9.0";
        assertEquals("force New version 2.1.0 / Faster loading and fixes.", check());
        installed.versionName = "dev";
        assertEquals("failed missing or malformed header appVersion", check());

        List<String> got = new ArrayList<>();
        UpgradeServiceImpl service = new UpgradeServiceImpl(app, recorder(got));
        service.checkVersion();
        service.onDestroy();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[]", got.toString());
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

            @Override
            public void onUpgradeForce(String title, String content) {
                add("force " + title + " / " + content);
            }

            @Override
            public void onUpgradeOption(String title, String content) {
                add("option " + title + " / " + content);
            }

            @Override
            public void onLatestVersion() {
                add("latest");
            }

            @Override
            public void onCheckedVersionFailed(String error) {
                add("failed " + error);
            }
        };
    }
}
