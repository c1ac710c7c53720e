/*
 * Sets up the process when the app starts: it initialises the libraries, records the screen size,
 * opens shared preferences and seeds the local database. Static fields expose the instance,
 * context, preferences and screen size to other classes, so they hold real values only after
 * onCreate has run. The database seed runs on a background thread and is gated by a cached
 * "isInitDb" flag. That flag is set only after all five channel and program pairs are written, so
 * a failed seed is tried again on the next start. A one-minute timer can be armed and cancelled to
 * end the process.
 */
package com.dornevan.cctv.taobao;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.common.AppHandler;
import com.dornevan.cctv.db.GreenDaoManager;
import com.dornevan.cctv.db.business.ChannelDao;
import com.dornevan.cctv.db.business.ProgramDao;
import com.dornevan.cctv.db.entity.Channel;
import com.dornevan.cctv.db.entity.Program;
import com.dornevan.cctv.engine.AppEngine;
import com.dornevan.cctv.util.CacheUtils;
import com.dornevan.cctv.util.CrashCollectionUtil;
import com.dornevan.cctv.util.LogUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.x;

public class Ctvapplication extends Application {
    /**
     * Pixel width and height from the display metrics, written by getScreenSize during onCreate
     * and zero before it.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Assigned at the start of onCreate; getContext and getInstance return it.
     */
    private static Ctvapplication INSTANCE ;
    /**
     * One handler, created when the class loads and shared by every caller of getHandler.
     */
    private static Handler handler = new AppHandler();
    public static boolean isShowPlayerDialog=true;
    /**
     * Assigned in onCreate; null if read earlier.
     */
    public static SharedPreferences sp;
    /**
     * Non-null only while a delayed exit is pending; startDelayExit and cancelDelayExit keep this
     * true.
     */
    private Timer delayExitTimer;
    public static List<String> liveTypeList  = new ArrayList<>();
    private boolean isShowFab = true;
    /**
     * Charset used to decode the bundled asset files into program data.
     */
    public static final String ENCODING = "UTF-8";
    public static String cachePath;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so later steps that call getContext, such as the cache flag
        // reads and the seeding thread, get a non-null context.
        INSTANCE = this;
        x.Ext.init(this);
        x.Ext.setDebug(true);
        getScreenSize();
        // Writes the static field through this, so every class reading Ctvapplication.sp sees this
        // one preferences file.
        this.sp = getSharedPreferences("meiya",MODE_PRIVATE);
        AppEngine.init(getApplicationContext());
        StatisticsManager.getInstance();
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        initShareSdk();
        // Runs after the library setup above.
        initGreenDao();
        CrashCollectionUtil crashHandler = CrashCollectionUtil.getInstance();
        crashHandler.init(getApplicationContext());
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    private void initGreenDao() {
        GreenDaoManager greenDaoManager = GreenDaoManager.getInstance();
        // The flag defaults to false, so a fresh install always seeds.
        boolean isInitDb = CacheUtils.getBoolean(getContext(),"isInitDb",false);
        if (!isInitDb){
            initProgramDb(greenDaoManager);
        }
    }

