/*
 * Single SQLiteOpenHelper for the statistics database, created once from the application context;
 * it creates the one event table when the database file is new.
 */
package com.calsario.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 统计数据库: holds STATISTICS_TABLE, the events StatisticsDao keeps until they are sent.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "gdstatistics.db";

    private static final int DB_VERSION = 1;

    private static DBHelper mInstance;

    /**
     * "if not exists" makes running this on a database that already has the table a no-op.
     */
    private static final String STATISTICS_CREATE_TABLE_SQL = "create table if not exists "
            + StatisticsDao.STATISTICS_TABLE
            + "(id integer primary key autoincrement, e integer, j text, ids text, ct text, uid text, app text,"
            + " t text, page text, tid text)";

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (mInstance == null) {
            // The application context is kept so the singleton does not hold on to an activity.
            mInstance = new DBHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(STATISTICS_CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
