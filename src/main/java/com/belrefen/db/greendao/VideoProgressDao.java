/*
 * Stores VideoProgress objects in the SQLite table VIDEO_PROGRESS through greenDAO's AbstractDao.
 * createTable and dropTable handle the schema, bindValues handles writes, and readKey and
 * readEntity handle reads. The columns ID, VID and PROGRESS keep ordinals 0 to 2 in Properties, in
 * the CREATE statement and in the cursor offsets, and they use 1 to 3 as bind indices.
 */
package com.belrefen.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "VIDEO_PROGRESS".
*/
public class VideoProgressDao extends AbstractDao<VideoProgress, Long> {

    public static final String TABLENAME = "VIDEO_PROGRESS";

    /**
     * Properties of entity VideoProgress.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Vid = new Property(1, String.class, "vid", false, "VID");
        /**
         * Integer property held in an INTEGER column. bindValues widens it to long, and reads
         * narrow it back with getInt.
         */
        public final static Property Progress = new Property(2, Integer.class, "progress", false, "PROGRESS");
    }


    public VideoProgressDao(DaoConfig config) {
        super(config);
    }
    
    public VideoProgressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, an existing table is left alone instead of making the CREATE fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID as INTEGER PRIMARY KEY is SQLite's row id, so inserting with a null ID lets SQLite
        // pick it.
        db.execSQL("CREATE TABLE " + constraint + "'VIDEO_PROGRESS' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'VID' TEXT," + // 1: vid
                "'PROGRESS' INTEGER);"); // 2: progress
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VIDEO_PROGRESS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, VideoProgress entity) {
        // Clears parameters from the previous entity, so any field skipped below as null is
        // written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(2, vid);
        }
 
        Integer progress = entity.getProgress();
        if (progress != null) {
            // bindLong takes a long, so the Integer is unboxed and widened; for example, 90000 is
            // stored as 90000.
            stmt.bindLong(3, progress);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks the first column of this entity in the cursor row, and ID is that first
        // column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VideoProgress readEntity(Cursor cursor, int offset) {
        // A NULL column stays null through each isNull check. PROGRESS comes back through getInt,
        // matching its Integer field.
        VideoProgress entity = new VideoProgress( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // vid
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // progress
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VideoProgress entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProgress(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(VideoProgress entity, long rowId) {
        // Puts the new row id into the entity, so later updates and deletes address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VideoProgress entity) {
        // A null entity gives a null key rather than an exception.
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
