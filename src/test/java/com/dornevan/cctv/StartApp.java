/*
 * Starts the app in Robolectric the way a launcher would: it follows RootActivity to the splash
 * screen and then to MainActivity, building each from the Intent the previous screen started. The
 * start test waits for the main screen's content to load, prints its visible texts, and saves a
 * PNG of the window; native graphics mode makes that drawing real. launch is also used by the
 * other tests as their entry point, and texts by TrendingTest to read dialog contents.
 */
package com.dornevan.cctv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevan.cctv.activity.MainActivity;
import com.dornevan.cctv.activity.RootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the stub server, then the manifest's launcher followed to the main screen,
 * whose texts are printed and whose picture goes to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /** Follows the launcher to the main screen as the system would, and returns it. */
    public static MainActivity launch() {
        TestSupport.startServer();
        Activity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The splash Intent is used as it was started, so the splash screen sees the same extras
        // the root screen put on it.
        Activity splashActivity = Robolectric.buildActivity(splash.getComponent().getClassName().endsWith("SplashActivity")
                ? com.dornevan.cctv.activity.SplashActivity.class : null, splash).setup().get();
        // Runs two seconds of main-looper time at once, so the splash screen's delayed step fires
        // without real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Both launcher screens must have finished themselves once MainActivity is started.
        if (!root.isFinishing() || !splashActivity.isFinishing()) throw new AssertionError("launcher screens stay open");
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    @Test
    public void start() throws Exception {
        MainActivity main = launch();
        // More than 300 characters of visible text is the sign that the server's content has been
        // loaded into the views.
        TestSupport.waitFor(() -> texts(main.getWindow().getDecorView(), new StringBuilder()).length() > 300);
        System.out.println(texts(main.getWindow().getDecorView(), new StringBuilder()));
        View decor = main.getWindow().getDecorView();
        // The window's laid-out size, at the xhdpi 360x640dp qualifiers, sets the bitmap size;
        // ARGB_8888 keeps full color for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the view tree depth first, parent before children, and returns the same builder so
     * calls can be chained. A view that is not VISIBLE is skipped along with all its children;
     * each non-empty TextView adds its text and a newline.
     */
    static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
