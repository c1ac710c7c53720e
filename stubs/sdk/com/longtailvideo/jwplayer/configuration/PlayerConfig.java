// Stand-in for the JW Player Android SDK (com.longtailvideo.jwplayer.configuration): player setup.
package com.longtailvideo.jwplayer.configuration;

public class PlayerConfig {

    /**
     * Stored but unreadable: this stub lacks the getStretching the SDK's PlayerConfig offers.
     */
    private final String stretching;
    private final boolean autostart;

    private PlayerConfig(Builder builder) {
        stretching = builder.stretching;
        autostart = builder.autostart;
    }

    public boolean getAutostart() {
        return autostart;
    }

    public static class Builder {
        private String stretching = "uniform";
        private boolean autostart;

        public Builder stretching(String stretching) {
            this.stretching = stretching;
            return this;
        }

        public Builder autostart(boolean autostart) {
            this.autostart = autostart;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
