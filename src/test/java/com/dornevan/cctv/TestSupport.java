package com.dornevan.cctv;

import android.os.Looper;

import com.dornevan.stubserver.NewsServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the stub news server on the api.host port, and waiting for the app's background work. */
public final class TestSupport {

    private static final String STOP = "stub.stop";

    private TestSupport() {}

    /** Starts the stub server once per JVM on the port of the api.host setting, and forgets per-process singletons. */
    public static void startServer() {
        try {
            for (String singleton : new String[]{"com.dornevan.cctv.db.GreenDaoManager#mInstance", "com.dornevan.cctv.live.UpdateProgramManager#manager", "com.dornevan.cctv.live.data.repository.LiveTaskRepository#INSTANCE"}) {
                String[] p = singleton.split("#");
                Field f = Class.forName(p[0]).getDeclaredField(p[1]);
                f.setAccessible(true);
                f.set(null, null);
            }
            if (System.getProperties().get(STOP) == null) serve(null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * From now on the stub server on the api.host port serves its data file as changed by edit (null: as it is).
     * Its stop is kept in the system properties, which every Robolectric sandbox of the JVM shares.
     */
    public static void serve(Consumer<JsonObject> edit) {
        try {
            Runnable stop = (Runnable) System.getProperties().remove(STOP);
            if (stop != null) stop.run();
            String data = System.getProperty("stub.data");
            if (edit != null) {
                Path file = Paths.get(data == null ? "stubs/server/news-data.json" : data);
                JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
                edit.accept(seed);
                Path changed = Files.createTempFile("news-data", ".json");
                changed.toFile().deleteOnExit();
                Files.write(changed, seed.toString().getBytes(StandardCharsets.UTF_8));
                System.setProperty("stub.data", changed.toString());
            }
            NewsServer server = NewsServer.start(URI.create(BuildConfig.API_SERVICE_URL).getPort());
            if (data == null) System.clearProperty("stub.data"); else System.setProperty("stub.data", data);
            System.getProperties().put(STOP, (Runnable) server::stop);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * From now on the api.host port answers every request with a proxy's HTML error page (status 502), as a server
     * behind a failing gateway does; serve(null) brings the stub server back.
     */
    public static void serveErrorPage() {
        try {
            Runnable stop = (Runnable) System.getProperties().remove(STOP);
            if (stop != null) stop.run();
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                    URI.create(BuildConfig.API_SERVICE_URL).getPort()), 0);
            http.createContext("/", ex -> {
                byte[] page = "<html><body><h1>502 Bad Gateway</h1></body></html>".getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html");
                ex.sendResponseHeaders(502, page.length);
                ex.getResponseBody().write(page);
                ex.close();
            });
            http.start();
            System.getProperties().put(STOP, (Runnable) () -> http.stop(0));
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
