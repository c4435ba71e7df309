package cn.peldarel.adk.core.dbcache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SQLite file behind DBKVCacheManager: one table of string values, keyed by cache name and
 * key, each with an optional expiry time. All SQL takes its values as parameters.
 */
public class DBKVStore extends SQLiteOpenHelper {

    private static final int VERSION = 1;
    private static final String TABLE = "kv_cache";

    public DBKVStore(Context context, String fileName) {
        super(context, fileName, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (cache TEXT NOT NULL, k TEXT NOT NULL, v TEXT,"
                + " expire_at INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (cache, k))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The value stored under key in cache, or null when there is none or it has expired (an
     * expired row is removed).
     */
    public synchronized String get(String cache, String key) {
        if (key == null) {
            return null;
        }
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.rawQuery("SELECT v, expire_at FROM " + TABLE + " WHERE cache = ? AND k = ?",
                new String[]{cache, key});
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            long expireAt = c.getLong(1);
            if (expireAt > 0 && expireAt <= System.currentTimeMillis()) {
                db.delete(TABLE, "cache = ? AND k = ?", new String[]{cache, key});
                return null;
            }
            return c.getString(0);
        } finally {
            c.close();
        }
    }

    /**
     * Stores value under key in cache, replacing what was there. maxAgeMillis of 0 or less keeps
     * it until replaced; otherwise it expires that long from now.
     */
    public synchronized void put(String cache, String key, String value, long maxAgeMillis) {
        if (key == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("cache", cache);
        values.put("k", key);
        values.put("v", value);
        values.put("expire_at", maxAgeMillis > 0 ? System.currentTimeMillis() + maxAgeMillis : 0L);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
