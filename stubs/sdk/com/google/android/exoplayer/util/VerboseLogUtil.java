// Stand-in for ExoPlayer v1 (com.google.android.exoplayer.util): whether verbose logging is on for a tag.
package com.google.android.exoplayer.util;

import android.util.Log;

public final class VerboseLogUtil {

    public static boolean isTagEnabled(String tag) {
        return Log.isLoggable(tag, Log.VERBOSE);
    }
}
