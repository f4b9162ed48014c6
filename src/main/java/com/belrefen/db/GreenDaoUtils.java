/*
 * Opens one shared greenDAO database helper on first use, creates tables an older database lacks
 * and adds missing columns, then hands out DAOs and runs distinct-id queries over downloaded class
 * hours and live sessions. Every DAO getter goes through getDaoSession, which wraps the helper's
 * writable database in a new DaoMaster and session on each call, so separate calls never share a
 * session. The static helper is the only shared state; once created it is kept for all later
 * calls. The two download-task builders fill a GDownloadInfo in the WAITING state and write it
 * with insertOrReplace, so a task with the same id is overwritten.
 */
package com.belrefen.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.Const;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.request.GetSewiseKeyReq;
import com.belrefen.db.greendao.CourseDao;
import com.belrefen.db.greendao.DClassHourDao;
import com.belrefen.db.greendao.DZhiboDao;
import com.belrefen.db.greendao.DaoMaster;
import com.belrefen.db.greendao.DaoSession;
import com.belrefen.db.greendao.GClassHourDao;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.GMyCourseDao;
import com.belrefen.db.greendao.GSectionDao;
import com.belrefen.db.greendao.GSeriesDao;
import com.belrefen.db.greendao.PastCourseDao;
import com.belrefen.db.greendao.StudyStateDao;
import com.belrefen.db.greendao.SyncEpDataDao;
import com.belrefen.db.greendao.SyncTorvoBexDataDao;
import com.belrefen.db.greendao.UserDownload;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.db.greendao.VideoProgressDao;
import com.belrefen.util.MyLog;
import com.belrefen.util.StringUtil;
import com.belrefen.util.TextUtil;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.List;

public class GreenDaoUtils {
	
	/**
	 * Kept in a static field once built, so every database access in this class goes through the
	 * same helper and database file.
	 */
	private static DaoMaster.DevOpenHelper helper;
	
	public static DaoMaster.DevOpenHelper getHelper(Context c) {
		// updateDb runs only when the helper is first built, so later calls skip the sqlite_master
		// and column checks.
		if(helper == null) {
			helper = new DaoMaster.DevOpenHelper(c, "gdwx-db", null);
			// Opening the writable database runs the helper's create or upgrade callbacks first,
			// so updateDb patches a live schema.
			SQLiteDatabase db = helper.getWritableDatabase();
			updateDb(db);
		}
		return helper;
	}
	
	/**
	 * Brings an existing database up to the current schema without dropping data. Each table is
	 * created only when sqlite_master lacks it, and each group of columns is added only when its
	 * marker column is missing.
	 */
	public static void updateDb(SQLiteDatabase db) {
		// ZHIBO
		if(!GreenDaoUtils.tabIsExist("DZHIBO", db)) {	
			// Passing false means no IF NOT EXISTS clause, so the tabIsExist guard is what keeps
			// this from failing on an existing table.
			DZhiboDao.createTable(db, false);
		}
		if(!GreenDaoUtils.tabIsExist("STUDY_STATE", db)) {
			StudyStateDao.createTable(db, false);
		}
		if(!GreenDaoUtils.tabIsExist("USER_DOWNLOAD", db)) {
			UserDownloadDao.createTable(db, false);
		}
		if(!GreenDaoUtils.tabIsExist("GDOWNLOAD_INFO", db)) {
			GDownloadInfoDao.createTable(db, false);
		}
		if(!GreenDaoUtils.tabIsExist("SYNC_EP_DATA", db)) {
			SyncEpDataDao.createTable(db, false);
		}
		if(!GreenDaoUtils.tabIsExist("SYNC_EP_NEW_DATA", db)) {
			SyncTorvoBexDataDao.createTable(db, false);
		}
		// new field
		if(!GreenDaoUtils.checkColumnExist(db, "DClassHour", DClassHourDao.Properties.Json.columnName)) {
			db.execSQL("ALTER TABLE DClassHour ADD COLUMN 'JSON' TEXT;");
			db.execSQL("ALTER TABLE DClassHour ADD COLUMN 'ENCRYPT' TEXT;");
			db.execSQL("ALTER TABLE DClassHour ADD COLUMN 'ENCRYPT_TYPE' INTEGER;");
		}
		// Same marker rule for DZHIBO: a missing JSON column triggers adding all four columns.
		// FROM is an SQL keyword, and the quotes keep it from being parsed as one.
		if(!GreenDaoUtils.checkColumnExist(db, "DZHIBO", DZhiboDao.Properties.Json.columnName)) {
			db.execSQL("ALTER TABLE DZHIBO ADD COLUMN 'JSON' TEXT;");
			db.execSQL("ALTER TABLE DZHIBO ADD COLUMN 'ENCRYPT' TEXT;");
			db.execSQL("ALTER TABLE DZHIBO ADD COLUMN 'FROM' INTEGER;");
			db.execSQL("ALTER TABLE DZHIBO ADD COLUMN 'ENCRYPT_TYPE' INTEGER;");
		}
	}
	
