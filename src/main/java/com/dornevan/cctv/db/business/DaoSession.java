/*
 * Gives each session its own ChannelDao and ProgramDao, built from per-session copies of the
 * master's configs. It registers them by entity class so the session's generic entity calls reach
 * the right DAO.
 */
package com.dornevan.cctv.db.business;

import com.dornevan.cctv.db.entity.Channel;
import com.dornevan.cctv.db.entity.Program;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig channelDaoConfig;
    private final DaoConfig programDaoConfig;

    private final ChannelDao channelDao;
    private final ProgramDao programDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Clones the master's config so the identity scope set on the next line belongs to this
        // session alone and leaves the shared map untouched.
        channelDaoConfig = daoConfigMap.get(ChannelDao.class).clone();
        channelDaoConfig.initIdentityScope(type);

        programDaoConfig = daoConfigMap.get(ProgramDao.class).clone();
        programDaoConfig.initIdentityScope(type);

        channelDao = new ChannelDao(channelDaoConfig, this);
        programDao = new ProgramDao(programDaoConfig, this);

        registerDao(Channel.class, channelDao);
        registerDao(Program.class, programDao);
    }

    public ChannelDao getChannelDao() {
        return channelDao;
    }

    public ProgramDao getProgramDao() {
        return programDao;
    }

}
