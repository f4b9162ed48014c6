/*
 * Maps Course objects to rows of the COURSE table through greenDAO's AbstractDao. Properties gives
 * each of the thirteen columns an ordinal, and createTable and dropTable manage the schema.
 * bindValues writes an entity into a statement, and readKey and the two readEntity methods rebuild
 * it from a cursor. Each column's ordinal, its position in the CREATE TABLE text, its bind index
 * (ordinal plus one) and its cursor offset must stay in step, so changing one column means editing
 * all four places. The key is the Long ID column at ordinal 0.
 */
package com.belrefen.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "COURSE".
*/
public class CourseDao extends AbstractDao<Course, Long> {

    public static final String TABLENAME = "COURSE";

    /**
     * Properties of entity Course.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks ID as the primary key. The ordinal 0 is the cursor offset that
         * readKey and readEntity use for it.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property ProjectId = new Property(1, String.class, "projectId", false, "PROJECT_ID");
        public final static Property SubjectId = new Property(2, String.class, "subjectId", false, "SUBJECT_ID");
        /**
         * Price and AppPrice are Double and stored as REAL. The Is* columns are TEXT and kept as
         * strings, and Rating is an Integer stored as INTEGER.
         */
        public final static Property Price = new Property(3, Double.class, "price", false, "PRICE");
        public final static Property IsApp = new Property(4, String.class, "isApp", false, "IS_APP");
        public final static Property AppPrice = new Property(5, Double.class, "appPrice", false, "APP_PRICE");
        public final static Property PicUrl = new Property(6, String.class, "picUrl", false, "PIC_URL");
        public final static Property CourseName = new Property(7, String.class, "courseName", false, "COURSE_NAME");
        public final static Property IsPurchase = new Property(8, String.class, "isPurchase", false, "IS_PURCHASE");
        public final static Property IsBig = new Property(9, String.class, "isBig", false, "IS_BIG");
        public final static Property IsTask = new Property(10, String.class, "isTask", false, "IS_TASK");
        public final static Property TeacherName = new Property(11, String.class, "teacherName", false, "TEACHER_NAME");
        public final static Property Rating = new Property(12, Integer.class, "rating", false, "RATING");
    }


    public CourseDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession to AbstractDao along with the config.
     */
    public CourseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring ID as INTEGER PRIMARY KEY makes it an alias of the SQLite rowid. An insert
        // with a null id therefore gets a fresh value, which updateKeyAfterInsert copies back.
        db.execSQL("CREATE TABLE " + constraint + "'COURSE' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'PROJECT_ID' TEXT," + // 1: projectId
                "'SUBJECT_ID' TEXT," + // 2: subjectId
                "'PRICE' REAL," + // 3: price
                "'IS_APP' TEXT," + // 4: isApp
                "'APP_PRICE' REAL," + // 5: appPrice
                "'PIC_URL' TEXT," + // 6: picUrl
                "'COURSE_NAME' TEXT," + // 7: courseName
                "'IS_PURCHASE' TEXT," + // 8: isPurchase
                "'IS_BIG' TEXT," + // 9: isBig
                "'IS_TASK' TEXT," + // 10: isTask
                "'TEACHER_NAME' TEXT," + // 11: teacherName
                "'RATING' INTEGER);"); // 12: rating
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws SQLException when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COURSE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Course entity) {
        // The statement is reused across entities, so clearing first resets every parameter to
        // NULL. Without it, a null field would silently keep the previous entity's value, because
        // null fields are skipped below rather than bound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one more than the Property ordinal. A null id stays
            // unbound so SQLite assigns the rowid on insert.
            stmt.bindLong(1, id);
        }
 
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(2, projectId);
        }
 
        String subjectId = entity.getSubjectId();
        if (subjectId != null) {
            stmt.bindString(3, subjectId);
        }
 
        Double price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(4, price);
        }
 
        String isApp = entity.getIsApp();
        if (isApp != null) {
            stmt.bindString(5, isApp);
        }
 
        Double appPrice = entity.getAppPrice();
        if (appPrice != null) {
            stmt.bindDouble(6, appPrice);
        }
 
        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(7, picUrl);
        }
 
        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(8, courseName);
        }
 
        String isPurchase = entity.getIsPurchase();
        if (isPurchase != null) {
            stmt.bindString(9, isPurchase);
        }
 
        String isBig = entity.getIsBig();
        if (isBig != null) {
            stmt.bindString(10, isBig);
        }
 
        String isTask = entity.getIsTask();
        if (isTask != null) {
            stmt.bindString(11, isTask);
        }
 
        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(12, teacherName);
        }
 
        Integer rating = entity.getRating();
        if (rating != null) {
            // The Integer rating widens to long for bindLong and reads back through getInt.
            stmt.bindLong(13, rating);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the columns start partway through a wider cursor row; the key is the
        // first column of that run.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Course readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a NULL column comes back as null in the
        // entity and not as a primitive value. The argument order must match the Course
        // constructor's parameter order.
        Course entity = new Course( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // projectId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // subjectId
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // price
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // isApp
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // appPrice
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // picUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // courseName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // isPurchase
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // isBig
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // isTask
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // teacherName
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // rating
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Course entity, int offset) {
        // Overwrites every field of an existing entity, in the same column order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProjectId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSubjectId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPrice(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setIsApp(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAppPrice(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setPicUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCourseName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsPurchase(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsBig(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsTask(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTeacherName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRating(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Course entity, long rowId) {
        // Because ID aliases the rowid, the rowId of the insert is the new ID. Copying it into the
        // entity lets later updates and deletes find the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Course entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Declares that Course fields can be set after construction, which the in-place readEntity
        // and updateKeyAfterInsert rely on.
        return true;
    }
    
}
