package com.dornevan.cctv;

import android.os.Looper;

import com.dornevan.stubserver.NewsServer;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the stub news server on the api.host port, and waiting for the app's background work. */
public final class TestSupport {

    private TestSupport() {}

    /** Starts the stub server once per JVM on the port of the api.host setting, and forgets per-process singletons. */
    public static void startServer() {
        try {
            for (String singleton : new String[]{"com.dornevan.cctv.db.GreenDaoManger#mInstance", "com.dornevan.cctv.live.UpdateProgramManager#manager", "com.dornevan.cctv.live.data.repository.LiveTaskRepository#INSTANCE"}) {
                String[] p = singleton.split("#");
                Field f = Class.forName(p[0]).getDeclaredField(p[1]);
                f.setAccessible(true);
                f.set(null, null);
            }
            if (System.getProperty("stub.running") == null) {
                NewsServer.start(URI.create(BuildConfig.API_SERVICE_URL).getPort());
                System.setProperty("stub.running", "true");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition holds (network and database work runs on real threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                Thread.sleep(50);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
