/*
 * Logs ExoPlayer failures under the ExoPlayer tag, each with a label naming the failing part and
 * the seconds elapsed since the time held in field a. It also records when each playback state was
 * entered and keeps the latest available time-range bounds. Several other callbacks are empty.
 */
package com.longtailvideo.jwplayer.c;

import android.media.MediaCodec;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.util.VerboseLogUtil;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Listens for ExoPlayer events and logs errors.
 */
public final class b implements d.c, d.d_2, d.e {
    /**
     * Locale.US with exactly two fraction digits, so 1234 ms elapsed prints as 1.23 whatever the
     * device locale.
     */
    private static final NumberFormat TIME_FORMAT;

    static {
        TIME_FORMAT = NumberFormat.getInstance(Locale.US);
        TIME_FORMAT.setMinimumFractionDigits(2);
        TIME_FORMAT.setMaximumFractionDigits(2);
    }

    long a;
    /**
     * Indexed by state, so e accepts only states 0 to 3; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    private long[] stateTimesMs = new long[4];
    private long[] availableRangeValuesUs;

    @Override
    public final void a(boolean playWhenReady, int state) {
    }

    /**
     * Player-level failures are logged as playerFailed, while the load, renderer, DRM, codec and
     * audio errors below go through the private a(String, Exception) as internalError with their
     * own label.
     */
    @Override
    public final void a(Exception e) {
        Log.e("ExoPlayer", "playerFailed [" + a() + "]", e);
    }

    @Override
    public final void a(int width, int height) {
    }

    @Override
    public final void d(int id) {
    }

    @Override
    public final void e(int state) {
        stateTimesMs[state] = SystemClock.elapsedRealtime();
        VerboseLogUtil.isTagEnabled("ExoPlayer");
    }

    @Override
    public final void i() {
        if (VerboseLogUtil.isTagEnabled("ExoPlayer")) {
            SystemClock.elapsedRealtime();
        }
    }

    @Override
    public final void a(Format format, int state) {
    }

    @Override
    public final void a(Format format) {
    }

    @Override
    public final void a(IOException e) {
        a("loadError", e);
    }

    @Override
    public final void b(Exception e) {
        a("rendererInitError", e);
    }

    @Override
    public final void c(Exception e) {
        a("drmSessionManagerError", e);
    }

    @Override
    public final void a(MediaCodecTrackRenderer.DecoderInitializationException e) {
        a("decoderInitializationError", e);
    }

    @Override
    public final void a(AudioTrack.InitializationException e) {
        a("audioTrackInitializationError", e);
    }

    @Override
    public final void a(AudioTrack.WriteException e) {
        a("audioTrackWriteError", e);
    }

    @Override
    public final void a(MediaCodec.CryptoException e) {
        a("cryptoError", e);
    }

    @Override
    public final void a(TimeRange timeRange) {
        // The previous array is handed back to getCurrentBoundsUs and then replaced by whatever
        // that call returns.
        availableRangeValuesUs = timeRange.getCurrentBoundsUs(availableRangeValuesUs);
    }

    @Override
    public final void a(long positionUs) {
    }

    private void a(String type, Exception e) {
        Log.e("ExoPlayer", "internalError [" + a() + ", " + type + "]", e);
    }

    /**
     * Subtracts field a from the current elapsedRealtime, so a must hold a timestamp from the same
     * clock. The millisecond difference is divided by 1000 as a float before formatting.
     */
    private String a() {
        long elapsedMs = SystemClock.elapsedRealtime() - a;
        return TIME_FORMAT.format(elapsedMs / 1000f);
    }

}
