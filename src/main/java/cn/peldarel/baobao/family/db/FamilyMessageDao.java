/*
 * Stores each family's messages in its own table, named family_message_ followed by the family id,
 * in the chat database. createMessageTable has to run for a family before its messages are
 * inserted or queried. insertMessages writes a batch in one transaction, adds the incoming unread
 * count to the chat record and then trims the table. queryMessages pages through rows by local id,
 * and cursorToMessage rebuilds each message from its stored JSON plus the row's local id. Most
 * read and write methods are synchronized on the class, and trimMessages runs inside the
 * synchronized insertMessages.
 */
package cn.peldarel.baobao.family.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.peldarel.adk.core.util.TimeHelper;
import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.adk.data.FamilyMsgData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.CloseUtil;
import cn.peldarel.baobao.db.ChatDatabaseManager;
import cn.peldarel.baobao.db.DBStatusManager;

import java.util.LinkedList;


public class FamilyMessageDao {
    private final static String TABLE_EXT = "family_message_";

    /**
     * Returns 0 on success, and also when there is no database; returns 1 after reporting an
     * exception.
     */
    public static synchronized int createMessageTable(long gid) {
        int ret = 0;

        try {
            String tableName = getTableName(gid);
            SQLiteDatabase db = ChatDatabaseManager.getChatDb();
            if(db != null) {
                String createSql = "CREATE TABLE IF NOT EXISTS "
                        + tableName
                        + "(f_localMId INTEGER PRIMARY KEY autoincrement, f_mId BIGINT, f_mType INT, f_time BIGINT, f_content TEXT, f_width INT, f_height INT, "
                        + "f_zId INT, f_iSelf INT, f_sendStatus INT, f_readStatus INT, f_extint INT, f_rId TEXT, f_extstr TEXT, f_family_msg_self_json TEXT);";
            
                db.execSQL(createSql);
                String sqlIndex = "f_i_message_unique" + gid;
                // The unique index on (f_mId, f_time) lets insertMessage skip a message already
                // stored with the same id and time; the family id in the index name keeps each
                // table's index name distinct.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS "+ sqlIndex
                        + " ON " + tableName + "(f_mId,f_time)");

            }
        }catch(Exception e) {
            DBStatusManager.getInstance().reportError(e);
            ret = 1;
        }

