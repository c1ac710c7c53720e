// Stand-in for the app's news API server: the data it serves, generated from news-data.json by fixed
// rules, and what clients send it (favourites, likes, reads, logins), kept in memory while it runs.
package com.dornevan.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

class NewsData {

    static final String NEWS = "2", TRENDING = "5";
    private static final long HOUR = 3600_000L, DAY = 24 * HOUR;

    final JsonObject seed;
    final int pageSize;
    final String root;                 // http://127.0.0.1:<port>/
    final long now;                    // start time, whole hour
    final List<JsonObject> news = new ArrayList<>();
    final Map<String, JsonObject> byId = new HashMap<>();
    final Map<String, Long> times = new HashMap<>();
    final Map<String, String> reportOf = new HashMap<>();
    final List<JsonObject> editors = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> channels = new ArrayList<>();

    // What clients send, kept while the server runs.
    final Map<String, LinkedHashSet<String>> favourites = new HashMap<>();   // device -> news ids, oldest first
    final Map<String, Integer> likes = new HashMap<>();
    final Map<String, Integer> reads = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();                      // device -> token

    NewsData(Path file, String root) throws Exception {
        this.seed = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        this.root = root;
        this.pageSize = seed.get("pageSize").getAsInt();
        this.now = System.currentTimeMillis() / HOUR * HOUR;
        for (JsonElement e : seed.getAsJsonArray("editors")) {
            JsonObject ed = e.getAsJsonObject().deepCopy();
            ed.addProperty("iconUrl", root + "img/editor/" + str(ed, "id") + ".png");
            ed.addProperty("bgUrl", root + "img/editor/" + str(ed, "id") + "_bg.png");
            editors.add(ed);
        }
        generateNews();
        generateReports();
        for (JsonElement e : seed.getAsJsonArray("channels")) channels.add(e.getAsJsonObject());
    }

    /**
     * Per list type (2 news, 5 trending) and category 1..5, itemsPerList items k = 0..n-1, id = type*1000 +
     * category*100 + k. News: k%6==0 breaking (type 1), k%6==5 video (type 4), else normal (type 2); k==1 is a
     * top news; filed under the data file's report at index k%reports. Trending: k even photo set (type 3), k odd
     * video (type 4).
     */
    private void generateNews() {
        JsonObject cats = seed.getAsJsonObject("categories");
        JsonArray cities = seed.getAsJsonArray("cities");
        int n = seed.get("itemsPerList").getAsInt();
        JsonArray reportSeeds = seed.getAsJsonArray("reports");
        for (String newsType : new String[]{NEWS, TRENDING}) {
            for (int c = 1; c <= 5; c++) {
                JsonObject cat = cats.getAsJsonObject(String.valueOf(c));
                JsonArray subjects = cat.getAsJsonArray("subjects"), events = cat.getAsJsonArray("events");
                for (int k = 0; k < n; k++) {
                    String id = String.valueOf(Integer.parseInt(newsType) * 1000 + c * 100 + k);
                    long time = now - ((k * 5L + c - 1) * 60 + (TRENDING.equals(newsType) ? 30 : 0)) * 60_000L;
                    String headline = subjects.get(k % subjects.size()).getAsString() + " "
                            + events.get(k / subjects.size() % events.size()).getAsString();
                    String type;
                    if (NEWS.equals(newsType)) type = k % 6 == 0 ? "1" : k % 6 == 5 ? "4" : "2";
                    else {
                        type = k % 2 == 0 ? "3" : "4";
                        headline = ("3".equals(type) ? "Photos: " : "Video: ") + headline;
                    }
                    JsonObject editor = editors.get((c - 1 + k) % editors.size());
                    JsonObject o = new JsonObject();
                    o.addProperty("id", id);
                    o.addProperty("headline", headline);
                    o.addProperty("category", String.valueOf(c));
                    o.addProperty("type", type);
                    o.addProperty("newsType", newsType);
                    o.addProperty("publishTime", format(time, "yyyy-MM-dd HH:mm"));
                    o.addProperty("shortcutType", "4".equals(type) ? "2" : "1");
                    o.addProperty("shortcutImg", root + "img/news/" + id + ".png");
                    if ("4".equals(type)) o.addProperty("shortcutVideo", root + "resource/video/" + id + ".m3u8");
                    String page = root + "news/" + id;
                    o.addProperty("staticUrl", "3".equals(type) ? root + "photos/" + id : page);
                    o.addProperty("searchUrl", page);
                    o.addProperty("shareUrl", page);
                    o.addProperty("content", seed.get("content").getAsString().replace("{headline}", headline)
                            .replace("{editor}", str(editor, "name")).replace("{category}", str(cat, "name"))
                            .replace("{date}", format(time, "d MMMM yyyy")));
                    if (NEWS.equals(newsType)) {
                        JsonArray city = cities.get((c + k) % cities.size()).getAsJsonArray();
                        o.addProperty("distanceVal", city.get(1).getAsString());
                        o.addProperty("distanceKey", city.get(0).getAsString());
                        if ("1".equals(type)) o.addProperty("expirationTime", format(time + 2 * DAY, "yyyy-MM-dd HH:mm"));
                        reportOf.put(id, str(reportSeeds.get(k % reportSeeds.size()).getAsJsonObject(), "id"));
                    }
                    o.add("editor", editor);
                    if (NEWS.equals(newsType) && k == 1) o.addProperty("top", true);
                    news.add(o);
                    byId.put(id, o);
                    times.put(id, time);
                    reads.put(id, 100 + Integer.parseInt(id) * 37 % 400);
                    likes.put(id, Integer.parseInt(id) * 13 % 90);
                }
            }
        }
        news.sort(Comparator.comparing((JsonObject o) -> times.get(str(o, "id"))).reversed());
    }

