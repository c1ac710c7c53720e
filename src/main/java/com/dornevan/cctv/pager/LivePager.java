/*
 * Hosts the live TV page: a video player above a three-column channel grid and a program list,
 * driven by a LiveContract presenter. initView must run before initData, because initData puts a
 * new JWPlayerView into the container that initView found, then creates the presenter and asks it
 * to load programs. The presenter drives the page through the view methods here: showing channels,
 * adding program rows, loading a stream URL and starting play. Each play session is timed from the
 * player's before-play event and reported to StatisticsManager when a grid cell is clicked or
 * pause runs. destroy nulls the player and views; after that, the playerView null checks make
 * resume, pause and the full-screen methods do nothing.
 */
package com.dornevan.cctv.pager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevan.cctv.R;
import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.activity.MainActivity;
import com.dornevan.cctv.base.BaseItemData;
import com.dornevan.cctv.base.BasePager;
import com.dornevan.cctv.contract.LiveContract;
import com.dornevan.cctv.live.LivePresent;
import com.dornevan.cctv.live.LiveProgramAdapter;
import com.dornevan.cctv.live.LiveUiConvert;
import com.dornevan.cctv.live.channel.adapter.ChannelAdapter;
import com.dornevan.cctv.live.data.LiveChannel;
import com.dornevan.cctv.live.data.repository.Injection;
import com.dornevan.cctv.live.data.repository.local.LiveTaskLocalSource;
import com.dornevan.cctv.live.data.repository.remote.LiveRemoteTaskSource;
import com.dornevan.cctv.taobao.Ctvapplication;
import com.dornevan.cctv.util.DateTimeUtil;
import com.dornevan.cctv.util.LogUtil;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.Date;
import java.util.List;

public class LivePager extends BasePager implements LiveContract.View, MainActivity.ActivityCycleListener {
    private JWPlayerView playerView;
    private ViewGroup jwPlayerViewContainer;
    private RecyclerView mRecyclerView;
    private GridView gridView;
    private ChannelAdapter channelAdapter;
    private LiveProgramAdapter adapter;
    private LiveContract.Presenter present;
    private boolean isLivePager;
    /**
     * Time in epoch milliseconds when the current session began, set in onBeforePlay; the reported
     * duration runs from here.
     */
    private long startTime;
    private long endTime;
    /**
     * A non-null value marks a session that has started and has not been reported yet; clearing it
     * after a report stops the same session from being sent twice.
     */
    private String localStartTime;
    private String cnStartTime;

    public LivePager(Activity context) {
        super(context);
    }

    private static final String NO_ERROR_SKIN_URL = "file:///android_asset/listview-skin.css";

    @Override
    public View initView() {
        View playView = View.inflate(context, R.layout.main_live, null);
        jwPlayerViewContainer = (ViewGroup) playView.findViewById(R.id.jwPlayerViewContainer);
        channelAdapter = new ChannelAdapter(context);
        gridView = (GridView) playView.findViewById(R.id.grid_channel);
        gridView.setAdapter(channelAdapter);

        mRecyclerView = (RecyclerView) playView.findViewById(R.id.mRecyclerView);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new LiveProgramAdapter();
        mRecyclerView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the cells on screen are children; the first of them shows the first visible
                // position.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    TextView itemTextView = (TextView) gridView.getChildAt(i).findViewById(R.id.tv_channel_title);
                    if (position == parent.getFirstVisiblePosition() + i) {
                        itemTextView.setTextColor(getContext().getApplicationContext().getResources().getColor(R.color.logo_color));
                    } else {
                        itemTextView.setTextColor(getContext().getApplicationContext().getResources().getColor(R.color.color_000000));
                    }
                }

