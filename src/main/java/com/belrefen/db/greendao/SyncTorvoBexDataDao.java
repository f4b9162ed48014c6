/*
 * Maps SyncTorvoBexData objects to rows of the SQLite table SYNC_EP_NEW_DATA through greenDAO's
 * AbstractDao. createTable and dropTable manage the table itself. bindValues turns an entity into
 * statement parameters for writes, and readKey and the readEntity methods turn a cursor row back
 * into a key or an entity. Several places share the column order 0 to 4 (ID, USER_ID, COURSE_ID,
 * CS_ITEM_ID, STATUS): Properties, the CREATE statement, the bind indices (each one higher) and
 * the cursor offsets. A column change must be made in all of them.
 */
package com.belrefen.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SYNC_EP_NEW_DATA".
*/
public class SyncTorvoBexDataDao extends AbstractDao<SyncTorvoBexData, Long> {

    public static final String TABLENAME = "SYNC_EP_NEW_DATA";

    /**
     * Properties of entity SyncTorvoBexData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark ID as the primary key. Each ordinal must equal the
         * cursor offset that readEntity uses for that column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Course_id = new Property(2, Long.class, "course_id", false, "COURSE_ID");
        public final static Property Cs_item_id = new Property(3, Long.class, "cs_item_id", false, "CS_ITEM_ID");
        public final static Property Status = new Property(4, String.class, "status", false, "STATUS");
    }


    public SyncTorvoBexDataDao(DaoConfig config) {
        super(config);
    }
    
    public SyncTorvoBexDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so it does nothing on
        // a database that already has the table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring ID as INTEGER PRIMARY KEY makes it SQLite's row id, so an insert with a null
        // ID lets SQLite choose the key.
        db.execSQL("CREATE TABLE " + constraint + "'SYNC_EP_NEW_DATA' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'USER_ID' TEXT," + // 1: userId
                "'COURSE_ID' INTEGER," + // 2: course_id
                "'CS_ITEM_ID' INTEGER," + // 3: cs_item_id
                "'STATUS' TEXT);"); // 4: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, the DROP fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SYNC_EP_NEW_DATA'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SyncTorvoBexData entity) {
        // Clears parameters left over from an earlier entity on the same statement. The null
        // checks below skip binding, and a skipped parameter must then be written as NULL, not as
        // a stale value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQL parameter indices start at 1, so column ordinal n binds at n + 1; for example,
            // USER_ID with ordinal 1 binds at 2.
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        Long course_id = entity.getCourse_id();
        if (course_id != null) {
            stmt.bindLong(3, course_id);
        }
 
        Long cs_item_id = entity.getCs_item_id();
        if (cs_item_id != null) {
            stmt.bindLong(4, cs_item_id);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(5, status);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row (0 for a plain select of
        // this table), and ID is its first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SyncTorvoBexData readEntity(Cursor cursor, int offset) {
        // The isNull checks keep a NULL column as null rather than the number that getLong or
        // getString would give for it.
        SyncTorvoBexData entity = new SyncTorvoBexData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // course_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // cs_item_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SyncTorvoBexData entity, int offset) {
        // Fills an existing entity in place, using the same offsets and null handling as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCourse_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCs_item_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SyncTorvoBexData entity, long rowId) {
        // Copies the row id of a fresh insert into the entity, so later updates and deletes find
        // its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SyncTorvoBexData entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update rows of these entities, not only insert and delete
        // them.
        return true;
    }
    
}
