/*
 * Creates and versions the local FlyDB database that holds the Recommend table read and written by
 * RecommendDAO.
 */
package com.altetra.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {
    //建库
    public SQLiteHelper(Context context) {
        // Schema version 1; raising this number makes SQLiteOpenHelper call onUpgrade on databases
        // that already exist.
        super(context, "FlyDB", null, 1);
    }

    //建表
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. id autoincrements and gives the order
        // used for paging in RecommendDAO, while item_id holds the item's own id.
        String sql = "CREATE TABLE Recommend("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "item_id VARCHAR(256), "
                + "title VARCHAR(128), "
                + "content VARCHAR(256), "
                + "image VARCHAR(128), "
                + "num VARCHAR(128), "
                + "time VARCHAR(256))";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            // An upgrade deletes the table and every cached row, then onCreate rebuilds it empty.
            String sql = "DROP TABLE Recommend";
            db.execSQL(sql);
            onCreate(db);
        }
    }


}
