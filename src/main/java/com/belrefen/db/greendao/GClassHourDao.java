/*
 * Maps GClassHour objects to rows of the GCLASS_HOUR table for greenDAO's AbstractDao, which calls
 * bindValues to fill insert and update statements, and calls readEntity and readKey to turn cursor
 * rows back into objects. Column position is the contract shared by every method: the Properties
 * ordinals, the CREATE TABLE column order, the 1-based bind indexes and the cursor offsets must
 * all agree. A new or moved column therefore has to change all of them together. Unlike
 * GDOWNLOAD_INFO and GMY_COURSE, this table puts its primary key ID in column 1, after NAME.
 */
package com.belrefen.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "GCLASS_HOUR".
*/
public class GClassHourDao extends AbstractDao<GClassHour, Long> {

    public static final String TABLENAME = "GCLASS_HOUR";

    /**
     * Properties of entity GClassHour.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals follow the table's column order, so Name is 0 and the key Id is 1; the fourth
         * constructor argument marks Id as the primary key.
         */
        public final static Property Name = new Property(0, String.class, "name", false, "NAME");
        public final static Property Id = new Property(1, Long.class, "id", true, "ID");
        public final static Property Vid = new Property(2, String.class, "vid", false, "VID");
        public final static Property IsSelected = new Property(3, Boolean.class, "isSelected", false, "IS_SELECTED");
        public final static Property SectionId = new Property(4, Long.class, "sectionId", false, "SECTION_ID");
        public final static Property CourseId = new Property(5, Long.class, "courseId", false, "COURSE_ID");
        public final static Property SeriesId = new Property(6, Long.class, "seriesId", false, "SERIES_ID");
        public final static Property LocalUrl = new Property(7, String.class, "localUrl", false, "LOCAL_URL");
        public final static Property DState = new Property(8, Integer.class, "dState", false, "D_STATE");
        public final static Property MissionType = new Property(9, Integer.class, "missionType", false, "MISSION_TYPE");
    }


    public GClassHourDao(DaoConfig config) {
        super(config);
    }
    
    public GClassHourDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS lets the create run again on an existing database without an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is declared INTEGER PRIMARY KEY, so SQLite makes it an alias of the rowid and assigns
        // a value when the insert binds none.
        db.execSQL("CREATE TABLE " + constraint + "'GCLASS_HOUR' (" + //
                "'NAME' TEXT," + // 0: name
                "'ID' INTEGER PRIMARY KEY ," + // 1: id
                "'VID' TEXT," + // 2: vid
                "'IS_SELECTED' INTEGER," + // 3: isSelected
                "'SECTION_ID' INTEGER," + // 4: sectionId
                "'COURSE_ID' INTEGER," + // 5: courseId
                "'SERIES_ID' INTEGER," + // 6: seriesId
                "'LOCAL_URL' TEXT," + // 7: localUrl
                "'D_STATE' INTEGER," + // 8: dState
                "'MISSION_TYPE' INTEGER);"); // 9: missionType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GCLASS_HOUR'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GClassHour entity) {
        // Clears values left by the previous entity bound to this reused statement; a null field
        // below is then skipped, and its parameter stays NULL instead of keeping an old value.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
 
        Long id = entity.getId();
        if (id != null) {
            // The bind index is the property ordinal plus one, because SQLite parameters start at
            // 1; id has ordinal 1, so it goes to parameter 2.
            stmt.bindLong(2, id);
        }
 
        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(3, vid);
        }
 
        Boolean isSelected = entity.getIsSelected();
        if (isSelected != null) {
            // Stored as 1 or 0 in the INTEGER column, while null stays NULL, so all three states
            // survive the round trip.
            stmt.bindLong(4, isSelected ? 1l: 0l);
        }
 
        Long sectionId = entity.getSectionId();
        if (sectionId != null) {
            stmt.bindLong(5, sectionId);
        }
 
        Long courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindLong(6, courseId);
        }
 
        Long seriesId = entity.getSeriesId();
        if (seriesId != null) {
            stmt.bindLong(7, seriesId);
        }
 
        String localUrl = entity.getLocalUrl();
        if (localUrl != null) {
            stmt.bindString(8, localUrl);
        }
 
        Integer dState = entity.getDState();
        if (dState != null) {
            stmt.bindLong(9, dState);
        }
 
        Integer missionType = entity.getMissionType();
        if (missionType != null) {
            stmt.bindLong(10, missionType);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads offset + 1 because ID is the second column; with offset 0, the key comes from
        // cursor column 1.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public GClassHour readEntity(Cursor cursor, int offset) {
        // A nonzero IS_SELECTED reads as true, so a stored 2 comes back true and a stored 0 false.
        // The offset lets the same code read this entity's columns when they start later in a
        // joined row. Each isNull test keeps a NULL column as null, since getLong and getInt
        // return primitives.
        GClassHour entity = new GClassHour( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // vid
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isSelected
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // sectionId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // courseId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // seriesId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // localUrl
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // dState
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // missionType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GClassHour entity, int offset) {
        // Refreshes an existing object in place, using the same column-to-field mapping as the
        // constructor form. Every field is overwritten, including ones the row holds as NULL.
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setVid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsSelected(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setSectionId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCourseId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setSeriesId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setLocalUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDState(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setMissionType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GClassHour entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity so that later update or delete calls
        // can find the row by key; the returned value is what greenDAO uses as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GClassHour entity) {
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
        // Returning true lets greenDAO run update statements for this entity instead of treating
        // its rows as insert-only.
        return true;
    }
    
}
