/*
 * Builds and tears down the SQLite schema for fourteen entity tables, and hands out DaoSession
 * objects that share one database handle and the DAO configurations registered in the constructor.
 * An OpenHelper subclass creates every table the first time the database file is opened. The
 * SQLiteDatabase it returns is what the DaoMaster constructor expects, and newSession then builds
 * sessions over it. Changing any table's columns needs a higher SCHEMA_VERSION, because
 * SQLiteOpenHelper calls onUpgrade only when the stored version is lower than this value.
 */
package com.belrefen.db.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper as the database version and to AbstractDaoMaster; raising it from
     * 1 to 2 makes SQLiteOpenHelper call onUpgrade on databases created at version 1.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each DAO runs its own CREATE TABLE; with ifNotExists false, a table that already exists
        // makes execSQL throw, and the creates after it do not run.
        CourseDao.createTable(db, ifNotExists);
        GMyCourseDao.createTable(db, ifNotExists);
        GSeriesDao.createTable(db, ifNotExists);
        GSectionDao.createTable(db, ifNotExists);
        GClassHourDao.createTable(db, ifNotExists);
        DClassHourDao.createTable(db, ifNotExists);
        VideoProgressDao.createTable(db, ifNotExists);
        PastCourseDao.createTable(db, ifNotExists);
        DZhiboDao.createTable(db, ifNotExists);
        StudyStateDao.createTable(db, ifNotExists);
        GDownloadInfoDao.createTable(db, ifNotExists);
        UserDownloadDao.createTable(db, ifNotExists);
        SyncEpDataDao.createTable(db, ifNotExists);
        SyncTorvoBexDataDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, tables that were never created are skipped instead of raising an
        // error, so a partly built database can still be cleared.
        CourseDao.dropTable(db, ifExists);
        GMyCourseDao.dropTable(db, ifExists);
        GSeriesDao.dropTable(db, ifExists);
        GSectionDao.dropTable(db, ifExists);
        GClassHourDao.dropTable(db, ifExists);
        DClassHourDao.dropTable(db, ifExists);
        VideoProgressDao.dropTable(db, ifExists);
        PastCourseDao.dropTable(db, ifExists);
        DZhiboDao.dropTable(db, ifExists);
        StudyStateDao.dropTable(db, ifExists);
        GDownloadInfoDao.dropTable(db, ifExists);
        UserDownloadDao.dropTable(db, ifExists);
        SyncEpDataDao.dropTable(db, ifExists);
        SyncTorvoBexDataDao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because it supplies only onCreate; a subclass must provide onUpgrade, as
     * DevOpenHelper does.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because SQLiteOpenHelper calls onCreate only for a database with no
            // schema yet, so no table can already exist.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every row in every table is lost here; the tables come back empty through onCreate.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Each registration builds a DaoConfig for that DAO class and stores it in daoConfigMap,
        // which newSession hands to every DaoSession; a DAO not registered here has no entry in
        // that map.
        super(db, SCHEMA_VERSION);
        registerDaoClass(CourseDao.class);
        registerDaoClass(GMyCourseDao.class);
        registerDaoClass(GSeriesDao.class);
        registerDaoClass(GSectionDao.class);
        registerDaoClass(GClassHourDao.class);
        registerDaoClass(DClassHourDao.class);
        registerDaoClass(VideoProgressDao.class);
        registerDaoClass(PastCourseDao.class);
        registerDaoClass(DZhiboDao.class);
        registerDaoClass(StudyStateDao.class);
        registerDaoClass(GDownloadInfoDao.class);
        registerDaoClass(UserDownloadDao.class);
        registerDaoClass(SyncEpDataDao.class);
        registerDaoClass(SyncTorvoBexDataDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope caches loaded entities per session, so two loads of the same key through
        // one session return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
