/*
 * Shows one editor's profile (background, icon, name, email, profile text) above two tabs, News
 * and Trending. Each tab is a ListFragment given the tab title and the editor id. A row of custom
 * tab views and a ViewPager stay in step through setSelector, which highlights one tab, scrolls
 * the tab strip and moves the pager. Analytics go out on creation, on each page change and, with
 * the viewing time, on destroy. On a non-Wi-Fi connection a one-time warning may appear.
 */
package com.dornevan.cctv.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dornevan.cctv.R;
import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.base.BaseActivity;
import com.dornevan.cctv.bean.EditorBean;
import com.dornevan.cctv.taobao.Ctvapplication;
import com.dornevan.cctv.util.DateTimeUtil;
import com.dornevan.cctv.util.LogUtil;
import com.dornevan.cctv.util.NetworkUtil;
import com.dornevan.cctv.view.floattabview.AutoHorizontalScrollView;
import com.dornevan.cctv.view.floattabview.ListFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class EditorInfoActivity extends BaseActivity {
    private ImageView iv_editor_bg;
    private ImageView iv_editoricon;
    private TextView tv_editorname;
    private TextView tv_editoremail;
    private TextView tv_editorprofile;
    private ImageView zhongwen_logo;
    private TextView titlebar_title;
    private EditorBean editorInfo;
    private Context mContext;
    private long sTime;
    private long eTime;
    /**
     * Sets the tab count in initFragments, setSelector and the adapter. Its order decides which
     * position onPageSelected treats as News, namely 0.
     */
    private String[] mTabTitles = {"News", "Trending"};
    private List<String> titles = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;
    private ViewPager viewPager;
    private AutoHorizontalScrollView menu;
    private LinearLayout tabLayouts;
    /**
     * Filled in the same loop as textViews, so index i in both lists refers to the same tab.
     */
    private List<ListFragment> fragmentList = new ArrayList<>();
    private List<TextView> textViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_info);
        mContext = this;
        menu = (AutoHorizontalScrollView) findViewById(R.id.id_horizontalmenu);
        tabLayouts = (LinearLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.id_viewpager);
        this.titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        this.zhongwen_logo = (ImageView) findViewById(R.id.zhongwen_logo);
        this.titlebar_title.setVisibility(View.GONE);
        this.zhongwen_logo.setVisibility(View.VISIBLE);
        this.sTime = System.currentTimeMillis();
        if (getIntent() != null) {
            // The EditorBean comes from the "editorInfo" serializable extra.
            this.editorInfo = (EditorBean) getIntent().getSerializableExtra("editorInfo");
            // editorInfo must be non-null here, because its id and name are read before the null
            // check in initEditorBeanInfo.
            StatisticsManager.getInstance().editorDetailCreate(this, this.editorInfo.getId(), this.editorInfo.getName());
            // Order matters: initFragments fills textViews before initView calls setSelector(0),
            // which indexes them.
            initViews();
            initFragments();
            initView();
            startAutoPlayLive();
        }
    }

    private void initFragments() {
        for (int i = 0; i < mTabTitles.length; i++) {
            titles.add(mTabTitles[i]);
            ListFragment fragment = new ListFragment();
            Bundle bundle = new Bundle();
            // Each fragment receives the tab title as "tagType" and the editor id as "editorId"
            // through its arguments.
            bundle.putString("tagType", mTabTitles[i]);
            bundle.putString("editorId", editorInfo.getId());
            LogUtil.d("editorId"+editorInfo.getId());
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
            LinearLayout tabLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.menu_item, null);

            final TextView textView = (TextView) tabLayout.findViewById(R.id.tab_tv);
            textView.setText(titles.get(i));
            // The anonymous listener can capture only a final local, so each pass copies its own
            // index.
            final int id = i;
            tabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSelector(id);
                }
            });
            tabLayouts.addView(tabLayout);
            textViews.add(textView);
        }
    }

    private void initView() {
        setSelector(0);
        viewPager.setCurrentItem(0);
        // setOnPageChangeListener holds a single listener, replacing any set earlier.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is News, and every other position counts as Trending.
                if (position == 0) {
                    StatisticsManager.getInstance().editorDetailCheckNews(EditorInfoActivity.this, editorInfo.getId(), editorInfo.getName());

                } else {
                    StatisticsManager.getInstance().editorDetailCheckTrending(EditorInfoActivity.this, editorInfo.getId(), editorInfo.getName());
                }
                // A tab click calls setSelector, whose setCurrentItem fires this callback when the
                // page changes. setSelector then runs again for the same index and just reapplies
                // the same colours.
                setSelector(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // getCount uses the titles array, so fragmentList must hold one fragment per title.
        // getItem hands back the prebuilt instances.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mTabTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }
        };
        viewPager.setAdapter(mAdapter);
    }

    /**
     * Example with i = 1 and two titles: tab 0 gets the muted colour and a transparent background.
     * Tab 1 gets the logo colour and the tab background, the pager moves to page 1, and
     * menu.resetScrollWidth(1) is called.
     */
    private void setSelector(int i) {
        for (int j = 0; j < mTabTitles.length; j++) {
            if (i == j) {
                viewPager.setCurrentItem(i);
                menu.resetScrollWidth(i);
                textViews.get(j).setTextColor(getResources().getColor(R.color.logo_color));
                textViews.get(j).setBackgroundResource(R.drawable.tab_bg);
            } else {
                textViews.get(j).setTextColor(getResources().getColor(R.color.more_title_color));
                textViews.get(j).setBackgroundResource(R.color.color_alpha);
            }
        }
    }

    private void initViews() {
        this.iv_editor_bg = (ImageView) findViewById(R.id.iv_editor_editorbg);
        this.iv_editoricon = (ImageView) findViewById(R.id.iv_editor_editoricon);
        this.tv_editorname = (TextView) findViewById(R.id.tv_editor_editorname);
        this.tv_editoremail = (TextView) findViewById(R.id.tv_editor_editoremail);
        this.tv_editorprofile = (TextView) findViewById(R.id.tv_editor_editorprofile);
        initEditorBeanInfo();
    }

    private void initEditorBeanInfo() {
        if (editorInfo != null) {
            Log.e("TAG--EditorInfo", editorInfo.getClass().getName());
            // The background is loaded centre-cropped through Glide, and the icon is bound through
            // xUtils.
            Glide.with(this).load(this.editorInfo.getBgUrl()).centerCrop().into(this.iv_editor_bg);
            x.image().bind(this.iv_editoricon, this.editorInfo.getIconUrl());
            this.tv_editorname.setText(this.editorInfo.getName());
            this.tv_editoremail.setText(this.editorInfo.getEmail());
            this.tv_editorprofile.setText(this.editorInfo.getProfile());
        }
    }

    @Override
    protected void onDestroy() {

        this.eTime = System.currentTimeMillis();
        // Truncated to int and reported under "EditorView".
        int time = (int) DateTimeUtil.getIntervalTime(this.sTime, this.eTime);
        StatisticsManager.getInstance().viewStatistics(this, "EditorView", time);
        super.onDestroy();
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
        // The warning shows only when the device is off Wi-Fi and the application-wide flag is
        // still set.
        if (!NetworkUtil.isWifiConnected(Ctvapplication.getContext())) {
            if (Ctvapplication.isShowPlayerDialog) {
                showWeakNetSignalTips();
            }
        }
    }

    public void showWeakNetSignalTips() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The dialog cannot be cancelled, so a button must close it. Both buttons clear the shared
        // static flag, so this screen and any other that checks the flag stop prompting.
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
