/*
 * MVP contract for the live screen: the View side shows the player, channel list, program data and
 * weak-signal tips, while the Presenter side takes play, back, channel change, program loading and
 * resume requests.
 */
package com.dornevan.cctv.contract;

import com.dornevan.cctv.base.BaseItemData;
import com.dornevan.cctv.base.BasePresenter;
import com.dornevan.cctv.base.CommonView;
import com.dornevan.cctv.live.data.LiveChannel;

import java.util.List;

/**
 * 直播页的 MVP 契约：LivePager 为 View，LivePresent 为 Presenter
 */
public interface LiveContract {

    interface View extends CommonView<Presenter> {

        void setIsLivePage(boolean isLivePage);

        boolean isLivePage();

        void showWeakNetSignalTips();

        void loadPlayData(String liveUrl);

        void getProgramTaskOnStart();

        /**
         * Program data arrives already as BaseItemData rows for the list.
         */
        void getProgramTaskOnComplete(List<BaseItemData> uidatas);

        void getProgramTaskOnFail();

        void cancelFullScreen();

        /**
         * selectChannelIndex is the position within channels to mark as chosen.
         */
        void showChannel(List<LiveChannel> channels, int selectChannelIndex);

        void play();
    }

    interface Presenter extends BasePresenter {

        void playLive();

        void back();

        void loadProgramTask();

        void startAutoPlayLive();

        void checkChannel(int position);

        void resumePlay();
    }
}
