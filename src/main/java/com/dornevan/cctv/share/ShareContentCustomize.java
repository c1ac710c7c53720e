/*
 * Hooks into OneKeyShare's per-platform callback to record a share-click statistic and adjust the
 * outgoing text. A constructor stores one of two news beans plus an origin tag. When onShare runs,
 * origin selects which bean is read, and the chosen platform's name selects the channel label
 * passed to StatisticsManager.clickShare. For Twitter, Sina Weibo and Email the share text is then
 * overwritten with the article content and its share URL. Nothing else in the share params is
 * changed.
 */
package com.dornevan.cctv.share;

import android.content.Context;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.bean.NewsDataListBean;
import com.dornevan.cctv.bean.NewsInfoBean;

/**
 * 自定義OneKeyShare行為
 */
public class ShareContentCustomize implements ShareContentCustomizeCallback{
    /**
     * Passed through to StatisticsManager.clickShare and not used otherwise.
     */
    private Context mContext;
    /**
     * Set only by the first constructor. It is read when origin is "NewsView" and as the fallback
     * source of the rewritten text. It is public, so callers can replace it after construction.
     */
    public NewsInfoBean.NewsDataBean newsDataBean;
    /**
     * Set only by the second constructor. It is read by the TrendingView, EditorView and
     * FavoriteView cases, and is preferred over newsDataBean when the text is rewritten.
     */
    public NewsDataListBean newsDataListBean;
    /**
     * Must be non-null, because onShare switches on it and a String switch on null throws
     * NullPointerException. Values other than the four case labels skip statistics but still get
     * the text rewrite.
     */
    private String origin;

    /**
     * Use with origin "NewsView". With any other origin this bean records no statistic, because
     * the other cases read only newsDataListBean, though it still supplies the rewritten text.
     */
    public ShareContentCustomize(Context context,NewsInfoBean.NewsDataBean newsDataBean,String origin) {
        this.mContext = context;
        this.newsDataBean=newsDataBean;
        this.origin=origin;
    }

    /**
     * Use with origin "TrendingView", "EditorView" or "FavoriteView". Passing "NewsView" here
     * records nothing, since that case reads only newsDataBean, which stays null.
     */
    public ShareContentCustomize(Context context,NewsDataListBean newsDataListBean,String origin) {
        this.mContext = context;
        this.newsDataListBean=newsDataListBean;
        this.origin=origin;
    }




