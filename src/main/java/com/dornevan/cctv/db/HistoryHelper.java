/*
 * Opens search_history.db with SQLiteOpenHelper, which runs onCreate only when the file is first
 * created.
 */
package com.dornevan.cctv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索历史数据库：history 表保存搜索过的关键词（_id 自增，h_name 关键词）
 */
public class HistoryHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "search_history.db";
    private static final int VERSION = 1;

    public HistoryHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "if not exists" makes the statement harmless when the table is already there.
        db.execSQL("create table if not exists history(_id integer primary key autoincrement, h_name text)");
    }

    /**
     * Raising VERSION calls this method, which leaves the history table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
