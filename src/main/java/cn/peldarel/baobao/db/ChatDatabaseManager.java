/*
 * Keeps one lazily opened writable SQLiteDatabase per chat file (chat.db, group_chat.db and
 * family_chat.db) in static fields shared by all callers. Each getter reuses its handle while it
 * is open, and closes and reopens it once it is no longer open. All three getters are static
 * synchronized, so they lock on the class and one file is never opened by two threads at once.
 */
package cn.peldarel.baobao.db;

import android.database.sqlite.SQLiteDatabase;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.CloseUtil;

/**
 * Chat方面的数据库管理类
 */
public class ChatDatabaseManager {

    private static volatile SQLiteDatabase chatDb;
    private static volatile SQLiteDatabase groupChatDb;
    private static volatile SQLiteDatabase familyChatDb;

    /**
     * 获取chat.db的SQLiteDatabase对象
     */
    public synchronized static SQLiteDatabase getChatDb() {
        try {
            if(chatDb!=null&&chatDb.isOpen()){
                return chatDb;
            }else if( chatDb != null) {
                CloseUtil.close(chatDb);
                BdLog.warn("re open database");
            }
            // For chat.db, getWritableDatabase runs ChatDatabaseHelper.onCreate for a new file, or
            // onUpgrade when the stored version is below 7.
            chatDb = new ChatDatabaseHelper(TbadkApplication.getInstance(),"chat.db").getWritableDatabase();
        } catch (Exception e) {
            // On failure the error is logged and the field's current value is returned, which is
            // null if the file was never opened.
            BdLog.error("ChatDatabaseHelper", "ChatDatabaseHelper", String.format("error = %s",e.getMessage()));
        }
        return chatDb;
    }

    public synchronized static SQLiteDatabase getGroupChatDb() {
        try {
            if(groupChatDb!=null&& groupChatDb.isOpen()){
                return groupChatDb;
            }else if( groupChatDb != null) {
                CloseUtil.close(groupChatDb);
                BdLog.warn("re open database");
            }
            groupChatDb = new GroupChatDatabaseHelper(TbadkApplication.getInstance(),"group_chat.db").getWritableDatabase();
        } catch (Exception e) {
            BdLog.error("ChatDatabaseHelper", "ChatDatabaseHelper", String.format("error = %s",e.getMessage()));
        }
        return groupChatDb;
    }

    public synchronized static SQLiteDatabase getFamilyChatDb() {
        try {
            if(familyChatDb!=null&& familyChatDb.isOpen()){
                return familyChatDb;
            }else if( familyChatDb != null) {
                CloseUtil.close(familyChatDb);
                BdLog.warn("re open database");
            }
            familyChatDb = new FamilyChatDatabaseHelper(TbadkApplication.getInstance(),"family_chat.db").getWritableDatabase();
        } catch (Exception e) {
            BdLog.error("ChatDatabaseHelper", "ChatDatabaseHelper", String.format("error = %s",e.getMessage()));
        }
        return familyChatDb;
    }

}
