/*
 * Maps UserDownload objects to a three-column USER_DOWNLOAD table through greenDAO, with no usable
 * key. The table can be created and dropped. Rows are written by binding the entity's three values
 * in column order and read back by position from a cursor. A raw UPDATE sets the type column for
 * rows chosen by a condition the caller writes.
 */
package com.belrefen.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER_DOWNLOAD".
*/
public class UserDownloadDao extends AbstractDao<UserDownload, Void> {

    public static final String TABLENAME = "USER_DOWNLOAD";

    /**
     * Properties of entity UserDownload.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 2 give each column's position, and the bind indices 1 to 3 and the cursor
         * offsets +0 to +2 below follow it; only CourseId has true in the fourth, primary-key
         * argument.
         */
        public final static Property Type = new Property(0, Integer.class, "type", false, "TYPE");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property CourseId = new Property(2, Long.class, "courseId", true, "COURSE_ID");
    }


    public UserDownloadDao(DaoConfig config) {
        super(config);
    }
    
    public UserDownloadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The table is created with no primary key and no NOT NULL, so it accepts duplicate rows
        // and rows made entirely of nulls.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'USER_DOWNLOAD' (" + //
                "'TYPE' INTEGER," + // 0: type
                "'USER_ID' TEXT," + // 1: userId
                "'COURSE_ID' INTEGER);"); // 2: courseId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_DOWNLOAD'";
        db.execSQL(sql);
    }

    /** Sets the type column of the rows matching the given raw WHERE clause. */
    public void updateKeType(Integer keType, String where){
    	// Appends keType and the where text directly into the statement, so where must be a valid
    	// SQL condition. For example, keType 2 and where COURSE_ID = 5 give UPDATE USER_DOWNLOAD
    	// SET type = 2 WHERE COURSE_ID = 5. A null keType writes SET type = null, and an empty
    	// where leaves a bare WHERE that SQLite rejects with an exception.
    	String sql = "UPDATE USER_DOWNLOAD SET type = " + keType
    			+ " WHERE " + where;
    	getDatabase().execSQL(sql);
	}

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserDownload entity) {
        // Clears the previous entity's values first, because a skipped null field would otherwise
        // keep its old binding instead of becoming NULL.
        stmt.clearBindings();
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(1, type);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        Long courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindLong(3, courseId);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The table has no key column, so no key is read here and none is stored on the entity
        // after insert.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public UserDownload readEntity(Cursor cursor, int offset) {
        UserDownload entity = new UserDownload( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // type
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // courseId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserDownload entity, int offset) {
        entity.setType(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCourseId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(UserDownload entity, long rowId) {
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(UserDownload entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
