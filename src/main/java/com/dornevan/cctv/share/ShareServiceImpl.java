/*
 * Sends a ShareBean directly to one social platform through ShareSDK and reports the outcome to a
 * ShareListener on the Android main thread. shareProject picks a platform by the bean's share_to
 * code. A per-platform helper fills that platform's ShareParams, registers this object as the
 * action listener and starts the share. The SDK then calls onComplete, onError or onCancel here,
 * and each posts the matching listener call through an Rx observable kept in a SubscriptionList,
 * which onDestroy unsubscribes.
 */
package com.dornevan.cctv.share;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dornevan.cctv.bean.ShareBean;
import com.dornevan.cctv.util.LogUtil;

import java.util.HashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;

public class ShareServiceImpl implements ShareService, PlatformActionListener {

    /**
     * Receives the outcome calls, delivered on the main thread.
     */
    private ShareListener listener;

    /**
     * Collects every delivery subscription so onDestroy can cancel those not yet run on the main
     * thread.
     */
    private SubscriptionList subscriptionList;

    public ShareServiceImpl(ShareListener listener){
        this.listener = listener;
        subscriptionList = new SubscriptionList();
    }
    @Override
    public void shareProject(ShareBean bean) {
        // Codes 0 to 5 select a platform. Any other value shares nothing, and no listener method
        // is called.
        switch (bean.share_to){
            case 0://sina微博
                shareToSinaWeibo(bean);
                break;
            case 1://朋友圈
                shareToWechatMoments(bean);
                break;
            case 2://微信
                shareToWechat(bean);
                break;
            case 3://Facebook
                shareToFacebook(bean);
                break;
            case 4://Twitter
                shareToTwitter(bean);
                break;
            case 5://Email
                shareToEmail(bean);
                break;
            default:
                break;
        }
    }

    /**
     * The Email, Twitter, Facebook and Sina Weibo helpers all send the title as both title and
     * text, together with url and picture.
     */
    private void shareToEmail(ShareBean bean) {
        Email.ShareParams sp = new Email.ShareParams();
        sp.setTitle(bean.title);
        sp.setUrl(bean.url);
        sp.setText(bean.title);
        sp.setImageUrl(bean.picture);
        // The listener is set before share() so that the outcome of this share reaches onComplete,
        // onError or onCancel here.
        Platform email = ShareSDK.getPlatform(Email.NAME);
        email.setPlatformActionListener(this);
        email.share(sp);
    }

    private void shareToTwitter(ShareBean bean) {
        Twitter.ShareParams sp = new Twitter.ShareParams();
        sp.setTitle(bean.title);
        sp.setUrl(bean.url);
        sp.setText(bean.title);
        sp.setImageUrl(bean.picture);
        Platform twitter = ShareSDK.getPlatform(Twitter.NAME);
        twitter.setPlatformActionListener(this);

        twitter.share(sp);
    }

    private void shareToFacebook(ShareBean bean) {
        Facebook.ShareParams sp = new Facebook.ShareParams();
        sp.setTitle(bean.title);
        sp.setUrl(bean.url);
        sp.setText(bean.title);
        sp.setImageUrl(bean.picture);
        Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
        facebook.setPlatformActionListener(this);
        facebook.share(sp);
    }

    private void shareToSinaWeibo(ShareBean bean) {
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setTitle(bean.title);
        sp.setUrl(bean.url);
        sp.setText(bean.title);
        sp.setImageUrl(bean.picture);
        Platform weibo = ShareSDK.getPlatform (SinaWeibo.NAME);
        weibo.setPlatformActionListener (this); //回调函数
        weibo.share(sp);
    }

    /**
     * Unlike the helpers above, both WeChat helpers use description as the text and mark the share
     * as a web page, so url is sent as a link.
     */
    private void shareToWechat(ShareBean bean) {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setTitle(bean.title);
        sp.setUrl(bean.url);
        sp.setText(bean.description);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setImageUrl(bean.picture);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(this);
        wechat.share(sp);
    }

    private void shareToWechatMoments(ShareBean bean) {
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setTitle(bean.title);
        sp.setText(bean.description);
        sp.setUrl(bean.url);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setImageUrl(bean.picture);
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(this);
        wechatMoments.share(sp);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Observable.just with observeOn re-posts the callback, so onShareSuccess runs on the
        // Android main thread whatever thread the SDK calls back on. The emitted string itself is
        // ignored.
        subscriptionList.add(Observable.just("success")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        listener.onShareSuccess();
                        LogUtil.e("sinaSuccess");
                    }
                }));
    }

    @Override
    public void onError(Platform platform, int action, final Throwable throwable) {
        // The message is read here on the calling thread and captured as a final local for the
        // anonymous Action1. It may be null and is passed on unchanged.
        final String error = throwable.getMessage();
        subscriptionList.add(Observable.just("failed")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        listener.onShareFailed(error);
                        LogUtil.e("shareError");
                    }
                }));
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Same main-thread hand-off as onComplete, ending in onShareCancel.
        subscriptionList.add(Observable.just("cancel")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        listener.onShareCancel();
                        LogUtil.e("shareError");
                    }
                }));
    }

    @Override
    public void onDestroy() {
        // The guard makes a second onDestroy do nothing. After unsubscribing, deliveries still
        // queued for the main thread do not run.
        if(subscriptionList!=null&&!subscriptionList.isUnsubscribed()){
            subscriptionList.unsubscribe();
        }
    }





}
