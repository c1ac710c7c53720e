package com.dornevan.cctv;

import android.content.Context;

import com.dornevan.cctv.bean.testJson.DeviceInfo;
import com.dornevan.cctv.db.GreenDaoManager;
import com.dornevan.cctv.db.entity.Channel;
import com.dornevan.cctv.util.CacheUtils;
import com.dornevan.cctv.util.Commons;
import com.dornevan.cctv.util.DeviceInfoToJson;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** X4: the common headers of the API client and the deviceInfo header, as the stub server received them. */
@RunWith(RobolectricTestRunner.class)
public class ApiHeadersTest {

    /** Headers of the last request the stub server got on that path, names in lower case. */
    static JsonObject headers(String path) throws Exception {
        String url = "http://127.0.0.1:" + URI.create(BuildConfig.API_SERVICE_URL).getPort() + "/stub/headers?" + path;
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    /** X4: the app's start-up calls (login, channel menu, version check, programme download) each carry the four
     *  headers; the home feed's deviceInfo header is one line of JSON describing this device. */
    @Test
    public void apiCallsCarryTheCommonHeaders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String device = "headers-" + System.nanoTime();
        CacheUtils.putString(app, "deviceId", device);
        StartApp.launch();
        String api = URI.create(BuildConfig.API_SERVICE_URL).getPath();
        TestSupport.waitFor(() -> String.valueOf(headers(api + "home/list").get("deviceinfo")).contains(device)
                && GreenDaoManager.getInstance().getDaoSession().getChannelDao().loadAll().stream()
                .anyMatch(c -> c.getProgramUrl().startsWith("http://127.0.0.1")));
        List<Channel> channels = GreenDaoManager.getInstance().getDaoSession().getChannelDao().loadAll();
        String epg = URI.create(channels.get(channels.size() - 1).getProgramUrl()).getPath();
        TestSupport.waitFor(() -> headers(epg).has("deviceid") && headers(api + "version/check").has("deviceid")
                && headers(api + "user/login").has("deviceid"));
        for (String path : new String[]{api + "user/login", api + "config/menu", api + "version/check", epg}) {
            JsonObject h = headers(path);
            assertEquals(path, "1", h.get("deviceostype").getAsString());
            assertEquals(path, "2.0.6", h.get("appversion").getAsString());
            assertEquals(path, Commons.getChannel(app), h.get("appchannelid").getAsString());
            assertEquals(path, device, h.get("deviceid").getAsString());
        }
        String info = headers(api + "home/list").get("deviceinfo").getAsString();
        assertFalse(info, info.contains("\n"));
        JsonObject json = JsonParser.parseString(info).getAsJsonObject();
        assertEquals(device, json.get("singleCode").getAsString());
        assertEquals("2.0.6", json.get("appVersionName").getAsString());
        assertEquals("13", json.get("appVersionCode").getAsString());
        assertEquals(Commons.getChannel(app), json.get("tdChannelId").getAsString());
    }

    /** The deviceInfo that list requests carry in their body describes the device as the header does. */
    @Test
    public void bodyDeviceInfoMatchesTheHeader() {
        Context app = RuntimeEnvironment.getApplication();
        CacheUtils.putString(app, "deviceId", "body-device");
        assertEquals(DeviceInfoToJson.toJson(app), new Gson().toJson(new DeviceInfo(app)));
    }
}
