/*
 * Opens and creates the SQLite file for group chats, one row per group with its profile, live
 * status, last message and unread count. Version 1 is fixed in the constructor and the caller's
 * name picks the file. onCreate builds the table and an index on last message time; onUpgrade only
 * logs.
 */
package cn.peldarel.baobao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.peldarel.adp.lib.util.BdLog;

/**
 * 群组的数据库文件
 */
public class GroupChatDatabaseHelper extends SQLiteOpenHelper {


    public GroupChatDatabaseHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    private void execSql(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }

    private void createTables(SQLiteDatabase db) {
        try {
            // g_gId BIGINT PRIMARY KEY is a unique key, not a rowid alias, so inserting a group id
            // that is already stored throws SQLiteConstraintException.
            String creter = "CREATE TABLE IF NOT EXISTS g_group_chat(" +
                    "g_gId BIGINT PRIMARY KEY, " +          //群id
                    "g_gType INT, " +                       //群类型
                    "g_gUId BIGINT, " +                   //群主的uid
                    "g_groupName TEXT, " +                //群名字
                    "g_gPicUrl TEXT, " +                  //群头像
                    "g_iState INT, " +
                    "g_iMaster INT, " +
                    "g_bgPicUrl TEXT, " +                  //背景图片地址
                    "g_gPosition TEXT, " +                    //群发布时所在的位置

                    "g_lastMsgTime BIGINT, " +                        // 最后一条消息发送时间
                    "g_lastMsg TEXT, " +                  // 最后一条消息


                    "g_gStag TEXT, " +                    // 群标签
                    "g_isLive INT, " +                     // 是否直播~
                    "g_live_TIME INT, " +               // 开始直播的时间

                    "g_unReadNum INT, " +                       // 未读消息数
                    "g_message_status INT, " +                  // 一条消息的状态
                    "g_group_data_json TEXT" +
                    "g_extern TEXT);";


            BdLog.debug(creter);
            execSql(db, creter);
            // Indexing g_lastMsgTime lets lists ordered by latest message avoid a full table scan.
            execSql(db, "CREATE INDEX IF NOT EXISTS g_idx_group_last ON g_group_chat(g_lastMsgTime)");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Only logs the two versions; nothing alters the schema on upgrade.
            BdLog.info("ChatDatabaseHelper: onUpgrade " + oldVersion + " " + newVersion);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
