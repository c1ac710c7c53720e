/*
 * Feeds a ListView with trending news items from a list owned by the caller. Each item gets one of
 * two row layouts: a video row with an embedded player container, or an image row that opens a
 * photo detail screen. getView reuses rows through holder objects and passes them to
 * bindHolderData, which fills in the text, sets each favourite icon from the shared id map and
 * wires up the author, praise, favourite and share taps. Favourite and praise taps update the
 * screen first and then send requests whose subscriptions collect in one list. Entering fullscreen
 * moves a row's player view into the activity's content view, and while it sits there getView
 * stops rebinding recycled rows.
 */
package com.dornevan.cctv.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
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
import com.dornevan.cctv.activity.EditorInfoActivity;
import com.dornevan.cctv.bean.CommonRequestBean;
import com.dornevan.cctv.bean.CommonResponseBean;
import com.dornevan.cctv.bean.EditorBean;
import com.dornevan.cctv.bean.NewsDataListBean;
import com.dornevan.cctv.engine.AppEngine;
import com.dornevan.cctv.engine.AppService;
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
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

/**
 * Also acts as the click listener for author names: every row registers the adapter itself, so
 * onClick has to learn which editor was tapped from the view's tag.
 */
public class MyTrendingListAdapter extends BaseAdapter implements View.OnClickListener{

    private static final String SKIN_URL = "file:///android_asset/listview-skin.css";
    private static final String NO_ERROR_SKIN_URL = "file:///android_asset/listview-skin.css";
    /**
     * These are the view type codes from getItemViewType. ListView requires codes from 0 to
     * getViewTypeCount minus 1, so with a count of 2 they must stay 0 and 1.
     */
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_IMG = 1;
    private final Activity activity;
    /**
     * Holds the caller's list itself, not a copy. Every bind reads items from it, and binding
     * marks each item as browsed inside this same list.
     */
    private final List<NewsDataListBean> trendingList;
    /**
     * A scratch field that every bind and every author tap overwrites. It only holds the editor of
     * the row handled most recently, so no code can count on it naming a particular row's editor.
     */
    private EditorBean editorBean;
    /**
     * Holds the browse flag of the item bound most recently, read before the bind marks it
     * browsed. It therefore tells whether the item had been bound at some earlier point.
     */
    private boolean isBrowse;
    /**
     * The window decor view whose system UI flags are switched when a player enters or leaves
     * fullscreen.
     */
    private final View mDecorView;

    /**
     * Passed to every headline ExpandableTextView together with the row position, so its entries
     * are keyed by list position. It starts empty and belongs to this adapter alone.
     */
    private final SparseBooleanArray mCollapsedStatus;
    /**
     * Both clock strings are set only by the before-play listener. The pause and complete
     * listeners use them as a guard, so they report nothing until some player has started at least
     * once.
     */
    private String localStartTime;// 起始播放时刻，当地时区
    private String cnStartTime;// 起始播放时刻，中国时区
    /**
     * The activity's content frame. While fullscreen, the player view is added here so it covers
     * the whole layout.
     */
    private final ViewGroup mRootView;
    /**
     * Wall-clock milliseconds of the most recent play start and of the most recent pause or
     * completion. All rows share these fields, so every report measures from whichever player
     * started last.
     */
    private long startTime;
    private long endTime;
    /**
     * Non-null exactly while a player view is attached to mRootView. It is set and cleared inside
     * posted runnables, so isFullscreen only changes one message-loop pass after the request to
     * enter or leave.
     */
    private JWPlayerView mFullscreenPlayer;
    /**
     * Collects the subscription of every praise and favourite request this adapter starts, one
     * entry per tap.
     */
    private SubscriptionList mSubscriptionList = null;
    /**
     * The caller's map of favoured news ids. Only the keys are read, and the values are always
     * stored as empty strings. When it is null, favourite icons keep whatever they last showed and
     * taps on the favourite button do nothing.
     */
    private Map<String, String> mFavoredIdMap = null;

    /**
     * Read on every video bind: true calls onResume on the row's player and false calls onPause.
     * Changing it affects a row only when that row is next bound.
     */
    private boolean isResume = true; // 是否Resume播放器

    /**
     * Looks up the decor view and the content view once; every fullscreen switch reuses both. The
     * list and the map are kept by reference, so changes the caller makes to either show up on the
     * next bind.
     */
    public MyTrendingListAdapter(Activity activity, List<NewsDataListBean> trendingList, Map<String, String> favoredIdMap){
        this.activity = activity;
        this.trendingList = trendingList;
        mDecorView = activity.getWindow().getDecorView();
        mRootView = activity.findViewById(android.R.id.content);
        mSubscriptionList = new SubscriptionList();
        mFavoredIdMap = favoredIdMap;
        mCollapsedStatus = new SparseBooleanArray();
    }

    /**
     * Only stores the flag. Visible video rows act on it at their next bind, for example after
     * notifyDataSetChanged.
     */
    public void setResume(boolean resume) {
        isResume = resume;
    }

    public boolean isResume() {
        return isResume;
    }

