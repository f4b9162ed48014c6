/*
 * Gives access to greenDAO objects for a local database named "gdwx-db". One lazily created
 * DevOpenHelper is shared by every call. Each call then wraps its writable database in a new
 * DaoMaster and DaoSession, and the per-entity DAO getters are taken from that session. Three
 * query helpers run raw SELECT DISTINCT queries on the DClassHour table. They return section,
 * course or series ids filtered by a state value, as strings.
 */
package com.garbenor.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrefen.db.greendao.CourseDao;
import com.belrefen.db.greendao.DClassHourDao;
import com.belrefen.db.greendao.DaoMaster;
import com.belrefen.db.greendao.DaoSession;
import com.belrefen.db.greendao.GClassHourDao;
import com.belrefen.db.greendao.GMyCourseDao;
import com.belrefen.db.greendao.GSectionDao;
import com.belrefen.db.greendao.GSeriesDao;
import com.belrefen.db.greendao.PastCourseDao;
import com.belrefen.db.greendao.VideoProgressDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:本地数据库的帮助类
 * 
 */
public class GreenDaoUtils {

	/**
	 * Created by the first getHelper call and kept for the life of the process, so it holds the
	 * Context passed on that first call.
	 */
	private static DaoMaster.DevOpenHelper helper;

	/**
	 * 
	 * 返回·helper对象
	 * 
	 */
	public static DaoMaster.DevOpenHelper getHelper(Context context) {
		if (helper == null) {
			// In greenDAO, DevOpenHelper drops and recreates all tables when the schema version
			// changes, so local rows do not survive a version bump.
			helper = new DaoMaster.DevOpenHelper(context, "gdwx-db", null);
		}
		return helper;
	}

	/**
	 * 
	 * 返回DaoMaster对象
	 * 
	 */
	public static DaoMaster getDaoMaster(Context context) {
		// The DaoMaster is not cached: every call wraps the helper's writable database in a new
		// one.
		SQLiteDatabase db = getHelper(context).getWritableDatabase();
		DaoMaster daoMaster = new DaoMaster(db);
		return daoMaster;
	}

	/**
	 * 
	 * 返回DaoSession对象
	 * 
	 */
	public static DaoSession getDaoSession(Context context) {
		// A new session on each call means DAOs from separate getter calls do not share one
		// session's entity identity cache.
		DaoSession daoSession = getDaoMaster(context).newSession();
		return daoSession;
	}

	/**
	 * 
	 * 获取Course的CourseDao
	 * 
	 */
	public static CourseDao getCourseDao(Context context) {
		CourseDao dao = getDaoSession(context).getCourseDao();
		return dao;
	}

	/**
	 * 
	 * 获取PastCourse的PastCourseDao
	 * 
	 */
	public static PastCourseDao getPastCourseDao(Context context) {
		PastCourseDao dao = getDaoSession(context).getPastCourseDao();
		return dao;
	}
	
	/**
	 * 
	 * 获取GClassHour的GClassHourDao
	 * 
	 */
	public static GClassHourDao getGClassHourDao(Context context) {
		GClassHourDao dao = getDaoSession(context).getGClassHourDao();
		return dao;
	}

	/**
	 * 
	 * 获取GMyCourse的GMyCourseDao
	 * 
	 */
	public static GMyCourseDao getGMyCourseDao(Context context) {
		GMyCourseDao dao = getDaoSession(context).getGMyCourseDao();
		return dao;
	}

	/**
	 * 
	 * 获取GSection的GSectionDao
	 * 
	 */
	public static GSectionDao getGSectionDao(Context context) {
		GSectionDao dao = getDaoSession(context).getGSectionDao();
		return dao;
	}

	/**
	 * 
	 * 获取GSeries的GSeriesDao
	 * 
	 */
	public static GSeriesDao getGSeriesDao(Context context) {
		GSeriesDao dao = getDaoSession(context).getGSeriesDao();
		return dao;
	}
	
