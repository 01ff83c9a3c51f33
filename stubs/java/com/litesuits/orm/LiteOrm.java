/*
 * Stand-in for the LiteOrm object store, over SQLite: one table a class, named after it, with a
 * column for each field of the class (long or double, the types FlightBean has). A long field
 * named "id" is the row id, filled in by save.
 * Every value goes to SQLite as a parameter.
 */
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm {
    private static final String ID = "id";
    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<>();

    private LiteOrm(Context context, String name) {
        db = new SQLiteOpenHelper(context.getApplicationContext(), name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are made on first use of each class.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Only one version exists.
            }
        }.getWritableDatabase();
    }

    public static LiteOrm newCascadeInstance(Context context, String name) {
        return new LiteOrm(context, name);
    }

    public synchronized long save(Object entity) {
        Class<?> type = entity.getClass();
        ensureTable(type);
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(type)) {
                if (!ID.equals(field.getName())) {
                    put(values, field.getName(), field.get(entity));
                }
            }
            long rowId = db.insert(type.getSimpleName(), null, values);
            Field id = idField(type);
            if (id != null) {
                id.setLong(entity, rowId);
            }
            return rowId;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized <T> ArrayList<T> query(Class<T> type) {
        ensureTable(type);
        ArrayList<T> list = new ArrayList<>();
        try (Cursor cursor = db.query(type.getSimpleName(), null, null, null, null, null, ID)) {
            while (cursor.moveToNext()) {
                T entity = type.getDeclaredConstructor().newInstance();
                for (Field field : fields(type)) {
                    setField(entity, field, cursor, cursor.getColumnIndexOrThrow(field.getName()));
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    public synchronized int delete(Object entity) {
        Class<?> type = entity.getClass();
        ensureTable(type);
        Field id = idField(type);
        try {
            return id == null ? 0 : db.delete(type.getSimpleName(), ID + " = ?",
                    new String[]{String.valueOf(id.getLong(entity))});
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized int deleteAll(Class<?> type) {
        ensureTable(type);
        return db.delete(type.getSimpleName(), null, null);
    }

    private void ensureTable(Class<?> type) {
        if (tables.contains(type)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(type.getSimpleName())
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(type)) {
            if (!ID.equals(field.getName())) {
                sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
            }
        }
        db.execSQL(sql.append(')').toString());
        tables.add(type);
    }

    private static String columnType(Class<?> type) {
        return type == double.class ? "REAL" : "INTEGER";
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) {
        for (Field field : fields(type)) {
            if (ID.equals(field.getName()) && field.getType() == long.class) {
                return field;
            }
        }
        return null;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value instanceof Double) {
            values.put(column, (Double) value);
        } else {
            // A field that is neither double nor long fails this cast, so int or String fields
            // cannot be saved by this stub; LiteOrm itself stores those types.
            values.put(column, (Long) value);
        }
    }

    private static void setField(Object entity, Field field, Cursor cursor, int column) throws IllegalAccessException {
        if (field.getType() == double.class) {
            field.setDouble(entity, cursor.getDouble(column));
        } else {
            field.setLong(entity, cursor.getLong(column));
        }
    }
}
