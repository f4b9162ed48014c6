/*
 * Maps GMyCourse objects to rows of the GMY_COURSE table for greenDAO's AbstractDao. bindValues
 * fills insert and update statements, the two readEntity forms and readKey turn cursor rows back
 * into objects, and updateKeyAfterInsert stores the rowid SQLite assigns. The eleven columns are
 * tied together by position. The Properties ordinals, the CREATE TABLE order, the bind indexes
 * (one higher than the ordinals) and the cursor offsets (added to the caller's offset) must all
 * agree. Most fields are stored as TEXT, including isApp, courseProgress, studentCounts and
 * isTask; only ID and IS_PAST are INTEGER.
 */
package com.belrefen.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "GMY_COURSE".
*/
public class GMyCourseDao extends AbstractDao<GMyCourse, Long> {

    public static final String TABLENAME = "GMY_COURSE";

    /**
     * Properties of entity GMyCourse.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property carries both the Java field name and the column name, so a QueryBuilder
         * condition such as Properties.IsPast.eq(1) becomes SQL on IS_PAST.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property IsApp = new Property(1, String.class, "isApp", false, "IS_APP");
        public final static Property PicUrl = new Property(2, String.class, "picUrl", false, "PIC_URL");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property TeacherName = new Property(5, String.class, "teacherName", false, "TEACHER_NAME");
        public final static Property CourseProgress = new Property(6, String.class, "courseProgress", false, "COURSE_PROGRESS");
        public final static Property EndTime = new Property(7, String.class, "endTime", false, "END_TIME");
        public final static Property StudentCounts = new Property(8, String.class, "studentCounts", false, "STUDENT_COUNTS");
        public final static Property IsPast = new Property(9, Integer.class, "isPast", false, "IS_PAST");
        public final static Property IsTask = new Property(10, String.class, "isTask", false, "IS_TASK");
    }


    public GMyCourseDao(DaoConfig config) {
        super(config);
    }
    
    public GMyCourseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, an existing GMY_COURSE table makes execSQL throw an
        // SQLException.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID comes first and is INTEGER PRIMARY KEY, the alias of the rowid, so an insert with no
        // id gets one from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'GMY_COURSE' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'IS_APP' TEXT," + // 1: isApp
                "'PIC_URL' TEXT," + // 2: picUrl
                "'NAME' TEXT," + // 3: name
                "'TYPE' TEXT," + // 4: type
                "'TEACHER_NAME' TEXT," + // 5: teacherName
                "'COURSE_PROGRESS' TEXT," + // 6: courseProgress
                "'END_TIME' TEXT," + // 7: endTime
                "'STUDENT_COUNTS' TEXT," + // 8: studentCounts
                "'IS_PAST' INTEGER," + // 9: isPast
                "'IS_TASK' TEXT);"); // 10: isTask
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping discards every stored row; DaoMaster.dropAllTables calls this with ifExists
        // true when DevOpenHelper upgrades the schema.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GMY_COURSE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GMyCourse entity) {
        // Clearing first matters because greenDAO reuses the statement; any field left null below
        // would otherwise keep the prior entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Each bind index is the Properties ordinal plus one: id has ordinal 0 and goes to
            // parameter 1, and isTask has ordinal 10 and goes to parameter 11.
            stmt.bindLong(1, id);
        }
 
        String isApp = entity.getIsApp();
        if (isApp != null) {
            stmt.bindString(2, isApp);
        }
 
        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(3, picUrl);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(6, teacherName);
        }
 
        String courseProgress = entity.getCourseProgress();
        if (courseProgress != null) {
            stmt.bindString(7, courseProgress);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(8, endTime);
        }
 
        String studentCounts = entity.getStudentCounts();
        if (studentCounts != null) {
            stmt.bindString(9, studentCounts);
        }
 
        Integer isPast = entity.getIsPast();
        if (isPast != null) {
            // isPast is the only non-key Integer field; it is widened to long for binding.
            stmt.bindLong(10, isPast);
        }
 
        String isTask = entity.getIsTask();
        if (isTask != null) {
            stmt.bindString(11, isTask);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0, the first column, and a NULL value maps to a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GMyCourse readEntity(Cursor cursor, int offset) {
        // Arguments go to GMyCourse's constructor by position, so their order must match its
        // parameter order as well as the column order. The isNull checks keep NULL columns as
        // null, since getInt and getLong return primitives.
        GMyCourse entity = new GMyCourse( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // isApp
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // picUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // teacherName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // courseProgress
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // endTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // studentCounts
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // isPast
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // isTask
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GMyCourse entity, int offset) {
        // Writes every column into the given object, replacing all eleven fields, with null where
        // the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsApp(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPicUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTeacherName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCourseProgress(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEndTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStudentCounts(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsPast(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setIsTask(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GMyCourse entity, long rowId) {
        // Stores SQLite's rowid on the entity so that later update and delete calls use the right
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GMyCourse entity) {
        // Returns null for a null entity, and also for an entity whose id was never set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update rows of this table in place.
        return true;
    }
    
}
