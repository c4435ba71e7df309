/*
 * Opens and creates the SQLite file holding one row per family chat, with its profile, membership,
 * last message and unread count. The constructor fixes schema version 1 and uses the caller's name
 * as the file, so each distinct name is a separate database. SQLiteOpenHelper calls onCreate once
 * for a new file, which builds the table and its index; onUpgrade only logs.
 */
package cn.peldarel.baobao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.peldarel.adp.lib.util.BdLog;

/**
 * 家族聊天的数据库文件
 */
public class FamilyChatDatabaseHelper extends SQLiteOpenHelper {


    public FamilyChatDatabaseHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    private void execSql(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }

    private void createTables(SQLiteDatabase db) {
        try {
            // f_id BIGINT PRIMARY KEY is a unique key rather than a SQLite rowid alias, so
            // inserting an id already stored raises SQLiteConstraintException, the case
            // DBStatusManager logs by message only.
            String creter = "CREATE TABLE IF NOT EXISTS f_family_chat(" +
                    "f_id BIGINT PRIMARY KEY, " +           //群id
                    "f_name TEXT, " +                       //群名
                    "f_status INT, " +
                    "f_picUrl TEXT, " +                     //群头像
                    "f_position TEXT, " +                   //位置
                    "f_notice TEXT, " +                     //群通知
                    "f_memberNum INT, " +                  //群员数
                    "f_liveNum INT, " +                    //群实时人数
                    "f_maxNum INT, " +                      //群上限人数
                    "f_fUId TEXT, " +                        //群主Uid
                    "f_isJoined INT, " +                   //是否加入群
                    "f_stag TEXT, " +                    //标签
                    "f_state INT, " +
                    "f_role INT, " +                       //盟家角色
                    "f_lastMsg TEXT, " +                        // 最后一条消息
                    "f_lastMsgTime BIGINT, " +                  // 最后一条消息发送时间
                    "f_unReadNum INT, " +                       // 未读消息数
                    "f_message_status INT, " +                  // 一条消息的状态
                    "f_extern TEXT, " +
                    "f_family_data_json TEXT);";                //保存格式化后的群信息

            BdLog.log(creter);
            execSql(db, creter);
            // The index on f_lastMsgTime serves queries that sort or filter chats by the time of
            // their last message.
            execSql(db, "CREATE INDEX IF NOT EXISTS f_idx_family_last ON f_family_chat(f_lastMsgTime)");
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
            // No migration runs here, so raising the version passed to super leaves existing
            // tables unchanged.
            BdLog.info("FamilyChatDatabaseHelper: onUpgrade " + oldVersion + " " + newVersion);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
