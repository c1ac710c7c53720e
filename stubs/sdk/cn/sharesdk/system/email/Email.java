// Stand-in for ShareSDK's Email platform (cn.sharesdk.system.email).
package cn.sharesdk.system.email;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Sharing here only opens Android's chooser, titled Email.
 */
public class Email extends Platform {
    public static final String NAME = "Email";

    public Email(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
