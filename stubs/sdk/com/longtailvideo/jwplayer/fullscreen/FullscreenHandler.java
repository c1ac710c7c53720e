// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer.fullscreen): the app's own fullscreen handling.
package com.longtailvideo.jwplayer.fullscreen;

import android.view.ViewGroup;

public interface FullscreenHandler {
    void onFullscreenRequested();

    void onFullscreenExitRequested();

    void onResume();

    void onPause();

    void onDestroy();

    void onAllowRotationChanged(boolean allowRotation);

    void updateLayoutParams(ViewGroup.LayoutParams layoutParams);

    void setUseFullscreenLayoutFlags(boolean useFullscreenLayoutFlags);
}
