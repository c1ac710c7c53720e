/*
 * Shows a swipeable gallery of photos with numbered captions. The "type" extra picks the source.
 * For news, a JSON array arrives directly in the "atlas" extra and is parsed at once. For
 * trending, a URL is fetched with an OkHttp GET, and the body is cached and parsed on the worker
 * thread. Both paths fill the shared listPhotoDetail field and then signal the main-thread
 * handler, which attaches the pager adapter that reads that list. The time from onCreate to
 * onDestroy is reported as a picture-view statistic.
 */
package com.dornevan.cctv.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.dornevan.cctv.R;
import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.base.BaseActivity;
import com.dornevan.cctv.bean.dataBean.TujiBean;
import com.dornevan.cctv.util.CacheUtils;
import com.dornevan.cctv.util.DateTimeUtil;
import com.dornevan.cctv.util.LogUtil;
import com.dornevan.cctv.util.NetworkUtil;
import com.dornevan.cctv.util.StringFormatUtil;
import com.dornevan.cctv.view.HackyViewPager;
import com.dornevan.cctv.view.ToastUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import uk.co.senab.photoview.PhotoView;

public class DetailPhotoActivity extends BaseActivity {
    private ImageView iv_back;
    private HackyViewPager mViewPager;
    private static final String ISLOCKED_ARG = "isLocked";
    /**
     * Assigned before the handler message that creates the adapter, and read by every adapter
     * call. The adapter is attached only when this list is non-null and non-empty.
     */
    private List<TujiBean> listPhotoDetail;
    public static final int TYPE_FROM_NEWSINFO = 2;
    public static final int TYPE_FROM_TRENDING = 3;
    private OkHttpClient client;
    private static final int PHOTO_TRENDING =1;
    private static final int PHOTO_ERROR =2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_photo);
        mViewPager = (HackyViewPager) findViewById(R.id.mViewPager);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        this.startTime = System.currentTimeMillis();
        // getExtras() must not be null here. A type other than 2 or 3 loads nothing and leaves the
        // pager without an adapter.
        int type = getIntent().getExtras().getInt("type");
        switch (type) {
            case TYPE_FROM_NEWSINFO:
                 client = new OkHttpClient();
                     // This extra holds the JSON itself rather than a URL, so this path sends no
                     // request.
                     String atlas =  getIntent().getStringExtra("atlas");
                     getAllData(atlas);
                break;
            case TYPE_FROM_TRENDING:
                client = new OkHttpClient();
                // Used as the URL of the GET request in post.
                String photoStatic = (String) getIntent().getSerializableExtra("photoStatic");
                // When offline, only a toast is shown and the pager stays empty.
                if(NetworkUtil.isNetworkConnected(this)){
                    post(photoStatic);
                }else{
                    ToastUtil.showShortToast(this,getString(R.string.network_error));
                }
                break;
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
   private  long startTime;
    private  long endTime;
    @Override
    protected void onDestroy() {
        this.endTime = System.currentTimeMillis();
        // Truncated to int and reported under "PictureNewsView".
        int time = (int) DateTimeUtil.getIntervalTime(this.startTime,this.endTime);
        StatisticsManager.getInstance().viewStatistics(this,"PictureNewsView",time);
        super.onDestroy();
    }

    /**
     * Sends a plain GET with no body. A network failure is only logged and shows no toast, unlike
     * a body that cannot be parsed.
     */
    private void post(final String url) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("onFailure"+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is cached under the URL before parsing, whatever the HTTP status.
                String tujiJson = response.body().string();
                CacheUtils.putString(DetailPhotoActivity.this,url,tujiJson);
                // Parsing happens on the worker thread. Only the adapter change and the error toast
                // go through the main-thread handler.
                getTrendingData(tujiJson);

            }
        });
    }

    /**
     * Bound to the main looper at construction. PHOTO_TRENDING attaches the adapter and
     * PHOTO_ERROR shows the toast, both on the UI thread.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
           switch (msg.what) {
           case PHOTO_TRENDING:
               mViewPager.setAdapter(new TrendingPagerAdapter());

               break;
           case PHOTO_ERROR:
               ToastUtil.showShortToast(DetailPhotoActivity.this,getString(R.string.network_error));
               break;
       }
       }
    };

    private void getTrendingData(String tujiJson) {
        listPhotoDetail = parseTrendingJson(tujiJson);
        // An empty array sends no message, so the screen stays blank and no toast appears.
        if (listPhotoDetail != null && listPhotoDetail.size() > 0) {
            handler.sendEmptyMessage(PHOTO_TRENDING);

        } else if (listPhotoDetail == null) {
            // An error page or empty body gives the same toast as being offline.
            handler.sendEmptyMessage(PHOTO_ERROR);
        }
    }

    /**
     * Expects a top-level JSON array of TujiBean. Anything else, such as an error page or a JSON
     * object, gives null.
     */
    private List<TujiBean> parseTrendingJson(String json) {
        Gson gson = new Gson();
        // The TypeToken keeps the generic element type, so Gson builds TujiBean items rather than
        // generic maps.
        Type listType = new TypeToken<LinkedList<TujiBean>>(){}.getType();
        try {
            return gson.fromJson(json, listType);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private void getAllData(String tujiJson) {
        listPhotoDetail = parseJson(tujiJson);
        // Runs on the main thread but still goes through the handler, so the adapter is attached
        // after onCreate returns.
        if (listPhotoDetail != null && listPhotoDetail.size() > 0) {
            handler.sendEmptyMessage(PHOTO_TRENDING);

        }
    }

    /**
     * Parses the same way as parseTrendingJson, but no JsonParseException is caught here, so one
     * propagates through getAllData into onCreate.
     */
    private List<TujiBean> parseJson(String json) {
        Gson gson = new Gson();
        Type listType = new TypeToken<LinkedList<TujiBean>>(){}.getType();
        return gson.fromJson(json, listType);
    }

    class TrendingPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            // The adapter is attached only after a non-empty list was parsed, so this count is at
            // least 1.
            return listPhotoDetail.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {

            View view = View.inflate(DetailPhotoActivity.this, R.layout.viewpager_item1, null);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.iv_photo);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
           // At position 2 of 10 this gives "3/10", and captionStr becomes "3/10  " followed by
           // the caption text. StringFormatUtil receives both the full text and the counter alone,
           // together with a colour resource.
           String currentCount = (position+1)+"/"+listPhotoDetail.size();
            // Concatenating the Spanned from Html.fromHtml keeps only its plain text, so tags are
            // removed and any HTML styling is lost.
            String captionStr = (position+1)+"/"+listPhotoDetail.size()+"  "+ Html.fromHtml(listPhotoDetail.get(position).getCaption());
            StringFormatUtil spanStr = new StringFormatUtil(DetailPhotoActivity.this, captionStr, currentCount, R.color.more_title_color).fillColor();
           // The same default image serves as the initial image, the Picasso placeholder and the
           // error image.
           photoView.setImageResource(R.drawable.item_default);
            if (listPhotoDetail != null) {
                Picasso.with(DetailPhotoActivity.this)
                        .load(listPhotoDetail.get(position).getSrc())
                        .placeholder(R.drawable.item_default)
                        .error(R.drawable.item_default)
                        .into(photoView);
                tv_title.setText(spanStr.getResult());
            }
            // The view added to the container is also returned as the page key. isViewFromObject
            // compares it by identity and destroyItem removes it.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private boolean isViewPagerActive() {
        return (mViewPager != null);
    }
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the lock flag of the HackyViewPager under ISLOCKED_ARG, but only when the pager
        // exists.
        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, mViewPager.isLocked());
        }
        super.onSaveInstanceState(outState);
    }

}
