/*
 * Persists SyncEpData records in the SYNC_EP_DATA table: a row id, a text user id, four numeric
 * ids, an integer type, a change time and a text data payload. The greenDAO base class calls
 * bindValues to fill insert and update statements, readKey and the two readEntity methods to
 * decode query rows starting at a column offset, and updateKeyAfterInsert once an insert returns
 * its row id. The nine columns keep one order everywhere: ordinal n in Properties is bind index n
 * + 1 and cursor column offset + n, so all these places must be changed together.
 */
package com.belrefen.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SYNC_EP_DATA".
*/
public class SyncEpDataDao extends AbstractDao<SyncEpData, Long> {

    public static final String TABLENAME = "SYNC_EP_DATA";

    /**
     * Properties of entity SyncEpData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id has the primary-key flag set; every other property is an ordinary nullable
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property CourseId = new Property(2, Long.class, "courseId", false, "COURSE_ID");
        /**
         * These three keep the underscored field names, so the entity's accessors are getPart_id,
         * getSection_id and getChapter_id, while the columns are PART_ID, SECTION_ID and
         * CHAPTER_ID.
         */
        public final static Property Part_id = new Property(3, Long.class, "part_id", false, "PART_ID");
        public final static Property Section_id = new Property(4, Long.class, "section_id", false, "SECTION_ID");
        public final static Property Chapter_id = new Property(5, Long.class, "chapter_id", false, "CHAPTER_ID");
        public final static Property Type = new Property(6, Integer.class, "type", false, "TYPE");
        public final static Property Modifydate = new Property(7, Long.class, "modifydate", false, "MODIFYDATE");
        /**
         * Data is stored as TEXT exactly as given; this DAO neither parses nor checks it.
         */
        public final static Property Data = new Property(8, String.class, "data", false, "DATA");
    }


    public SyncEpDataDao(DaoConfig config) {
        super(config);
    }
    
    public SyncEpDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // "IF NOT EXISTS " is added only when ifNotExists is true; otherwise creating over an
        // existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column types follow the fields: INTEGER for the Long and Integer values, TEXT for user
        // id and data; only ID carries a key constraint.
        db.execSQL("CREATE TABLE " + constraint + "'SYNC_EP_DATA' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' TEXT," + // 1: userId
                "'COURSE_ID' INTEGER," + // 2: courseId
                "'PART_ID' INTEGER," + // 3: part_id
                "'SECTION_ID' INTEGER," + // 4: section_id
                "'CHAPTER_ID' INTEGER," + // 5: chapter_id
                "'TYPE' INTEGER," + // 6: type
                "'MODIFYDATE' INTEGER," + // 7: modifydate
                "'DATA' TEXT);"); // 8: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SYNC_EP_DATA'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SyncEpData entity) {
        // The statement is reused across entities and null fields are not bound below, so the
        // reset makes a skipped parameter NULL instead of a leftover value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id lets SQLite choose the row id, which updateKeyAfterInsert later writes
            // back.
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        Long courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindLong(3, courseId);
        }
 
        Long part_id = entity.getPart_id();
        if (part_id != null) {
            stmt.bindLong(4, part_id);
        }
 
        Long section_id = entity.getSection_id();
        if (section_id != null) {
            stmt.bindLong(5, section_id);
        }
 
        Long chapter_id = entity.getChapter_id();
        if (chapter_id != null) {
            stmt.bindLong(6, chapter_id);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // Type is an Integer widened to long for binding.
            stmt.bindLong(7, type);
        }
 
        Long modifydate = entity.getModifydate();
        if (modifydate != null) {
            stmt.bindLong(8, modifydate);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(9, data);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is the first of this entity's columns, so it is read at offset itself;
        // NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SyncEpData readEntity(Cursor cursor, int offset) {
        // Reads nine columns by position from offset. Example: if this entity's columns start at 4
        // in a joined query, the user id comes from column 5, the type from 10 and the data from
        // 12.
        SyncEpData entity = new SyncEpData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // courseId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // part_id
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // section_id
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // chapter_id
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // modifydate
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // data
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SyncEpData entity, int offset) {
        // Overwrites all nine fields of the given object, so NULL columns reset fields to null
        // rather than keeping old values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCourseId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPart_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setSection_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setChapter_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setModifydate(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setData(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SyncEpData entity, long rowId) {
        // Assigns the row id from the insert to the entity, so getKey returns it for later updates
        // and deletes.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SyncEpData entity) {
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
