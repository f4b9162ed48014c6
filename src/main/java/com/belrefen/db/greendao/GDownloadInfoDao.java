/*
 * Maps GDownloadInfo objects to rows of GDOWNLOAD_INFO for greenDAO's AbstractDao. bindValues
 * fills insert and update statements, readEntity and readKey rebuild objects from cursor rows, and
 * updateKeyAfterInsert writes the new rowid back to the entity. All of these rely on one column
 * order, with ID first and then the eight text and integer fields. The Properties ordinals, the
 * CREATE TABLE statement, the bind indexes and the cursor offsets must therefore change together.
 * DaoMaster.createAllTables and dropAllTables call the static table methods.
 */
package com.belrefen.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "GDOWNLOAD_INFO".
*/
public class GDownloadInfoDao extends AbstractDao<GDownloadInfo, Long> {

    public static final String TABLENAME = "GDOWNLOAD_INFO";

    /**
     * Properties of entity GDownloadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal equals the column's position in the table and the cursor offset used to
         * read it; the bind index is one higher.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Vid = new Property(1, String.class, "vid", false, "VID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property SourceId = new Property(3, String.class, "sourceId", false, "SOURCE_ID");
        public final static Property Key = new Property(4, String.class, "key", false, "KEY");
        public final static Property EnType = new Property(5, Integer.class, "enType", false, "EN_TYPE");
        public final static Property State = new Property(6, Integer.class, "state", false, "STATE");
        public final static Property DownloadUrl = new Property(7, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property FileSavePath = new Property(8, String.class, "fileSavePath", false, "FILE_SAVE_PATH");
    }


    public GDownloadInfoDao(DaoConfig config) {
        super(config);
    }
    
    public GDownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty constraint makes the create fail with an error if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column types follow the Java types: String fields become TEXT and Integer and Long
        // fields become INTEGER, and ID, as INTEGER PRIMARY KEY, is an alias of the rowid.
        db.execSQL("CREATE TABLE " + constraint + "'GDOWNLOAD_INFO' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'VID' TEXT," + // 1: vid
                "'NAME' TEXT," + // 2: name
                "'SOURCE_ID' TEXT," + // 3: sourceId
                "'KEY' TEXT," + // 4: key
                "'EN_TYPE' INTEGER," + // 5: enType
                "'STATE' INTEGER," + // 6: state
                "'DOWNLOAD_URL' TEXT," + // 7: downloadUrl
                "'FILE_SAVE_PATH' TEXT);"); // 8: fileSavePath
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GDOWNLOAD_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GDownloadInfo entity) {
        // Bindings persist on a reused statement, so clearing them first keeps a null field from
        // inheriting the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // With a null id nothing is bound, ID is inserted as NULL, and SQLite picks the next
            // rowid.
            stmt.bindLong(1, id);
        }
 
        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(2, vid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(4, sourceId);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(5, key);
        }
 
        Integer enType = entity.getEnType();
        if (enType != null) {
            // Integer values are widened to long for binding, and SQLite keeps them as INTEGER.
            stmt.bindLong(6, enType);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(7, state);
        }
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(8, downloadUrl);
        }
 
        String fileSavePath = entity.getFileSavePath();
        if (fileSavePath != null) {
            stmt.bindString(9, fileSavePath);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // ID is the first column here, so it is read at offset + 0; a NULL ID yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDownloadInfo readEntity(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the cursor row, and it is 0 for a
        // plain query on this table. Each column is tested with isNull first, because getInt and
        // getLong return primitives and could not give back null.
        GDownloadInfo entity = new GDownloadInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // vid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sourceId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // key
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // enType
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // state
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // downloadUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // fileSavePath
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDownloadInfo entity, int offset) {
        // Overwrites every field of an existing object, with null where the column is NULL, so
        // nothing from the object's previous state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSourceId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setKey(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEnType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setState(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setDownloadUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFileSavePath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GDownloadInfo entity, long rowId) {
        // The rowid is stored on the entity so that later update or delete calls find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GDownloadInfo entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update statements for this entity.
        return true;
    }
    
}
