/*
 * Caches play-statistics rows in a local SQLite table and hands them out for upload in batches.
 * insert adds rows. query reads the rows with action_type 1 or 2, records the highest rowid and
 * locks the table while that batch is in flight. clear then deletes up to that rowid, and
 * setLocked(false) releases a failed batch. One shared instance holds the writable database, so
 * the lock flag and rowid are shared by all callers.
 */
package com.calsario.video;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbenor.gdwx3.GdwxApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoStatsDao
{
	private static VideoStatsDao mVideoStatsDao;

	private SQLiteDatabase mSqLiteDatabase;

	/**
	 * True from a non-empty query until clear or setLocked(false). While it is set, query returns
	 * an empty list, so cached rows are not handed out twice.
	 */
	private boolean mIsLocked = false;

	private long mMaxRowId = 0;

	private VideoStatsDao()
	{
		VideoStatsDaoHelper mVideoStatsDaoHelp = new VideoStatsDaoHelper(
				GdwxApplication.getInstance());
		mSqLiteDatabase = mVideoStatsDaoHelp.getWritableDatabase();
	}

	public static VideoStatsDao getInstanse()
	{
		if (mVideoStatsDao == null) {
			mVideoStatsDao = new VideoStatsDao();
		}
		return mVideoStatsDao;
	}

	public void insert(VideoStatsItem item)
	{
		// A null item is skipped, which is what update(null) relies on when the network is down.
		if (item != null) {
			mSqLiteDatabase.insert(VideoStatsDaoHelper.TABLE_VIDEO, null,
					contentValues(item));
		}
	}

	/**
	 * 获取缓存的视频记录
	 * 
	 * @return ArrayList
	 */
	public ArrayList query()
	{
		ArrayList<HashMap<String, Object>> arraylist = new ArrayList<HashMap<String, Object>>();

		if (mIsLocked) {
			return arraylist;
		}

		// The max rowid is read before the select, so rows inserted while the upload runs get a
		// larger rowid and survive clear. Example: max rowid is 5 at query time and row 6 is
		// inserted during the request, so clear removes rows 1 to 5 and keeps 6.
		Cursor idCursor = mSqLiteDatabase.rawQuery("select max(rowid) from videos", null);
		mMaxRowId = idCursor.moveToFirst() ? idCursor.getLong(0) : 0;
		idCursor.close();

		String select = "action_type == ? or action_type == ?";

		Cursor mCursor = mSqLiteDatabase.query(VideoStatsDaoHelper.TABLE_VIDEO,
				null, select, new String[] { "1", "2" }, null, null, null,
				null);

		while (mCursor.moveToNext()) {
			HashMap<String, Object> innerHashMap = new HashMap<String, Object>();
			innerHashMap
					.put("resource_id", mCursor.getInt(mCursor
							.getColumnIndex("video_id")));

			innerHashMap
					.put("course_id", mCursor.getInt(mCursor
							.getColumnIndex("course_id")));
			innerHashMap
					.put("start_time",
							mCursor.getLong(mCursor
									.getColumnIndex("start_time")));
			innerHashMap.put("end_time", mCursor.getLong(mCursor
					.getColumnIndex("end_time")));
			innerHashMap
					.put("action_type", mCursor.getInt(mCursor
							.getColumnIndex("action_type")));
			innerHashMap
					.put("action_id", mCursor.getInt(mCursor
							.getColumnIndex("action_id")));
			innerHashMap.put("resource_type", mCursor
					.getString(mCursor
							.getColumnIndex("resource_type")));

			innerHashMap.put("source", "android");

			arraylist.add(innerHashMap);
		}
		// An empty result leaves the table unlocked, so a later clear deletes nothing.
		if (arraylist.size() > 0) {
			mIsLocked = true;
		}
		mCursor.close();
		return arraylist;
	}

	/**
	 * 上传成功之后清除上传记录
	 */
	public void clear()
	{
		// Deletes every row that existed when query ran, not only those it returned. This only
		// happens while a batch is locked.
		if (mIsLocked) {
			mSqLiteDatabase.execSQL("delete from videos where rowid <= ?", new Object[] { mMaxRowId });
			mIsLocked = false;
		}
	}

	public void setLocked(boolean locked)
	{
		mIsLocked = locked;
	}

	private ContentValues contentValues(VideoStatsItem item)
	{
		ContentValues contentValues = new ContentValues();
		contentValues
				.put("video_id", item.getVideoId());
		contentValues.put("course_id", item.getCourceId());
		contentValues.put("start_time", item.getStartTime());
		contentValues.put("end_time", item.getFinishTime());
		contentValues.put("action_type", item.getActionType());
		contentValues.put("action_id", item.getActionId());
		contentValues.put("resource_type", item.getResourceType());

		return contentValues;
	}

}
