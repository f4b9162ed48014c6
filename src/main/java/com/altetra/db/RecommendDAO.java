/*
 * Reads and writes cached Recommend rows in the Recommend table of the SQLiteHelper database. Each
 * method opens a database from its own helper, maps the columns item_id, title, content, image,
 * num and time onto Recommend fields, and closes the cursor, database and helper before returning,
 * so no connection stays open between calls. Reads return either every row or one page ordered by
 * descending id with one row per item_id; writes insert a whole batch inside one transaction.
 */
package com.altetra.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.altetra.bean.Recommend;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecommendDAO {

    private SQLiteHelper mHelper;

    private RecommendDAO(Context context) {
        mHelper = new SQLiteHelper(context);
    }

    /**
     * Returns a new DAO, with its own helper, on every call; no instance is shared.
     */
    public static RecommendDAO getInstance(Context context) {
        return new RecommendDAO(context);
    }

    public List<Recommend> queryAllRecommendData() {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // No filter and no ordering, so rows come back in whatever order SQLite scans them; an
        // empty table gives an empty list, not null.
        Cursor cursor = db.query("Recommend", null, null, null, null, null, null, null);
        List<Recommend> recommend = new ArrayList<>();

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                Recommend model = new Recommend();
                // model.id takes item_id, not the table's own autoincrement id column, which is
                // never read into the model.
                model.id = (cursor.getString(cursor.getColumnIndex("item_id")));
                model.title = (cursor.getString(cursor.getColumnIndex("title")));
                model.content = (cursor.getString(cursor.getColumnIndex("content")));
                model.image = (cursor.getString(cursor.getColumnIndex("image")));
                model.num = (cursor.getString(cursor.getColumnIndex("num")));
                model.time = (cursor.getString(cursor.getColumnIndex("time")));

                recommend.add(model);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        // Closing the helper too means the next call on this DAO reopens the database from
        // scratch.
        mHelper.close();
        return recommend;
    }

    //////////////////////////////////////////////////////////////

    /**
     * 跳过 nId 行后，按 id 降序取 limitCount 行记录（item_id 去重）
     *
     * @param nId
     * @param limitCount
     * @return desc 降序
     */
    public List<Recommend> queryLimitRecommendDataDesc(int nId, int limitCount) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // The inner group by item_id keeps one row per item_id, because the schema does not make
        // item_id unique. With nId 20 and limitCount 10, this returns the 21st to 30th rows by
        // descending id.
        String sql = "select * from (select * from Recommend group by item_id) b order by id desc Limit " + limitCount + " Offset " + nId;

        Cursor cursor = db.rawQuery(sql, null);
        List<Recommend> recommend = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                Recommend model = new Recommend();
                model.id = (cursor.getString(cursor.getColumnIndex("item_id")));
                model.title = (cursor.getString(cursor.getColumnIndex("title")));
                model.content = (cursor.getString(cursor.getColumnIndex("content")));
                model.image = (cursor.getString(cursor.getColumnIndex("image")));
                model.num = (cursor.getString(cursor.getColumnIndex("num")));
                model.time = (cursor.getString(cursor.getColumnIndex("time")));

                recommend.add(model);
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        mHelper.close();
        return recommend;

    }

    /**
     * 只执行查询，不删除任何记录，始终返回 false
     *
     * @param nId
     * @param limitCount
     * @return
     */
    public boolean deleteRecommendData(int nId, int limitCount) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        String sql = "select * from (select * from Recommend group by item_id) b order by id desc Limit " + limitCount + " Offset " + nId;

        Cursor cursor = db.rawQuery(sql, null);
        cursor.close();
        db.close();
        mHelper.close();
        return false;
    }
    //////////////////////////////////////////////////////////////////


    public boolean insertBySql(List<Recommend> items) {
        boolean rst = false;
        // A null helper, or a null or empty list, returns false without opening the database.
        if (mHelper == null || items == null || items.size() <= 0) {
            return rst;
        }

        SQLiteDatabase database = null;
        try {
            // One compiled statement is rebound for each item, so the SQL is parsed only once for
            // the whole batch.
            String sql = "insert OR IGNORE into Recommend(item_id,title,content,image,num,time) values(?,?,?,?,?,?)";
            database = mHelper.getWritableDatabase();
            SQLiteStatement stat = database.compileStatement(sql);
            // Wrapping the loop in one transaction makes the batch commit together, not one row at
            // a time.
            database.beginTransaction();
            for (Recommend item :
                    items) {
                stat.bindString(1, item.id);
                stat.bindString(2, item.title);
                stat.bindString(3, item.content);
                stat.bindString(4, item.image);
                stat.bindString(5, item.num);
                stat.bindString(6, item.time);

                long result = stat.executeInsert();
                // executeInsert returns -1 on failure. Returning here skips
                // setTransactionSuccessful, so endTransaction in the finally block rolls back
                // every row of the batch. A thrown exception, such as bindString on a null field,
                // also ends with false and a rollback.
                if (result < 0) {
                    return rst;
                }
            }
            database.setTransactionSuccessful();
            rst = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                try {
                    // endTransaction commits only if setTransactionSuccessful was reached, then
                    // the database is closed.
                    database.endTransaction();
                    database.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return rst;
    }


}
