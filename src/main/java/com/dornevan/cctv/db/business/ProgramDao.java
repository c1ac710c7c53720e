/*
 * Maps Program to the PROGRAM table, with the program URL as a text primary key. createTable and
 * dropTable manage the table, bindValues writes an entity into statement parameters, and readKey
 * and readEntity turn cursor columns back into keys and entities. The column order is the same in
 * Properties, the CREATE statement, the bind indices and the cursor offsets: URL first, then data.
 * All of them must change together.
 */
package com.dornevan.cctv.db.business;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dornevan.cctv.db.entity.Program;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PROGRAM".
 */
public class ProgramDao extends AbstractDao<Program, String> {

    public static final String TABLENAME = "PROGRAM";

    /**
     * Properties of entity Program.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true primary-key flag make this the key column that readKey, getKey
         * and updateKeyAfterInsert work with.
         */
        public final static Property ProgramUrl = new Property(0, String.class, "programUrl", true, "PROGRAM_URL");
        public final static Property ProgramData = new Property(1, String.class, "programData", false, "PROGRAM_DATA");
    }


    public ProgramDao(DaoConfig config) {
        super(config);
    }

    public ProgramDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PROGRAM\" (" + //
                "\"PROGRAM_URL\" TEXT PRIMARY KEY NOT NULL ," + // 0: programUrl
                "\"PROGRAM_DATA\" TEXT);"); // 1: programData
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROGRAM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Program entity) {
        // Clearing first matters because statements are reused: a null field is simply not bound,
        // so it is NULL instead of the previous entity's value. A null programUrl therefore
        // reaches the NOT NULL key column as NULL and the insert fails.
        stmt.clearBindings();

        String programUrl = entity.getProgramUrl();
        if (programUrl != null) {
            stmt.bindString(1, programUrl);
        }

        String programData = entity.getProgramData();
        if (programData != null) {
            stmt.bindString(2, programData);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Program entity) {
        stmt.clearBindings();

        String programUrl = entity.getProgramUrl();
        if (programUrl != null) {
            stmt.bindString(1, programUrl);
        }

        String programData = entity.getProgramData();
        if (programData != null) {
            stmt.bindString(2, programData);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so with offset 3 the URL is
        // read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Program readEntity(Cursor cursor, int offset) {
        Program entity = new Program( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // programUrl
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // programData
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Program entity, int offset) {
        entity.setProgramUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setProgramData(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(Program entity, long rowId) {
        return entity.getProgramUrl();
    }

    @Override
    public String getKey(Program entity) {
        if (entity != null) {
            return entity.getProgramUrl();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Program entity) {
        return entity.getProgramUrl() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
