/*
 * Shows the favourites screen as two swipeable tabs. It sends analytics when the screen opens,
 * when the tab changes and, with the time spent, when it closes, and it may warn once about a
 * non-Wi-Fi connection. onCreate starts the timer and builds the pager, and onDestroy reads that
 * timer. The titles array drives both the tab labels and which analytics call a page change makes.
 */
package com.dornevan.cctv.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.dornevan.cctv.R;
import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.adapter.FragmentViewPagerAdapter;
import com.dornevan.cctv.base.BaseActivity;
import com.dornevan.cctv.fragment.AddFavNewsFragment;
import com.dornevan.cctv.fragment.AddFavTrendsFragment;
import com.dornevan.cctv.taobao.Ctvapplication;
import com.dornevan.cctv.util.DateTimeUtil;
import com.dornevan.cctv.util.NetworkUtil;

import java.util.ArrayList;

public class AddFavActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fav);
        StatisticsManager.getInstance().favoriteListCreate(this);
        // Start of the viewing interval, which onDestroy measures against its own timestamp.
        this.sTime = System.currentTimeMillis();
        mContext = this;
        initLayout();
        startAutoPlayLive();
    }

    private TextView mTitleTv;

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * The index order must match the fragments added in initLayout, and the strings must match the
     * case labels in onPageSelected. If a title is renamed without its case, that tab's analytics
     * event is silently dropped.
     */
    private String[] mTitles = {"News", "Trending"};
    private Fragment mNewsFragment;
    private Fragment mTrendsFragment;
    private FragmentViewPagerAdapter mPagerAdapter;
    private ArrayList mFragmentList = new ArrayList();
    private Context mContext;

    @Override
    protected void onPause() {
        super.onPause();
    }

    private long sTime;
    private long eTime;

    @Override
    protected void onDestroy() {
        this.eTime = System.currentTimeMillis();
        // The interval from DateTimeUtil is truncated to int before it is reported under
        // "FavoriteView".
        int time = (int) DateTimeUtil.getIntervalTime(this.sTime, this.eTime);
        StatisticsManager.getInstance().viewStatistics(this, "FavoriteView", time);
        super.onDestroy();
    }

    private void initLayout() {
        mTitleTv = (TextView) findViewById(R.id.titlebar_title);
        mTitleTv.setText(R.string.favourite_news);

        mTabLayout = (TabLayout) findViewById(R.id.addfav_tablayout);
        mViewPager = (ViewPager) findViewById(R.id.addfav_viewpager);
        mNewsFragment = new AddFavNewsFragment();
        mTrendsFragment = new AddFavTrendsFragment();
        // Added in the same order as mTitles, so position 0 is News and position 1 is Trending.
        mFragmentList.add(mNewsFragment);
        mFragmentList.add(mTrendsFragment);
        mPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitles);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the page index back to its title, and a title with no matching case logs
                // nothing. ViewPager does not call this for the page shown first, so the News
                // event fires only when the user swipes back to it.
                String title = mTitles[position];
                switch (title) {
                    case "News":
                        StatisticsManager.getInstance().favoriteListCheckNews(AddFavActivity.this);
                        break;
                    case "Trending":
                        StatisticsManager.getInstance().favoriteListCheckTrending(AddFavActivity.this);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The tabs are built from the adapter's page titles, so this call must come after
        // setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * view click function
     *
     * @param v
     */
    public void back(View v) {
        finish();
    }

    public void startAutoPlayLive() {
        // The dialog appears only when the device is off Wi-Fi and the application-wide flag is
        // still set.
        if (!NetworkUtil.isWifiConnected(Ctvapplication.getContext())) {
            if (Ctvapplication.isShowPlayerDialog) {
                showWeakNetSignalTips();
            }
        }
    }

    public void showWeakNetSignalTips() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The dialog is not cancelable, so only its buttons close it. Both buttons clear the
        // shared static flag, so after either choice no screen that checks the flag prompts again
        // while it stays false.
        AlertDialog dialog = builder.setMessage(mContext.getString(R.string.alert_not_wifi)).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Ctvapplication.isShowPlayerDialog = false;
                dialog.dismiss();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Ctvapplication.isShowPlayerDialog = false;
                dialog.dismiss();
            }
        }).create();

        dialog.show();
    }
}
