/*
 * Maps DZhibo objects to the DZHIBO table, one row per item with room and series fields, an image
 * URL, a local URL, a state number, JSON text and encryption fields. It works through greenDAO's
 * AbstractDao like the other DAOs: thirteen ordinals (0 to 12) tie the Property list, the CREATE
 * TABLE text, the bind indexes and the cursor offsets together. The key is the String VID column
 * at ordinal 1, not a rowid alias, so inserts generate no key. Every row must arrive with its own
 * non-null vid, and updateKeyAfterInsert ignores the rowId.
 */
package com.belrefen.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DZHIBO".
*/
public class DZhiboDao extends AbstractDao<DZhibo, String> {

    public static final String TABLENAME = "DZHIBO";

    /**
     * Properties of entity DZhibo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property RoomId = new Property(0, Long.class, "roomId", false, "ROOM_ID");
        /**
         * The true flag makes this String the primary key, which is why the DAO is typed
         * AbstractDao<DZhibo, String>.
         */
        public final static Property Vid = new Property(1, String.class, "vid", true, "VID");
        /**
         * SeriesId is an Integer here and is read with getInt, unlike the Long roomId, which is
         * read with getLong.
         */
        public final static Property SeriesId = new Property(2, Integer.class, "seriesId", false, "SERIES_ID");
        public final static Property RoomName = new Property(3, String.class, "roomName", false, "ROOM_NAME");
        public final static Property SeriesName = new Property(4, String.class, "seriesName", false, "SERIES_NAME");
        public final static Property ImgUrl = new Property(5, String.class, "imgUrl", false, "IMG_URL");
        public final static Property StudentId = new Property(6, String.class, "studentId", false, "STUDENT_ID");
        public final static Property LocalUrl = new Property(7, String.class, "localUrl", false, "LOCAL_URL");
        public final static Property DState = new Property(8, Integer.class, "dState", false, "D_STATE");
        public final static Property Json = new Property(9, String.class, "json", false, "JSON");
        public final static Property Encrypt = new Property(10, String.class, "encrypt", false, "ENCRYPT");
        /**
         * FROM is an SQL keyword. The single quotes that createTable puts around every column name
         * let it serve as a column name.
         */
        public final static Property From = new Property(11, Integer.class, "from", false, "FROM");
        public final static Property EncryptType = new Property(12, Integer.class, "encryptType", false, "ENCRYPT_TYPE");
    }


    public DZhiboDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession to AbstractDao along with the config.
     */
    public DZhiboDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // VID is TEXT PRIMARY KEY NOT NULL, so it does not alias the rowid. An insert without a
        // vid fails the NOT NULL constraint instead of getting a value assigned.
        db.execSQL("CREATE TABLE " + constraint + "'DZHIBO' (" + //
                "'ROOM_ID' INTEGER," + // 0: roomId
                "'VID' TEXT PRIMARY KEY NOT NULL ," + // 1: vid
                "'SERIES_ID' INTEGER," + // 2: seriesId
                "'ROOM_NAME' TEXT," + // 3: roomName
                "'SERIES_NAME' TEXT," + // 4: seriesName
                "'IMG_URL' TEXT," + // 5: imgUrl
                "'STUDENT_ID' TEXT," + // 6: studentId
                "'LOCAL_URL' TEXT," + // 7: localUrl
                "'D_STATE' INTEGER," + // 8: dState
                "'JSON' TEXT," + // 9: json
                "'ENCRYPT' TEXT," + // 10: encrypt
                "'FROM' INTEGER," + // 11: from
                "'ENCRYPT_TYPE' INTEGER);"); // 12: encryptType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws SQLException when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DZHIBO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DZhibo entity) {
        // Clearing first resets every parameter to NULL, because the null fields below are
        // skipped. Without it, a reused statement would carry the previous entity's values.
        stmt.clearBindings();
 
        Long roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindLong(1, roomId);
        }
 
        String vid = entity.getVid();
        // A null vid leaves index 2 as NULL, which the NOT NULL key constraint rejects on insert.
        if (vid != null) {
            stmt.bindString(2, vid);
        }
 
        Integer seriesId = entity.getSeriesId();
        if (seriesId != null) {
            stmt.bindLong(3, seriesId);
        }
 
        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(4, roomName);
        }
 
        String seriesName = entity.getSeriesName();
        if (seriesName != null) {
            stmt.bindString(5, seriesName);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(6, imgUrl);
        }
 
        String studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindString(7, studentId);
        }
 
        String localUrl = entity.getLocalUrl();
        if (localUrl != null) {
            stmt.bindString(8, localUrl);
        }
 
        Integer dState = entity.getDState();
        if (dState != null) {
            stmt.bindLong(9, dState);
        }
 
        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(10, json);
        }
 
        String encrypt = entity.getEncrypt();
        if (encrypt != null) {
            stmt.bindString(11, encrypt);
        }
 
        Integer from = entity.getFrom();
        if (from != null) {
            // The from value binds at index 12, matching its ordinal 11 plus one.
            stmt.bindLong(12, from);
        }
 
        Integer encryptType = entity.getEncryptType();
        if (encryptType != null) {
            stmt.bindLong(13, encryptType);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read from offset + 1 because VID is the second column. It is read as a string
        // to match the String key type.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public DZhibo readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so NULL stays null. The argument order must
        // match the DZhibo constructor, from roomId through encryptType.
        DZhibo entity = new DZhibo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // roomId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // vid
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // seriesId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // roomName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // seriesName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imgUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // studentId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // localUrl
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // dState
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // json
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // encrypt
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // from
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // encryptType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DZhibo entity, int offset) {
        // Overwrites every field of an existing entity, with the same offsets as the constructor
        // call above.
        entity.setRoomId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSeriesId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setRoomName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSeriesName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImgUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStudentId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLocalUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDState(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setJson(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEncrypt(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFrom(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setEncryptType(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DZhibo entity, long rowId) {
        // The key is the caller-supplied vid, so the rowId from the insert is not used and the
        // entity's own vid is returned.
        return entity.getVid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DZhibo entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getVid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Declares that DZhibo fields can be set after construction, as the in-place readEntity
        // requires.
        return true;
    }
    
}
