package com.dornevan.cctv;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dornevan.cctv.activity.DetailPhotoActivity;
import com.dornevan.cctv.activity.HeadPortraitActivity;
import com.dornevan.cctv.activity.MainActivity;
import com.dornevan.cctv.activity.NewsInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.dornevan.cctv.activity.NewsInfoActivity.MODE_NORMAL;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo gallery (N5) and the full-screen image (N7). */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private static String pages(Activity a) {
        return StartApp.texts(a.findViewById(R.id.mViewPager), new StringBuilder()).toString();
    }

    /** Opens the image screen, taps its photo once shown, and tells whether that closed it. */
    private static boolean tapClosesImage(Intent intent) {
        HeadPortraitActivity a = Robolectric.buildActivity(HeadPortraitActivity.class, intent).setup().get();
        ImageView v = a.findViewById(R.id.iv_photo);
        TestSupport.waitFor(() -> v.getDrawable() != null);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return a.isFinishing();
    }

    /** N5 type 3, as the trending rows open it: the photo set pages with "i/N" captions. */
    @Test
    public void trendingPhotoSetPages() throws Exception {
        JsonObject n = NewsInfoTest.detail("5100");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailPhotoActivity.class)
                .putExtra("type", 3).putExtra("photoStatic", n.get("staticUrl").getAsString());
        DetailPhotoActivity a = Robolectric.buildActivity(DetailPhotoActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> pages(a).contains("1/4  " + n.get("headline").getAsString()));
        ((ViewPager) a.findViewById(R.id.mViewPager)).setCurrentItem(3);
        TestSupport.waitFor(() -> pages(a).contains("4/4  "));
    }

    /** N5 type 2: the article's header image opens a one-photo gallery. N7: its editor avatar full screen, drawn
     *  with the start command's native graphics. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void articleImagesOpenGalleryAndAvatar() {
        NewsInfoActivity article = NewsInfoTest.open("2101", MODE_NORMAL);
        article.findViewById(R.id.iv_newsinfo).performClick();
        DetailPhotoActivity a = Robolectric.buildActivity(DetailPhotoActivity.class, shadowOf(article).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(() -> pages(a).contains("1/1  " + NewsInfoTest.text(article, R.id.tv_newsinfo_title)));
        article.findViewById(R.id.iv_newsinfo_editoricon).performClick();
        assertTrue(tapClosesImage(shadowOf(article).getNextStartedActivity()));
    }

    /** N7: the More tab's WeChat icon shows the WeChat image full screen. */
    @Test
    public void weChatImageFromMoreTab() {
        MainActivity main = StartApp.launch();
        main.findViewById(R.id.rb_more).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.iv_wechat) != null);
        main.findViewById(R.id.iv_wechat).performClick();
        assertTrue(tapClosesImage(shadowOf(main).getNextStartedActivity()));
    }

    /** N5 type 3 when the server answers with its error page: the network toast, as offline. */
    @Test
    public void trendingPhotoSetErrorPage() throws Exception {
        String url = NewsInfoTest.detail("5100").get("staticUrl").getAsString();
        TestSupport.serveErrorPage();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailPhotoActivity.class).putExtra("type", 3).putExtra("photoStatic", url);
            DetailPhotoActivity a = Robolectric.buildActivity(DetailPhotoActivity.class, intent).setup().get();
            TestSupport.waitFor(() -> a.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TestSupport.serve(null);
        }
    }
}
