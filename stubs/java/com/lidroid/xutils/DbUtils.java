// Stand-in (small working replacement) for xUtils 2's DbUtils: stores plain objects in Android's
// SQLite, one table per class (named after the class) and one column per non-static,
// non-transient field; a long/int field "id" is the auto-increment key.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    private static final String DB_NAME = "xUtils.db";
    private static DbUtils instance;

    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static synchronized DbUtils create(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            instance = new DbUtils(app.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
        }
        return instance;
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        if (!tableExists(entityType)) {
            return null;
        }
        List<Field> fields = fields(entityType);
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = db.query(table(entityType), null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                T entity = entityType.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, read(cursor, index, field.getType()));
                    }
                }
                result.add(entity);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        if (!tableExists(entityType)) {
            return;
        }
        try {
            db.delete(table(entityType), null, null);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        Class<?> entityType = entities.get(0).getClass();
        List<Field> fields = fields(entityType);
        try {
            createTableIfNotExists(entityType, fields);
            db.beginTransaction();
            try {
                for (Object entity : entities) {
                    ContentValues values = new ContentValues();
                    for (Field field : fields) {
                        if (!isId(field)) {
                            write(values, field.getName(), field.get(entity));
                        }
                    }
                    db.insertOrThrow(table(entityType), null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static String table(Class<?> entityType) {
        return entityType.getName().replace('.', '_');
    }

    private static boolean isId(Field field) {
        return "id".equals(field.getName()) && (field.getType() == long.class || field.getType() == int.class
                || field.getType() == Long.class || field.getType() == Integer.class);
    }

    private static List<Field> fields(Class<?> entityType) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * Date, byte[], char and byte fields get no column here, so they are silently neither saved
     * nor loaded; xUtils 2 stores them through its default column converters.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class || type.isEnum()) {
            return type == HttpHandler.State.class ? "INTEGER" : "TEXT";
        }
        if (type == long.class || type == Long.class || type == int.class || type == Integer.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return null;
    }

    private boolean tableExists(Class<?> entityType) throws DbException {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{table(entityType)});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void createTableIfNotExists(Class<?> entityType, List<Field> fields) {
        List<String> columns = new ArrayList<String>();
        for (Field field : fields) {
            columns.add("\"" + field.getName() + "\" "
                    + (isId(field) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(field.getType())));
        }
        if (!hasId(fields)) {
            columns.add(0, "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS \"" + table(entityType) + "\" (" + TextUtils.join(", ", columns) + ")");
    }

    private static boolean hasId(List<Field> fields) {
        for (Field field : fields) {
            if (isId(field)) {
                return true;
            }
        }
        return false;
    }

    private static void write(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof HttpHandler.State) {
            values.put(column, ((HttpHandler.State) value).value());
        } else if (value instanceof Enum) {
            values.put(column, ((Enum<?>) value).name());
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Number) {
            if (value instanceof Double || value instanceof Float) {
                values.put(column, ((Number) value).doubleValue());
            } else {
                values.put(column, ((Number) value).longValue());
            }
        } else {
            values.put(column, value.toString());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == HttpHandler.State.class) {
            return HttpHandler.State.valueOf(cursor.getInt(index));
        } else if (type.isEnum()) {
            return Enum.valueOf((Class<? extends Enum>) type, cursor.getString(index));
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else {
            return cursor.getFloat(index);
        }
    }
}
