/*
 * Backs a favorites list in which each news item shows as a video row or an image row, built in
 * getView and filled in by initTypeData. Video rows host a player whose play start, pause and
 * complete events report play time to StatisticsManager. The player's fullscreen handler moves it
 * into the activity's content root, and isFullscreen stops rows from being rebound while it sits
 * there. Praise, unfavorite and share taps call the app service through RxJava, adding each
 * subscription to the list passed in by the owner. Removing a favorite takes it out of the list
 * first and then sends the delete.
 */
package com.dornevan.cctv.adapter;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.dornevan.cctv.Exceptin.ExplicitException;
import com.dornevan.cctv.R;
import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.activity.DetailPhotoActivity;
import com.dornevan.cctv.bean.CommonRequestBean;
import com.dornevan.cctv.bean.CommonResponseBean;
import com.dornevan.cctv.bean.NewsDataListBean;
import com.dornevan.cctv.engine.AppEngine;
import com.dornevan.cctv.engine.AppService;
import com.dornevan.cctv.fragment.AddFavTrendsFragment;
import com.dornevan.cctv.share.ShareContentCustomize;
import com.dornevan.cctv.util.DateTimeUtil;
import com.dornevan.cctv.util.ExceptionUtil;
import com.dornevan.cctv.util.LogUtil;
import com.dornevan.cctv.util.NetworkUtil;
import com.dornevan.cctv.view.ExpandableTextView;
import com.dornevan.cctv.view.ToastUtil;
import com.dornevan.cctv.widget.CctvPlayerContainer;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.fullscreen.FullscreenHandler;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.wx.goodview.GoodView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * Rows are reused by type, so every call that binds a row must set every view it shows. The
 * adapter's own fields hold the current bind item, the last play start and the fullscreen player,
 * and all rows share them.
 */
