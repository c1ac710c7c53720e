// Stand-in for ShareSDK's Facebook platform (cn.sharesdk.facebook).
package cn.sharesdk.facebook;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Sharing here only opens Android's chooser, titled Facebook.
 */
public class Facebook extends Platform {
    public static final String NAME = "Facebook";

    public Facebook(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
