// Stand-in for ShareSDK (cn.sharesdk.framework): keeps the app context and hands out the platforms by NAME.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static Context context;

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** Returns a new platform for one of the NAME constants, or null for an unknown name. */
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) return new Wechat(context);
        if (WechatMoments.NAME.equals(name)) return new WechatMoments(context);
        if (SinaWeibo.NAME.equals(name)) return new SinaWeibo(context);
        if (Twitter.NAME.equals(name)) return new Twitter(context);
        if (Facebook.NAME.equals(name)) return new Facebook(context);
        if (Email.NAME.equals(name)) return new Email(context);
        return null;
    }
}
