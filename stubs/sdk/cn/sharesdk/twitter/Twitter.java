// Stand-in for ShareSDK's Twitter platform (cn.sharesdk.twitter).
package cn.sharesdk.twitter;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Sharing here only opens Android's chooser, titled Twitter.
 */
public class Twitter extends Platform {
    public static final String NAME = "Twitter";

    public Twitter(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
