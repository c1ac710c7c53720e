// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer.core): the player's states.
package com.longtailvideo.jwplayer.core;

public enum PlayerState {
    IDLE, BUFFERING, PLAYING, PAUSED, COMPLETE
}
