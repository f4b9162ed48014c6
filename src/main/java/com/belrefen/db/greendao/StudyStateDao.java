/*
 * Stores StudyState records in the STUDY_STATE table and reads them back as the greenDAO base
 * class directs: bindValues fills write statements, readKey and readEntity decode query rows, and
 * updateKeyAfterInsert gives an inserted object its row id. The seven columns appear in one order
 * in Properties, CREATE TABLE, the 1-based bind indexes and the offset-based cursor reads, and all
 * of them must change together.
 */
package com.belrefen.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "STUDY_STATE".
*/
public class StudyStateDao extends AbstractDao<StudyState, Long> {

    public static final String TABLENAME = "STUDY_STATE";

    /**
     * Properties of entity StudyState.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property arguments are position, Java type, field name, primary-key flag and column
         * name; the position is both the query ordinal and the cursor column relative to offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property CourseId = new Property(1, Long.class, "courseId", false, "COURSE_ID");
        public final static Property SeriesId = new Property(2, Long.class, "seriesId", false, "SERIES_ID");
        public final static Property SectionId = new Property(3, Long.class, "sectionId", false, "SECTION_ID");
        /**
         * Status codes are kept in an INTEGER column, so filtering by status compares numbers.
         */
        public final static Property Status = new Property(4, Integer.class, "status", false, "STATUS");
        /**
         * Kept as INTEGER so that ordering by it sorts by time numerically.
         */
        public final static Property Modifydate = new Property(5, Long.class, "modifydate", false, "MODIFYDATE");
        public final static Property StudentId = new Property(6, String.class, "studentId", false, "STUDENT_ID");
    }


    public StudyStateDao(DaoConfig config) {
        super(config);
    }
    
    public StudyStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Picks "IF NOT EXISTS " or nothing; without it, creating an existing table makes execSQL
        // throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'STUDY_STATE' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'COURSE_ID' INTEGER," + // 1: courseId
                "'SERIES_ID' INTEGER," + // 2: seriesId
                "'SECTION_ID' INTEGER," + // 3: sectionId
                "'STATUS' INTEGER," + // 4: status
                "'MODIFYDATE' INTEGER," + // 5: modifydate
                "'STUDENT_ID' TEXT);"); // 6: studentId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STUDY_STATE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, StudyState entity) {
        // Parameters keep their values between uses of a statement, so they are reset here; each
        // null field below is then skipped and ends up NULL in the row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id binds nothing, leaving the key NULL so SQLite assigns the next row id.
            stmt.bindLong(1, id);
        }
 
        Long courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindLong(2, courseId);
        }
 
        Long seriesId = entity.getSeriesId();
        if (seriesId != null) {
            stmt.bindLong(3, seriesId);
        }
 
        Long sectionId = entity.getSectionId();
        if (sectionId != null) {
            stmt.bindLong(4, sectionId);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer status is widened to long for binding.
            stmt.bindLong(5, status);
        }
 
        Long modifydate = entity.getModifydate();
        if (modifydate != null) {
            stmt.bindLong(6, modifydate);
        }
 
        String studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindString(7, studentId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is this entity's first column, at offset itself; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public StudyState readEntity(Cursor cursor, int offset) {
        // Builds the object column by column: with offset 0, column 4 gives the status through
        // getInt and column 5 the change time through getLong; each NULL column becomes a null
        // field.
        StudyState entity = new StudyState( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // courseId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // seriesId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // sectionId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // modifydate
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // studentId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StudyState entity, int offset) {
        // Overwrites every field of an existing object, so a NULL column clears whatever was
        // there.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCourseId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSeriesId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSectionId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setModifydate(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setStudentId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(StudyState entity, long rowId) {
        // Copies the row id SQLite reported for the insert into the object, so getKey returns it
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(StudyState entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