	/**
	 * 
	 * 获取DClassHour的DClassHourDao
	 * 
	 */
	public static DClassHourDao getDClassHourDao(Context context) {
		DClassHourDao dao = getDaoSession(context).getDClassHourDao();
		return dao;
	}

	/**
	 * 获取VideoProgress的VideoProgressDao
	 * 
	 */
	public static VideoProgressDao getVideoProgressDao(Context context) {
		VideoProgressDao dao = getDaoSession(context).getVideoProgressDao();
		return dao;
	}
	
	/**
	 * Returns the distinct section ids of DClassHour rows matching both state and seriesId. For
	 * seriesId 12 and state 1 the query ends "WHERE <DState column> = 1 AND <SeriesId column> =
	 * 12". The result is empty when no row matches and null when the query throws.
	 */
	public static List<String> getSectionId(Context ctx,long seriesId,int state){
		List<String> resulst = new ArrayList<String>();
		try {
			String SQL_DISTINCT_ENAME = "SELECT DISTINCT "+ DClassHourDao.Properties.SectionId.columnName +" FROM DClassHour" +
					" WHERE "+DClassHourDao.Properties.DState.columnName+" = "+state + " AND "+DClassHourDao.Properties.SeriesId.columnName+" = "+seriesId;
			// The GSection DAO is used only to reach the database, which is the same SQLite handle
			// that every DAO's session sits on.
			Cursor cursor = GreenDaoUtils.getGSectionDao(ctx).getDatabase().rawQuery(SQL_DISTINCT_ENAME,null);
			// moveToFirst is false for an empty result, so the list stays empty instead of reading
			// a missing row.
			if(cursor.moveToFirst()){
				do {
					resulst.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception callers get null rather than a partly filled list, so they must
			// check for null.
			resulst = null;
			return resulst;
		}
		return resulst;
	}
	
	/**
	 * Lists distinct course ids for a state. State 1 matches rows of any student. Any other state
	 * also requires StudentId to equal GdwxUtils.getStudentId(ctx). The result is null when the
	 * query throws.
	 */
	public static List<String> getCourseId(Context ctx,int state){
		List<String> resulst = new ArrayList<String>();
		try {
			String SQL_DISTINCT_ENAME ;
			if(state == 1){
				SQL_DISTINCT_ENAME = "SELECT DISTINCT "+ DClassHourDao.Properties.CourseId.columnName +" FROM DClassHour" +
						" WHERE "+DClassHourDao.Properties.DState.columnName+" = "+state;
			}else{
				SQL_DISTINCT_ENAME = "SELECT DISTINCT "+ DClassHourDao.Properties.CourseId.columnName +" FROM DClassHour" +
						" WHERE "+DClassHourDao.Properties.DState.columnName+" = "+state + " AND "+DClassHourDao.Properties.StudentId.columnName+" = "+GdwxUtils.getStudentId(ctx);
			}
			Cursor cursor = GreenDaoUtils.getDaoSession(ctx).getDatabase().rawQuery(SQL_DISTINCT_ENAME,null);
			if(cursor.moveToFirst()){
				do {
					resulst.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			resulst = null;
			return resulst;
		}
		return resulst;
	}
	
	/**
	 * Lists distinct series ids for a state within one courseId. Unlike the two methods above, on
	 * an exception it returns the list as filled so far, possibly empty, and never null.
	 */
	public static List<String> getSeriesId(Context ctx,long courseId,int state){
		List<String> resulst = new ArrayList<String>();
		try {
			String SQL_DISTINCT_ENAME = "SELECT DISTINCT "+ DClassHourDao.Properties.SeriesId.columnName +" FROM DClassHour" +
					" WHERE "+DClassHourDao.Properties.DState.columnName+" = "+state + " AND "+DClassHourDao.Properties.CourseId.columnName+" = "+courseId;
			Cursor cursor = GreenDaoUtils.getDaoSession(ctx).getDatabase().rawQuery(SQL_DISTINCT_ENAME,null);
			if(cursor.moveToFirst()){
				do {
					resulst.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resulst;
	}
}