    // Seeds the channel and program tables from the bundled asset files on first start.
    private void initProgramDb(final GreenDaoManager greenDaoManager) {
        // A separate thread keeps the asset reads and inserts off the startup path, so onCreate
        // returns before the tables are filled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Context context = Ctvapplication.getContext();
                try {
                    ChannelDao channelDao = greenDaoManager.getDaoSession().getChannelDao();
                    ProgramDao programDao = greenDaoManager.getDaoSession().getProgramDao();
                    // Both tables are emptied first, so a retry after a partial seed starts from
                    // nothing and does not mix old rows with new ones.
                    channelDao.deleteAll();
                    programDao.deleteAll();
                    // Each pass builds one channel and its program, and the index picks the
                    // language; for example, i = 2 reads program_fr.txt and sets liveType "fr".
                    for (int i = 0;i<5;i++){
                        Channel channel = new Channel();
                        Program program =new Program();
                        switch (i){
                            case 0:
                                InputStream inEn = context.getAssets().open("program_en.txt");
                                // The buffer is sized from available(), filled by one read and
                                // then decoded as UTF-8 into the program's text.
                                int lengthEn = inEn.available();
                                byte[] byteEn = new byte[lengthEn];
                                inEn.read(byteEn);
                                inEn.close();
                                String strEn = new String(byteEn,ENCODING);
                                program.setProgramData(strEn);
                                channel.setLiveTitle("English Channel");
                                channel.setLiveType("en");
                                // All five cases store this same etag value.
                                channel.setProgramEtag("f4db5cacf1d74c20bec2bd9821d76721");
                                channel.setLiveUrl("http://news.media.example/resource/live/english/live-news.m3u8");
                                channel.setProgramUrl("http://news.media.example/resource/epgs/english-20160907.epg");
                                channel.setLiveCover("http://news.media.example/resource/live/english/live-news.png");
                                channel.setValid(true);
                                // The program gets the same URL as its channel's programUrl, which
                                // ties the pair together.
                                program.setProgramUrl("http://news.media.example/resource/epgs/english-20160907.epg");
                                break;
                            case 1:
                                InputStream inEsp = context.getAssets().open("program_esp.txt");
                                int lengthEsp = inEsp.available();
                                byte[] byteEsp = new byte[lengthEsp];
                                inEsp.read(byteEsp);
                                inEsp.close();
                                String strEsp = new String(byteEsp,ENCODING);
                                program.setProgramData(strEsp);
                                channel.setLiveTitle("canales en español");
                                channel.setLiveType("esp");
                                channel.setProgramEtag("f4db5cacf1d74c20bec2bd9821d76721");
                                channel.setLiveUrl("http://news.media.example/resource/live/espanol/live-e.m3u8");
                                channel.setProgramUrl("http://news.media.example/resource/epgs/espanol-20160907.epg");
                                channel.setLiveCover("http://news.media.example/resource/live/espanol/live-e.png");
                                channel.setValid(true);
                                program.setProgramUrl("http://news.media.example/resource/epgs/espanol-20160907.epg");
                                break;
                            case 2:
                                InputStream inFr = context.getAssets().open("program_fr.txt");
                                int lengthFr = inFr.available();
                                byte[] byteFr = new byte[lengthFr];
                                inFr.read(byteFr);
                                inFr.close();
                                String strFr = new String(byteFr,ENCODING);
                                program.setProgramData(strFr);
                                channel.setLiveTitle("chaîne française");
                                channel.setLiveType("fr");
                                channel.setProgramEtag("f4db5cacf1d74c20bec2bd9821d76721");
                                channel.setLiveUrl("http://news.media.example/resource/live/french/live-f.m3u8");
                                channel.setProgramUrl("http://news.media.example/resource/epgs/french-20160907.epg");
                                channel.setLiveCover("http://news.media.example/resource/live/french/live-f.png");
                                channel.setValid(true);
                                program.setProgramUrl("http://news.media.example/resource/epgs/french-20160907.epg");
                                break;
                            case 3:
                                InputStream inSa = context.getAssets().open("program_sa.txt");
                                int lengthSa = inSa.available();
                                byte[] byteSa = new byte[lengthSa];
                                inSa.read(byteSa);
                                inSa.close();
                                String strSa = new String(byteSa,ENCODING);
                                program.setProgramData(strSa);
                                channel.setLiveTitle("قناة العربية");
                                channel.setLiveType("sa");
                                channel.setProgramEtag("f4db5cacf1d74c20bec2bd9821d76721");
                                channel.setLiveUrl("http://news.media.example/resource/live/arabic/live-a.m3u8");
                                channel.setProgramUrl("http://news.media.example/resource/epgs/arabic-20160907.epg");
                                channel.setLiveCover("http://news.media.example/resource/live/arabic/live-a.png");
                                channel.setValid(true);
                                program.setProgramUrl("http://news.media.example/resource/epgs/arabic-20160907.epg");
                                break;
                            case 4:
                                InputStream inRu = context.getAssets().open("program_ru.txt");
                                int lengthRu = inRu.available();
                                byte[] byteRu = new byte[lengthRu];
                                inRu.read(byteRu);
                                inRu.close();
                                String strRu = new String(byteRu,ENCODING);
                                program.setProgramData(strRu);
                                channel.setLiveTitle("русский канал");
                                channel.setLiveType("ru");
                                channel.setProgramEtag("f4db5cacf1d74c20bec2bd9821d76721");
                                channel.setLiveUrl("http://news.media.example/resource/live/russian/live-r.m3u8");
                                channel.setProgramUrl("http://news.media.example/resource/epgs/russian-20160907.epg");
                                channel.setLiveCover("http://news.media.example/resource/live/russian/live-r.png");
                                channel.setValid(true);
                                program.setProgramUrl("http://news.media.example/resource/epgs/russian-20160907.epg");
                                break;
                        }
                        // insertOrReplace overwrites any existing row with the same key instead of
                        // failing on a duplicate.
                        channelDao.insertOrReplace(channel);
                        programDao.insertOrReplace(program);
                    }
                    // Reached only when all five pairs are written without an IOException; on
                    // failure the flag stays false, so the next start seeds again.
                    CacheUtils.putBoolean(Ctvapplication.getContext(), "isInitDb", true);
                } catch (IOException e) {
                    // A missing or unreadable asset is only logged, and the pairs written before
                    // it stay in the tables.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns the application object as a Context; this is null before onCreate has run.
     */
    public static Context getContext(){
        return INSTANCE;
    }

    /**
     * Returns the instance stored by onCreate. Only when that is still null does it construct one,
     * checking again inside the class lock so callers that raced past the first check do not each
     * assign a new object.
     */
    public static Ctvapplication getInstance(){
        if (INSTANCE == null) {
            synchronized (Ctvapplication.class) {
                if (INSTANCE == null) {
                    INSTANCE = new Ctvapplication();
                }
            }
        }
        return INSTANCE;
    }


    public static String getCachePath() {
        return cachePath;
    }

    /**
     * Reads the metrics from the application context; only the pixel width and height are kept in
     * static fields.
     */
    private void getScreenSize() {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        float density = displayMetrics.density;
        float densityDPI = displayMetrics.densityDpi;
    }

    /**
     * Any pending timer is cancelled first, so at most one exit is ever scheduled. The delay is
     * 1000 * 60 = 60,000 ms, one minute.
     */
    public void startDelayExit() {
        cancelDelayExit();
        delayExitTimer = new Timer();
        delayExitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtil.e("杀掉进程");
                // Killing its own pid ends the whole app process, not just the current screen.
                Process.killProcess(Process.myPid());
            }
        }, 1000 * 60);
    }

    /**
     * Cancelling stops the timer thread, purge drops the cancelled task, and null marks that no
     * exit is pending. The method does nothing when no timer exists.
     */
    public void cancelDelayExit() {
        if (delayExitTimer != null) {
            delayExitTimer.cancel();
            delayExitTimer.purge();
            delayExitTimer = null;
        }
    }

    /**
     * Every caller receives the same static handler.
     */
    public Handler getHandler() {
        return handler;
    }



    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate.
        super.attachBaseContext(base);
        // Installing MultiDex here makes classes in secondary dex files loadable before onCreate
        // calls into the libraries.
        MultiDex.install(this);
    }

    /**
     * Uses the application context, which lasts as long as the process.
     */
    private void initShareSdk() {
        ShareSDK.initSDK(getApplicationContext());
    }
}
