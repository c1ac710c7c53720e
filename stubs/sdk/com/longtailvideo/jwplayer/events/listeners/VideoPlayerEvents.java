// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer.events.listeners): playback events.
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.core.PlayerState;

public interface VideoPlayerEvents {

    /** Called when playback pauses; gets the state it left. */
    interface OnPauseListener {
        void onPause(PlayerState oldState);
    }

    /** Called when the item has played to its end. */
    interface OnCompleteListener {
        void onComplete();
    }
}
