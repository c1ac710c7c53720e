/*
 * Hosts the main screen: a bottom RadioGroup picks one of five pagers. Each change updates the
 * visibility flags, pauses or resumes the live pager, sets the title and records a statistics
 * event. It then commits a PagerFragment whose view is that pager's rootView, initializing the
 * pager's data the first time it is shown. Activity resume and pause are forwarded to registered
 * listeners and to the pagers. Startup also builds the floating menu, requests phone, storage and
 * location permissions, and checks programs and the app version, whose callbacks show the update
 * dialogs here.
 */
package com.dornevan.cctv.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.dornevan.cctv.R;
import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.base.BaseActivity;
import com.dornevan.cctv.base.BasePager;
import com.dornevan.cctv.live.UpdateProgramManager;
import com.dornevan.cctv.ordernews.OrderNewsActivity;
import com.dornevan.cctv.pager.HomePager;
import com.dornevan.cctv.pager.LivePager;
import com.dornevan.cctv.pager.MorePager;
import com.dornevan.cctv.pager.ReportsPager;
import com.dornevan.cctv.pager.TrendingPager;
import com.dornevan.cctv.taobao.Ctvapplication;
import com.dornevan.cctv.ui.SimpleFabBuilderImpl;
import com.dornevan.cctv.upgrade.UpgradeListener;
import com.dornevan.cctv.upgrade.UpgradeService;
import com.dornevan.cctv.upgrade.UpgradeServiceImpl;
import com.dornevan.cctv.util.AppUtils;
import com.dornevan.cctv.util.CacheUtils;
import com.dornevan.cctv.util.LogUtil;
import com.dornevan.cctv.util.PhoneUtils;
import com.dornevan.cctv.util.TextUtil;
import com.dornevan.cctv.view.ToastUtil;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, View.OnClickListener, UpgradeListener {

    private RadioGroup rg_main;
    private ArrayList<BasePager> basePagers;
    /**
     * Refreshed from the cached IS_FIRSTENTER_HOME flag each time the home tab is selected; true
     * skips the breaking-news check.
     */
    private boolean isFirstEnterHome = true;
    private int homeBrowseIndex = 0;
    private int trendingBrowseIndex = 0;
    /**
     * Milliseconds allowed between two back presses for the second one to exit.
     */
    private static final int PRESS_TO_EXIT_TIME_INTERVAL = 3000;
    /**
     * Starts at 0, so the first back press always falls outside the interval and only shows the
     * toast.
     */
    private long lastTimePressBackButton = 0;
    /**
     * Index into basePagers chosen by the tab listener: 0 home, 1 reports, 2 trending, 3 live, 4
     * more, matching the add order in onCreate.
     */
    private int position;
    private TrendingPager trendingPager;
    private HomePager homePager;
    private LivePager livePager;
    private TextView titlebar_title;

    /**
     * Start mode that makes start add FLAG_ACTIVITY_NEW_TASK and makes onCreate switch to the
     * tabPos extra; with any other value the home tab stays selected.
     */
    public static final int MODE_JPUSH = 1;
    private static final int RC_PHONE_AND_STORAGE = 100;
    private FloatingActionMenu fabMenu;
    private SimpleFabBuilderImpl simpleFabBuilder;
    /**
     * Filled by setListener in call order and never emptied; every onResume and onPause walks the
     * whole list.
     */
    private List<ActivityCycleListener> listeners = new ArrayList<>();

    /**
     * Annotation with no members, used only to label the startMode parameter of start.
     */
    @interface startMode {
    }

    /**
     * 设置activity的生命周期接口，当activity回调时回调的方法
     */
    public interface ActivityCycleListener {

        /**
         * onPauseCall runs from onPause before the pagers are paused; onResumeCall runs from
         * onResume before the visible pager resumes.
         */
        void onPauseCall();
        void onResumeCall();
    }

    /**
     * Tab visibility flags written by the tab listener and read by onResume and onBackPressed; at
     * most one is true and home starts true, while reports and more set all three false.
     */
    public boolean isShowLive = false;
    private boolean isShowHome = true;
    private boolean isShowTrending = false;

    /**
     * Example: start(context, MODE_LIVE, MODE_JPUSH) sets the new-task flag, which Android
     * requires when context is not an Activity, and the new activity checks the live tab; with any
     * other startMode the tabPos extra is stored but not used.
     */
    public static void start(Context context, int tabPos, @startMode int startMode) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tabPos", tabPos);
        if (startMode == MODE_JPUSH) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("startMode", startMode);

        context.startActivity(intent);
    }

    /**
     * Holds the most recently created update dialog, dismissed in onPause.
     */
    private AlertDialog dialog;
    /**
     * Created only by onUpgradeForce and shown after the user picks update.
     */
    private ProgressDialog progressDialog;
    private ImageView titlebar_search;

    /**
     * These modes are the bottom radio button ids, so they can be passed straight to
     * setCheckPager.
     */
    public static final int MODE_HOME = R.id.rb_home;
    public static final int MODE_REPORT = R.id.rb_reports;
    public static final int MODE_TRENDING = R.id.rb_trending;
    public static final int MODE_LIVE = R.id.rb_live;
    public static final int MODE_MORE = R.id.rb_more;

    /**
     * Same object as this, kept for dialogs, caches and statistics calls.
     */
    private Context mContext;
    private UpgradeService upgradeService;
    /**
     * Cache key for the flag that marks the first home selection of a launch.
     */
    private static final String IS_FIRSTENTER_HOME = "isFirstEnterHome";
    /**
     * Channel and version name are read once in onCreate and attached to every update statistics
     * event.
     */
    private String mChannelName;
    private String mVersionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LogUtil.e("调用mainActivity的oncreate");
        mContext = this;

        // 初始化控件
        titlebar_title = (TextView) findViewById(R.id.titlebar_title);
        titlebar_search = (ImageView) findViewById(R.id.titlebar_search);
        fabMenu = (FloatingActionMenu) findViewById(R.id.fab_menu);

        // 初始化底部Pager集合
        basePagers = new ArrayList<BasePager>();
        // The add order fixes each pager's position index; all pagers must exist before the first
        // check below, because the tab listener calls livePager and homePager.
        homePager = new HomePager(this);
        basePagers.add(homePager);// 主页面
        basePagers.add(new ReportsPager(this));// 报道页面
        trendingPager = new TrendingPager(this);
        basePagers.add(trendingPager);// 热门页面
        livePager = new LivePager(this);
        basePagers.add(livePager);// 直播页面
        basePagers.add(new MorePager(this));// 更多页面

        // 确定home页面为首次进入
        CacheUtils.putBoolean(this, IS_FIRSTENTER_HOME, true);
        // The listener is set before check so that the initial check runs the home branch and
        // commits the first fragment.
        rg_main = (RadioGroup) findViewById(R.id.rg_main);
        rg_main.setOnCheckedChangeListener(new MyOnCheckedChangeListener());

        titlebar_search.setOnClickListener(this);
        // RadioGroup.check calls the listener at once, so the cached flag is still true here and
        // the home branch skips checkBreakNews.
        rg_main.check(R.id.rb_home);// 设置首页默认被checked

        // From now on the flag reads false, so selecting home again runs the breaking-news check.
        CacheUtils.putBoolean(this, IS_FIRSTENTER_HOME, false);

        // 初始化浮动按钮
        FloatingActionButton most_top_btn = new FloatingActionButton(this);
        FloatingActionButton most_read_btn = new FloatingActionButton(this);
        FloatingActionButton most_like_btn = new FloatingActionButton(this);
        most_top_btn.setButtonSize(FloatingActionButton.SIZE_MINI);
        most_read_btn.setButtonSize(FloatingActionButton.SIZE_MINI);
        most_like_btn.setButtonSize(FloatingActionButton.SIZE_MINI);
        most_top_btn.setImageResource(R.drawable.icon_top_news);
        most_top_btn.setColorNormal(getResources().getColor(R.color.color_b5a45c));
        most_read_btn.setImageResource(R.drawable.icon_most_read);
        most_read_btn.setColorNormal(getResources().getColor(R.color.color_c45a5a));
        most_like_btn.setImageResource(R.drawable.icon_most_liked);
        most_like_btn.setColorNormal(getResources().getColor(R.color.color_3c6fc0));

        // 设置点击监听事件
        most_top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderNewsActivity.start(MainActivity.this, 0);
            }
        });
        most_read_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderNewsActivity.start(MainActivity.this, 1);
            }
        });
        most_like_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderNewsActivity.start(MainActivity.this, 2);
            }
        });

        // The three mini buttons open OrderNewsActivity with index 0, 1 and 2; the menu button is
        // shown only when the cached isShowFab flag is true.
        simpleFabBuilder = new SimpleFabBuilderImpl(fabMenu).addButton(most_top_btn).addButton(most_read_btn).addButton(most_like_btn);
        boolean isShowFab = CacheUtils.getBoolean(this, "isShowFab");
        if (isShowFab) {
            simpleFabBuilder.getParentView().showMenuButton(true);
        }

        // If all five permissions are already held, the device id and location are fetched now;
        // otherwise the result arrives later through onRequestPermissionsResult.
        requestPermission();

        int startMode = getIntent().getIntExtra("startMode", -1);
        // Without a startMode extra the value is -1 and the tab stays home; tabPos defaults to
        // MODE_HOME and is expected to be one of the MODE_ ids.
        int tabPos = getIntent().getIntExtra("tabPos", MODE_HOME);
        // started from a push notification: switch the main tab to the requested one
        if (startMode == MODE_JPUSH) {
            setCheckPager(tabPos);
        }

        startCheckProgram();

        // The version check answers through the UpgradeListener methods below, which may show an
        // update dialog.
        initUpgradeService();

        mChannelName = AnalyticsConfig.getChannel(mContext);
        mVersionName = AppUtils.getVersionName(mContext);
    }

    /**
     * 初始化更新服务
     */
    private void initUpgradeService() {
        upgradeService = new UpgradeServiceImpl(mContext, this);
        upgradeService.checkVersion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are resumed first, then whichever pager the flags mark as visible; home uses
        // onResume while live and trending use resume.
        if (listeners != null && listeners.size() > 0){
            for (ActivityCycleListener listener : listeners){
                listener.onResumeCall();
            }
        }

        /**
         * 恢复当前显示的页面
         * */
        if (isShowHome){
            homePager.onResume();
        }

        if (isShowLive) {
            livePager.resume();
        }

        if (isShowTrending) {
            trendingPager.resume();
        }
    }

    @Override
    protected void onPause() {
        LogUtil.e("调用mainActivity的onPause");
        // Unlike onResume, this pauses both the live and trending pagers whether or not they are
        // visible.
        for (ActivityCycleListener listener : listeners){
            listener.onPauseCall();
        }
        livePager.pause();
        trendingPager.pause();

        if (dialog != null){
            dialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Ctvapplication.getInstance().cancelDelayExit();
        upgradeService.onDestroy();
        // The forced update's progress dialog cannot be cancelled by the user, so it goes here.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }



    /**
     * 注册各个fragment页面用到的activity声明周期
     * */
    public void setListener(ActivityCycleListener listener){
        // Null is ignored; the same listener added twice is called twice.
        if (listener != null){
            listeners.add(listener);
        }
    }

    private void startCheckProgram() {
        UpdateProgramManager.getInstance().checkProgramUpdate();
    }

    public SimpleFabBuilderImpl getSimpleFabBuilder() {
        return simpleFabBuilder;
    }

    public void setCheckPager(int checkedId) {
        // RadioGroup.check does nothing when the id is already checked, so selecting the current
        // tab does not rebuild its fragment; an id matching no case keeps the previous position
        // and re-commits that pager.
        rg_main.check(checkedId);
    }

    /**
     * Forward results to {@link EasyPermissions}.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions then calls onPermissionsGranted and onPermissionsDenied with the granted
        // and denied subsets, and reruns requestPermission when all were granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // May run with only some permissions granted; cacheDeviceId catches the failure if reading
        // phone state was not allowed.
        cacheDeviceId();
        PhoneUtils.getLocation(mContext);
        // Home's first login ran before the device id was known; log in again with it.
        homePager.login();
    }


    /**
     * 获取设备ID并缓存
     */
    private void cacheDeviceId() {
        // A valid cached id is kept, so the IMEI is read only while none is cached; any exception
        // while reading it stores an empty value instead.
        String deviceId = CacheUtils.getString(mContext, "deviceId");
        try {
            if (!TextUtil.isValidate(deviceId)) {
                deviceId = PhoneUtils.getDeviceIMEI(mContext);
                CacheUtils.putString(mContext, "deviceId", deviceId);
            }
        } catch (Exception e) {
            CacheUtils.putString(mContext, "deviceId", "");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The cancel button of the settings dialog only shows a toast.
        DialogInterface.OnClickListener cancelButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ToastUtil.showShortToast(mContext, R.string.settings_dialog_canceled);
            }
        };
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                getString(R.string.rationale_ask_again),
                R.string.setting, R.string.cancel, cancelButtonListener, perms);
    }

    /**
     * Each branch sets the visibility flags and position, tells livePager whether it is the
     * visible page, pauses it unless live was chosen, sets the title and records a per-tab
     * statistics event; setFragment then shows the chosen pager.
     */
    private class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            switch (checkedId) {
                case R.id.rb_home: // 主页面
                    isShowHome = true;
                    isShowTrending = false;
                    isShowLive = false;
                    position = 0;
                    livePager.setIsLivePage(false);
                    LogUtil.e("调用livePager的pause");
                    livePager.pause();
                    titlebar_title.setText("Home");
                    // The flag is true only during the initial check in onCreate and after an exit
                    // by back, so the first home selection of a launch skips checkBreakNews.
                    isFirstEnterHome = CacheUtils.getBoolean(MainActivity.this, IS_FIRSTENTER_HOME);
                    if (!isFirstEnterHome) {
                        LogUtil.e("check====BreakingNews");
                        homePager.checkBreakNews();
                    }
                    StatisticsManager.getInstance().checkHome(mContext);
                    break;
                case R.id.rb_reports: // 报道页面
                    isShowHome = false;
                    isShowTrending = false;
                    isShowLive = false;
                    livePager.setIsLivePage(false);
                    position = 1;
                    LogUtil.e("调用livePager的pause");
                    livePager.pause();
                    titlebar_title.setText("Reports");
                    StatisticsManager.getInstance().checkReport(mContext);
                    break;
                case R.id.rb_trending: // 热门页面
                    isShowHome = false;
                    isShowTrending = true;
                    isShowLive = false;
                    livePager.setIsLivePage(false);
                    position = 2;
                    LogUtil.e("调用livePager的pause");
                    livePager.pause();
                    titlebar_title.setText("Trending");
                    StatisticsManager.getInstance().checkTrending(mContext);
                    break;
                case R.id.rb_live: // 直播页面
                    isShowHome = false;
                    isShowTrending = false;
                    isShowLive = true;
                    // Live is the only branch that resumes the live pager; selecting trending does
                    // not resume it here, only onResume does.
                    livePager.setIsLivePage(true);
                    LogUtil.e("调用livePager的resume");
                    livePager.resume();
                    position = 3;
                    titlebar_title.setText("Live");
                    StatisticsManager.getInstance().checkLive(mContext);
                    break;
                case R.id.rb_more: // 更多页面
                    isShowHome = false;
                    isShowTrending = false;
                    isShowLive = false;
                    livePager.setIsLivePage(false);
                    LogUtil.e("调用livePager的pause");
                    livePager.pause();
                    position = 4;
                    titlebar_title.setText("More");
                    StatisticsManager.getInstance().checkMore(mContext);
                    break;
            }

            setFragment(position);
        }
    }

    @Override
    public void onClick(View v) {
        // Only titlebar_search registers this listener; other ids are ignored.
        switch (v.getId()) {
            case R.id.titlebar_search: // 搜索按钮
                // 跳转到搜索页面
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * Each call commits a new PagerFragment whose view is the pager's own rootView, so pager
     * state survives tab switches. pagerPosition must be a valid basePagers index.
     */
    public void setFragment(int pagerPosition) {
        // A new fragment replaces the old one in fl_main_content on every tab change.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 将Fragment替换到主内容布局中
        PagerFragment fragment = new PagerFragment();
        fragment.pagerPosition = pagerPosition;
        transaction.replace(R.id.fl_main_content, fragment);

        transaction.commit();
    }

    /** The support library refuses anonymous fragments, so the tab's fragment is a public static class. */
    public static class PagerFragment extends Fragment {
        /**
         * Set directly by setFragment before the commit rather than through fragment arguments.
         */
        int pagerPosition;

            @Nullable
            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                // getBasePager initializes the pager's data on first use, so the returned view
                // already holds its content; a null pager leaves the fragment without a view.
                BasePager basePager = ((MainActivity) getActivity()).getBasePager(pagerPosition);
                if (basePager != null) {
                    return basePager.rootView;
                }
                return null;
            }
    }

    private BasePager getBasePager(int pagerPosition) {
        // Throws IndexOutOfBoundsException for a position outside 0 to 4; isInitData makes
        // initData run at most once per pager across all tab switches.
        BasePager basePager = basePagers.get(pagerPosition);
        if (basePager != null && !basePager.isInitData) {
            basePager.initData();
            basePager.isInitData = true;
        }

        // Position 2 is trending; showing it makes the tab group clickable.
        if (pagerPosition == 2) {

            rg_main.setClickable(true);
        }

        return basePager;
    }

    @Override
    public void onBackPressed() {

        // While the live tab's player is full screen, back only leaves full screen and does not
        // count toward exit.
        if (isShowLive && livePager.isPlayerFullScreen()) {
            livePager.cancelFullScreen();
        } else {
            long currentTime = System.currentTimeMillis();
            // Example: presses at 10000 and 12500 ms differ by 2500, below 3000, so the app exits;
            // a second press at 13000 ms differs by exactly 3000, so the toast shows again and
            // 13000 becomes the new start.
            if ((currentTime - lastTimePressBackButton) < PRESS_TO_EXIT_TIME_INTERVAL) {
                if (homePager != null) {
                    // Pagers are released before the activity finishes: home and trending run
                    // their back step and the live player is destroyed.
                    homePager.back();
                }
                if (trendingPager != null) {
                    trendingPager.back();
                }
                if (livePager != null) {
                    livePager.destroy();
                }
                super.onBackPressed();
                // Writes the first-entry flag back to true, the same value onCreate stores before
                // its initial check.
                CacheUtils.putBoolean(this, IS_FIRSTENTER_HOME, true);
                // The analytics agent is told the process is ending before finish and the
                // application's delayed exit run.
                MobclickAgent.onKillProcess(this);
                finish();
                Ctvapplication.getInstance().startDelayExit();
            } else {
                ToastUtil.showShortToast(getApplicationContext(), getResources().getString(R.string.press_again_to_exit));
                lastTimePressBackButton = currentTime;
            }
        }
    }

    @AfterPermissionGranted(RC_PHONE_AND_STORAGE)
    private void requestPermission() {
        String[] perms = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // hasPermissions is true only when all five are held; one missing permission triggers a
        // request for the whole array.
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            cacheDeviceId();
            PhoneUtils.getLocation(mContext);

        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.phone_and_storage_rationale), RC_PHONE_AND_STORAGE, perms);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Runs on every back key press, whichever tab is visible, and does not consume the
            // key, so normal back handling still follows.
            trendingPager.cancelFullScreen();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onUpgradeForce(String title, String content) {
        // Built here but shown only after the user taps update, and then it stays until onDestroy
        // because it cannot be cancelled.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("update...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        String positiveBtnInfo = mContext.getResources().getString(R.string.updater_btn_update);
        String negativeBtnInfo = mContext.getResources().getString(R.string.updater_btn_dismiss);
        // Neither the back key nor touches outside can dismiss it; the positive button records
        // "update", starts the upgrade and shows progress, while the negative one records "cancel"
        // and only closes the dialog.
        dialog = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(positiveBtnInfo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        StatisticsManager.getInstance().forceUpdateVersion(mContext,mChannelName,mVersionName,"update");
                        dialogInterface.dismiss();
                        upgradeService.upgrade();
                        progressDialog.show();
                    }
                })
                .setNegativeButton(negativeBtnInfo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        StatisticsManager.getInstance().forceUpdateVersion(mContext,mChannelName,mVersionName,"cancel");
                        dialogInterface.dismiss();

                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onUpgradeOption(String title, String content) {
        String positiveBtnInfo = mContext.getResources().getString(R.string.updater_btn_update);
        String negativeBtnInfo = mContext.getResources().getString(R.string.updater_btn_dismiss);
        // Unlike the forced variant, this dialog is cancelable and shows no progress; both buttons
        // record the choice with channel and version before dismissing.
        dialog = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(positiveBtnInfo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        StatisticsManager.getInstance().updateVersion(mContext,mChannelName,mVersionName,"update");
                        dialogInterface.dismiss();
                        upgradeService.upgrade();
                    }
                })
                .setNegativeButton(negativeBtnInfo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        StatisticsManager.getInstance().updateVersion(mContext,mChannelName,mVersionName,"cancel");
                        dialogInterface.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Nothing is shown when the app is already current or when the version check fails.
     */
    @Override
    public void onLatestVersion() {

    }

    @Override
    public void onCheckedVersionFailed(String error) {

    }
}
