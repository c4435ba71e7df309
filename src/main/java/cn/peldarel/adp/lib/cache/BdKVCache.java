package cn.peldarel.adp.lib.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.CloseUtil;

/**
 * A persistent key-value store: one name space of the app's cache database, so values survive a
 * restart. Values are stored serialized and must be Serializable (the app stores JSON strings).
 * An entry may carry a lifetime; once it has passed, the entry reads as absent and is removed.
 * All methods may be called from any thread; get and put touch the database directly, asyncGet
 * reads on a worker and answers on the main thread.
 */
public class BdKVCache<T> {

    /** Receives the value read by asyncGet (null when absent or expired) on the main thread. */
    public interface BdCacheGetCallback<T> {
        void onItemGet(String key, T value);
    }

    private static final String DB_NAME = "bd_kv_cache.db";
    private static final String TABLE = "kv_cache";
    private static final ExecutorService READER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static DbHelper dbHelper;

    private final String nameSpace;

    /** For a subclass that keeps its entries elsewhere and overrides get and put. */
    protected BdKVCache() {
        this.nameSpace = null;
    }

    public BdKVCache(Context context, String nameSpace) {
        this.nameSpace = nameSpace;
        synchronized (BdKVCache.class) {
            if (dbHelper == null) {
                dbHelper = new DbHelper(context.getApplicationContext());
            }
        }
    }

    /** Returns the stored value, or null when there is none or it has expired. */
    @SuppressWarnings("unchecked")
    public T get(String key) {
        if (key == null) {
            return null;
        }
        Cursor c = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            c = db.query(TABLE, new String[]{"value", "expire_at"}, "name_space = ? AND cache_key = ?",
                    new String[]{nameSpace, key}, null, null, null);
            if (!c.moveToFirst()) {
                return null;
            }
            long expireAt = c.getLong(1);
            if (expireAt > 0 && expireAt <= System.currentTimeMillis()) {
                remove(key);
                return null;
            }
            return (T) deserialize(c.getBlob(0));
        } catch (Exception e) {
            BdLog.e("BdKVCache", "get", "key = " + key + ", error = " + e.getMessage());
            return null;
        } finally {
            CloseUtil.close(c);
        }
    }

    /** Stores a value with no lifetime; a null value removes the key. */
    public void put(String key, T value) {
        putWithExpiry(key, value, 0);
    }

    /** Same as put. */
    public void set(String key, T value) {
        put(key, value);
    }

    /**
     * Stores a value that expires maxAgeMillis from now; 0 or less means it never expires. A null
     * value removes the key.
     */
    public void putWithExpiry(String key, T value, long maxAgeMillis) {
        if (key == null) {
            return;
        }
        if (value == null) {
            remove(key);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("name_space", nameSpace);
        values.put("cache_key", key);
        values.put("value", serialize(value));
        values.put("expire_at", maxAgeMillis > 0 ? System.currentTimeMillis() + maxAgeMillis : 0L);
        try {
            dbHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            BdLog.e("BdKVCache", "put", "key = " + key + ", error = " + e.getMessage());
        }
    }

    private void remove(String key) {
        try {
            dbHelper.getWritableDatabase().delete(TABLE, "name_space = ? AND cache_key = ?",
                    new String[]{nameSpace, key});
        } catch (Exception e) {
            BdLog.e("BdKVCache", "remove", "key = " + key + ", error = " + e.getMessage());
        }
    }

    /** Reads off the calling thread; the callback runs on the main thread. */
    public void asyncGet(final String key, final BdCacheGetCallback<T> callback) {
        READER.execute(new Runnable() {
            @Override
            public void run() {
                final T value = get(key);
                if (callback == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onItemGet(key, value);
                    }
                });
            }
        });
    }

    private static byte[] serialize(Object value) {
        if (!(value instanceof Serializable)) {
            throw new IllegalArgumentException("BdKVCache value is not Serializable: " + value.getClass());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
        } catch (IOException e) {
            throw new IllegalArgumentException("BdKVCache value could not be written", e);
        }
        return bytes.toByteArray();
    }

    private static Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (name_space TEXT NOT NULL, "
                    + "cache_key TEXT NOT NULL, value BLOB, expire_at INTEGER NOT NULL DEFAULT 0, "
                    + "PRIMARY KEY (name_space, cache_key))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