    @Override
    public int getCount() {
        // A null list counts as an empty feed with zero rows.
        return trendingList == null ? 0 : trendingList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns a newly built playlist item rather than the news bean: the file is the item's
        // shortcut video and the image is its shortcut image. bindHolderData casts the result to
        // PlaylistItem, so the return type has to stay in step with that cast.
        return new PlaylistItem.Builder()
                .file(trendingList.get(position).getShortcutVideo())
                .image(trendingList.get(position).getShortcutImg())
                .build();
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an item's id changes whenever items are inserted or removed
        // before it.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        int itemType;
        // Items whose type string equals "4" get the video layout. Any other value, null included,
        // gets the image layout. The literal is written first so that a null type cannot throw.
        if ("4".equals(trendingList.get(position).getType())){
            itemType = TYPE_VIDEO;
        }else {
            itemType = TYPE_IMG;
        }
        return itemType;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two codes above. ListView keeps a separate recycle pool for each type, which
        // is why a convertView handed to getView always has the layout of its position's type.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // While a player has been moved into the root view, a recycled view is handed back
        // unchanged; only a row the list asks for anew is built and bound. Rebinding during
        // fullscreen would call loadSource, onResume or onPause on containers while the player
        // sits outside them.
        if (!isFullscreen() || convertView == null) {
        VideoTypeHolder videoTypeHolder = null;
        ImageTypeHolder imageTypeHolder = null;
        // The type is computed once and then used both to choose the holder and to choose the bind
        // branch.
        int itemViewType = getItemViewType(position);
        // For a fresh row: inflate the layout for its type, look up its child views once and keep
        // them in a holder stored as the view's tag, so later reuse skips the lookups.
        if (convertView == null){
            switch (itemViewType) {
                case TYPE_VIDEO:
                    videoTypeHolder = new VideoTypeHolder();
                    // Inflated with a null parent, so layout_ attributes on the layout's root are
                    // not applied and the list supplies the row's layout params.
                    convertView = View.inflate(activity, R.layout.item_trending_new_video, null);
                    // The video holder's position field stays at -1 here; bindHolderData reads
                    // that value to detect the row's first bind.
                    videoTypeHolder.player_container = convertView.findViewById(R.id.player_container);
                    videoTypeHolder.iv_coverimg = convertView.findViewById(R.id.iv_coverimg);
                    videoTypeHolder.tv_author = convertView.findViewById(R.id.tv_author);
                    videoTypeHolder.tv_date = convertView.findViewById(R.id.tv_date);
                    videoTypeHolder.tv_headline = convertView.findViewById(R.id.tv_headline);
                    videoTypeHolder.iv_trending_share = convertView.findViewById(R.id.iv_trending_share);
                    videoTypeHolder.praiseLL = convertView.findViewById(R.id.praise_ll);
                    videoTypeHolder.favorLL = convertView.findViewById(R.id.favor_ll);
                    videoTypeHolder.favorIv = convertView.findViewById(R.id.favor_iv);
                    convertView.setTag(videoTypeHolder);
                    break;
                case TYPE_IMG:
                    imageTypeHolder = new ImageTypeHolder();
                    // The image layout has a detail area and two overlay icons that the video
                    // layout does not have.
                    convertView = View.inflate(activity, R.layout.item_trending_new, null);
                    imageTypeHolder.rl_trendind_detail = convertView.findViewById(R.id.rl_trendind_detail);
                    imageTypeHolder.iv_coverimg = convertView.findViewById(R.id.iv_coverimg);
                    imageTypeHolder.tv_author = convertView.findViewById(R.id.tv_author);
                    imageTypeHolder.tv_date = convertView.findViewById(R.id.tv_date);
                    imageTypeHolder.tv_headline = convertView.findViewById(R.id.tv_headline);
                    imageTypeHolder.iv_trending_share = convertView.findViewById(R.id.iv_trending_share);
                    imageTypeHolder.iv_trending_coverimg_video = convertView.findViewById(R.id.iv_trending_coverimg_video);
                    imageTypeHolder.iv_trending_coverimg_tuji = convertView.findViewById(R.id.iv_trending_coverimg_tuji);
                    imageTypeHolder.praiseLL = convertView.findViewById(R.id.praise_ll);
                    imageTypeHolder.favorLL = convertView.findViewById(R.id.favor_ll);
                    imageTypeHolder.favorIv = convertView.findViewById(R.id.favor_iv);
                    convertView.setTag(imageTypeHolder);
                    break;
            }
        }else {
            // For a reused row, the per-type recycle pool guarantees that the tag is the holder
            // class for this type, so the cast matches.
            switch (itemViewType) {
                case TYPE_VIDEO:
                    videoTypeHolder = (VideoTypeHolder) convertView.getTag();
                    break;
                case TYPE_IMG:
                    imageTypeHolder = (ImageTypeHolder) convertView.getTag();
                    break;
            }
        }
        // Exactly one of the two holders is non-null here, the one that matches itemViewType, and
        // bindHolderData only dereferences that one.
        bindHolderData(imageTypeHolder, videoTypeHolder, position, itemViewType);
        }
        return convertView;
    }

