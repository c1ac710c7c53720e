// Stand-in for ExoPlayer v1 (com.google.android.exoplayer): only the decoder error type the JW Player logger names.
package com.google.android.exoplayer;

public abstract class MediaCodecTrackRenderer {

    public static class DecoderInitializationException extends Exception {
    }
}
