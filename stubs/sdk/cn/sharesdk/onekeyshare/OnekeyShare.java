// Stand-in for ShareSDK OnekeyShare (cn.sharesdk.onekeyshare): the share sheet. show() lists the platforms in an
// AlertDialog; the picked one gets the content, the customize callback runs, then the platform shares and
// reports to the callback.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

    /** The order of the rows in the sheet. */
    public static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME, Twitter.NAME, Facebook.NAME, Email.NAME};

    private String title;
    private String text;
    private String imageUrl;
    private String url;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;
    private boolean disableSSO;
    private String site;

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
        this.customizeCallback = customizeCallback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /** Authorise through the web page instead of a platform client; the stand-in has neither. */
    public void disableSSOWhenAuthorize() {
        disableSSO = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void show(Context context) {
        ShareSDK.initSDK(context);
        new AlertDialog.Builder(context)
                .setItems(PLATFORMS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(ShareSDK.getPlatform(PLATFORMS[which]));
                    }
                })
                .show();
    }

    private void share(Platform platform) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        sp.setImageUrl(imageUrl);
        sp.setUrl(url);
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, sp);
        }
        platform.setPlatformActionListener(callback);
        platform.share(sp);
    }
}