    /**
     * Called by OneKeyShare with the chosen platform and its prepared params. Logging happens
     * first and the params are edited afterwards, so the statistic is recorded regardless of the
     * text rewrite.
     */
    @Override
    public void onShare(Platform platform, Platform.ShareParams shareParams) {
        // Origin picks the bean. Each case is guarded by a null check, so a mismatched constructor
        // and origin records nothing instead of throwing.
        switch (origin){
            case "NewsView":
                if(newsDataBean!=null) {
                    // Maps the ShareSDK platform name to this app's channel label; some labels
                    // differ from the SDK names (WeChat, WeChatMoments, Weibo, Mail). A platform
                    // outside these six records no statistic. Here the source is the literal
                    // "NewsView", which equals origin in this case.
                    if (platform.getName().equals(Facebook.NAME))
                        StatisticsManager.getInstance().clickShare(mContext, newsDataBean.getEditor().getId(), newsDataBean.getEditor().getName(), newsDataBean.getId(), newsDataBean.getHeadline(), newsDataBean.getPublishTime(), newsDataBean.getCategory(), "Facebook", "NewsView");
                    else if (platform.getName().equals(Twitter.NAME))
                        StatisticsManager.getInstance().clickShare(mContext, newsDataBean.getEditor().getId(), newsDataBean.getEditor().getName(), newsDataBean.getId(), newsDataBean.getHeadline(), newsDataBean.getPublishTime(), newsDataBean.getCategory(), "Twitter", "NewsView");
                    else if (platform.getName().equals(Wechat.NAME))
                        StatisticsManager.getInstance().clickShare(mContext, newsDataBean.getEditor().getId(), newsDataBean.getEditor().getName(), newsDataBean.getId(), newsDataBean.getHeadline(), newsDataBean.getPublishTime(), newsDataBean.getCategory(), "WeChat", "NewsView");
                    else if (platform.getName().equals(WechatMoments.NAME))
                        StatisticsManager.getInstance().clickShare(mContext, newsDataBean.getEditor().getId(), newsDataBean.getEditor().getName(), newsDataBean.getId(), newsDataBean.getHeadline(), newsDataBean.getPublishTime(), newsDataBean.getCategory(), "WeChatMoments", "NewsView");
                    else if (platform.getName().equals(SinaWeibo.NAME))
                        StatisticsManager.getInstance().clickShare(mContext, newsDataBean.getEditor().getId(), newsDataBean.getEditor().getName(), newsDataBean.getId(), newsDataBean.getHeadline(), newsDataBean.getPublishTime(), newsDataBean.getCategory(), "Weibo", "NewsView");
                    else if (platform.getName().equals(Email.NAME))
                        StatisticsManager.getInstance().clickShare(mContext, newsDataBean.getEditor().getId(), newsDataBean.getEditor().getName(), newsDataBean.getId(), newsDataBean.getHeadline(), newsDataBean.getPublishTime(), newsDataBean.getCategory(), "Mail", "NewsView");
                }
                // Without this break the switch would fall into TrendingView and could log a
                // second time from newsDataListBean.
                break;
            case "TrendingView":
                if(newsDataListBean!=null) {
                    // Same chain as above, but it reads newsDataListBean and forwards origin
                    // itself as the source. This case and the next two differ only in the source
                    // value they record.
                    if (platform.getName().equals(Facebook.NAME))
                        StatisticsManager.getInstance().clickShare(mContext, newsDataListBean.getEditor().getId(), newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(), newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "Facebook", origin);
                    else if (platform.getName().equals(Twitter.NAME))
                        StatisticsManager.getInstance().clickShare(mContext, newsDataListBean.getEditor().getId(), newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(), newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "Twitter", origin);
                    else if (platform.getName().equals(Wechat.NAME))
                        StatisticsManager.getInstance().clickShare(mContext, newsDataListBean.getEditor().getId(), newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(), newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "WeChat", origin);
                    else if (platform.getName().equals(WechatMoments.NAME))
                        StatisticsManager.getInstance().clickShare(mContext, newsDataListBean.getEditor().getId(), newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(), newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "WeChatMoments", origin);
                    else if (platform.getName().equals(SinaWeibo.NAME))
                        StatisticsManager.getInstance().clickShare(mContext, newsDataListBean.getEditor().getId(), newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(), newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "Weibo", origin);
                    else if (platform.getName().equals(Email.NAME))
                        StatisticsManager.getInstance().clickShare(mContext, newsDataListBean.getEditor().getId(), newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(), newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "Mail", origin);
                }
                break;
            case "EditorView":
                // Identical to TrendingView; the recorded source is "EditorView" because origin is
                // forwarded.
                if(newsDataListBean!=null) {
                    if (platform.getName().equals(Facebook.NAME))
                        StatisticsManager.getInstance().clickShare(mContext, newsDataListBean.getEditor().getId(), newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(), newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "Facebook", origin);
                    else if (platform.getName().equals(Twitter.NAME))
                        StatisticsManager.getInstance().clickShare(mContext, newsDataListBean.getEditor().getId(), newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(), newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "Twitter", origin);
                    else if (platform.getName().equals(Wechat.NAME))
                        StatisticsManager.getInstance().clickShare(mContext, newsDataListBean.getEditor().getId(), newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(), newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "WeChat", origin);
                    else if (platform.getName().equals(WechatMoments.NAME))
                        StatisticsManager.getInstance().clickShare(mContext, newsDataListBean.getEditor().getId(), newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(), newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "WeChatMoments", origin);
                    else if (platform.getName().equals(SinaWeibo.NAME))
                        StatisticsManager.getInstance().clickShare(mContext, newsDataListBean.getEditor().getId(), newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(), newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "Weibo", origin);
                    else if (platform.getName().equals(Email.NAME))
                        StatisticsManager.getInstance().clickShare(mContext, newsDataListBean.getEditor().getId(), newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(), newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "Mail", origin);
                }
                break;

            case "FavoriteView":
                // Same again, recording "FavoriteView" as the source.
                if(newsDataListBean!=null) {
                    if (platform.getName().equals(Facebook.NAME))
                        StatisticsManager.getInstance().clickShare(mContext, newsDataListBean.getEditor().getId(), newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(), newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "Facebook", origin);
                    else if (platform.getName().equals(Twitter.NAME))
                        StatisticsManager.getInstance().clickShare(mContext, newsDataListBean.getEditor().getId(), newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(), newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "Twitter", origin);
                    else if (platform.getName().equals(Wechat.NAME))
                        StatisticsManager.getInstance().clickShare(mContext, newsDataListBean.getEditor().getId(), newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(), newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "WeChat", origin);
                    else if (platform.getName().equals(WechatMoments.NAME))
                        StatisticsManager.getInstance().clickShare(mContext, newsDataListBean.getEditor().getId(), newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(), newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "WeChatMoments", origin);
                    else if (platform.getName().equals(SinaWeibo.NAME))
                        StatisticsManager.getInstance().clickShare(mContext, newsDataListBean.getEditor().getId(), newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(), newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "Weibo", origin);
                    else if (platform.getName().equals(Email.NAME))
                        StatisticsManager.getInstance().clickShare(mContext, newsDataListBean.getEditor().getId(), newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(), newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "Mail", origin);
                }
                break;

        }

        // Runs for every origin, including ones no case matched. Only Twitter, Sina Weibo and
        // Email get their text replaced. Facebook and both WeChat targets keep the params
        // OneKeyShare built.
        if (Twitter.NAME.equals(platform.getName())||
                SinaWeibo.NAME.equals(platform.getName())||
                Email.NAME.equals(platform.getName())){
            // newsDataListBean wins if both beans are set. Example: content "Storm warning" and
            // share URL "u" give the text "Storm warning", a newline, then "u". If both beans are
            // null the text is left unchanged.
            if(newsDataListBean!=null)
                shareParams.setText(newsDataListBean.getContent() + "\n" + newsDataListBean.getShareUrl());
            else if(newsDataBean!=null)
                shareParams.setText(newsDataBean.getContent() + "\n" + newsDataBean.getShareUrl());
        }
    }
}
