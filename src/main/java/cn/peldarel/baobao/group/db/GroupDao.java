/*
 * Persists group chat summaries in the g_group_chat table of the shared group chat database.
 * saveGroup builds the row with fillGroupValues and then inserts it or updates it by g_gId, while
 * clearGroups and deleteGroup remove every row or one group's row.
 */
package cn.peldarel.baobao.group.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.baobao.db.ChatDatabaseManager;
import cn.peldarel.baobao.db.DBStatusManager;

public class GroupDao {

    /**
     * Returns -1 when the database is missing. Otherwise it returns the insert's row id, cast to
     * int, when create is true, or the number of rows updated by g_gId. An exception is reported
     * and leaves the result at 0, which looks the same as an update that matched no row.
     */
    public static synchronized int saveGroup(GroupChatData group, boolean create) {
        int ret = 0;
        SQLiteDatabase db = ChatDatabaseManager.getGroupChatDb();
        if (db == null) {
            return -1;
        }
        try {
            ContentValues values = new ContentValues();
            fillGroupValues(values, group);
            if (create) {
                ret = (int) db.insert("g_group_chat", null, values);
            } else {
                ret = db.update("g_group_chat", values, "g_gId=?", new String[]{String.valueOf(group.gId)});
            }
        } catch (Exception ex) {
            DBStatusManager.getInstance().reportError(ex);
        }
        return ret;
    }

    public static void fillGroupValues(ContentValues values, GroupChatData group) {
        // When a user profile is present, gUserInfo is cleared before toJson runs, so the JSON
        // column is written without it.
        if(group.user != null){
            group.gUserInfo = null;
        }
        values.put("g_gId", group.gId);
        values.put("g_gType", group.gType);
        values.put("g_gPicUrl", group.picUrl);
        values.put("g_iState", group.mState);
        values.put("g_bgPicUrl", group.bgPicUrl);
        values.put("g_gPosition", group.position);
        values.put("g_groupName", group.gName);
        values.put("g_lastMsgTime", group.lastMsgTime);
        values.put("g_lastMsg", group.lastMsg);
        values.put("g_isLive", group.isLive);
        values.put("g_live_TIME", group.liveTime );
        values.put("g_unReadNum", group.unReadNum);
        values.put("g_message_status", group.mMsgStatus);
        values.put("g_group_data_json", group.toJson());
        // The master flag, group user id and stag are written only when user and its userGroup
        // exist; mark 1 stores 1 and any other mark stores 0.
        if(group.user!= null
                && group.user.userGroup != null) {
            values.put("g_iMaster", group.user.userGroup.mark == 1 ? 1 : 0);
            values.put("g_gUId", group.user.userGroup.gUId);
            values.put("g_gStag",group.user.userBase.stag);
        }
    }

    public static boolean clearGroups() {
        SQLiteDatabase db = ChatDatabaseManager.getGroupChatDb();
        // False means only that the database was missing; the delete's result is not checked.
        if (db != null) {
            db.delete("g_group_chat", null, null);
            return true;
        }
        return false;
    }

    public static boolean deleteGroup(long gId){
        SQLiteDatabase db = ChatDatabaseManager.getGroupChatDb();
        try {
            db.delete("g_group_chat",
                    "g_gId=?",
                    new String[]{String.valueOf(gId)});
            // Also true when no row had that gId; only an exception yields false.
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

}