    /** A report's time is that of its latest news; its cover is that news' image. */
    private void generateReports() {
        for (JsonElement e : seed.getAsJsonArray("reports")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            String rid = str(r, "id");
            JsonObject latest = null;
            for (JsonObject o : news) if (rid.equals(reportOf.get(str(o, "id")))) { latest = o; break; }
            long t = latest == null ? now : times.get(str(latest, "id"));
            r.addProperty("coverImage", root + "img/report/" + rid + ".png");
            r.addProperty("publishTime", format(t, "yyyy-MM-dd HH:mm") + " UTC");
            reports.add(r);
        }
        reports.sort(Comparator.comparing((JsonObject r) -> str(r, "publishTime")).reversed());
    }

    /** A news item as sent: the stored fields without the internal "top" flag. */
    JsonObject out(JsonObject o) {
        JsonObject c = o.deepCopy();
        c.remove("top");
        return c;
    }

    /** news/list: filters (null = any) and ordering; orderBy 0 top news first, 1 most read, 2 most liked. */
    synchronized List<JsonObject> select(String newsType, String category, String editorId, String reportId, String orderBy) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : news) {
            String id = str(o, "id");
            if (newsType != null && !newsType.equals(str(o, "newsType"))) continue;
            if (category != null && !category.equals(str(o, "category"))) continue;
            if (editorId != null && !editorId.equals(str(o.getAsJsonObject("editor"), "id"))) continue;
            if (reportId != null && !reportId.equals(reportOf.get(id))) continue;
            l.add(o);
        }
        Comparator<JsonObject> cmp = null;
        if ("0".equals(orderBy)) cmp = Comparator.comparing((JsonObject o) -> o.has("top") ? 0 : 1);
        else if ("1".equals(orderBy)) cmp = Comparator.comparing((JsonObject o) -> -reads.get(str(o, "id")));
        else if ("2".equals(orderBy)) cmp = Comparator.comparing((JsonObject o) -> -likes.get(str(o, "id")));
        if (cmp != null) l.sort(cmp);   // stable: ties stay newest first
        return l;
    }

    List<JsonObject> search(String keyword) {
        String kw = keyword.toLowerCase(Locale.ROOT);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : news)
            if (str(o, "headline").toLowerCase(Locale.ROOT).contains(kw) || str(o, "content").toLowerCase(Locale.ROOT).contains(kw)) l.add(o);
        return l;
    }

    List<JsonObject> breaking() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : news) if ("1".equals(str(o, "type")) && times.get(str(o, "id")) + 2 * DAY > System.currentTimeMillis()) l.add(o);
        return l;
    }

    <T> List<T> page(List<T> all, int curPage) {
        int from = (curPage - 1) * pageSize;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    JsonArray array(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(out(o));
        return a;
    }

    // ---- what clients send ----

    synchronized String login(String device) {
        return tokens.computeIfAbsent(device, d -> UUID.nameUUIDFromBytes(("token:" + d).getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
    }

    synchronized LinkedHashSet<String> favourites(String device) {
        return favourites.computeIfAbsent(device, d -> new LinkedHashSet<>());
    }

    /** A device's favourites of one list type, latest added first. */
    synchronized List<JsonObject> favouriteNews(String device, String newsType) {
        List<JsonObject> l = new ArrayList<>();
        for (String id : favourites(device)) if (newsType.equals(str(byId.get(id), "newsType"))) l.add(0, byId.get(id));
        return l;
    }

    synchronized int like(String id) { return likes.merge(id, 1, Integer::sum); }

    synchronized void read(String id) { reads.merge(id, 1, Integer::sum); }

    // ---- live channels and programmes ----

    String dir(JsonObject ch) { return str(ch, "dir"); }

    /** Channel by live type or by the name of its programme / stream folder ("english", "english-20160907"). */
    JsonObject channel(String name) {
        for (JsonObject ch : channels) if (name.equals(str(ch, "liveType")) || name.equals(dir(ch)) || name.startsWith(dir(ch) + "-")) return ch;
        return null;
    }

    JsonObject channelOut(JsonObject ch) {
        JsonObject o = new JsonObject();
        o.addProperty("liveType", str(ch, "liveType"));
        o.addProperty("liveTitle", str(ch, "liveTitle"));
        o.addProperty("liveUrl", root + "resource/live/" + dir(ch) + "/live.m3u8");
        o.addProperty("liveCover", root + "resource/live/" + dir(ch) + "/live.png");
        String programme = programme(ch);
        o.addProperty("programEtag", md5(programme));
        o.addProperty("programUrl", root + "resource/epgs/" + dir(ch) + ".epg");
        o.addProperty("valid", true);
        return o;
    }

    /**
     * The stored programme format: {"yyyy_MM_dd":[{"title","time":"<epoch ms>"}...]} for programmeDays UTC days
     * from today, one programme every programmeSlotHours hours, titles taken in turn from the seed list.
     */
    String programme(JsonObject ch) {
        JsonArray titles = seed.getAsJsonArray("programmes");
        int slot = seed.get("programmeSlotHours").getAsInt(), days = seed.get("programmeDays").getAsInt();
        int shift = channels.indexOf(ch);
        long today = System.currentTimeMillis() / DAY * DAY;
        Map<String, JsonArray> m = new LinkedHashMap<>();
        for (int d = 0; d < days; d++) {
            JsonArray day = new JsonArray();
            for (int s = 0; s * slot < 24; s++) {
                JsonObject p = new JsonObject();
                p.addProperty("title", titles.get((d + s + shift) % titles.size()).getAsString());
                p.addProperty("time", String.valueOf(today + d * DAY + s * slot * HOUR));
                day.add(p);
            }
            m.put(format(today + d * DAY, "yyyy_MM_dd"), day);
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonArray> e : m.entrySet()) o.add(e.getKey(), e.getValue());
        return o.toString();
    }

    // ---- helpers ----

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String format(long t, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(t));
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
