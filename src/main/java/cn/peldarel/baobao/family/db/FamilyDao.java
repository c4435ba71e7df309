/*
 * Saves one family chat record as a row of the f_family_chat table in the family chat database.
 * saveFamilyChat either inserts a new row or updates the row whose f_id matches the record, and
 * fillFamilyChatValues supplies the column values, including the whole record serialized as JSON.
 */
package cn.peldarel.baobao.family.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.baobao.db.ChatDatabaseManager;
import cn.peldarel.baobao.db.DBStatusManager;


public class FamilyDao {
    /**
     * Returns -1 when there is no database, the new row id on insert, the changed-row count on
     * update, and 0 when an exception is reported.
     */
    public static synchronized int saveFamilyChat(FamilyChatData data, boolean insert){
        SQLiteDatabase db = ChatDatabaseManager.getFamilyChatDb();
        if (db == null) {
            return -1;
        }

        int ret = 0;
        try {
            ContentValues values = new ContentValues();
            fillFamilyChatValues(values, data);

            if (insert) {
                // SQLiteDatabase.insert returns -1 on failure instead of throwing, so -1 can also
                // come from here.
                ret = (int) db.insert("f_family_chat", null, values);
            } else {
                ret = db.update("f_family_chat", values,
                        "f_id=?",
                        new String[]{String.valueOf(data.fId)});
            }
        } catch (Exception e) {
            DBStatusManager.getInstance().reportError(e);
        }

        return ret;
    }

    public static void fillFamilyChatValues(ContentValues values, FamilyChatData data){
        values.put("f_id", data.fId);
        values.put("f_name", data.fName);
        values.put("f_status", data.fStatus);
        values.put("f_picUrl", data.picUrl);
        values.put("f_position", data.position);
        values.put("f_notice", data.notice);
        values.put("f_memberNum", data.memberNum);
        values.put("f_liveNum", data.liveNum);
        values.put("f_maxNum", data.maxNum);
        values.put("f_state", data.mState);
        values.put("f_lastMsg", data.lastMsg);
        values.put("f_lastMsgTime", data.lastMsgTime);
        values.put("f_unReadNum", data.unReadNum);
        values.put("f_message_status", data.mMsgStatus);
        values.put("f_family_data_json",data.toJson());

        // The membership columns are written only when the current user's family data is present;
        // on update, leaving them out keeps the values already stored.
        if (data.user != null && data.user.userFamily != null) {
            values.put("f_isJoined", data.user.userFamily.isJoined);
            values.put("f_role", data.user.userFamily.roleId);
            values.put("f_fUId",data.user.userFamily.fUId);
            values.put("f_stag",data.user.userBase.stag);
        }

    }
}