        return ret;
    }

    public static synchronized void insertMessages(FamilyChatData data){
        if (data == null || data.msg == null)
            return;
        SQLiteDatabase db = ChatDatabaseManager.getChatDb();
        db.beginTransaction();
        int unReadNum = 0;
        // Walks the list from its end to its start, so the last element receives the smallest
        // autoincrement local id.
        for (int i = data.msg.size() - 1; i >= 0; i--) {
            FamilyMsgData chatData = data.msg.get(i);

            // Messages of type 132 are stamped with the current time divided by 1000 instead of
            // the time they carry.
            if (chatData.mType == 132) {
                chatData.time = TimeHelper.getCurrentTime() / 1000;
            }

            long localId = insertMessage(data.fId, chatData);

            // Counts only rows actually written (a skipped duplicate returns -1) that were not
            // sent by this user.
            if (localId >= 0 && chatData.iSelf == 0) {
                unReadNum++;
            }
        }
        data.unReadNum += unReadNum;
        // Caps the count at 99, so 95 unread plus 7 new gives 99, not 102.
        data.unReadNum = data.unReadNum <= 99? data.unReadNum:99;
        db.setTransactionSuccessful();
        db.endTransaction();
        // Trimming runs after the transaction ends, so its row count includes the batch just
        // inserted.
        trimMessages(data.fId);
    }

    public static synchronized long insertMessage(long gid, FamilyMsgData data){
        if (data == null) {
            return -1;
        }
        String tableName = getTableName(gid);
        SQLiteDatabase db = ChatDatabaseManager.getChatDb();
        long uid = -1;

        try {
            ContentValues values = new ContentValues();
            fillMessageValues(values,data);
            try {
                // A message of this user that already has a local id replaces the row with that
                // id, so a resend updates its row instead of adding another.
                if (data.localMId != 0 && data.user.isSelf != 0) {
                    values.put("f_localMId", data.localMId);
                    uid = db.replace(tableName,null,values);
                } else {
                    // With CONFLICT_IGNORE, a row clashing with the unique (f_mId, f_time) index
                    // is skipped and -1 is returned.
                    uid = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                }
            } catch (SQLException e) {
                // A SQLException is only logged and leaves the result at -1; any other exception
                // is reported to DBStatusManager.
                BdLog.error("updateGroupMessage error" + uid);
            }

            // A newly inserted message gets its row id written back, so later updates can find it
            // by f_localMId.
            if (uid > 0 && data.localMId == 0) {
                data.localMId = uid;
            }
        }catch (Exception e){
            DBStatusManager.getInstance().reportError(e);
        }
        return uid;
    }

    public static synchronized long updateMessage(long gid, FamilyMsgData data) {
        if (data == null) {
            return -1;
        }
        String tableName = getTableName(gid);
        SQLiteDatabase db = ChatDatabaseManager.getChatDb();
        long uid = -1;
        try {
            ContentValues values = new ContentValues();
            fillMessageValuesWithLocalId(values,data);
            // Matches on f_localMId and returns the number of rows changed, which is 0 when no row
            // has that id.
            uid = db.update(tableName, values, "f_localMId=?",new String[]{
                    String.valueOf(data.localMId)
            });

            if (uid < 0) {
                BdLog.error("updateGroupMessage error");
            }
        }catch (Exception e){
            DBStatusManager.getInstance().reportError(e);
        }
        return uid;
    }

    public static synchronized LinkedList<FamilyMsgData> queryMessages(long gid, long localMId, int count, int order) {
        LinkedList<FamilyMsgData> datas = new LinkedList<FamilyMsgData>();
        SQLiteDatabase db = ChatDatabaseManager.getChatDb();
        String tableName = getTableName(gid);

        StringBuffer buffer = new StringBuffer(100);
        buffer.append("select * from " + tableName);
        buffer.append(" where ");
        // Messages of type 104 are never returned.
        buffer.append("f_mType<>104");
        // With order 1 the page holds rows below localMId, otherwise rows above it; for localMId
        // 500, order 1 and count 20, that is at most 20 rows counting down from 499. A localMId of
        // 0 or less means no bound.
        if (localMId > 0) {
            if (order == 1) {
                buffer.append(" AND f_localMId<" + localMId);
            } else {
                buffer.append(" AND f_localMId>" + localMId);
            }
        }
        buffer.append(" ORDER BY f_localMId DESC ");
        // A count of 0 or less returns every matching row.
        if (count > 0) {
            buffer.append(" limit " + count);
        }

        String sql = buffer.toString();

        BdLog.d(sql);

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                FamilyMsgData message = cursorToMessage(cursor);
                // Rows whose rebuilt message has no user are left out of the result.
                if(message.user == null) {
                    continue;
                }

                datas.add(message);
            }
        }

        CloseUtil.close(cursor);

        return datas;
    }

    /**
     * Deletes every row but keeps the table and its index.
     */
    public static void clearMessages(long gid) {
        try {
            String tableName = getTableName(gid);
            SQLiteDatabase db = ChatDatabaseManager.getChatDb();
            StringBuffer buffer = new StringBuffer(50);
            buffer.append("DELETE FROM " + tableName);
            db.execSQL(buffer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Once the table holds more than 5000 rows, drops type 116 messages older than the newest 201
    // of them and all other messages older than the newest 4901 rows.
    private static void trimMessages(long gid) {
        SQLiteDatabase db = ChatDatabaseManager.getChatDb();
        try {
            String tableName = getTableName(gid);

            StringBuffer buffer = new StringBuffer(50);
            buffer.append("SELECT COUNT(*) FROM " + tableName);
            String sql = buffer.toString();
            BdLog.d(sql);
            Cursor cursor = db.rawQuery(sql, null);

            // The row count is read only once, so the 5000 threshold is checked before either
            // delete.
            cursor.moveToFirst();
            int total = cursor.getInt(0);
            CloseUtil.close(cursor);
            if (total > 5000) {

                // LIMIT 1 OFFSET 200 selects the 201st newest type 116 row; with 200 or fewer such
                // rows nothing comes back, localMId stays 0 and nothing is deleted.
                cursor = db.rawQuery(new StringBuffer(100).append("select * from " + tableName)
                                .append(" WHERE f_mType = 116")
                                .append(" ORDER BY f_localMId DESC ").append(" LIMIT 1 ")
                                .append(" OFFSET 200").toString(),
                        null);
                long localMId = 0;

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        FamilyMsgData message = cursorToMessage(cursor);
                        localMId = message.localMId;
                    }
                }

                CloseUtil.close(cursor);

                buffer = new StringBuffer(50);
                if (localMId > 0) {
                    db.execSQL(
                            buffer.append("DELETE FROM " + tableName)
                            .append(" WHERE f_localMId < " + localMId)
                            .append(" AND f_mType = 116").toString());
                }

                // This second count runs after the first delete and covers all types, so the kept
                // type 116 rows still count toward the 4901.
                cursor = db.rawQuery(
                        new StringBuffer(100).append("select * from " + tableName)
                        .append(" ORDER BY f_localMId DESC ").append(" LIMIT 1 ")
                        .append(" OFFSET 4900").toString(),
                        null);
                localMId = 0;

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        FamilyMsgData message = cursorToMessage(cursor);
                        localMId = message.localMId;
                    }
                }

                CloseUtil.close(cursor);
                buffer = new StringBuffer(50);
                if (localMId > 0) {
                    db.execSQL(
                            buffer.append("DELETE FROM " + tableName)
                                    .append(" WHERE f_localMId < " + localMId)
                                    .append(" AND f_mType <> 116").toString());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A family id of 0 is logged with a stack trace, but the name family_message_0 is still
     * returned.
     */
    public static String getTableName(long gid) {
        if (gid == 0) {
            BdUtilHelper.logStackTrace();
            BdLog.error("FamilyMessageDao:find a 0 gid table!");
        }
        return TABLE_EXT + gid;
    }

    public static void fillMessageValues(ContentValues values, FamilyMsgData data){
        // The local id is set only for this user's messages that already have one, so other
        // messages get a fresh autoincrement id.
        if(data.localMId > 0 && data.iSelf == 1) {
            values.put("f_localMId", data.localMId);
        }
        values.put("f_mId", data.mId);
        values.put("f_mType", data.mType);
        values.put("f_time", data.time);
        values.put("f_content", data.content);
        values.put("f_width", data.width);
        values.put("f_height", data.height);
        values.put("f_iSelf", data.iSelf);
        values.put("f_sendStatus", data.sendStatus);
        values.put("f_readStatus", data.readStatus);
        values.put("f_family_msg_self_json", data.toJson());
        values.put("f_rId", data.rId);
        values.put("f_zId", data.zId);
    }

    public static void fillMessageValuesWithLocalId(ContentValues values, FamilyMsgData data){
        // Unlike fillMessageValues, the local id is always included, matching the f_localMId
        // lookup in updateMessage.
        values.put("f_localMId", data.localMId);
        values.put("f_mId", data.mId);
        values.put("f_mType", data.mType);
        values.put("f_time", data.time);
        values.put("f_content", data.content);
        values.put("f_width", data.width);
        values.put("f_height", data.height);
        values.put("f_iSelf", data.iSelf);
        values.put("f_sendStatus", data.sendStatus);
        values.put("f_readStatus", data.readStatus);
        values.put("f_family_msg_self_json", data.toJson());
        values.put("f_rId", data.rId);
        values.put("f_zId", data.zId);
    }

    public static FamilyMsgData cursorToMessage(Cursor cursor) {
        String selfJson = cursor.getString(cursor
                .getColumnIndex("f_family_msg_self_json"));
        FamilyMsgData message = null;
        if(selfJson != null) {
            message = FamilyMsgData.parserFromJson(selfJson);
        }

        // The local id comes from the row, not from the JSON, so it reflects the id the table
        // actually assigned.
        message.localMId = cursor.getInt(cursor
                .getColumnIndex("f_localMId"));

        // A message stored without user data gets an empty profile whose isSelf copies iSelf.
        if (message.user == null) {
            message.user = new UserProfileData();
            message.user.isSelf = message.iSelf;
        }
        return message;
    }

}