public class AddFavTrendingAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Used as view type indices and must stay within 0 to getViewTypeCount() - 1, as the list
     * requires.
     */
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_IMG = 1;
    /**
     * Type codes compared with NewsDataListBean.getType(); getItemViewType maps them to the layout
     * indices above.
     */
    private static final String IMAGE = "3";
    private static final String VIDEO = "4";
    /**
     * Held by reference and changed in place when a favorite is removed, so the caller's list
     * shrinks too.
     */
    private final List<NewsDataListBean> newsMetaDataList;
    private final AddFavTrendsFragment fragment;

    /**
     * The play start time in milliseconds and its two formatted strings. One copy serves every
     * video row, so any row's pause measures from the latest before-play in any row.
     */
    private long startTime;
    private long endTime;
    private String localStartTime;
    private String cnStartTime;
    /**
     * Working value used only within one bind; it keeps nothing between rows.
     */
    private boolean isBrowse;
    /**
     * Owned by the caller; each request subscription is added here so the owner can unsubscribe
     * them all at once.
     */
    private SubscriptionList mSubscriptionList;
    private NewsDataListBean mBean;
    /**
     * Decor view and content root of the fragment's activity, cached at construction for system UI
     * flags and for hosting the fullscreen player.
     */
    private final View mDecorView;
    private final ViewGroup mRootView;
    /**
     * Non-null only while a player is attached to mRootView. isFullscreen and cancelFullScreen
     * read it.
     */
    private JWPlayerView mFullscreenPlayer;
    /**
     * Expand or collapse state of each headline, keyed by row position and shared by every
     * ExpandableTextView.
     */
    private final SparseBooleanArray mCollapsedStatus = new SparseBooleanArray();
    /**
     * Starts true. While false, each video row bound pauses its player instead of resuming it.
     */
    private boolean isResume = true;

    /**
     * The fragment must already be attached, because its activity's window and content view are
     * read here.
     */
    public AddFavTrendingAdapter(AddFavTrendsFragment fragment, List<NewsDataListBean> newsMetaDataList, SubscriptionList mSubscriptionList) {
        this.fragment = fragment;
        this.newsMetaDataList = newsMetaDataList;
        this.mSubscriptionList = mSubscriptionList;
        mDecorView = this.fragment.getActivity().getWindow().getDecorView();
        mRootView = this.fragment.getActivity().findViewById(android.R.id.content);

    }

    @Override
    public int getCount() {
        return newsMetaDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsMetaDataList.get(position);
    }

    /**
     * Every row reports the same id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Type "4" maps to the video layout and "3" to the image layout. Anything else is shown with the
     * image layout too, as initTypeData binds it.
     */
    @Override
    public int getItemViewType(int position) {
        int itemType = TYPE_IMG;
        if (VIDEO.equals(newsMetaDataList.get(position).getType())) {
            itemType = TYPE_VIDEO;
        } else if (IMAGE.equals(newsMetaDataList.get(position).getType())) {
            itemType = TYPE_IMG;
        }
        return itemType;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two layout indices TYPE_VIDEO and TYPE_IMG.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // While a player sits in the root content view, rows are not rebound and convertView goes
        // back unchanged, so layout passes during fullscreen and rotation leave every row as it
        // is. A row the list asks for anew is still built and bound.
        if (!isFullscreen() || convertView == null) {
            int itemViewType = getItemViewType(position);

            // mBean holds the item of the row bound most recently. The video binding reads it
            // rather than position; the player callbacks read the item of their row's holder.
            mBean = newsMetaDataList.get(position);

            // The list hands back a recycled view only for the same view type, so its tag is a
            // holder built for that same layout.
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = initTypeView(convertView, viewHolder, itemViewType);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            initTypeData(viewHolder, position, itemViewType);
        }

        return convertView;
    }

    /**
     * Fills a holder for one position. It reads mBean, which getView sets just before the call, so
     * mBean must be the item at that position. Both branches mark the item as browsed. Both also
     * set the author, date and expandable headline. After the switch, the praise, favorite and
     * share listeners are set again, so each tap acts on this position.
     */
    public void initTypeData(final ViewHolder viewHolder, final int position, int itemViewType) {
        switch (itemViewType) {
            case TYPE_VIDEO:
                // An item is marked browsed the first time a row binds it and stays marked after
                // that.
                isBrowse = newsMetaDataList.get(position).isBrowse();
                if (!isBrowse){
                    newsMetaDataList.get(position).setIsBrowse(true);
                }

                // The player gets the item's video file with its image as the poster, and the
                // source is loaded again on every bind, so a recycled row switches to the new
                // item.
                PlaylistItem pi = new PlaylistItem.Builder()
                        .file(mBean.getShortcutVideo())
                        .image(mBean.getShortcutImg())
                        .build();

                viewHolder.player_container.loadSource(pi);
                JWPlayerView playerView = viewHolder.player_container.getPlayerView();
                // The holder's bean is null until the first video bind, so registration can be
                // keyed on it.
                boolean firstBind = viewHolder.bean == null;
                viewHolder.bean = mBean;
                if (playerView != null && firstBind) {
                    // Listeners are added once per row view and report the item the row shows now.
                    // Play start is recorded as a millisecond time plus local and cn strings.
                    // Pause and complete report only after these are set.
                    playerView.addOnBeforePlayListener(new AdvertisingEvents.OnBeforePlayListener() {
                        @Override
                        public void onBeforePlay() {
                            Date startDate = new Date();
                            startTime = System.currentTimeMillis();
                            localStartTime = DateTimeUtil.convert2Local(startDate, "yyyy_MM_dd hh:mm");
                            cnStartTime = DateTimeUtil.convert2Cn(startDate, "yyyy_MM_dd hh:mm");
                            // A new fullscreen handler is set each time playback is about to
                            // start, wrapping this row's container.
                            viewHolder.player_container.setFullScreenListener(new VideoFullscreenHandler(viewHolder.player_container));
                        }
                    });

                    playerView.addOnPauseListener(new VideoPlayerEvents.OnPauseListener() {
                        @Override
                        public void onPause(PlayerState playerState) {
                            // The bean is read when the event fires, so a recycled row reports the
                            // item it shows now rather than the one it showed when the listener
                            // was added.
                            NewsDataListBean rowBean = viewHolder.bean;
                            if (localStartTime != null && cnStartTime != null) {
                                endTime = System.currentTimeMillis();
                                //播放时长
                                int playDur = (int) DateTimeUtil.getIntervalTime(startTime, endTime);
                                LogUtil.e("localStartTime" + localStartTime + "cnStartTime" + cnStartTime + "playDur" + playDur);

                                if (rowBean != null) {
                                    String newsTitle = rowBean.getHeadline();
                                    if (newsTitle != null) {
                                        // The name is the headline cut to 30 characters, followed
                                        // by the id. For example, a 45-character headline with id
                                        // "123" gives a 33-character name, and headline "Flood"
                                        // with id "9" gives "Flood9".
                                        String videoName = new StringBuilder()
                                                .append(newsTitle.length() > 30 ? newsTitle.substring(0, 30) : newsTitle)
                                                .append(rowBean.getId()).toString();
                                        StatisticsManager.getInstance().videoPlay(fragment.getContext(),
                                                "FavoriteView",
                                                rowBean.getId(),
                                                videoName,
                                                playDur,
                                                rowBean.getEditor().getId(),
                                                rowBean.getEditor().getName());
                                    }
                                }
                            }
                        }
                    });

                    // Uses the same start time as the pause report, so a pause followed by
                    // completion reports twice, each measured from the last before-play.
                    playerView.addOnCompleteListener(new VideoPlayerEvents.OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            NewsDataListBean rowBean = viewHolder.bean;
                            if (localStartTime != null && cnStartTime != null) {
                                endTime = System.currentTimeMillis();
                                //播放时长
                                int playDur = (int) DateTimeUtil.getIntervalTime(startTime, endTime);
                                LogUtil.e("localStartTime" + localStartTime + "cnStartTime" + cnStartTime + "playDur" + playDur);

                                if (rowBean != null) {
                                    String newsTitle = rowBean.getHeadline();
                                    if (newsTitle != null) {
                                        String videoName = new StringBuilder()
                                                .append(newsTitle.length() > 30 ? newsTitle.substring(0, 30) : newsTitle)
                                                .append(rowBean.getId()).toString();
                                        StatisticsManager.getInstance().videoPlay(fragment.getContext(),
                                                "FavoriteView",
                                                rowBean.getId(),
                                                videoName,
                                                playDur,
                                                rowBean.getEditor().getId(),
                                                rowBean.getEditor().getName());
                                    }
                                }
                            }
                        }
                    });

                }


                // Applies the adapter-wide resume flag at bind time. Rows already on screen change
                // only when they are bound again.
                if (!isResume()){
                viewHolder.player_container.getPlayerView().onPause();
                }else {
                    if (viewHolder.player_container != null && viewHolder.player_container.getPlayerView() != null) {
                        viewHolder.player_container.getPlayerView().onResume();
                    }
                }

                // 设置作者，发布日期
                viewHolder.tv_author.setText("By  " + mBean.getEditor().getName());
                // The item's publish time is shown as given, after a comma, next to the author.
                viewHolder.tv_date.setText(",  " + mBean.getPublishTime());
                // 设置内容标题
                viewHolder.tv_headline.setText(mBean.getHeadline(), mCollapsedStatus, position);

                break;

            default:
                // Any type other than "4" lands here, with the image layout that getItemViewType
                // chose.
                isBrowse = newsMetaDataList.get(position).isBrowse();
                if (!isBrowse){
                    newsMetaDataList.get(position).setIsBrowse(true);
                }

                // Glide is tied to the fragment, and centerCrop fills the cover view, cropping
                // what does not fit.
                Glide.with(fragment).load(mBean.getShortcutImg()).centerCrop().into(viewHolder.iv_coverimg);
                // The album badge is set visible on every bind, since the image layout always
                // shows it.
                viewHolder.iv_trending_coverimg_tuji.setVisibility(View.VISIBLE);
                // 设置作者，发布日期
                viewHolder.tv_author.setText("By  " + mBean.getEditor().getName());
                viewHolder.tv_date.setText(",  " + newsMetaDataList.get(position).getPublishTime());
                // 设置内容标题
                viewHolder.tv_headline.setText(mBean.getHeadline(), mCollapsedStatus, position);
                //跳转查看图集
                viewHolder.rl_trendind_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, and each bind replaces this
                        // listener, so it follows the row's current item.
                        Intent intent = new Intent(fragment.getContext(), DetailPhotoActivity.class);
                        intent.putExtra("photoStatic", newsMetaDataList.get(position).getStaticUrl());
                        intent.putExtra("type", 3);
                        fragment.startActivity(intent);
                    }
                });

                break;
        }
        //点赞
        viewHolder.iv_trending_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 与服务端交互，更新数据
                praiseRequest(v, newsMetaDataList.get(position).getId());

                NewsDataListBean newsDataListBean = newsMetaDataList.get(position);
                // 统计新闻点赞
                StatisticsManager.getInstance().clickNewsPraise(fragment.getContext(),
                        newsDataListBean.getEditor().getId(),
                        newsDataListBean.getEditor().getName(),
                        newsDataListBean.getId(),
                        newsDataListBean.getHeadline(),
                        newsDataListBean.getPublishTime(),
                        newsDataListBean.getCategory(),
                        newsDataListBean.getType(),
                        "FavoriteView");
            }
        });
        //收藏
        viewHolder.iv_trending_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initTypeView tags every favorite icon with the pressed drawable id, and the
                // click acts only while the tag holds that value.
                if ((Integer) viewHolder.iv_trending_fav.getTag() == R.drawable.ic_favor_pressed) {
                    final NewsDataListBean favorBean = newsMetaDataList.get(position);
                    // The item leaves the list and the view refreshes before the server call. A
                    // failed delete only shows a toast and does not put the item back.
                    newsMetaDataList.remove(favorBean);
                    notifyDataSetChanged();
                    deleteFavorRequest(favorBean.getId());
                    // 统计新闻取消收藏
                    StatisticsManager.getInstance().cancelFavoriteNews(fragment.getContext(),
                            favorBean.getEditor().getId(),
                            favorBean.getEditor().getName(),
                            favorBean.getId(),
                            favorBean.getHeadline(),
                            favorBean.getPublishTime(),
                            favorBean.getCategory(),
                            favorBean.getType(),
                            "FavoriteView");
                }
            }
        });
        //分享
        viewHolder.iv_trending_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, the share sheet is not opened and a toast is shown instead.
                if (NetworkUtil.isNetworkConnected(fragment.getContext())) {
                    showShare(newsMetaDataList.get(position));
                } else {
                    ToastUtil.showShortToast(fragment.getContext(), fragment.getString(R.string.network_error));
                }
            }
        });
    }

    /**
     * Inflates the layout for the view type and fills the holder. The video layout leaves
     * rl_trendind_detail and iv_trending_coverimg_tuji null, and the image layout leaves
     * player_container null. Both layouts supply the praise, favorite and share icons, under
     * different ids.
     */
    public View initTypeView(View convertView, ViewHolder viewHolder, int itemViewType) {
        switch (itemViewType) {
            case TYPE_VIDEO:
                convertView = View.inflate(fragment.getContext(), R.layout.item_trending_video_favor, null);
                viewHolder.player_container = convertView.findViewById(R.id.player_container);
                viewHolder.tv_headline = convertView.findViewById(R.id.tv_headline);
                viewHolder.iv_coverimg = convertView.findViewById(R.id.iv_coverimg);
                viewHolder.tv_author = convertView.findViewById(R.id.tv_author);
                viewHolder.tv_date = convertView.findViewById(R.id.tv_date);


                viewHolder.iv_trending_zan = convertView.findViewById(R.id.iv_trending_praise);
                viewHolder.iv_trending_fav = convertView.findViewById(R.id.iv_trending_favor);
                viewHolder.iv_trending_share = convertView.findViewById(R.id.iv_trending_shared);
                break;

            case TYPE_IMG:
                convertView = View.inflate(fragment.getContext(), R.layout.item_trending_image_favor, null);
                viewHolder.rl_trendind_detail = convertView.findViewById(R.id.rl_trendind_detail);
                viewHolder.tv_headline = convertView.findViewById(R.id.tv_headline);
                viewHolder.iv_coverimg = convertView.findViewById(R.id.iv_coverimg);
                viewHolder.tv_author = convertView.findViewById(R.id.tv_author);
                viewHolder.tv_date = convertView.findViewById(R.id.tv_date);
                viewHolder.iv_trending_share = convertView.findViewById(R.id.share_iv);
                viewHolder.iv_trending_fav = convertView.findViewById(R.id.favor_iv);
                viewHolder.iv_trending_zan = convertView.findViewById(R.id.praise_iv);
                viewHolder.iv_trending_coverimg_tuji = convertView.findViewById(R.id.iv_trending_coverimg_tuji);
                break;

            default:
                break;
        }

        // Marks the icon as favored, the state the favorite click checks before removing the item.
        viewHolder.iv_trending_fav.setTag(R.drawable.ic_favor_pressed);
        return convertView;
    }



    /**
     * Caches one row's child views. The fields a layout lacks stay null, so only the branch for
     * that view type may use them.
     */
    class ViewHolder {
        CctvPlayerContainer player_container;

        TextView tv_author;

        TextView tv_date;

        ExpandableTextView tv_headline;

        ImageView iv_coverimg;

        ImageView iv_trending_zan;

        ImageView iv_trending_fav;

        ImageView iv_trending_share;

        ImageView iv_trending_coverimg_tuji;

        RelativeLayout rl_trendind_detail;

        /**
         * The item this row showed at its last video bind. The player listeners read it; image
         * rows leave it null.
         */
        NewsDataListBean bean;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Moves one row's player between its container and the activity's content root.
     * onFullscreenExitRequested uses the playerView stored by onFullscreenRequested, so a request
     * must come before an exit.
     */
    private class VideoFullscreenHandler implements FullscreenHandler {
        private CctvPlayerContainer container;

        private JWPlayerView playerView;

        public VideoFullscreenHandler(CctvPlayerContainer container) {
            this.container = container;
        }

        @Override
        public void onFullscreenRequested() {
            hideSystemUI();
            fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            // The surface is destroyed before the player view is detached and initialized again
            // before it is reattached, around the change of parent.
            playerView = container.getPlayerView();
            playerView.destroySurface();
            container.removePlayerView();
            playerView.initializeSurface();

            // Attaching is posted, so mFullscreenPlayer, and with it isFullscreen, stays unset
            // until the runnable runs on the next pass of the main thread.
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    // MATCH_PARENT for both width and height, so the player fills the
                    // content root.
                    mRootView.addView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // From here on getView stops rebinding rows, so the rotation to landscape does
                    // not rebind every row.
                    mFullscreenPlayer = playerView;
                    playerView.play(true);
                }
            });

        }

        @Override
        public void onFullscreenExitRequested() {
            showSystemUI();
            fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Undoes the fullscreen steps in reverse, from root back to container, with the same
            // surface handling around the move.
            playerView.destroySurface();
            mRootView.removeView(playerView);
            playerView.initializeSurface();
            // mFullscreenPlayer is cleared only once the player is back in its row, so rows stay
            // unbound until then.
            container.post(new Runnable() {
                @Override
                public void run() {
                    container.addView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mFullscreenPlayer = null;
                }
            });

        }

        /**
         * The player's other handler callbacks are accepted and do nothing here.
         */
        @Override
        public void setUseFullscreenLayoutFlags(boolean b) {

        }

        @Override
        public void updateLayoutParams(ViewGroup.LayoutParams layoutParams) {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onAllowRotationChanged(boolean b) {

        }
    }


    /**
     * Sends the delete on an io thread and handles the result on the main thread. A status other
     * than 200 becomes an ExplicitException carrying the server's message. Any error goes to
     * ExceptionUtil.getNetworkError, and if an error still reaches the subscriber, a network-error
     * toast is shown. Success does nothing further.
     */
    private void deleteFavorRequest(String newsId) {
        CommonRequestBean commonRequestBean = new CommonRequestBean(newsId);
        AppService appService = AppEngine.getInstance().getAppService();
        mSubscriptionList.add(appService.favorDelete(commonRequestBean)
                .map(new Func1<CommonResponseBean, CommonResponseBean>() {
                    @Override
                    public CommonResponseBean call(CommonResponseBean commonResponseBean) {
                        if (commonResponseBean.getStatus() != 200) {
                            throw new ExplicitException(commonResponseBean.getErrorMsg());
                        }
                        return commonResponseBean;
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends CommonResponseBean>>() {
                    @Override
                    public Observable<? extends CommonResponseBean> call(Throwable throwable) {
                        return ExceptionUtil.getNetworkError(throwable);
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonResponseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showShortToast(fragment.getContext(), fragment.getString(R.string.network_error));
                    }

                    @Override
                    public void onNext(CommonResponseBean commonResponseBean) {

                    }
                }));
    }

    /**
     * Shows a red +1 of size 20 over the tapped view at once, before the server answers. A failed
     * request only adds a toast; the animation has already played.
     */
    private void praiseRequest(View parentView, String newsid) {
        GoodView goodView = new GoodView(fragment.getContext());
        goodView.setTextInfo("+1", Color.RED, 20);
        goodView.show(parentView);

        CommonRequestBean commonRequestBean = new CommonRequestBean(newsid);
        AppService appService = AppEngine.getInstance().getAppService();
        // Uses the same status check, error handling and threading as deleteFavorRequest, against
        // likeDo.
        mSubscriptionList.add(appService.likeDo(commonRequestBean)
                .map(new Func1<CommonResponseBean, CommonResponseBean>() {
                    @Override
                    public CommonResponseBean call(CommonResponseBean commonResponseBean) {
                        if (commonResponseBean.getStatus() != 200) {
                            throw new ExplicitException(commonResponseBean.getErrorMsg());
                        }
                        return commonResponseBean;
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends CommonResponseBean>>() {
                    @Override
                    public Observable<? extends CommonResponseBean> call(Throwable throwable) {
                        return ExceptionUtil.getNetworkError(throwable);
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showShortToast(fragment.getContext(), fragment.getString(R.string.network_error));
                    }

                    @Override
                    public void onNext(CommonResponseBean commonResponseBean) {

                    }
                }));
    }



    /**
     * Opens the share sheet for one item. Success and failure on six known platforms are each
     * logged with a fixed platform label, while cancels and other platforms log nothing. A null
     * item sets the callbacks but never shows the sheet.
     */
    private void showShare(NewsDataListBean newsDataListBean) {
        OnekeyShare oks = new OnekeyShare();
        // 分享统计记录被分享的这条新闻
        final NewsDataListBean sharedBean = newsDataListBean;

        //自定义打开分享
        oks.setShareContentCustomizeCallback(new ShareContentCustomize(
                fragment.getContext(), newsDataListBean, "FavoriteView"));
        //操作分享回调
        oks.setCallback(new PlatformActionListener() {
            // Maps the platform name to a statistics label; for example, Wechat.NAME logs "WeChat"
            // and Email.NAME logs "Mail".
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                //分享成功
                if (platform.getName().equals(Facebook.NAME)) {
                    StatisticsManager.getInstance().shareSuccess(fragment.getContext(),
                            sharedBean.getEditor().getId(),
                            sharedBean.getEditor().getName(),
                            sharedBean.getId(),
                            sharedBean.getHeadline(),
                            sharedBean.getPublishTime(),
                            sharedBean.getCategory(),
                            "Facebook",
                            "FavoriteView");
                } else if (platform.getName().equals(Twitter.NAME)) {
                    StatisticsManager.getInstance().shareSuccess(fragment.getContext(),
                            sharedBean.getEditor().getId(),
                            sharedBean.getEditor().getName(),
                            sharedBean.getId(),
                            sharedBean.getHeadline(),
                            sharedBean.getPublishTime(),
                            sharedBean.getCategory(),
                            "Twitter",
                            "FavoriteView");
                } else if (platform.getName().equals(Wechat.NAME)) {
                    StatisticsManager.getInstance().shareSuccess(fragment.getContext(),
                            sharedBean.getEditor().getId(),
                            sharedBean.getEditor().getName(),
                            sharedBean.getId(),
                            sharedBean.getHeadline(),
                            sharedBean.getPublishTime(),
                            sharedBean.getCategory(),
                            "WeChat",
                            "FavoriteView");
                } else if (platform.getName().equals(WechatMoments.NAME)) {
                    StatisticsManager.getInstance().shareSuccess(fragment.getContext(),
                            sharedBean.getEditor().getId(),
                            sharedBean.getEditor().getName(),
                            sharedBean.getId(),
                            sharedBean.getHeadline(),
                            sharedBean.getPublishTime(),
                            sharedBean.getCategory(),
                            "WeChatMoments",
                            "FavoriteView");
                } else if (platform.getName().equals(SinaWeibo.NAME)) {
                    StatisticsManager.getInstance().shareSuccess(fragment.getContext(),
                            sharedBean.getEditor().getId(),
                            sharedBean.getEditor().getName(),
                            sharedBean.getId(),
                            sharedBean.getHeadline(),
                            sharedBean.getPublishTime(),
                            sharedBean.getCategory(),
                            "Weibo",
                            "FavoriteView");
                } else if (platform.getName().equals(Email.NAME)) {
                    StatisticsManager.getInstance().shareSuccess(fragment.getContext(),
                            sharedBean.getEditor().getId(),
                            sharedBean.getEditor().getName(),
                            sharedBean.getId(),
                            sharedBean.getHeadline(),
                            sharedBean.getPublishTime(),
                            sharedBean.getCategory(),
                            "Mail",
                            "FavoriteView");
                }
            }

            // Uses the same name-to-label mapping as onComplete, but records a failure instead.
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                //分享失败
                if (platform.getName().equals(Facebook.NAME)) {
                    StatisticsManager.getInstance().shareFailure(fragment.getContext(),
                            sharedBean.getEditor().getId(),
                            sharedBean.getEditor().getName(),
                            sharedBean.getId(),
                            sharedBean.getHeadline(),
                            sharedBean.getPublishTime(),
                            sharedBean.getCategory(),
                            "Facebook",
                            "FavoriteView");
                } else if (platform.getName().equals(Twitter.NAME)) {
                    StatisticsManager.getInstance().shareFailure(fragment.getContext(),
                            sharedBean.getEditor().getId(),
                            sharedBean.getEditor().getName(),
                            sharedBean.getId(),
                            sharedBean.getHeadline(),
                            sharedBean.getPublishTime(),
                            sharedBean.getCategory(),
                            "Twitter",
                            "FavoriteView");
                } else if (platform.getName().equals(Wechat.NAME)) {
                    StatisticsManager.getInstance().shareFailure(fragment.getContext(),
                            sharedBean.getEditor().getId(),
                            sharedBean.getEditor().getName(),
                            sharedBean.getId(),
                            sharedBean.getHeadline(),
                            sharedBean.getPublishTime(),
                            sharedBean.getCategory(),
                            "WeChat",
                            "FavoriteView");
                } else if (platform.getName().equals(WechatMoments.NAME)) {
                    StatisticsManager.getInstance().shareFailure(fragment.getContext(),
                            sharedBean.getEditor().getId(),
                            sharedBean.getEditor().getName(),
                            sharedBean.getId(),
                            sharedBean.getHeadline(),
                            sharedBean.getPublishTime(),
                            sharedBean.getCategory(),
                            "WeChatMoments",
                            "FavoriteView");
                } else if (platform.getName().equals(SinaWeibo.NAME)) {
                    StatisticsManager.getInstance().shareFailure(fragment.getContext(),
                            sharedBean.getEditor().getId(),
                            sharedBean.getEditor().getName(),
                            sharedBean.getId(),
                            sharedBean.getHeadline(),
                            sharedBean.getPublishTime(),
                            sharedBean.getCategory(),
                            "Weibo",
                            "FavoriteView");
                } else if (platform.getName().equals(Email.NAME)) {
                    StatisticsManager.getInstance().shareFailure(fragment.getContext(),
                            sharedBean.getEditor().getId(),
                            sharedBean.getEditor().getName(),
                            sharedBean.getId(),
                            sharedBean.getHeadline(),
                            sharedBean.getPublishTime(),
                            sharedBean.getCategory(),
                            "Mail",
                            "FavoriteView");
                }
            }

            // A cancel records nothing.
            @Override
            public void onCancel(Platform platform, int i) {

            }
        });

        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // The title is set only when the headline is present. Text, image, link and site are set
        // whatever their values.
        if (newsDataListBean != null) {
            if (newsDataListBean.getHeadline() != null) {
                oks.setTitle(newsDataListBean.getHeadline());
            }
            oks.setText(newsDataListBean.getContent());
            oks.setImageUrl(newsDataListBean.getShortcutImg());
            oks.setUrl(newsDataListBean.getShareUrl());
            oks.setSite("cctvnews");
            oks.show(fragment.getContext());
        }
    }

    /**
     * True only from the posted attach in onFullscreenRequested until the posted reattach in
     * onFullscreenExitRequested.
     */
    public boolean isFullscreen() {
        return mFullscreenPlayer != null;
    }

    /**
     * Hides the status and navigation bars in immersive mode while the content is laid out full
     * screen.
     */
    private void hideSystemUI() {
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Clears the hiding and immersive flags but keeps the three layout flags, so the bars come
     * back while the content still lays out behind them.
     */
    private void showSystemUI() {
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN );
    }


    /**
     * Asks the player now in the root view to leave fullscreen without a user action. It does
     * nothing when no player is there.
     */
    public void cancelFullScreen() {
        if (mFullscreenPlayer != null)
            mFullscreenPlayer.setFullscreen(false, false);
    }

    /**
     * Takes effect on the next bind of each video row, not on rows already shown.
     */
    public void setResume(boolean resume) {
        isResume = resume;
    }

    public boolean isResume() {
        return isResume;
    }
}
