/*
 * Holds one live channel as stored in the database, with an autoincrement Long id and a programUrl
 * that links it to a Program row. getProgram resolves that link lazily through the DaoSession set
 * by __setDaoSession. A Channel built with new and never attached to a session throws when asked
 * for its program. The resolved Program is cached together with the key it was loaded for.
 */
package com.dornevan.cctv.db.entity;

import com.dornevan.cctv.db.business.DaoSession;
import com.dornevan.cctv.db.business.ProgramDao;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToOne;

/**
 * 直播频道，字段名与频道配置接口返回的 liveList 一致
 */
@Entity
public class Channel {

    /**
     * A null id on insert lets SQLite assign the next row id.
     */
    @Id(autoincrement = true)
    private Long id;

    private String liveTitle;//频道名称

    private String liveType;//频道语言类型 en/esp/fr/sa/ru

    private String programEtag;

    private String liveUrl;//直播流地址

    private String programUrl;//节目单地址

    private String liveCover;//频道图标

    private boolean valid;//是否可播放

    //按 programUrl 关联的节目单
    @ToOne(joinProperty = "programUrl")
    private Program program;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Remembers which programUrl the cached program was loaded for, so getProgram can tell whether
     * programUrl has changed since.
     */
    private transient String program__resolvedKey;

    public Channel(Long id, String liveTitle, String liveType, String programEtag,
            String liveUrl, String programUrl, String liveCover, boolean valid) {
        this.id = id;
        this.liveTitle = liveTitle;
        this.liveType = liveType;
        this.programEtag = programEtag;
        this.liveUrl = liveUrl;
        this.programUrl = programUrl;
        this.liveCover = liveCover;
        this.valid = valid;
    }

    public Channel() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLiveTitle() {
        return this.liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public String getLiveType() {
        return this.liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public String getProgramEtag() {
        return this.programEtag;
    }

    public void setProgramEtag(String programEtag) {
        this.programEtag = programEtag;
    }

    public String getLiveUrl() {
        return this.liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getProgramUrl() {
        return this.programUrl;
    }

    public void setProgramUrl(String programUrl) {
        this.programUrl = programUrl;
    }

    public String getLiveCover() {
        return this.liveCover;
    }

    public void setLiveCover(String liveCover) {
        this.liveCover = liveCover;
    }

    public boolean getValid() {
        return this.valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /** To-one relationship, resolved on first access. */
    public Program getProgram() {
        String __key = this.programUrl;
        // Reloads when nothing has been resolved yet, or when the remembered key is not the same
        // String object as programUrl. Assigning a new String to programUrl therefore triggers a
        // fresh load on the next call.
        if (program__resolvedKey == null || program__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProgramDao targetDao = daoSession.getProgramDao();
            // load gives null when no PROGRAM row has this key, so program can be null even after
            // resolving.
            Program programNew = targetDao.load(__key);
            // Sets program and its key together under this object's lock.
            synchronized (this) {
                program = programNew;
                program__resolvedKey = __key;
            }
        }
        return program;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
