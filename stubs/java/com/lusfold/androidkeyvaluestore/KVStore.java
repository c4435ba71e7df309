// Small working replacement of the android-key-value-store library, which no registry serves:
// keeps string values by key in a SQLite database and returns them.
package com.lusfold.androidkeyvaluestore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class KVStore {
    private static KVStore instance;
    private final SQLiteOpenHelper helper;

    private KVStore(Context context, String dbName) {
        helper = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE kv (k TEXT PRIMARY KEY, v TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Opens the store kept in the database dbName; later calls of getInstance() use it. */
    public static synchronized void init(Context context, String dbName) {
        if (instance == null) {
            instance = new KVStore(context.getApplicationContext(), dbName);
        }
    }

    public static synchronized KVStore getInstance() {
        if (instance == null) {
            throw new IllegalStateException("KVStore.init(Context, String) was not called");
        }
        return instance;
    }

    /** Keeps value under key, replacing an earlier one; a null value removes the key. */
    public void insertOrUpdate(String key, String value) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (value == null) {
            db.delete("kv", "k = ?", new String[]{key});
            return;
        }
        ContentValues row = new ContentValues();
        row.put("k", key);
        row.put("v", value);
        db.insertWithOnConflict("kv", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The value kept under key, or null. */
    public String get(String key) {
        try (Cursor c = helper.getReadableDatabase().query("kv", new String[]{"v"}, "k = ?",
                new String[]{key}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
