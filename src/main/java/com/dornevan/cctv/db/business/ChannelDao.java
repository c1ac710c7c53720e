/*
 * Maps Channel entities to the CHANNEL table for greenDAO: Properties fixes each field's column
 * and position, the two bindValues methods write an entity into an insert or update statement, and
 * the readEntity methods rebuild one from a cursor row. All of them must keep the same order, id
 * at 0 through valid at 7, with statement slots one higher.
 */
package com.dornevan.cctv.db.business;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dornevan.cctv.db.entity.Channel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHANNEL".
 */
public class ChannelDao extends AbstractDao<Channel, Long> {

    public static final String TABLENAME = "CHANNEL";

    /**
     * Properties of entity Channel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; only Id
         * is the key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LiveTitle = new Property(1, String.class, "liveTitle", false, "LIVE_TITLE");
        public final static Property LiveType = new Property(2, String.class, "liveType", false, "LIVE_TYPE");
        public final static Property ProgramEtag = new Property(3, String.class, "programEtag", false, "PROGRAM_ETAG");
        public final static Property LiveUrl = new Property(4, String.class, "liveUrl", false, "LIVE_URL");
        public final static Property ProgramUrl = new Property(5, String.class, "programUrl", false, "PROGRAM_URL");
        public final static Property LiveCover = new Property(6, String.class, "liveCover", false, "LIVE_COVER");
        /**
         * valid is a primitive boolean, so it has no null state and maps to an INTEGER NOT NULL
         * column.
         */
        public final static Property Valid = new Property(7, boolean.class, "valid", false, "VALID");
    }

    /**
     * Stays null when the single-argument constructor is used.
     */
    private DaoSession daoSession;

    public ChannelDao(DaoConfig config) {
        super(config);
    }

    public ChannelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "CHANNEL", so it
        // does nothing when the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHANNEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LIVE_TITLE\" TEXT," + // 1: liveTitle
                "\"LIVE_TYPE\" TEXT," + // 2: liveType
                "\"PROGRAM_ETAG\" TEXT," + // 3: programEtag
                "\"LIVE_URL\" TEXT," + // 4: liveUrl
                "\"PROGRAM_URL\" TEXT," + // 5: programUrl
                "\"LIVE_COVER\" TEXT," + // 6: liveCover
                "\"VALID\" INTEGER NOT NULL );"); // 7: valid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that isn't there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHANNEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Channel entity) {
        // Statements are reused between rows, so clearing first makes every field skipped below
        // bind as NULL instead of the previous row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite assigns the next autoincrement key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String liveTitle = entity.getLiveTitle();
        if (liveTitle != null) {
            stmt.bindString(2, liveTitle);
        }

        String liveType = entity.getLiveType();
        if (liveType != null) {
            stmt.bindString(3, liveType);
        }

        String programEtag = entity.getProgramEtag();
        if (programEtag != null) {
            stmt.bindString(4, programEtag);
        }

        String liveUrl = entity.getLiveUrl();
        if (liveUrl != null) {
            stmt.bindString(5, liveUrl);
        }

        String programUrl = entity.getProgramUrl();
        if (programUrl != null) {
            stmt.bindString(6, programUrl);
        }

        String liveCover = entity.getLiveCover();
        if (liveCover != null) {
            stmt.bindString(7, liveCover);
        }
        // Stored as 1 or 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(8, entity.getValid() ? 1L : 0L);
    }

    /**
     * Same binding as above, for Android's own SQLiteStatement; the two versions must change
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Channel entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String liveTitle = entity.getLiveTitle();
        if (liveTitle != null) {
            stmt.bindString(2, liveTitle);
        }

        String liveType = entity.getLiveType();
        if (liveType != null) {
            stmt.bindString(3, liveType);
        }

        String programEtag = entity.getProgramEtag();
        if (programEtag != null) {
            stmt.bindString(4, programEtag);
        }

        String liveUrl = entity.getLiveUrl();
        if (liveUrl != null) {
            stmt.bindString(5, liveUrl);
        }

        String programUrl = entity.getProgramUrl();
        if (programUrl != null) {
            stmt.bindString(6, programUrl);
        }

        String liveCover = entity.getLiveCover();
        if (liveCover != null) {
            stmt.bindString(7, liveCover);
        }
        stmt.bindLong(8, entity.getValid() ? 1L : 0L);
    }

    @Override
    protected final void attachEntity(Channel entity) {
        super.attachEntity(entity);
        // Passes this DAO's session to the entity after the base class has handled it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Channel readEntity(Cursor cursor, int offset) {
        // offset lets this entity's columns sit after others in a joined row; with offset 3,
        // liveTitle is read from cursor column 4.
        Channel entity = new Channel( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // liveTitle
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // liveType
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // programEtag
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // liveUrl
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // programUrl
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // liveCover
                cursor.getShort(offset + 7) != 0 // valid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Channel entity, int offset) {
        // Fills an existing instance instead of creating one, in the same column order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLiveTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLiveType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProgramEtag(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLiveUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProgramUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLiveCover(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setValid(cursor.getShort(offset + 7) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Channel entity, long rowId) {
        // After insert, the row id SQLite assigned becomes the entity's id, so the same object can
        // later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Channel entity) {
        // A null entity gives a null key here, while hasKey needs a non-null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Channel entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update calls for this entity type.
        return true;
    }

}
