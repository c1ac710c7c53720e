// Stand-in for ExoPlayer v1 (com.google.android.exoplayer.audio): only the audio error types the JW Player logger names.
package com.google.android.exoplayer.audio;

public final class AudioTrack {

    public static final class InitializationException extends Exception {
    }

    public static final class WriteException extends Exception {
    }
}
