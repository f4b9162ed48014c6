/*
 * Opens the gdstats.db database at version 1 and, on first open, creates the videos table that
 * VideoStatsDao reads and writes.
 */
package com.calsario.video;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VideoStatsDaoHelper extends SQLiteOpenHelper
{

	private static final String DB_NAME = "gdstats.db";

	private static final int DB_VERSION = 1;

	public static final String TABLE_VIDEO = "videos";

	/**
	 * _id is an integer primary key, so SQLite makes it the rowid that VideoStatsDao compares in
	 * its max(rowid) and delete statements.
	 */
	private static final String VIDEOS_CREATE_TABLE_SQL = "create table if not exists "
			+ TABLE_VIDEO
			+ "(_id integer primary key autoincrement,"
			+ "course_id integer,"
			+ "video_id"
			+ " integer  not null,"
			+ "action_type"
			+ " integer not null,"
			+ "action_id"
			+ " integer not null,"
			+ "start_time"
			+ " integer  not null," + "end_time" + " integer  not null,"
			+ "resource_type" + " varchar not null);";

	public VideoStatsDaoHelper(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(VIDEOS_CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase oldDb, int oldVersion, int newVersion)
	{
		// Every old version falls to the default case and returns, leaving the existing table as
		// it is.
		switch (oldVersion) {
			default:
				return;
		}
	}
}
