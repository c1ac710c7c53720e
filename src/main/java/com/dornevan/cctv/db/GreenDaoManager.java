/*
 * Opens the live_program database once per process through a lazily created singleton and hands
 * out its single DaoSession, from which channel and program DAOs are taken.
 */
package com.dornevan.cctv.db;

import com.dornevan.cctv.db.business.DaoMaster;
import com.dornevan.cctv.db.business.DaoSession;
import com.dornevan.cctv.taobao.Ctvapplication;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * greenDAO 数据库管理：全局只打开一次数据库，频道表和节目单表都从这里的 DaoSession 取
 */
public class GreenDaoManager {

    private static final String DB_NAME = "live_program.db";

    private static GreenDaoManager mInstance;

    private DaoSession mDaoSession;

    private GreenDaoManager() {
        // Needs Ctvapplication's context, so the first getInstance call must come after the
        // application object exists; getWritableDb opens or creates the file right here.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(Ctvapplication.getContext(), DB_NAME);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
        // 频道和节目单会在别的线程被整表替换，不缓存实体，每次查询都读到库中最新的行
        mDaoSession = daoMaster.newSession(IdentityScopeType.None);
    }

    public static GreenDaoManager getInstance() {
        if (mInstance == null) {
            synchronized (GreenDaoManager.class) {
                if (mInstance == null) {
                    mInstance = new GreenDaoManager();
                }
            }
        }
        return mInstance;
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }
}
