/*
 * Frame layout that hosts a JW Player view, which is created with a default config at
 * construction. Callers can detach that view, attach another, load a playlist item, set a
 * fullscreen handler, and stop, pause or resume playback. Before-play and pause events of the view
 * built here are forwarded to an optional PlayStateListener. The container remembers the last
 * loaded file path, so loading the same item again is skipped.
 */
package com.dornevan.cctv.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.fullscreen.FullscreenHandler;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

public class CctvPlayerContainer extends FrameLayout {

    private JWPlayerView playerView;
    private PlayStateListener playStateListener;
    private String sourceFile;
    private static final String NO_ERROR_SKIN_URL ="file:///android_asset/listview-skin.css";


    public CctvPlayerContainer(Context context) {
        super(context);
        initView(context);
    }

    public CctvPlayerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CctvPlayerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        PlayerConfig playerConfig = new PlayerConfig.Builder()

                .build();
        playerView = new JWPlayerView(context, playerConfig);
        addView(playerView);
        // These listeners are registered only on the view built here, so a view later passed to
        // addPlayerView does not report to playStateListener through them.
        playerView.addOnBeforePlayListener(new AdvertisingEvents.OnBeforePlayListener() {
            @Override
            public void onBeforePlay() {
                if (playStateListener != null) {
                    playStateListener.playOnStart();
                }
            }
        });
        playerView.addOnPauseListener(new VideoPlayerEvents.OnPauseListener() {
            @Override
            public void onPause(PlayerState playerState) {
                if (playStateListener != null) {
                    playStateListener.playOnPause();
                }

            }
        });
    }


    public void setPlayStateListener(PlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    public void setPlayConfig(PlayerConfig playConfig) {
        if (playerView != null) {
            playerView.setup(playConfig);
        }
    }

    /**
     * The field still points at this view after it is removed, and addPlayerView never updates it.
     * pause, resume and setPlayConfig act on the field, while the other methods act on whichever
     * JWPlayerView child is attached.
     */
    public JWPlayerView removePlayerView() {
        if (playerView != null) {
            removeView(playerView);
        }
        return playerView;
    }

    public void addPlayerView(JWPlayerView jwPlayerView) {
        addView(jwPlayerView);
    }

    /**
     * Returns the first JWPlayerView among the direct children, or null when none is attached, for
     * example after removePlayerView with no later addPlayerView.
     */
    public JWPlayerView getPlayerView() {
        JWPlayerView jwPlayerView = null;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof JWPlayerView) {
                jwPlayerView = (JWPlayerView) childAt;
                break;
            }
        }
        return jwPlayerView;
    }

    public void stopPlayer() {
        JWPlayerView playerView = getPlayerView();
        if (playerView != null) {

            playerView.stop();
        }
    }

    /**
     * 加载播放源
     */
    public void loadSource(PlaylistItem source) {
        // A new item runs setup with a freshly built default config before loading; the item
        // already loaded is kept, so a rebind does not stop its playback.
        JWPlayerView playerView = getPlayerView();
        // Loading the same item twice runs setup and load only once. TextUtils.equals treats two
        // nulls as equal, so an item whose file is null is skipped while nothing has been loaded
        // yet. A null source throws when getFile is called on it.
        if (playerView == null || TextUtils.equals(source.getFile(), sourceFile)) {
            return;
        }
        // sourceFile belongs to the container rather than to the view, so after another view is
        // swapped in, an item with the same file is still skipped.
        sourceFile = source.getFile();
        PlayerConfig playerConfig = new PlayerConfig.Builder()
                .build();
        playerView.setup(playerConfig);
        playerView.load(source);

    }

    /**
     * 切换全屏监听
     */
    public void setFullScreenListener(FullscreenHandler listener) {

        // Applies only to the child attached at the time of the call; a view added later needs the
        // handler set again.
        JWPlayerView playerView = getPlayerView();
        if (playerView != null) {
            playerView.setFullscreenHandler(listener);
        }
    }

    public void pause() {
        if (playerView != null) {
            playerView.onPause();

        }
    }

    public void resume() {
        if (playerView != null) {
            playerView.onResume();
        }
    }

    /**
     * Both callbacks take no arguments, so the PlayerState reported with a pause is not passed on.
     */
    static public interface PlayStateListener {
        public void playOnStart();

        public void playOnPause();
    }
}
