/*
 * Defines the schema of the local question database and hands out one shared writable connection
 * to it. getDatabase opens the database on first use through this helper, whose onCreate builds
 * the questions table, and keeps the connection in a static field that later calls reuse.
 */
package cn.peldarel.baobao.questions.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.CloseUtil;

public class QuestionDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "bb_question.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_QUESTIONS = "questions";

    public static final String COLUMN_Q_ID = "q_id";
    public static final String COLUMN_Q_CONTENT = "q_content";
    public static final String COLUMN_Q_TYPE = "q_type";
    public static final String COLUMN_Q_VERSION = "q_version";
    public static final String COLUMN_Q_SELF_JSON = "q_self_json";
    public static final String COLUMN_Q_ANSWER = "q_answer";
    public static final String COLUMN_Q_OPTIONS = "q_options";
    public static final String COLUMN_Q_COUNT = "q_count";
    public static final String COLUMN_Q_STATUS = "q_status";


    public QuestionDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private void executeSql(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }

    private void createTables(SQLiteDatabase db) {
        try {
            // q_count starts at 0, so new questions count as unserved; because q_id is declared
            // INT rather than INTEGER, SQLite keeps it as a separate unique key and not as the
            // rowid.
            String question = "CREATE TABLE IF NOT EXISTS " +
                    TABLE_QUESTIONS + "(" +
                    COLUMN_Q_ID + " INT PRIMARY KEY" +
                    ", " + COLUMN_Q_TYPE + " INT" +
                    ", " + COLUMN_Q_VERSION + " INT" +
                    ", " + COLUMN_Q_CONTENT + " TEXT" +
                    ", " + COLUMN_Q_OPTIONS + " TEXT" +
                    ", " + COLUMN_Q_ANSWER + " TEXT" +
                    ", " + COLUMN_Q_SELF_JSON + " TEXT" +
                    ", " + COLUMN_Q_COUNT + " INT DEFAULT(0)" +
                    ", " + COLUMN_Q_STATUS + " INT" +
                    "); ";
            BdLog.debug(question);
            executeSql(db, question);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private static SQLiteDatabase database;
    /**
     * Returns the cached connection while it is open; a closed one is closed again and replaced by
     * a fresh open through a new helper on the application context. Being static and synchronized,
     * it gives all callers one connection and never runs two opens at once. If opening throws, the
     * error is logged and the field's current value is returned, which is null when no open has
     * succeeded yet.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        try {
            if (database != null && database.isOpen()) {
                return database;
            }
            if (database != null) {
                CloseUtil.close(database);
                BdLog.error("re open database");
            }
            database = new QuestionDatabaseHelper(TbadkApplication.getInstance()).getWritableDatabase();
        } catch (Exception e) {
            BdLog.error("QuestionbaseHelper", "QuestionbaseHelper", "error = " + e.getMessage());
        }
        return database;
    }
}
