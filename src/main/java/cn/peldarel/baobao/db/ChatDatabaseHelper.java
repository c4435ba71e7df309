/*
 * Creates and migrates the schema of the chat database file it is given: a chat table with indexes
 * on lastMsgTime and relate_id, at schema version 7. A new file gets the full current table in
 * onCreate. An older file goes through onUpgrade, whose cases fall through so that each step from
 * the stored version onward runs in order. Steps that touch the per-conversation message_ tables
 * find them through sqlite_master or hand duplicate cleanup to ChatMessageDao.
 */
package cn.peldarel.baobao.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.peldarel.adp.lib.util.BdLog;

/**
 * Chat在database方面的帮助类，负责数据的建表，更新表
 */
public class ChatDatabaseHelper extends SQLiteOpenHelper {

    public ChatDatabaseHelper(Context context, String fileName) {
        // Version 7; raising it makes SQLiteOpenHelper call onUpgrade with the stored version,
        // which then needs a matching case.
        super(context, fileName, null, 7);
    }

    private void execSql(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }

    private static String quoteIdentifier(String name) {
        // Wraps the name in double quotes and doubles any quote inside, so my"t becomes "my""t"
        // and a table name cannot end the identifier early.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private void createTables(SQLiteDatabase db) {
        try {
            String sqlChat = "CREATE TABLE IF NOT EXISTS chat" + "(cId TEXT PRIMARY KEY, cType INT, wId INT, rId INT, wPicUrl TEXT, "
                    + "relate_id TEXT, iNickName TEXT, yNickName TEXT, lastMsgTime BIGINT, lastMsg TEXT, "
                    + "unReadNum INT, extint INT, extstr TEXT, self_json TEXT, json TEXT);";
            BdLog.verbose(sqlChat);
            execSql(db, sqlChat);
            String sqlCrLt = "CREATE INDEX IF NOT EXISTS idx_last ON chat(lastMsgTime)";
            execSql(db, sqlCrLt);
            String sqlCrRID = "CREATE INDEX IF NOT EXISTS idx_relate ON chat(relate_id)";
            execSql(db, sqlCrRID);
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
        try {
            BdLog.info("ChatDatabaseHelper: onUpgrade " + oldVersion + " " + newVersion);
            // Example: oldVersion 3 runs createMessageUniqueIndexes, addSelfJsonAndRelateColumns
            // and addBubbleIdColumns; 4 and 5 start at the self_json step; 6 only adds bubbleId.
            // One try wraps every step, so an exception in one step skips the steps after it.
            switch (oldVersion) {
                case 1:
                    addJsonColumn(db);
                case 2:
                    addRidColumn(db);
                case 3:
                    createMessageUniqueIndexes(db);
                case 4:
                case 5:
                    addSelfJsonAndRelateColumns(db);
                case 6:
                    addBubbleIdColumns(db);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void addJsonColumn(SQLiteDatabase db) {
        String sqlAddColumn = "ALTER TABLE chat ADD json TEXT ";
        execSql(db, sqlAddColumn);
        String sqlDropIdxForm = "DROP INDEX IF EXISTS idx_from";
        execSql(db, sqlDropIdxForm);
    }

    public void addRidColumn(SQLiteDatabase db) {
        String sqlAddColumn = "ALTER TABLE chat ADD rId INT DEFAULT 0 ";
        execSql(db, sqlAddColumn);
    }

    public void createMessageUniqueIndexes(SQLiteDatabase db) {
        ChatMessageDao.getInstance().removeDuplicateMessages(db);
    }

    public void addSelfJsonAndRelateColumns(SQLiteDatabase db) {
        // Duplicate removal runs here as well, so upgrades starting at 4 or 5 also get it.
        ChatMessageDao.getInstance().removeDuplicateMessages(db);

        String[] sqlAddColumn = new String[]{
                "ALTER TABLE chat ADD self_json TEXT ",
                "ALTER TABLE chat ADD relate_id TEXT ",
                "CREATE INDEX IF NOT EXISTS idx_relate ON chat(relate_id)"
        };
        // The relate_id index comes last because the column exists only after the ALTER before it.
        for (String sql : sqlAddColumn) {
            execSql(db, sql);
        }
    }

    public void addBubbleIdColumns(SQLiteDatabase db) {
        try {
            // Each table whose name starts with message_ gets a bubbleId column. An error on one
            // table, such as the column already existing, is reported and the loop moves on.
            Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);//获取表的名字
                if (name == null || !name.startsWith("message_")) {
                    continue;
                }
                try {
                    execSql(db, "ALTER TABLE " + quoteIdentifier(name) + " ADD bubbleId TEXT ");
                } catch (Exception e) {
                    DBStatusManager.getInstance().reportError(e);
                }
            }
            cursor.close();
        } catch (Exception e) {
            DBStatusManager.getInstance().reportError(e);
        }
    }
}
