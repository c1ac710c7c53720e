// Stand-in for ExoPlayer v1 (com.google.android.exoplayer.chunk): a media format; the JW Player logger only passes it on.
package com.google.android.exoplayer.chunk;

public class Format {
}
