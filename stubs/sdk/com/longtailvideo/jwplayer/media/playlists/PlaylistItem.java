// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer.media.playlists): one media item.
package com.longtailvideo.jwplayer.media.playlists;

/**
 * Only file and image; the SDK's version also has title, description and sources.
 */
public class PlaylistItem {

    private final String file;
    private final String image;

    private PlaylistItem(Builder builder) {
        file = builder.file;
        image = builder.image;
    }

    public String getFile() {
        return file;
    }

    public String getImage() {
        return image;
    }

    public static class Builder {
        private String file;
        private String image;

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder image(String image) {
            this.image = image;
            return this;
        }

        public PlaylistItem build() {
            return new PlaylistItem(this);
        }
    }
}
