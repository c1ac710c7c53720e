package com.dornevan.cctv;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer.audio.AudioTrack;
import com.longtailvideo.jwplayer.c.b;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** X5: the JW player's ExoPlayer event logger. */
@RunWith(RobolectricTestRunner.class)
public class PlayerLogTest {

    private final Locale locale = Locale.getDefault();

    /** A device language that writes numbers as 1.234,57. */
    @Before
    public void setUp() {
        Locale.setDefault(Locale.GERMANY);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /** A logger whose start time is now, then the clock moved on by ms. */
    static b started(long ms) throws Exception {
        b logger = new b();
        Field start = b.class.getDeclaredField("a");
        start.setAccessible(true);
        start.setLong(logger, SystemClock.elapsedRealtime());
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        return logger;
    }

    static List<String> logs() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExoPlayer")) if (item.type == Log.ERROR) out.add(item.msg);
        return out;
    }

    /** X5: a player failure is logged as "playerFailed" with the seconds since the start, the error attached. */
    @Test
    public void playerFailureLogsSecondsElapsed() throws Exception {
        Exception failure = new Exception("decoder gone");
        started(1234).a(failure);
        assertEquals("playerFailed [1.23]", logs().get(0));
        assertSame(failure, ShadowLog.getLogsForTag("ExoPlayer").get(0).throwable);
    }

    /** Internal errors carry their kind; seconds keep the "." separator and grouping whatever the device's language. */
    @Test
    public void internalErrorsNameTheirKind() throws Exception {
        b logger = started(1234567);
        logger.a(new IOException("lost"));
        logger.a(new AudioTrack.WriteException());
        logger.c(new Exception("drm"));
        assertEquals(Arrays.asList("internalError [1,234.57, loadError]", "internalError [1,234.57, audioTrackWriteError]",
                "internalError [1,234.57, drmSessionManagerError]"), logs());
    }
}