                // present is null before initData and after destroy, so a click at those times
                // neither reports a session nor switches the channel.
                if (present != null) {
                    endTime = System.currentTimeMillis();
                    // Only reports a session that onBeforePlay started and that is not reported
                    // yet. The duration runs from startTime to now.
                    if (localStartTime != null && cnStartTime != null) {
                        endTime = System.currentTimeMillis();
                        int playDur = (int) DateTimeUtil.getIntervalTime(startTime, endTime);
                        LogUtil.e("localStartTime" + localStartTime + "cnStartTime" + cnStartTime + "playDur" + playDur);
                        // liveTypeList must have an entry at every grid position that can be
                        // selected; the session reported is the selected channel's.
                        String liveType = Ctvapplication.liveTypeList.get(channelAdapter.getSelectChannelIndex()).toString();
                        StatisticsManager.getInstance().livePlay(context, cnStartTime, localStartTime, liveType, playDur);
                        localStartTime = null;
                    }
                    // The report above runs before checkChannel, so liveType comes from
                    // channelAdapter's selection as it stood before this click is passed to the
                    // presenter.
                    present.checkChannel(position);
                }
            }
        });


        return playView;
    }


    @Override
    public void initData() {
        super.initData();
        // Autostart is off, so a loaded stream starts only when play() calls
        // playerView.play(true).
        PlayerConfig playerConfig = new PlayerConfig.Builder()
                .stretching("exactfit")
                .autostart(false)
                .build();

        playerView = new JWPlayerView(context, playerConfig);

        jwPlayerViewContainer.removeAllViews();
        jwPlayerViewContainer.addView(playerView);
        // Before layout the view's width is still 0; posting the runnable computes the 16:9 height
        // from the width after the view is laid out.
        playerView.post(new Runnable() {
            @Override
            public void run() {
                playerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, calculateHeight(playerView.getWidth())));
            }
        });

        playerView.setFullscreen(false, false);

        // The start time in milliseconds and both formatted strings come from the same moment, so
        // the local and converted start times reported later agree.
        playerView.addOnBeforePlayListener(new AdvertisingEvents.OnBeforePlayListener() {
            @Override
            public void onBeforePlay() {
                //这里进行埋点
                Date startDate = new Date();
                startTime = System.currentTimeMillis();
                localStartTime = DateTimeUtil.convert2Local(startDate, "yyyy_MM_dd HH:mm");
                cnStartTime = DateTimeUtil.convert2Cn(startDate, "yyyy_MM_dd HH:mm");
            }
        });

        // Until this line runs, present is null; setPresenter can replace the presenter later
        // through the contract.
        present = new LivePresent(this, Injection.provideTasksRepository(LiveRemoteTaskSource.getInstance(), LiveTaskLocalSource.getInstance()), new LiveUiConvert());
        present.loadProgramTask();
    }


    /**
     * Integer division truncates before multiplying: a width of 1080 gives 1080 / 16 = 67, then 67
     * * 9 = 603.
     */
    private int calculateHeight(int width) {
        return width / 16 * 9;
    }


    @Override
    public void setIsLivePage(boolean isLivePage) {
        this.isLivePager = isLivePage;
    }


    @Override
    public boolean isLivePage() {
        return isLivePager;
    }

    /**
     * resumePlay is guarded by the playerView check; present and playerView are created in
     * initData and both cleared in destroy, so they are non-null together.
     */
    public void resume() {
        if (playerView != null) {
            playerView.onResume();

            present.resumePlay();
        }
    }

    /**
     * Everything is nulled only when playerView exists, so a second call to destroy does nothing.
     */
    public void destroy() {
        if (playerView != null) {
            playerView.onDestroy();
            playerView.onPause();
            playerView.pause();
            playerView.stop();
            playerView = null;
            present = null;
            jwPlayerViewContainer = null;
            mRecyclerView = null;
            adapter = null;
            gridView = null;
            channelAdapter = null;
        }
    }

    /**
     * Stops playback and reports the session under the selected channel's live type, or "" when
     * channelAdapter is gone.
     */
    public void pause() {
        if (playerView != null) {
            LogUtil.e("调用 playerView onPause 方法");
            // Playback stops before the session is reported, and endTime is taken right after, so
            // the duration covers only time the player was running.
            playerView.stop();
            endTime = System.currentTimeMillis();
            if (localStartTime != null && cnStartTime != null) {
                endTime = System.currentTimeMillis();
                int playDur = (int) DateTimeUtil.getIntervalTime(startTime, endTime);
                LogUtil.e("localStartTime" + localStartTime + "cnStartTime" + cnStartTime + "playDur" + playDur);
                String liveType = channelAdapter == null ? "" : Ctvapplication.liveTypeList.get(channelAdapter.getSelectChannelIndex()).toString();
                StatisticsManager.getInstance().livePlay(context, cnStartTime, localStartTime, liveType, playDur);
                // Closing the session here means a later grid click or pause will not report it
                // again until onBeforePlay opens a new one.
                localStartTime = null;
            }
        }
    }

    @Override
    public void onResumeCall() {
    }

    @Override
    public void onPauseCall() {
    }

    @Override
    public void loadOnStart() {

    }

    @Override
    public void loadOnComplete() {

    }

    @Override
    public void loadOnFail() {
    }

    @Override
    public void setPresenter(LiveContract.Presenter presenter) {
        present = presenter;
    }

    @Override
    public void showWeakNetSignalTips() {
        // The dialog cannot be cancelled, so the user must answer. Yes calls playLive; both
        // buttons reset Ctvapplication.isShowPlayerDialog, so the flag is cleared whichever answer
        // is chosen.
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.alert_not_wifi))
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                present.playLive();
                                Ctvapplication.isShowPlayerDialog = false;


                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Ctvapplication.isShowPlayerDialog = false;
                                dialog.dismiss();
                            }
                        }).create().show();

    }


    @Override
    public void loadPlayData(String liveUrl) {
        // The stream URL is paired with a fixed preview image; with autostart off, loading shows
        // the item without playing it.
        final PlaylistItem playlistItem = new PlaylistItem.Builder()
                .file(liveUrl)
                .image("http://media.example/live/images/tv.jpg")
                .build();
        playerView.load(playlistItem);
    }

    @Override
    public void getProgramTaskOnStart() {

    }

    @Override
    public void getProgramTaskOnComplete(List<BaseItemData> uidatas) {

        adapter.addData(uidatas);

    }

    @Override
    public void getProgramTaskOnFail() {
    }

    /**
     * Returns false when the player has not been created yet or has been destroyed.
     */
    public boolean isPlayerFullScreen() {
        return playerView != null ? playerView.getFullscreen() : false;
    }

    @Override
    public void cancelFullScreen() {

        if (playerView != null) {
            playerView.setFullscreen(false, false);
        }
    }

    @Override
    public void showChannel(List<LiveChannel> channels, int selectChannelIndex) {

        // The selection index is stored before the size check, so it is updated even when channels
        // is empty, while the grid's visibility and data stay as they were.
        channelAdapter.setSelectChannelIndex(selectChannelIndex);
        if (channels.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            // Three columns are set each time a non-empty channel list arrives, and the grid
            // becomes visible only then.
            gridView.setNumColumns(3);
            channelAdapter.setData(channels);
            channelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void play() {
        playerView.play(true);
    }

    /**
     * Used as the program list's layout manager in initView in place of a plain
     * LinearLayoutManager.
     */
    class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }


        // Swallows the RecyclerView inconsistency crash that can occur while the data set changes
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
            }
        }
    }
}
