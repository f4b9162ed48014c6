/*
 * Keeps statistics events in a SQLite table and splits them into two groups by event code: below
 * 1000 (cycletype 0) and above 1000 (any other cycletype). getStatisticsDao must be called first,
 * because it opens the shared writable database that every instance method uses. A caller adds an
 * event and gets back its group's row count, reads the group oldest first, and then deletes that
 * many of the oldest rows.
 */
package com.calsario.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.belrefen.util.MyLog;
import com.calsario.bean.Statistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计数据操作类
 */
public class StatisticsDao {

    /**
     * Static and set on the first getStatisticsDao call, so the helper and database are shared for
     * the life of the process.
     */
    private static DBHelper dbHelper;
    private static SQLiteDatabase db;
    private static StatisticsDao mDao;
    public static final String STATISTICS_TABLE = "STATISTICS_TABLE";

    /**
     * Creates the instance, helper and database lazily. Only the context from the first call is
     * used to build them.
     */
    static public StatisticsDao getStatisticsDao(Context context) {
        if (mDao == null) {
            mDao = new StatisticsDao();
        }
        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance(context);
        }
        if (db == null) {
            db = dbHelper.getWritableDatabase();
        }

        return mDao;
    }

    public int addEvent(Statistics sp, int cycletype) {
        int count = 0;
        // Every call locks the same string literal, so inserts through this method run one at a
        // time. The count is read inside the lock, so it includes this insert.
        synchronized ("add") {
            String sql = "insert into " + STATISTICS_TABLE + " (e, j, ids, ct, uid, app, t, page, tid)"
                    + "  values(?,?,?,?,?,?,?,?,?)";
            Object[] bindArgs = {sp.e, sp.j, sp.getId(), sp.ct, sp.uid, sp.app, sp.t, sp.page, sp.tid};
            db.execSQL(sql, bindArgs);
            count = getEventCount(cycletype);
        }
        return count;
    }

    /**
     * Counts rows by selecting their ids and reading the cursor size. An event with code exactly
     * 1000 falls into neither group.
     */
    private int getEventCount(int cycletype) {
        int count = 0;
        String sql = null;
        if (cycletype == 0) {
            sql = "select id from " + STATISTICS_TABLE + " where e < 1000 ";
        } else {
            sql = "select id from " + STATISTICS_TABLE + " where e > 1000 ";
        }
        Cursor c = db.rawQuery(sql, null);
        if (c != null) {
            count = c.getCount();
            c.close();
        }
        return count;
    }

    public List<Statistics> getEventList(int cycletype) {
        List<Statistics> sList = new ArrayList<Statistics>();
        String sql = null;
        if (cycletype == 0) {
            sql = "select * from " + STATISTICS_TABLE + " where e < 1000 order by id asc";
        } else {
            sql = "select * from " + STATISTICS_TABLE + " where e > 1000 order by id asc";
        }
        Cursor c = db.rawQuery(sql, null);
        if (c != null) {
            while (c.moveToNext()) {
                Statistics s = new Statistics();
                s.e = (c.getInt(c.getColumnIndex("e")));
                String j = (c.getString(c.getColumnIndex("j")));
                // A null or empty payload is restored as null.
                if (!TextUtils.isEmpty(j)) {
                    s.j = j;
                } else {
                    s.j = null;
                }
                String ids = (c.getString(c.getColumnIndex("ids")));
                // A non-empty value fills the single slot of the array the no-argument constructor
                // created; an empty value replaces the array with null.
                if (!TextUtils.isEmpty(ids)) {

                    s.ids[0] = ids;
                } else {
                    s.ids = null;
                }
                // ct is not read from the row; it is set to the platform constant instead.
                s.ct = Statistics.GD_APP;
                s.uid = (c.getString(c.getColumnIndex("uid")));
                s.app = (c.getString(c.getColumnIndex("app")));
                s.t = (c.getString(c.getColumnIndex("t")));
                s.page = (c.getString(c.getColumnIndex("page")));
                s.tid = (c.getString(c.getColumnIndex("tid")));
                sList.add(s);
            }
            c.close();
        }
        return sList;
    }

    public void deleteEvent(int count, int cycletype) {
        String sql_ = null;
        if (cycletype == 0) {
            // Deletes the count oldest rows of the group, ordered by ascending id. For example,
            // count 20 with 50 rows leaves the 30 newest. count is concatenated into the SQL
            // rather than bound.
            sql_ = "delete from STATISTICS_TABLE where id in (select id from STATISTICS_TABLE where e < 1000 order by id asc limit " + count + ")";
        } else {
            sql_ = "delete from STATISTICS_TABLE where id in (select id from STATISTICS_TABLE where e > 1000 order by id asc limit " + count + ")";
        }
        MyLog.e(sql_);
        db.execSQL(sql_, new Object[]{});
    }
}
