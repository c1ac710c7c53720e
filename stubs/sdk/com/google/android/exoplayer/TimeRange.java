// Stand-in for ExoPlayer v1 (com.google.android.exoplayer): the range of media that can be played.
package com.google.android.exoplayer;

public interface TimeRange {
    /** Writes the current start and end in microseconds into out (a new array when null) and returns it. */
    long[] getCurrentBoundsUs(long[] out);
}
