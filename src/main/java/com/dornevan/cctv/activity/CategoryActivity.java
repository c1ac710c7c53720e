/*
 * Lists the news of one category. The title comes from the numeric category code in the launching
 * intent, and two JSON POST requests carrying that code run on OkHttp worker threads. Each
 * response body is cached under its URL and parsed with Gson into a NewsBean. Its metadata list
 * goes into a shared field, and a message to the main-thread handler then rebuilds the list
 * adapter from that field. Both requests take the same path, so whichever response is handled last
 * decides what the list shows.
 */
package com.dornevan.cctv.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dornevan.cctv.R;
import com.dornevan.cctv.adapter.CategoryAdapter;
import com.dornevan.cctv.base.BaseActivity;
import com.dornevan.cctv.bean.NewsBean;
import com.dornevan.cctv.util.CacheUtils;
import com.dornevan.cctv.util.Url;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CategoryActivity extends BaseActivity {
    /**
     * Written on an OkHttp worker thread in postData and read on the main thread when the handler
     * builds the adapter.
     */
    private List<NewsBean.NewsMetaDataListBean> newsMetaDataList;
    private TextView titlebar_title;
    private ListView listview_category;
    private int index;
    private static final int CATEGORY_ADAPTER = 1;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private OkHttpClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        listview_category = (ListView) findViewById(R.id.listview_category);

        String categoryNm = getIntent().getStringExtra("CategoryNm");
        String reportsNm = getIntent().getStringExtra("ReportsNm");

        //1:政治
        //2:经济
        //3:社会
        //4:科技
        //5:文化
        if ("1".equals(categoryNm)) {
            // Codes outside 1 to 5, and a missing extra, leave the title from the layout in place.
            titlebar_title.setText("Politics");
        } else if ("2".equals(categoryNm)) {
            titlebar_title.setText("Business");
        } else if ("3".equals(categoryNm)) {
            titlebar_title.setText("Society");
        } else if ("4".equals(categoryNm)) {
            titlebar_title.setText("Tech & sci");
        } else if ("5".equals(categoryNm)) {
            titlebar_title.setText("Leisure");
        }


        client = new OkHttpClient();

        // The category code is spliced in without quotes, so "3" becomes "category": 3 and a
        // missing extra becomes "category": null. Every deviceInfo field carries the literal text
        // "string".
        post(Url.POST_REPORTS_DETAIL, "{\n" +
                "  \"curPage\": \"\",\n" +
                "  \"newsType\": \"\",\n" +
                "  \"editorId\": \"\",\n" +
                "  \"reportId\": \"\",\n" +
                "  \"category\": " + categoryNm + ",\n" +
                "  \"deviceInfo\": {\n" +
                "    \"systemPhone\": \"string\",\n" +
                "    \"systemVersion\": \"string\",\n" +
                "    \"appVersionName\": \"string\",\n" +
                "    \"tdChannelId\": \"string\",\n" +
                "    \"singleCode\": \"string\",\n" +
                "    \"systemMode\": \"string\",\n" +
                "    \"lng\": \"string\",\n" +
                "    \"lat\": \"string\",\n" +
                "    \"appVersionCode\": \"string\",\n" +
                "    \"isEmulator\": \"string\"\n" +
                "  }\n" +
                "}");
        // Same body as the first request, sent to a second endpoint, and its response also feeds
        // postData.
        post(Url.Url_home_category, "{\n" +
                "  \"curPage\": \"\",\n" +
                "  \"newsType\": \"\",\n" +
                "  \"editorId\": \"\",\n" +
                "  \"reportId\": \"\",\n" +
                "  \"category\": " + categoryNm + ",\n" +
                "  \"deviceInfo\": {\n" +
                "    \"systemPhone\": \"string\",\n" +
                "    \"systemVersion\": \"string\",\n" +
                "    \"appVersionName\": \"string\",\n" +
                "    \"tdChannelId\": \"string\",\n" +
                "    \"singleCode\": \"string\",\n" +
                "    \"systemMode\": \"string\",\n" +
                "    \"lng\": \"string\",\n" +
                "    \"lat\": \"string\",\n" +
                "    \"appVersionCode\": \"string\",\n" +
                "    \"isEmulator\": \"string\"\n" +
                "  }\n" +
                "}");
    }

    /**
     * Sends an asynchronous POST with the given JSON. On a response, the raw body is cached under
     * the URL before parsing, so even a body that fails to parse is stored. onFailure does
     * nothing, so a network error leaves the current list as it is.
     */
    private void post(final String url, String json) {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response){
                try {
                    // OkHttp lets the body be read only once, so this single string is logged,
                    // cached and parsed.
                    String string = response.body().string();
                    Log.e("TAG--onResponse", "onResponse" + string);
                    CacheUtils.putString(CategoryActivity.this, url, string);
                    postData(string);
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    private void postData(String json) {
        NewsBean newsBean = parseJson(json);
        // An error page or empty body changes nothing, as a failure does.
        if (newsBean == null) {
            return;
        }
        newsMetaDataList = newsBean.getNewsMetaDataList();
        // Views may only be changed on the main thread, so the worker just posts a message and
        // hands the list over through the field.
        handler.sendEmptyMessage(CATEGORY_ADAPTER);
    }

    /**
     * The field is initialised while the activity is constructed on the main thread, so the
     * no-argument Handler binds to the main looper and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CATEGORY_ADAPTER:
                    // Each message builds a new adapter, so a second response replaces the first
                    // list rather than adding to it.
                    CategoryAdapter adapter = new CategoryAdapter(CategoryActivity.this, newsMetaDataList);
                    listview_category.setAdapter(adapter);
                    break;
            }
        }
    };

    /**
     * Only JsonParseException, the base of Gson's syntax errors, is caught and turned into null.
     * An empty input already gives null from Gson without throwing.
     */
    private NewsBean parseJson(String json) {
        try {
            return new Gson().fromJson(json, NewsBean.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
