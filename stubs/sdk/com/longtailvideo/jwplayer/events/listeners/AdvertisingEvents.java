// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer.events.listeners): advertising events.
package com.longtailvideo.jwplayer.events.listeners;

public interface AdvertisingEvents {

    /** Called once when an item starts playing, before its first frame. */
    interface OnBeforePlayListener {
        void onBeforePlay();
    }
}
