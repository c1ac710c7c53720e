// Stand-in for the app's news API server: answers every path the app calls, from news-data.json and
// from what it is sent, on 127.0.0.1 only. Start: NewsServer.start(port) in a test, or main(port).
package com.dornevan.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class NewsServer {

    static final String API = "/mobileapp/v1/";
    private static final String[] API_PREFIXES = {API, "/mobileapp/api/v1/"};
    private static final List<String> API_PATHS = Arrays.asList("home/list", "news/list", "reports/list", "search/list",
            "more/editor/list", "user/login", "config/menu", "favor/check", "favor/add", "favor/delete", "favor/list",
            "favor/full/list", "like/do", "version/check");

    private final HttpServer server;
    private final ExecutorService executor;
    private final NewsData data;
    /** The headers of the last request to each path, names in lower case; a test reads them back with GET /stub/headers?PATH. */
    private final Map<String, JsonObject> lastHeaders = new ConcurrentHashMap<>();

    private NewsServer(HttpServer server, ExecutorService executor, NewsData data) {
        this.server = server;
        this.executor = executor;
        this.data = data;
    }

    /** Starts on 127.0.0.1:port (0 = any free port), data from news-data.json. */
    public static NewsServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        NewsData data;
        try {
            data = new NewsData(dataFile(), "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        } catch (Exception e) {
            http.stop(0);
            throw new IOException("cannot read news-data.json", e);
        }
        ExecutorService executor = Executors.newFixedThreadPool(4);
        NewsServer s = new NewsServer(http, executor, data);
        http.createContext("/", s::handle);
        http.setExecutor(executor);
        http.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    /** The API host the app is pointed at: http://127.0.0.1:port/mobileapp/v1/ */
    public String host() { return "http://127.0.0.1:" + port() + API; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        NewsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("news stub server on " + s.host());
    }

    /** -Dstub.data=FILE, else stubs/server/news-data.json from the working folder or above the classes. */
    private static Path dataFile() {
        String p = System.getProperty("stub.data");
        if (p != null) return Paths.get(p);
        Path rel = Paths.get("stubs", "server", "news-data.json");
        if (Files.exists(rel)) return rel;
        try {
            Path d = Paths.get(NewsServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; d != null; d = d.getParent()) if (Files.exists(d.resolve(rel))) return d.resolve(rel);
        } catch (Exception ignored) {
        }
        return rel;
    }

    // ---- dispatch ----

    /** A request that cannot be answered: sent as {"status":<code>,"errorMsg":...}. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private void handle(HttpExchange ex) throws IOException {
        boolean inApi = false;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/stub/headers")) {
                JsonObject h = lastHeaders.get(String.valueOf(ex.getRequestURI().getQuery()));
                send(ex, 200, "application/json; charset=utf-8", h == null ? "{}" : h.toString());
                return;
            }
            JsonObject headers = new JsonObject();
            ex.getRequestHeaders().forEach((k, v) -> headers.addProperty(k.toLowerCase(), String.join(",", v)));
            lastHeaders.put(path, headers);
            String method = ex.getRequestMethod();
            String api = null;
            for (String prefix : API_PREFIXES) if (path.startsWith(prefix)) api = path.substring(prefix.length());
            if (api != null && (API_PATHS.contains(api) || api.startsWith("news/detail/"))) {
                inApi = true;
                api(ex, method, api);
            } else {
                files(ex, api != null ? "/" + api : path);
            }
        } catch (Fail f) {
            JsonObject o = new JsonObject();
            o.addProperty("status", f.code);
            o.addProperty("errorMsg", f.getMessage());
            // Inside a known API path the error travels in the body, where the app looks for it.
            send(ex, inApi && !"unknown path".equals(f.getMessage()) ? 200 : f.code, "application/json; charset=utf-8", o.toString());
        } catch (RuntimeException e) {
            JsonObject o = new JsonObject();
            o.addProperty("status", 500);
            o.addProperty("errorMsg", String.valueOf(e));
            send(ex, 500, "application/json; charset=utf-8", o.toString());
        } finally {
            ex.close();
        }
    }

    /**
     * JSON API. The list answers the app reads with OkHttp carry status as the string "200"; the AppService
     * answers carry it as the number 200 (each is read as its bean declares it).
     */
    private void api(HttpExchange ex, String method, String api) throws IOException {
        JsonObject r;
        if (api.equals("home/list") && method.equals("GET")) r = home(ex);
        else if (api.equals("news/list") && method.equals("POST")) r = newsList(body(ex));
        else if (api.startsWith("news/detail/") && method.equals("GET")) r = detail(api.substring("news/detail/".length()));
        else if (api.equals("reports/list") && method.equals("POST")) r = reportsList(body(ex));
        else if (api.equals("search/list") && method.equals("POST")) r = searchList(body(ex));
        else if (api.equals("more/editor/list") && method.equals("POST")) r = editorList(body(ex));
        else if (api.equals("user/login") && method.equals("POST")) r = login(body(ex));
        else if (api.equals("config/menu") && method.equals("POST")) r = configMenu(body(ex));
        else if (api.equals("favor/check") && method.equals("POST")) r = favorCheck(ex, body(ex));
        else if (api.equals("favor/add") && method.equals("POST")) r = favorAdd(ex, body(ex), true);
        else if (api.equals("favor/delete") && method.equals("POST")) r = favorAdd(ex, body(ex), false);
        else if (api.equals("favor/list") && method.equals("POST")) r = favorList(ex, body(ex));
        else if (api.equals("favor/full/list") && method.equals("POST")) r = favorFullList(ex, body(ex));
        else if (api.equals("like/do") && method.equals("POST")) r = likeDo(body(ex));
        else if (api.equals("version/check") && method.equals("GET")) r = versionCheck(ex);
        else throw new Fail(404, "unknown path");
        send(ex, 200, "application/json; charset=utf-8", r.toString());
    }

    // ---- OkHttp list answers ----

    private JsonObject home(HttpExchange ex) {
        String info = ex.getRequestHeaders().getFirst("deviceInfo");
        if (info == null || info.isEmpty()) throw new Fail(400, "missing header deviceInfo");
        try {
            JsonParser.parseString(info).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "malformed header deviceInfo");
        }
        JsonObject r = ok("200");
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject o : data.news) if (o.has("top")) top.add(o);
        r.add("topNewsList", data.array(top));
        r.add("latestBreakingNewsList", data.array(data.breaking()));
        r.add("latestNormalNewsList", data.array(data.page(data.select(NewsData.NEWS, null, null, null, null), 1)));
        r.add("topTrendingList", data.array(data.page(data.select(NewsData.TRENDING, null, null, null, null), 1).subList(0, 3)));
        JsonArray reports = new JsonArray();
        for (JsonObject rep : data.reports.subList(0, 3)) reports.add(rep.deepCopy());
        r.add("topReportList", reports);
        return r;
    }

    /** Body {curPage, newsType, category, editorId, reportId, orderBy, deviceInfo}; all but curPage optional filters. */
    private JsonObject newsList(JsonObject b) {
        int page = curPage(b);
        String newsType = opt(b, "newsType"), category = opt(b, "category"), orderBy = opt(b, "orderBy");
        if (newsType != null && !newsType.equals(NewsData.NEWS) && !newsType.equals(NewsData.TRENDING)) throw new Fail(400, "unknown newsType " + newsType);
        if (orderBy != null && !orderBy.matches("[012]")) throw new Fail(400, "unknown orderBy " + orderBy);
        String editorId = opt(b, "editorId"), reportId = opt(b, "reportId");
        if (category != null && !data.seed.getAsJsonObject("categories").has(category)) throw new Fail(404, "no category " + category);
        if (editorId != null && find(data.editors, editorId) == null) throw new Fail(404, "no editor " + editorId);
        if (reportId != null && find(data.reports, reportId) == null) throw new Fail(404, "no report " + reportId);
        List<JsonObject> l = data.select(newsType, category, editorId, reportId, orderBy);
        JsonObject r = ok("200");
        r.addProperty("curPage", String.valueOf(page));
        r.add("newsDataList", data.array(data.page(l, page)));
        return r;
    }

    private static JsonObject find(List<JsonObject> l, String id) {
        for (JsonObject o : l) if (id.equals(NewsData.str(o, "id"))) return o;
        return null;
    }

    private JsonObject detail(String id) {
        JsonObject o = data.byId.get(id);
        if (o == null) throw new Fail(404, "no news " + id);
        data.read(id);
        JsonObject r = ok("200");
        r.add("newsData", data.out(o));
        return r;
    }

    private JsonObject reportsList(JsonObject b) {
        int page = curPage(b);
        JsonObject r = ok("200");
        r.addProperty("curPage", String.valueOf(page));
        r.add("reportList", data.array(data.page(data.reports, page)));
        return r;
    }

    private JsonObject searchList(JsonObject b) {
        String kw = need(b, "keyword");
        int page = curPage(b);
        JsonObject r = ok("200");
        r.addProperty("curPage", String.valueOf(page));
        r.add("newsList", data.array(data.page(data.search(kw.trim()), page)));
        return r;
    }

    private JsonObject editorList(JsonObject b) {
        int page = curPage(b);
        JsonObject r = ok("200");
        r.addProperty("curPage", String.valueOf(page));
        r.add("editorList", data.array(data.page(data.editors, page)));
        return r;
    }

    // ---- AppService answers ----

    private JsonObject login(JsonObject b) {
        String user = need(b, "userName");
        JsonObject r = ok(200);
        r.addProperty("accessToken", data.login(user));
        return r;
    }

    private JsonObject configMenu(JsonObject b) {
        String action = need(b, "action"), type = need(b, "configType");
        if (!"list".equals(action) || !"program".equals(type)) throw new Fail(400, "unknown config " + action + "/" + type);
        JsonArray live = new JsonArray();
        for (JsonObject ch : data.channels) live.add(data.channelOut(ch));
        JsonObject result = new JsonObject();
        result.add("liveList", live);
        JsonObject r = ok(200);
        r.add("result", result);
        return r;
    }

    private String news(JsonObject b) {
        String id = need(b, "newsId");
        if (!data.byId.containsKey(id)) throw new Fail(404, "no news " + id);
        return id;
    }

    /** Favourites are kept per device: the deviceId header that AppInterceptor adds. */
    private static String device(HttpExchange ex) {
        String d = ex.getRequestHeaders().getFirst("deviceId");
        return d == null ? "" : d;
    }

    private JsonObject favorCheck(HttpExchange ex, JsonObject b) {
        String id = news(b);
        JsonObject r = ok(200);
        synchronized (data) {
            r.addProperty("exist", String.valueOf(data.favourites(device(ex)).contains(id)));
        }
        return r;
    }

    private JsonObject favorAdd(HttpExchange ex, JsonObject b, boolean add) {
        String id = news(b);
        synchronized (data) {
            if (add) data.favourites(device(ex)).add(id);
            else data.favourites(device(ex)).remove(id);
        }
        return ok(200);
    }

    private JsonObject favorList(HttpExchange ex, JsonObject b) {
        String type = needType(b);
        int page = curPage(b);
        JsonObject r = ok(200);
        r.addProperty("curPage", String.valueOf(page));
        r.add("newsDataList", data.array(data.page(data.favouriteNews(device(ex), type), page)));
        return r;
    }

    private JsonObject favorFullList(HttpExchange ex, JsonObject b) {
        String type = needType(b);
        JsonArray ids = new JsonArray();
        for (JsonObject o : data.favouriteNews(device(ex), type)) ids.add(NewsData.str(o, "id"));
        JsonObject r = ok(200);
        r.add("newsIdList", ids);
        return r;
    }

    private JsonObject likeDo(JsonObject b) {
        JsonObject r = ok(200);
        r.addProperty("likeCount", data.like(news(b)));
        return r;
    }

    /**
     * The app's version name comes in the appVersion header (AppInterceptor). Answers the latest version; force
     * is true when the sent version is older than minVersionName.
     */
    private JsonObject versionCheck(HttpExchange ex) {
        String sent = ex.getRequestHeaders().getFirst("appVersion");
        if (sent == null || !sent.matches("\\d+(\\.\\d+)*")) throw new Fail(400, "missing or malformed header appVersion");
        JsonObject v = data.seed.getAsJsonObject("version");
        String name = NewsData.str(v, "versionName");
        JsonObject r = ok(200);
        r.addProperty("versionCode", v.get("versionCode").getAsInt());
        r.addProperty("versionName", name);
        r.addProperty("title", NewsData.str(v, "title").replace("{versionName}", name));
        r.addProperty("content", NewsData.str(v, "content"));
        r.addProperty("force", compare(sent, NewsData.str(v, "minVersionName")) < 0);
        r.addProperty("downloadUrl", data.root + "download/app-" + name + ".apk");
        return r;
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    // ---- pages, galleries, images, streams, programmes ----

    private void files(HttpExchange ex, String path) throws IOException {
        if (!ex.getRequestMethod().equals("GET")) throw new Fail(404, "unknown path");
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/news/")) {
            JsonObject o = data.byId.get(name.replace(".html", ""));
            if (o == null) send(ex, 404, "text/html; charset=utf-8", "<html><body><p>No such article.</p></body></html>");
            else send(ex, 200, "text/html; charset=utf-8", page(o));
        } else if (path.startsWith("/photos/")) {
            JsonObject o = data.byId.get(name);
            if (o == null || !"3".equals(NewsData.str(o, "type"))) throw new Fail(404, "no photo set " + name);
            JsonArray a = new JsonArray();
            for (int i = 1; i <= 4; i++) {
                JsonObject p = new JsonObject();
                p.addProperty("src", data.root + "img/photos/" + name + "_" + i + ".png");
                p.addProperty("caption", "<p>" + esc(NewsData.str(o, "headline")) + "</p>");
                a.add(p);
            }
            send(ex, 200, "application/json; charset=utf-8", a.toString());
        } else if (name.endsWith(".png") || name.endsWith(".jpg")) {
            sendBytes(ex, 200, "image/png", png(path.hashCode()));
        } else if (name.endsWith(".m3u8")) {
            send(ex, 200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-ENDLIST\n");
        } else if (name.endsWith(".epg")) {
            JsonObject ch = data.channel(name.substring(0, name.length() - 4));
            if (ch == null) throw new Fail(404, "no programme " + name);
            send(ex, 200, "text/plain; charset=utf-8", data.programme(ch));
        } else if (name.endsWith(".apk")) {
            sendBytes(ex, 200, "application/vnd.android.package-archive", new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        } else {
            throw new Fail(404, "unknown path");
        }
    }

    /** The article page; CMSVideo is the script object the article screen calls after loading and on pause. */
    private String page(JsonObject o) {
        String media = o.has("shortcutVideo")
                ? "<video src=\"" + NewsData.str(o, "shortcutVideo") + "\" poster=\"" + NewsData.str(o, "shortcutImg") + "\" controls width=\"100%\"></video>"
                : "<img src=\"" + NewsData.str(o, "shortcutImg") + "\" width=\"100%\">";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(NewsData.str(o, "headline")) + "</title>"
                + "<script>var CMSVideo={all:function(){return document.getElementsByTagName('video');},"
                + "disableFullScreen:function(){},pauseAll:function(){var v=this.all();for(var i=0;i<v.length;i++)v[i].pause();}};</script>"
                + "</head><body><h1>" + esc(NewsData.str(o, "headline")) + "</h1><p>" + esc(o.getAsJsonObject("editor").get("name").getAsString())
                + ", " + esc(NewsData.str(o, "publishTime")) + "</p>" + media + "<p>" + esc(NewsData.str(o, "content")) + "</p></body></html>";
    }

    // ---- request helpers ----

    private static JsonObject body(HttpExchange ex) throws IOException {
        String s = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        try {
            return JsonParser.parseString(s).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "malformed body");
        }
    }

    /** A field as text; absent, null or "" give null. */
    private static String opt(JsonObject b, String key) {
        JsonElement e = b.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (!e.isJsonPrimitive()) throw new Fail(400, "malformed field " + key);
        String s = e.getAsString();
        return s.isEmpty() ? null : s;
    }

    private static String need(JsonObject b, String key) {
        String s = opt(b, key);
        if (s == null) throw new Fail(400, "missing field " + key);
        return s;
    }

    private static String needType(JsonObject b) {
        String t = need(b, "newsType");
        if (!t.equals(NewsData.NEWS) && !t.equals(NewsData.TRENDING)) throw new Fail(400, "unknown newsType " + t);
        return t;
    }

    /** Pages start at 1, as every caller counts them; an absent page is page 1. */
    private static int curPage(JsonObject b) {
        String s = opt(b, "curPage");
        if (s == null) return 1;
        try {
            return Math.max(1, Integer.parseInt(s));
        } catch (NumberFormatException e) {
            throw new Fail(400, "malformed field curPage");
        }
    }

    private static JsonObject ok(Object status) {
        JsonObject o = new JsonObject();
        if (status instanceof String) o.addProperty("status", (String) status);
        else o.addProperty("status", (Integer) status);
        o.addProperty("errorMsg", "");
        return o;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        sendBytes(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    /** A 64x36 one-colour PNG, the colour taken from the seed. */
    static byte[] png(int seed) throws IOException {
        int w = 64, h = 36;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (0x60 | seed & 0x7f);
                raw[i++] = (byte) (0x60 | seed >> 8 & 0x7f);
                raw[i++] = (byte) (0x60 | seed >> 16 & 0x7f);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] z = new byte[raw.length + 64];
        int zn = d.deflate(z);
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        byte[] idat = new byte[zn];
        System.arraycopy(z, 0, idat, 0, zn);
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        out.write(ByteBuffer.allocate(4).putInt(body.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