	/**
	 * check Table is exist
	 * @param tabName
	 * @param db
	 * @return
	 */
    public static boolean tabIsExist(String tabName, SQLiteDatabase db) {
    	
        // Stays false when the cursor is empty or the query throws.
        boolean result = false;
        
        // A null name counts as existing, so a guard in updateDb would skip creating anything for
        // it.
        if (tabName == null) {
            return true;
        }
        
        Cursor cursor = null;
        
        try {
            // SELECT count(*) returns 0 when the table does not exist.
			String sql = "select count(*) as c from sqlite_master where type ='table' " +
					"and name = ? ";

            // trim() lets a name with surrounding spaces still match. The name is bound as a
            // parameter rather than joined into the SQL.
            cursor = db.rawQuery(sql, new String[] { tabName.trim() });
            
            // count(*) yields exactly one row, and a count of 0 means no table of that name.
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        
        } catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
        
        return result;
    }
	
    /**
     * Detects a column from the header of an empty result: LIMIT 0 returns no rows, but the cursor
     * still lists every column of the table. Any failure, such as a missing table, returns false,
     * which updateDb reads as "column missing".
     */
    public static boolean checkColumnExist(SQLiteDatabase db,String tableName,String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            // getColumnIndex returns -1 when the name is absent.
            result = (cursor != null && cursor.getColumnIndex(columnName) != -1);
        } catch (Exception e) {
        	// Errors are logged only in debug builds and otherwise dropped.
        	if(AppConfig.IS_DEBUGMODE) {
        		MyLog.e("checkColumnExists1..." + e.getMessage());
        	}
        } finally {
        	if (null != cursor && !cursor.isClosed()) {
        		cursor.close();
        	}
        }
        return result; 
    }	
	
	/**
	 * The first call also builds the helper and patches the schema. Each call returns a new
	 * DaoMaster over the same database.
	 */
	public static DaoMaster getDaoMaster(Context c) {
			SQLiteDatabase db = GreenDaoUtils.getHelper(c).getWritableDatabase();
			return new DaoMaster(db);
	}
	
	/**
	 * A new session per call, so entities fetched through different getter calls come from
	 * different sessions.
	 */
	public static DaoSession getDaoSession(Context c) {
			return getDaoMaster(c).newSession();
	}
	
	/*==================ClassHour==================*/
	public static PastCourseDao getPastCourseDao(Context c) {
		return getDaoSession(c).getPastCourseDao();
	}
	
	public static GClassHourDao getGClassHourDao(Context c) {
		return getDaoSession(c).getGClassHourDao();
	}
	
	public static GMyCourseDao getGMyCourseDao(Context c) {
		return getDaoSession(c).getGMyCourseDao();
	}
	
	public static GSectionDao getGSectionDao(Context c) {
		return getDaoSession(c).getGSectionDao();
	}

	public static GSeriesDao getGSeriesDao(Context c) {
		return getDaoSession(c).getGSeriesDao();
	}

	public static CourseDao getCourseDao(Context c) {
		return getDaoSession(c).getCourseDao();
	}
	
	/*=================Download ClassHour == download list info=================*/
	public static DClassHourDao getDClassHourDao(Context c) {
		return getDaoSession(c).getDClassHourDao();
	}
	
	/*=================Video Progress==================*/
	public static VideoProgressDao getVideoProgressDao(Context c) {
		return getDaoSession(c).getVideoProgressDao();
	}
	
	/**
	 * Download Zhibo
	 */
	public static DZhiboDao getDZhiboDao(Context c) {
		return getDaoSession(c).getDZhiboDao();
	}
	
	/**
	 * STUDY_STATE
	 */
	public static StudyStateDao getstudyStateDao(Context c) {
		return getDaoSession(c).getStudyStateDao();
	}
	
	/**
	 * USER_DOWNLOAD
	 */
	public static UserDownloadDao getUserDownloadDao(Context c) {
		return getDaoSession(c).getUserDownloadDao();
	}
	
	/**
	 * xUtils下载
	 */
	public static GDownloadInfoDao getDownloadDao(Context c) {
		return getDaoSession(c).getGDownloadInfoDao();
	}
	
	/**
	 * SYNC_EP_DATA
	 */
	public static SyncEpDataDao getSyncEpDao(Context c) {
		return getDaoSession(c).getSyncEpDataDao();
	}
	
	public static SyncTorvoBexDataDao getSyncTorvoBexDao(Context c) {
		return getDaoSession(c).getSyncTorvoBexDataDao();
	}	
	
	/**
	 * 准备旧下载数据
	 * 通过课程ID查询章节ID
	 * @param ctx
	 * @param seriesId
	 * @param state
	 * @return
	 */
	public static List<String> getSectionId(Context ctx, long seriesId ,int state) {
		// Distinct section ids of class hours in the given download state within one series. On
		// any exception this returns null rather than an empty list, unlike the other id queries
		// here.
		List<String> resulst = new ArrayList<String>();
		try {
			final String SQL_DISTINCT_ENAME = "SELECT DISTINCT " + DClassHourDao.Properties.SectionId.columnName+" FROM DClassHour WHERE " + DClassHourDao.Properties.DState.columnName + " = " + state + " AND " + DClassHourDao.Properties.SeriesId.columnName +" = "+ seriesId;
			// The section DAO's database is the same shared database the other queries use.
			Cursor c = getGSectionDao(ctx).getDatabase().rawQuery(SQL_DISTINCT_ENAME, null);
			// moveToFirst returns false on an empty result, which leaves the list empty.
			if (c.moveToFirst()) {
				do {
					resulst.add(c.getString(0));
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			resulst = null;
		}
		
		return resulst;
	}
	
	
	/**
	 * 查询已下载课程id
	 * @param ctx
	 * @return
	 */
	public static List<String> getCourseId(Context ctx) {
		// Distinct course ids of class hours owned by the current student or stored with an empty
		// student id. Rows saved without an owner are therefore listed for every user.
		List<String> resulst = new ArrayList<String>();
		try {
			// For a student id of 42 the condition reads "<studentIdColumn> = 42 OR
			// <studentIdColumn> = ''".
			final String SQL_DISTINCT_ENAME = "SELECT DISTINCT " + DClassHourDao.Properties.CourseId.columnName+" FROM DClassHour WHERE " + DClassHourDao.Properties.StudentId.columnName + " = " + Customer.me().getStudentId()
					+ " OR " + DClassHourDao.Properties.StudentId.columnName + " = " + "''";
			Cursor c = getDaoSession(ctx).getDatabase().rawQuery(SQL_DISTINCT_ENAME, null);
			if (c.moveToFirst()) {
				do {
					resulst.add(c.getString(0));
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			// If the loop throws partway, the ids added before the exception are still returned.
			e.printStackTrace();
		}
		
		return resulst;
	}
	
	/** 某下载状态（1 下载中，2 已下载）的课时所属的课程 id；状态不为 1 时只取当前学员的 */
	public static List<String> getCourseId(Context ctx, int state) {
		// State 1 matches class hours of any student, while other states add a filter on the
		// current student. For example, state 2 with student "42" binds {"2", "42"}, and state 1
		// binds only {"1"}.
		List<String> result = new ArrayList<String>();
		String sql = "SELECT DISTINCT " + DClassHourDao.Properties.CourseId.columnName + " FROM DClassHour WHERE "
				+ DClassHourDao.Properties.DState.columnName + " = ?";
		String[] args = { String.valueOf(state) };
		if (state != 1) {
			sql += " AND " + DClassHourDao.Properties.StudentId.columnName + " = ?";
			// args is rebuilt rather than extended, because the two placeholders need both values
			// in order.
			args = new String[] { String.valueOf(state), Customer.me().getStudentId() };
		}
		try {
			Cursor c = getDaoSession(ctx).getDatabase().rawQuery(sql, args);
			// The cursor starts before the first row, so moveToNext alone handles the empty
			// result.
			while (c.moveToNext()) {
				result.add(c.getString(0));
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 准备旧下载直播数据
	 * 查询已下载直播的房间id
	 * @param ctx
	 * @return
	 */
	public static List<String> getZbId(Context ctx) {
		// Distinct room ids from DZHIBO for the current student or with an empty student id. The
		// student column name comes from DClassHourDao.Properties, so DZHIBO must have a column
		// with that same name.
		List<String> resulst = new ArrayList<String>();
		try {
			final String SQL_DISTINCT_ENAME = "SELECT DISTINCT " + DZhiboDao.Properties.RoomId.columnName+" FROM DZHIBO WHERE " + DClassHourDao.Properties.StudentId.columnName + " = " + Customer.me().getStudentId()
					+ " OR " + DClassHourDao.Properties.StudentId.columnName + " = " + "''";
			Cursor c = getDaoSession(ctx).getDatabase().rawQuery(SQL_DISTINCT_ENAME, null);
			if (c.moveToFirst()) {
				do {
					resulst.add(c.getString(0));
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return resulst;
	}
	
		/**
		 * 准备旧下载数据
		 * 通过课程ID查询从章节ID
		 * @param ctx
		 * @param courseId
		 * @param state
		 * @return
		 */
		public static List<String> getSeriesId(Context ctx, long courseId ,int state) {
			// Distinct series ids of class hours in the given state within one course. Null series
			// ids are skipped, so the list never holds null entries.
			List<String> resulst = new ArrayList<String>();
			try {
				final String SQL_DISTINCT_ENAME = "SELECT DISTINCT " + DClassHourDao.Properties.SeriesId.columnName+" FROM DClassHour WHERE " + DClassHourDao.Properties.DState.columnName + " = " + state + " AND " + DClassHourDao.Properties.CourseId.columnName +" = "+ courseId;
				Cursor c = getDaoSession(ctx).getDatabase().rawQuery(SQL_DISTINCT_ENAME, null);
				if (c.moveToFirst()) {
					do {
						if(c.getString(0) != null)resulst.add(c.getString(0));
					} while (c.moveToNext());
				}
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return resulst;
		}
	
	/**
	 * 通过VID或ID查询
	 * @param c
	 * @param vid
	 * @param chId
	 * @return
	 */
	public static final GDownloadInfo queryDownloadByVid(Context c, String vid, long chId) {
		// Looks a task up by vid first, and falls back to the row id only when no vid matches and
		// chId is non-zero. It returns null when neither lookup matches or any query throws. If
		// several rows share the vid, the first listed is returned.
		GDownloadInfo info = null;
		try {
			List<GDownloadInfo> objs = GreenDaoUtils.getDownloadDao(c)
					.queryBuilder()
					.where(GDownloadInfoDao.Properties.Vid
							.eq(vid)).list();
			if(objs.size() == 0) {
				// A chId of 0 turns the id fallback off.
				if(chId != 0) {
					objs = GreenDaoUtils.getDownloadDao(c)
							.queryBuilder()
							.where(GDownloadInfoDao.Properties.Id
									.eq(chId)).list();
					info = objs.size() > 0 ? objs.get(0) : null;
				}else {
					info = null;
				}
				
			}else {
				// objs is non-empty on this branch, so the first row is always taken.
				info = objs.size() > 0 ? objs.get(0) : null;
			}
		
		}catch(Exception e){
			
		}
		return info;
	}
	
	public static final UserDownload  queryUserDownload(Context c, long courseId) {
		UserDownload obj = null;
		// greenDAO's unique() throws when more than one row matches. setUserDownload inserts only
		// when no row exists, which keeps at most one row per student and course.
		obj = GreenDaoUtils.getUserDownloadDao(c).queryBuilder()
				.where(UserDownloadDao.Properties.UserId.eq(Customer.me().getStudentId()),
						UserDownloadDao.Properties.CourseId.eq(courseId))
						.unique();
		return obj;
	}
	
	/**
	 * Records a course download of the given type for the current student, but only when no record
	 * exists for that student and course. An existing record keeps its earlier type.
	 */
	public static final void setUserDownload(UserDownloadDao udDao, long courseId, int type) {
		String stuId = Customer.me().getStudentId();
		List<UserDownload> list = udDao.queryBuilder().where(UserDownloadDao.Properties.UserId.eq(stuId),
				UserDownloadDao.Properties.CourseId.eq(courseId)).list();
			if(list.size() == 0) {
				UserDownload ud = new UserDownload();
				ud.setCourseId(courseId);
			ud.setUserId(stuId);
			ud.setType(type);
			udDao.insertOrReplace(ud);
		}
	}
	
	/**
	 * 课程|直播下载任务
	 * @param ch
	 * @param zb
	 * @param target
	 */
		public static final void setDownloadInfo(Context c, GDownloadInfoDao downloadDao, ClassHour ch, Zhibo zb, String target) {
			// Builds a waiting task from the class hour, or from the live session when ch is null,
			// so zb must then be non-null. The row id is the class hour id or the session's series
			// id, so saving the same item again replaces its earlier task.
			long id;
			String url;
			GDownloadInfo gdInfo = new GDownloadInfo();
			
			if(ch != null) {
				id = ch.getId();
			    // Without a source id the URL is built from the vid; with one, from the encoded
			    // source id.
			    if (TextUtils.isEmpty(ch.getSourceId())) {
			        url = URLSet.getCCVideoUrl(ch.getVid());
			    } else {
			        url = URLSet.getEncodeVideoUrl(ch.getSourceId());
			    }
			    gdInfo.setEnType(ch.getEncyptType());
		        // Only class-hour tasks store a key; live-session tasks leave the key unset.
		        gdInfo.setKey(ch.getEncypt());
			    gdInfo.setName(ch.getName());
			    gdInfo.setSourceId(ch.getSourceId());
			    //@desc 下载vid处理
		        String tempVid = Const.setPlayId(ch.getVid(), ch.getSourceId());
	        	gdInfo.setVid(tempVid);
			}else {
				id = zb.seriesId;
				if (TextUtil.isEmpty(zb.getSourceId())) {
			        url = URLSet.getCCVideoUrl(zb.vid);
			    } else {
			        url = URLSet.getEncodeVideoUrl(zb.getSourceId());
			    }
				gdInfo.setEnType(zb.getEncyptType());
			    gdInfo.setName(zb.title);
			    gdInfo.setSourceId(zb.getSourceId());
			    //@desc 下载vid处理
		        String tempVid = Const.setPlayId(zb.vid, zb.getSourceId());
	        	gdInfo.setVid(tempVid);
			}
		    gdInfo.setState(HttpHandler.State.WAITING.value());
		    gdInfo.setId(id);
		    gdInfo.setDownloadUrl(url);
		    gdInfo.setFileSavePath(target);
		    downloadDao.insertOrReplace(gdInfo);
		}
		
		/**
		 * 课程|直播下载任务
		 * @param downloadDao
		 * @param url
		 * @param enType
		 * @param key
		 * @param name
		 * @param sourceId
		 * @param target
		 */
			public static final void setDownloadInfo(GDownloadInfoDao downloadDao, String url, int enType, 
					String key, String name, String sourceId ,String target) {
				// Does nothing when key is empty. Otherwise it stores the encoded key and derives
				// the row id from the raw key.
				GDownloadInfo gdInfo = new GDownloadInfo();
				if(!TextUtil.isEmpty(key)) {
					gdInfo.setKey(GetSewiseKeyReq.getEncodeKey(key));
				    gdInfo.setEnType(enType);
				    gdInfo.setName(name);
				    gdInfo.setSourceId(sourceId);
				    //@desc 下载vid处理
		           String tempVid = Const.setPlayId(null,sourceId);
	        	    gdInfo.setVid(tempVid);
				    gdInfo.setState(HttpHandler.State.WAITING.value());
				    // id is taken from the last 6 characters of the key
				    long id = StringUtil.str64ToLong(key.substring(key.length() - 6, key.length()));
				    gdInfo.setId(id);
				    gdInfo.setDownloadUrl(url);
				    gdInfo.setFileSavePath(target);
				    downloadDao.insertOrReplace(gdInfo);
				}
			}
		
}