    private void bindHolderData(final ImageTypeHolder imageTypeHolder, final VideoTypeHolder videoTypeHolder, final int position, int type){
        switch (type) {
            case TYPE_VIDEO:
                editorBean = trendingList.get(position).getEditor();
                //是否浏览
                isBrowse = trendingList.get(position).isBrowse();
                // The flag is read before it is set, so the log below shows false only on the
                // first bind of an item and true on every later bind.
                if (!isBrowse) {
                    trendingList.get(position).setIsBrowse(true);
                }
                LogUtil.e("trending新闻浏览位置" + position + ",是否被浏览过" + isBrowse);

                // A new playlist item is built on every bind, and loadSource is called each time,
                // even when the same position is bound again.
                final PlaylistItem pi = (PlaylistItem) getItem(position);
                // The author view's tag carries the editor bean, so the shared onClick can open
                // the right editor page without knowing the position.
                videoTypeHolder.tv_author.setText("By  "+editorBean.getName());
                videoTypeHolder.tv_author.setTag(editorBean);
                videoTypeHolder.tv_author.setOnClickListener(this);
                videoTypeHolder.tv_date.setText(",  "+trendingList.get(position).getPublishTime());
                // The collapse state array and the position are passed in together, which lets the
                // headline view look up its entry by position.
                videoTypeHolder.tv_headline.setText(trendingList.get(position).getHeadline(),mCollapsedStatus, position);
                videoTypeHolder.player_container.loadSource(pi);
                // Attach OnPauseListener
                final JWPlayerView playerView = videoTypeHolder.player_container.getPlayerView();
                // A new holder starts at -1, so the listener block below runs only on the first
                // bind of each row view. Later binds only update position, which the listeners
                // read when they fire. For example, a row first bound at 3 and later reused for 7
                // adds its listeners once, and a later pause reports item 7.
                boolean firstBind = videoTypeHolder.position < 0;
                videoTypeHolder.position = position;
                // If the container has no player view at first bind, no listeners are added.
                // Because position has already been set by then, later binds will not add them
                // either.
                if (playerView != null && firstBind) {
                    // Listeners are added once per row view and report the item the row shows now.
                    playerView.addOnBeforePlayListener(new AdvertisingEvents.OnBeforePlayListener() {
                        @Override
                        public void onBeforePlay() {
                            //获取当前播放器开始播放时间
                            Date startDate = new Date();
                            // The start time and both formatted strings are recorded together on
                            // each play start; the pause and complete listeners measure from
                            // startTime.
                            startTime = System.currentTimeMillis();
                            // Both strings come from the same instant and pattern. In this adapter
                            // they serve only as the non-null guard and as log text in the two
                            // reporting listeners.
                            localStartTime = DateTimeUtil.convert2Local(startDate, "yyyy_MM_dd hh:mm");
                            cnStartTime = DateTimeUtil.convert2Cn(startDate, "yyyy_MM_dd hh:mm");
                            // The fullscreen handler is installed again on every play start and is
                            // tied to this row's container, so a fullscreen request moves this
                            // row's player.
                            videoTypeHolder.player_container.setFullScreenListener(new VideoFullscreenHandler(videoTypeHolder.player_container));
                        }
                    });

                    playerView.addOnPauseListener(new VideoPlayerEvents.OnPauseListener() {
                        @Override
                        public void onPause(PlayerState playerState) {
                            // Reports nothing until some player has started since the adapter was
                            // created. After that, each pause measures from the most recent play
                            // start of any row.
                            if (localStartTime != null && cnStartTime != null){
                                //获取暂停播放器时间
                                endTime = System.currentTimeMillis();
                                //获取相隔时间
                                int playDur = (int) DateTimeUtil.getIntervalTime(startTime, endTime);
                                LogUtil.e("localStartTime" + localStartTime + "cnStartTime" + cnStartTime +"playDur"+ playDur);
                                // Looks the item up through the holder's current position, not the
                                // position at first bind, so a reused row reports the item it
                                // shows now.
                                final NewsDataListBean newsDataListBean = trendingList.get(videoTypeHolder.position);
                                if (newsDataListBean != null) {
                                    String newsTitle = newsDataListBean.getHeadline();
                                    if (newsTitle != null) {
                                        StringBuilder builder = new StringBuilder();
                                        // Headlines longer than 30 characters are cut to their
                                        // first 30. For example, a 45-character headline keeps
                                        // characters 0 to 29.
                                        if (newsTitle.length() > 30) {
                                            newsTitle = newsTitle.substring(0, 30);
                                        }
                                        // The video name is the possibly shortened headline
                                        // followed directly by the item id, with no separator. For
                                        // example, headline "Hello" and id "12" give "Hello12".
                                        String videoName = builder.append(newsTitle).append(newsDataListBean.getId()).toString();
                                        // 视频播放信息统计
                                        StatisticsManager.getInstance().videoPlay(activity, "TrendingView", newsDataListBean.getId(), videoName, playDur, newsDataListBean.getEditor().getId(), newsDataListBean.getEditor().getName());
                                    }
                                }
                            }
                        }
                    });

                    // Reports exactly as the pause listener does, but measures up to completion. A
                    // pause followed by a completion therefore produces two reports for one play.
                    playerView.addOnCompleteListener(new VideoPlayerEvents.OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            // The same guard as on pause: nothing is reported before the first
                            // play start.
                            if (localStartTime != null && cnStartTime != null){
                                //获取播放结束时间
                                endTime = System.currentTimeMillis();
                                //获取相隔时间
                                int playDur = (int) DateTimeUtil.getIntervalTime(startTime, endTime);
                                LogUtil.e("localStartTime" + localStartTime + "cnStartTime" + cnStartTime +"playDur"+ playDur);
                                final NewsDataListBean newsDataListBean = trendingList.get(videoTypeHolder.position);
                                if (newsDataListBean != null) {
                                    String newsTitle = newsDataListBean.getHeadline();
                                    if (newsTitle != null) {
                                        StringBuilder builder = new StringBuilder();
                                        if (newsTitle.length() > 30) {
                                            newsTitle = newsTitle.substring(0, 30);
                                        }
                                        String videoName = builder.append(newsTitle).append(newsDataListBean.getId()).toString();
                                        // 视频播放信息统计
                                        StatisticsManager.getInstance().videoPlay(activity, "TrendingView", newsDataListBean.getId(), videoName, playDur, newsDataListBean.getEditor().getId(), newsDataListBean.getEditor().getName());
                                    }
                                }
                            }
                        }
                    });
                }
                // The row's player is resumed or paused according to the adapter flag every time
                // the row is bound, not only on first bind.
                if (isResume()) {
                    if (videoTypeHolder.player_container != null) {
                        if (videoTypeHolder.player_container.getPlayerView() != null) {
                            videoTypeHolder.player_container.getPlayerView().onResume();
                        } else {
                            LogUtil.e("getPlayerView空");
                        }
                    } else {
                        LogUtil.e("videoTypeHolder空");
                    }
                } else {
                    videoTypeHolder.player_container.getPlayerView().onPause();
                }
                // The favourite icon is set from the map on every bind, so a reused row does not
                // keep the previous item's icon.
                if (mFavoredIdMap != null) {
                    boolean isFavored = mFavoredIdMap.containsKey(trendingList.get(position).getId());
                    if (isFavored) {
                        videoTypeHolder.favorIv.setImageResource(R.drawable.ic_favor_pressed_small);
                    } else {
                        videoTypeHolder.favorIv.setImageResource(R.drawable.ic_favor_normal_small);
                    }
                }
                // Records the praise statistic and then calls praiseRequest. No praised state is
                // kept anywhere, so every tap sends another request.
                videoTypeHolder.praiseLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is the value captured when this listener was set. Because the
                        // listener is replaced on every bind, it always matches the item the row
                        // currently shows.
                        NewsDataListBean newsDataListBean = trendingList.get(position);
                        StatisticsManager.getInstance().clickNewsPraise(activity,newsDataListBean.getEditor().getId(), newsDataListBean.getEditor().getName(),
                                newsDataListBean.getId(), newsDataListBean.getHeadline(), newsDataListBean.getPublishTime(),
                                newsDataListBean.getCategory(), newsDataListBean.getType(), "TrendingView");
                        praiseRequest(view,trendingList.get(position).getId());

                    }
                });

                // An optimistic toggle: the icon and the map change before the request goes out.
                // The request's error callback undoes the map change and redraws the list.
                videoTypeHolder.favorLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mFavoredIdMap != null) {
                            boolean isFavored = mFavoredIdMap.containsKey(trendingList.get(position).getId());
                            // For example, with the id present: the icon switches to normal, the
                            // id is removed, the cancel statistic is sent and a delete request
                            // starts. If the delete fails, the id is put back and the redraw
                            // brings the pressed icon back.
                            if (isFavored) {
                                videoTypeHolder.favorIv.setImageResource(R.drawable.ic_favor_normal_small);
                                mFavoredIdMap.remove(trendingList.get(position).getId());
                                NewsDataListBean newsDataListBean = trendingList.get(position);
                                StatisticsManager.getInstance().cancelFavoriteNews(activity, newsDataListBean.getEditor().getId(),
                                        newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(),
                                        newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), newsDataListBean.getType(),
                                        "TrendingView");
                                deleteFavorRequest(trendingList.get(position).getId());
                            } else {
                                videoTypeHolder.favorIv.setImageResource(R.drawable.ic_favor_pressed_small);
                                // The value is an empty string because only whether the key is
                                // present is ever read.
                                mFavoredIdMap.put(trendingList.get(position).getId(), "");
                                NewsDataListBean newsDataListBean = trendingList.get(position);
                                // 收藏信息统计
                                StatisticsManager.getInstance().favoriteNews(activity, newsDataListBean.getEditor().getId(),
                                        newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(),
                                        newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), newsDataListBean.getType(),
                                        "TrendingView");
                                favorAddRequest(trendingList.get(position).getId());
                            }
                        }
                    }
                });
                // Sharing opens only when a network connection exists; otherwise a short
                // network-error toast appears.
                videoTypeHolder.iv_trending_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtil.isNetworkConnected(activity)) {
                            showShare(trendingList.get(position));
                        } else {
                            ToastUtil.showShortToast(activity, activity.getString(R.string.network_error));
                        }
                    }
                });
                break;
            case TYPE_IMG:
                // The image branch repeats the browse marking and logging of the video branch.
                editorBean = trendingList.get(position).getEditor();
                //是否浏览
                isBrowse = trendingList.get(position).isBrowse();
                if (!isBrowse) {
                    trendingList.get(position).setIsBrowse(true);
                }
                LogUtil.e("trending新闻浏览位置" + position + ",是否被浏览过" + isBrowse);

                // Loads the item's shortcut image into the cover, centre-cropped; the same loader
                // is used for every image row.
                Glide.with(activity).load(trendingList.get(position).getShortcutImg()).centerCrop().into(imageTypeHolder.iv_coverimg);
                // Every image row hides iv_trending_coverimg_video and shows
                // iv_trending_coverimg_tuji, whatever the item's type.
                imageTypeHolder.iv_trending_coverimg_video.setVisibility(View.GONE);
                imageTypeHolder.iv_trending_coverimg_tuji.setVisibility(View.VISIBLE);
                imageTypeHolder.tv_author.setText("By  "+editorBean.getName());
                imageTypeHolder.tv_author.setTag(editorBean);
                imageTypeHolder.tv_author.setOnClickListener(this);
                imageTypeHolder.tv_date.setText(",  "+trendingList.get(position).getPublishTime());
                imageTypeHolder.tv_headline.setText(trendingList.get(position).getHeadline(),mCollapsedStatus, position);
                imageTypeHolder.rl_trendind_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a static URL, DetailPhotoActivity opens with type 3 and that URL
                        // under "photoStatic". Without one, a short toast appears instead.
                        if (trendingList.get(position).getStaticUrl() != null){
                            Intent intent = new Intent(activity, DetailPhotoActivity.class);
                            intent.putExtra("type", 3);
                            LogUtil.e("staticUrl--"+trendingList.get(position).getStaticUrl());
                            intent.putExtra("photoStatic",trendingList.get(position).getStaticUrl());
                            activity.startActivity(intent);
                        }else {
                            ToastUtil.showShortToast(activity,activity.getString(R.string.no_img) );
                        }
                        // The click statistic is recorded whether or not the detail screen opened.
                        // The null check only covers a null entry in the list.
                        NewsDataListBean newsDataBean = trendingList.get(position);
                    // 新闻点击统计
                    if (newsDataBean != null) {
                        StatisticsManager.getInstance().clickTrendingList(activity, newsDataBean.getEditor().getId(), newsDataBean.getId(),
                                newsDataBean.getPublishTime(), newsDataBean.getEditor().getName(), newsDataBean.getType(), newsDataBean.getHeadline());
                    }

                    }
                });
                // The same per-bind icon refresh as in video rows.
                if (mFavoredIdMap != null) {
                    boolean isFavored = mFavoredIdMap.containsKey(trendingList.get(position).getId());
                    if (isFavored) {
                        imageTypeHolder.favorIv.setImageResource(R.drawable.ic_favor_pressed_small);
                    } else {
                        imageTypeHolder.favorIv.setImageResource(R.drawable.ic_favor_normal_small);
                    }
                }
                // The same praise flow as in video rows: statistic, +1 effect, request.
                imageTypeHolder.praiseLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewsDataListBean newsDataListBean = trendingList.get(position);

                        StatisticsManager.getInstance().clickNewsPraise(activity,newsDataListBean.getEditor().getId(), newsDataListBean.getEditor().getName(),
                                newsDataListBean.getId(), newsDataListBean.getHeadline(), newsDataListBean.getPublishTime(),
                                newsDataListBean.getCategory(), newsDataListBean.getType(), "TrendingView");
                        praiseRequest(view,trendingList.get(position).getId());

                    }
                });

                // The same optimistic favourite toggle as in video rows, acting on this row's
                // icon.
                imageTypeHolder.favorLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mFavoredIdMap != null) {
                            boolean isFavored = mFavoredIdMap.containsKey(trendingList.get(position).getId());
                            if (isFavored) {
                                imageTypeHolder.favorIv.setImageResource(R.drawable.ic_favor_normal_small);
                                mFavoredIdMap.remove(trendingList.get(position).getId());
                                NewsDataListBean newsDataListBean = trendingList.get(position);
                                StatisticsManager.getInstance().cancelFavoriteNews(activity, newsDataListBean.getEditor().getId(),
                                        newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(),
                                        newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), newsDataListBean.getType(),
                                        "TrendingView");
                                deleteFavorRequest(trendingList.get(position).getId());
                            } else {
                                imageTypeHolder.favorIv.setImageResource(R.drawable.ic_favor_pressed_small);
                                mFavoredIdMap.put(trendingList.get(position).getId(), "");
                                NewsDataListBean newsDataListBean = trendingList.get(position);
                                // 收藏信息统计
                                StatisticsManager.getInstance().favoriteNews(activity, newsDataListBean.getEditor().getId(),
                                        newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(),
                                        newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), newsDataListBean.getType(),
                                        "TrendingView");
                                favorAddRequest(trendingList.get(position).getId());
                            }
                        }
                    }
                });

                // The same network check and share sheet as in video rows.
                imageTypeHolder.iv_trending_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtil.isNetworkConnected(activity)) {
                            showShare(trendingList.get(position));
                        } else {
                            ToastUtil.showShortToast(activity, activity.getString(R.string.network_error));
                        }
                    }
                });
                break;
        }
    }

    /**
     * Sends the request that flips an id's favourite state as the map records it, without touching
     * the map or any icon. With a null map, nothing is sent.
     */
    private void requestFavor(String id) {
        if (mFavoredIdMap != null) {
            boolean isFavored = mFavoredIdMap.containsKey(id);

            if (isFavored) {
                deleteFavorRequest(id);
            } else {
                favorAddRequest(id);
            }
        }
    }

    // 收藏
    private void favorAddRequest(final String id) {
        // The request bean carries only the news id. The subscription is added to
        // mSubscriptionList when this method returns.
        CommonRequestBean commonRequestBean = new CommonRequestBean(id);
        AppService appService = AppEngine.getInstance().getAppService();
        // The request runs on the io scheduler and its results arrive on the main thread, so
        // onError may safely change the map and call notifyDataSetChanged.
        mSubscriptionList.add(appService.favorAdd(commonRequestBean)
                .map(new Func1<CommonResponseBean, CommonResponseBean>() {
                    @Override
                    public CommonResponseBean call(CommonResponseBean commonResponseBean) {
                        // Any status other than 200 becomes an exception carrying the server's
                        // error message, so both server refusals and transport failures reach
                        // onErrorResumeNext.
                        if (commonResponseBean.getStatus() != 200) { // 显示异常信息
                            throw new ExplicitException(commonResponseBean.getErrorMsg());
                        }
                        return commonResponseBean;
                    }
                }).onErrorResumeNext(new Func1<Throwable, Observable<? extends CommonResponseBean>>() {
                    @Override
                    public Observable<? extends CommonResponseBean> call(Throwable throwable) {
                        return ExceptionUtil.getNetworkError(throwable);
                    }
                })
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonResponseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed add takes the id out again and redraws the list.
                        mFavoredIdMap.remove(id);
                        notifyDataSetChanged();
                    }

                    // Success needs no action here, because the map and the icon were updated
                    // before the request was sent.
                    @Override
                    public void onNext(CommonResponseBean commonResponseBean) {
                    }
                }));
    }

    // 取消收藏
    private void deleteFavorRequest(final String id) {
        // The delete request carries only the news id, like the add request.
        CommonRequestBean commonRequestBean = new CommonRequestBean(id);
        AppService appService = AppEngine.getInstance().getAppService();
        // Same pipeline as favorAddRequest. A failed delete puts the id back and redraws the list.
        mSubscriptionList.add(appService.favorDelete(commonRequestBean)
                .map(new Func1<CommonResponseBean, CommonResponseBean>() {
                    @Override
                    public CommonResponseBean call(CommonResponseBean commonResponseBean) {
                        if (commonResponseBean.getStatus() != 200) { // 显示异常信息
                            throw new ExplicitException(commonResponseBean.getErrorMsg());
                        }
                        return commonResponseBean;
                    }
                }).onErrorResumeNext(new Func1<Throwable, Observable<? extends CommonResponseBean>>() {
                    @Override
                    public Observable<? extends CommonResponseBean> call(Throwable throwable) {
                        return ExceptionUtil.getNetworkError(throwable);
                    }
                })
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonResponseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Restores the id with the same empty value that favouring uses.
                        mFavoredIdMap.put(id, "");
                        // Redraws every row, so each icon shows the map again, including the row
                        // that was tapped.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onNext(CommonResponseBean commonResponseBean) {
                    }
                }));
    }

    /**
     * Handles taps on the author name or editor icon. It opens the editor page with the tapped
     * row's editor (the view's tag) serialized under "editorInfo".
     */
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.tv_author:
            case R.id.iv_editor_editoricon:
                // The shared editorBean field is overwritten here. A view with a null tag opens
                // nothing.
                editorBean = (EditorBean) v.getTag();
                if (editorBean != null){
                    Intent intent = new Intent(activity,EditorInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("editorInfo",editorBean);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
                break;
        }
    }

    //点赞请求，点赞数+1
    private void praiseRequest(View parentView ,String newsid){
        //定义点赞特效
        GoodView goodView = new GoodView(activity);
        // The +1 effect shows at once over the tapped view, before the request is sent and
        // whatever its result.
        goodView.setTextInfo("+1", Color.RED, 20);
        goodView.show(parentView);
        // 网络请求点赞
        CommonRequestBean commonRequestBean = new CommonRequestBean(newsid);
        AppService appService = AppEngine.getInstance().getAppService();
        // The same status check and error replacement as the favourite requests. Here a failure
        // only shows a network-error toast, since no local state needs undoing.
        mSubscriptionList.add(appService.likeDo(commonRequestBean)
                .map(new Func1<CommonResponseBean, CommonResponseBean>() {
                    @Override
                    public CommonResponseBean call(CommonResponseBean commonResponseBean) {
                        if (commonResponseBean.getStatus() != 200) { // 显示异常信息
                            throw new ExplicitException(commonResponseBean.getErrorMsg());
                        }
                        return commonResponseBean;
                    }
                }).onErrorResumeNext(new Func1<Throwable, Observable<? extends CommonResponseBean>>() {
                    @Override
                    public Observable<? extends CommonResponseBean> call(Throwable throwable) {
                        return ExceptionUtil.getNetworkError(throwable);
                    }
                })
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonResponseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showShortToast(activity,activity.getString(R.string.network_error));
                    }

                    @Override
                    public void onNext(CommonResponseBean commonResponseBean) {
                    }
                }));
    }


    /**
     * Holder for video rows. Unlike the image holder, it remembers which position it shows,
     * because its player listeners outlive a single bind.
     */
    private static class VideoTypeHolder{
        /**
         * -1 marks a holder that has never been bound; bindHolderData relies on this value to add
         * player listeners only once.
         */
        int position = -1;
        CctvPlayerContainer player_container;
        ImageView iv_coverimg;
        TextView tv_author;
        TextView tv_date;
        ExpandableTextView tv_headline;
        ImageView iv_trending_share;
        View praiseLL;
        View favorLL;
        ImageView favorIv;
    }

    /**
     * Holder for image rows. It has no position field, because image rows register no long-lived
     * listeners and every listener is replaced on each bind.
     */
    private static class ImageTypeHolder{
        RelativeLayout rl_trendind_detail;
        ImageView iv_coverimg;
        TextView tv_author;
        TextView tv_date;
        ExpandableTextView tv_headline;
        ImageView iv_trending_share;
        ImageView iv_trending_coverimg_video;
        ImageView iv_trending_coverimg_tuji;
        View praiseLL;
        View favorLL;
        ImageView favorIv;
    }

    /**
     * True only from the moment the posted add runs until the posted re-add during exit runs;
     * getView checks it before binding.
     */
    public boolean isFullscreen() {
        return mFullscreenPlayer != null;
    }

    /**
     * Sets up a share sheet with a content customiser, callbacks, and the item's title, text,
     * image and link, then shows it. With a null bean, the customiser and callbacks are still
     * created but nothing is shown.
     */
    private void showShare(final NewsDataListBean newsDataListBean) {
        OnekeyShare oks = new OnekeyShare();
        oks.setShareContentCustomizeCallback(new ShareContentCustomize(activity, newsDataListBean, "TrendingView"));
        // 一键分享回调接口
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // A share success is reported only for the six platforms compared here, each with
                // its own fixed label. Any other platform produces no report.
                if (platform.getName().equals(Facebook.NAME)) {
                    StatisticsManager.getInstance().shareSuccess(activity, newsDataListBean.getEditor().getId(),
                            newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(),
                            newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "Facebook", "TrendingView");
                } else if (platform.getName().equals(Twitter.NAME)) {
                    StatisticsManager.getInstance().shareSuccess(activity, newsDataListBean.getEditor().getId(),
                            newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(),
                            newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "Twitter", "TrendingView");
                } else if (platform.getName().equals(Wechat.NAME)) {
                    StatisticsManager.getInstance().shareSuccess(activity, newsDataListBean.getEditor().getId(),
                            newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(),
                            newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "WeChat", "TrendingView");
                } else if (platform.getName().equals(WechatMoments.NAME)) {
                    StatisticsManager.getInstance().shareSuccess(activity, newsDataListBean.getEditor().getId(),
                            newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(),
                            newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "WeChatMoments", "TrendingView");
                } else if (platform.getName().equals(SinaWeibo.NAME)) {
                    StatisticsManager.getInstance().shareSuccess(activity, newsDataListBean.getEditor().getId(),
                            newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(),
                            newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "Weibo", "TrendingView");
                } else if (platform.getName().equals(Email.NAME)) {
                    StatisticsManager.getInstance().shareSuccess(activity, newsDataListBean.getEditor().getId(),
                            newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(),
                            newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "Mail", "TrendingView");
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Failures use the same six platforms and labels as onComplete, sent through
                // shareFailure.
                if (platform.getName().equals(Facebook.NAME)) {
                    StatisticsManager.getInstance().shareFailure(activity, newsDataListBean.getEditor().getId(),
                            newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(),
                            newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "Facebook", "TrendingView");
                } else if (platform.getName().equals(Twitter.NAME)) {
                    StatisticsManager.getInstance().shareFailure(activity, newsDataListBean.getEditor().getId(),
                            newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(),
                            newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "Twitter", "TrendingView");
                } else if (platform.getName().equals(Wechat.NAME)) {
                    StatisticsManager.getInstance().shareFailure(activity, newsDataListBean.getEditor().getId(),
                            newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(),
                            newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "WeChat", "TrendingView");
                } else if (platform.getName().equals(WechatMoments.NAME)) {
                    StatisticsManager.getInstance().shareFailure(activity, newsDataListBean.getEditor().getId(),
                            newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(),
                            newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "WeChatMoments", "TrendingView");
                } else if (platform.getName().equals(SinaWeibo.NAME)) {
                    StatisticsManager.getInstance().shareFailure(activity, newsDataListBean.getEditor().getId(),
                            newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(),
                            newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "Weibo", "TrendingView");
                } else if (platform.getName().equals(Email.NAME)) {
                    StatisticsManager.getInstance().shareFailure(activity, newsDataListBean.getEditor().getId(),
                            newsDataListBean.getEditor().getName(), newsDataListBean.getId(), newsDataListBean.getHeadline(),
                            newsDataListBean.getPublishTime(), newsDataListBean.getCategory(), "Mail", "TrendingView");
                }
            }

            // A cancelled share records nothing.
            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        oks.disableSSOWhenAuthorize();
        if (newsDataListBean != null) {
            // title标题
            if (newsDataListBean.getHeadline() != null) {
                oks.setTitle(newsDataListBean.getHeadline());
            }
            oks.setText(newsDataListBean.getContent());
            // imageUrl是图片的网络路径
            oks.setImageUrl(newsDataListBean.getShortcutImg());
            oks.setUrl(newsDataListBean.getShareUrl());
            // Every share from this adapter carries the same fixed site string.
            oks.setSite("newsportal");
            // 启动分享
            oks.show(activity);
        }
    }

    /**
     * Used on entering fullscreen: hides both system bars in immersive mode, so a swipe brings
     * them back only for a moment.
     */
    private void hideSystemUI() {
        mDecorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide nav bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // Hide status bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
    }

    /**
     * Used on leaving fullscreen: drops the immersive and hide flags so the bars come back. It
     * keeps the three layout flags, so the content still lays out under the bars.
     */
    private void showSystemUI() {
        mDecorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }

    /**
     * Does nothing when no player is fullscreen. Otherwise it asks the player to leave fullscreen;
     * moving the view back is done by onFullscreenExitRequested.
     */
    public void cancelFullScreen() {
        if (mFullscreenPlayer != null) {
            mFullscreenPlayer.setFullscreen(false, false);
        }
    }

    /**
     * Moves one row's player between its container and the activity root. The player view is
     * captured on entry and reused on exit, so an exit is expected after an entry on the same
     * handler.
     */
    private class VideoFullscreenHandler implements FullscreenHandler {

        /**
         * Null until onFullscreenRequested runs; after that it stays the view taken from the
         * container.
         */
        private JWPlayerView playerView;
        /**
         * The row container this handler was created for; exit puts the player back into it.
         */
        private CctvPlayerContainer container;

        public VideoFullscreenHandler(CctvPlayerContainer container) {
            this.container = container;
        }

        @Override
        public void onFullscreenRequested() {
            // The bars are hidden and landscape is requested before the move. The surface is
            // destroyed before the view is detached and set up again before it is reattached, so
            // the player can draw inside its new parent.
            hideSystemUI();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            playerView = container.getPlayerView();
            playerView.destroySurface();
            // Remove PlayerView from its original parent.
            container.removePlayerView();
            // Re-initialise the player on the surface.
            playerView.initializeSurface();
            // Add the player to the window.
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    // Runs after the current callback returns. mFullscreenPlayer is set only once
                    // the view is actually in the root, and play(true) then starts playback there.
                    mRootView.addView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mFullscreenPlayer = playerView;
                    playerView.play(true);
                }
            });
        }

        @Override
        public void onFullscreenExitRequested() {
            // Restores the bars and portrait first, then undoes the entry steps in the same order:
            // destroy the surface, detach, set it up again, reattach.
            showSystemUI();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            playerView.destroySurface();
            // Remove view from the window.
            mRootView.removeView(playerView);
            // Prepare view for being put into its parent.
            playerView.initializeSurface();
            // Posted to the container, so the re-add happens after this callback. Until then
            // isFullscreen stays true and getView keeps skipping rebinds.
            container.post(new Runnable() {
                @Override
                public void run() {
                    container.addView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // Cleared only after the view is back in its container, which ends the
                    // fullscreen window in which getView returns recycled rows unchanged.
                    mFullscreenPlayer = null;

                }
            });
        }

        /**
         * This handler does not use the player's lifecycle, rotation and layout callbacks, so they
         * do nothing.
         */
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
        public void onAllowRotationChanged(boolean allowRotation) {

        }

        @Override
        public void updateLayoutParams(ViewGroup.LayoutParams layoutParams) {

        }

        @Override
        public void setUseFullscreenLayoutFlags(boolean useFullscreenLayoutFlags) {

        }
    }

}
