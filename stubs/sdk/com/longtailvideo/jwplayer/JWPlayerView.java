// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer): the player view. It decodes nothing; it
// keeps the player's state, item, position and fullscreen flag and calls the added listeners as the engine would.
package com.longtailvideo.jwplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.fullscreen.FullscreenHandler;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

public class JWPlayerView extends FrameLayout {

    private final List<AdvertisingEvents.OnBeforePlayListener> beforePlayListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnPauseListener> pauseListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnCompleteListener> completeListeners = new ArrayList<>();
    private PlayerConfig config;
    private PlaylistItem item;
    private PlayerState state = PlayerState.IDLE;
    private FullscreenHandler fullscreenHandler;
    private boolean fullscreen;
    /** Played ms before the current PLAYING stretch, and when that stretch began (uptime ms). */
    private long playedMs;
    private long playingSince;
    /** Set when onPause paused playback, so that onResume picks it up again. */
    private boolean pausedByHost;

    public JWPlayerView(Context context, PlayerConfig config) {
        super(context);
        init(config);
    }

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(new PlayerConfig.Builder().build());
    }

    private void init(PlayerConfig config) {
        this.config = config;
        setBackgroundColor(Color.BLACK);
    }

    public void setup(PlayerConfig config) {
        stop();
        this.config = config;
    }

    /** Makes item the current one from its start; plays it at once when the config says autostart. */
    public void load(PlaylistItem item) {
        stop();
        this.item = item;
        if (config.getAutostart()) {
            play(true);
        }
    }

    /**
     * play(true) starts the item (before-play listeners, BUFFERING, then PLAYING once the main thread
     * runs) or resumes it from PAUSED; play(false) pauses. Without an item nothing happens.
     */
    public void play(boolean play) {
        if (!play) {
            pause();
            return;
        }
        pausedByHost = false;
        if (item == null || state == PlayerState.PLAYING || state == PlayerState.BUFFERING) {
            return;
        }
        if (state == PlayerState.PAUSED) {
            setPlaying();
            return;
        }
        playedMs = 0;
        for (AdvertisingEvents.OnBeforePlayListener l : new ArrayList<>(beforePlayListeners)) {
            l.onBeforePlay();
        }
        state = PlayerState.BUFFERING;
        post(new Runnable() {
            @Override
            public void run() {
                if (state == PlayerState.BUFFERING) {
                    setPlaying();
                }
            }
        });
    }

    private void setPlaying() {
        playingSince = SystemClock.uptimeMillis();
        state = PlayerState.PLAYING;
    }

    public void pause() {
        if (state != PlayerState.PLAYING && state != PlayerState.BUFFERING) {
            return;
        }
        PlayerState old = state;
        playedMs = getPosition();
        state = PlayerState.PAUSED;
        for (VideoPlayerEvents.OnPauseListener l : new ArrayList<>(pauseListeners)) {
            l.onPause(old);
        }
    }

    public void stop() {
        state = PlayerState.IDLE;
        playedMs = 0;
        pausedByHost = false;
    }

    /** The engine's end-of-media event: the item has played to its end. */
    public void complete() {
        playedMs = getPosition();
        state = PlayerState.COMPLETE;
        for (VideoPlayerEvents.OnCompleteListener l : new ArrayList<>(completeListeners)) {
            l.onComplete();
        }
    }

    public PlayerState getState() {
        return state;
    }

    public PlaylistItem getPlaylistItem() {
        return item;
    }

    /** Milliseconds played of the current item. */
    public long getPosition() {
        return state == PlayerState.PLAYING ? playedMs + SystemClock.uptimeMillis() - playingSince : playedMs;
    }

    /** Switches the flag; a set FullscreenHandler is asked to enter or leave fullscreen. */
    public void setFullscreen(boolean fullscreen, boolean allowRotation) {
        if (this.fullscreen == fullscreen) {
            return;
        }
        this.fullscreen = fullscreen;
        if (fullscreenHandler != null) {
            if (fullscreen) {
                fullscreenHandler.onFullscreenRequested();
            } else {
                fullscreenHandler.onFullscreenExitRequested();
            }
        }
    }

    public boolean getFullscreen() {
        return fullscreen;
    }

    public void setFullscreenHandler(FullscreenHandler handler) {
        fullscreenHandler = handler;
    }

    public void addOnBeforePlayListener(AdvertisingEvents.OnBeforePlayListener listener) {
        beforePlayListeners.add(listener);
    }

    public void addOnPauseListener(VideoPlayerEvents.OnPauseListener listener) {
        pauseListeners.add(listener);
    }

    public void addOnCompleteListener(VideoPlayerEvents.OnCompleteListener listener) {
        completeListeners.add(listener);
    }

    /** Host activity paused: playback pauses and is picked up again by onResume. */
    public void onPause() {
        if (state == PlayerState.PLAYING || state == PlayerState.BUFFERING) {
            pause();
            pausedByHost = true;
        }
        if (fullscreenHandler != null) {
            fullscreenHandler.onPause();
        }
    }

    public void onResume() {
        if (pausedByHost && state == PlayerState.PAUSED) {
            play(true);
        }
        if (fullscreenHandler != null) {
            fullscreenHandler.onResume();
        }
    }

    public void onDestroy() {
        stop();
        if (fullscreenHandler != null) {
            fullscreenHandler.onDestroy();
        }
    }

    /** The video surface is released before the view moves to another parent; there is none here. */
    public void destroySurface() {
    }

    public void initializeSurface() {
    }
}
