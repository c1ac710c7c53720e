// Stand-in for the JW Player Android SDK's ExoPlayer wrapper (com.longtailvideo.jwplayer.c.d): the three listener
// types its event logger b implements.
package com.longtailvideo.jwplayer.c;

import android.media.MediaCodec;

import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.chunk.Format;

import java.io.IOException;

public final class d {

    /** Player events: state changes, errors and video size. */
    public interface c {
        void a(boolean playWhenReady, int state);

        void a(Exception e);

        void a(int width, int height);
    }

    /** Errors the player recovers from or reports internally. */
    public interface d_2 {
        void a(IOException e);

        void b(Exception e);

        void c(Exception e);

        void a(MediaCodecTrackRenderer.DecoderInitializationException e);

        void a(AudioTrack.InitializationException e);

        void a(AudioTrack.WriteException e);

        void a(MediaCodec.CryptoException e);
    }

    /** Information events: tracks, formats, loading state and available range. */
    public interface e {
        void d(int id);

        void e(int state);

        void i();

        void a(Format format, int state);

        void a(Format format);

        void a(TimeRange timeRange);

        void a(long positionUs);
    }

    private d() {
    }
}
