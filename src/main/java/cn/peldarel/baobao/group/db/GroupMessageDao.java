/*
 * Stores each group's messages in its own table, group_message_<gId>, in the shared group chat
 * database. createTable must run before a group's table is written. saveGroupMessages writes a
 * batch through saveMessage inside one transaction, updates the group's unread count and then
 * trims the table. The query methods split rows into type 116 and all other types, and each row is
 * rebuilt by readMessage from its JSON column. Every public write or query is synchronized on the
 * class, so these calls do not overlap.
 */
package cn.peldarel.baobao.group.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.peldarel.adk.core.util.TimeHelper;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.CloseUtil;
import cn.peldarel.baobao.db.ChatDatabaseManager;
import cn.peldarel.baobao.db.DBStatusManager;
import cn.peldarel.baobao.group.data.UserInfoConvertHelper;

import java.util.LinkedList;

public class GroupMessageDao {

    public static String getTableName(long gId) {
        // A zero gId is logged with a stack trace but still yields the name group_message_0.
        if(gId == 0){

            BdUtilHelper.logStackTrace();
            BdLog.error("GroupMessageDao:find a 0 gid table!");
        }
        return "group_message_" + gId;
    }

    /**
     * Returns 0 on success and also when the database is missing; it returns 1 only after an
     * exception has been reported.
     */
    public synchronized static int createTable(long gId) {
        try{
            String tableName = getTableName(gId);
            SQLiteDatabase shareDb = ChatDatabaseManager.getGroupChatDb();
            if (shareDb != null) {
                shareDb.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + "(g_localMId INTEGER PRIMARY KEY autoincrement, g_mId BIGINT, g_mType INT, g_time BIGINT, g_content TEXT, g_width INT, g_height INT, g_iSelf INT, g_sendStatus INT, g_readStatus INT, g_extint INT, g_rId TEXT, g_extstr TEXT, g_group_msg_self_json TEXT);");
                // The gId is added to the index name because SQLite index names must be unique
                // across the whole database, not per table. The unique index on (g_mId, g_time) is
                // what makes CONFLICT_REPLACE in saveMessage replace a stored copy of the same
                // message.
                String indexName = "g_i_message_unique" + gId;
                shareDb.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS " + indexName + " ON " + tableName + "(g_mId,g_time)");
            }
            return 0;
        } catch(Exception ex) {
            DBStatusManager.getInstance().reportError(ex);
        }
        return 1;
    }

    public synchronized static void saveGroupMessages(GroupChatData s) {
        if(s == null || s.msg == null){
            return;
        }
        SQLiteDatabase db = ChatDatabaseManager.getGroupChatDb();
        db.beginTransaction();
        int unReadNum = 0;
        int count = s.msg.size();
        // The list is walked from its last element to its first, so rows are inserted in that
        // order and receive ascending autoincrement ids.
        for (int i = count - 1; i >= 0; --i) {
            GroupMsgData info = s.msg.get(i);
            // Type 132 messages are restamped with the current time in seconds rather than
            // milliseconds.
            if(info.mType == 132){
                info.time = TimeHelper.currentTimeMillis() / 1000;
            }
            // A result of -1 means the save failed. An update that matched no row returns 0 and is
            // still counted, so only messages with iSelf 0 and no failure add to the unread count.
            if (saveMessage(s.gId, info) >= 0 && info.iSelf == 0) {
                ++unReadNum;
            }
        }

        s.unReadNum += unReadNum;
        // The stored unread count is capped at 99; for example, 95 already unread plus 10 new
        // gives 105, which is stored as 99.
        s.unReadNum = s.unReadNum <= 99 ? s.unReadNum : 99;

        db.setTransactionSuccessful();
        db.endTransaction();
        // Trimming runs after the transaction has ended, so its deletes are not part of the batch.
        trimMessages(s.gId);
    }

    /**
     * Returns the new row id on insert, the number of rows changed on update, or -1 on failure. A
     * SQLException is only logged, while other exceptions are reported to DBStatusManager.
     */
    public synchronized static long saveMessage(long gId, GroupMsgData info) {
        if(info == null){
            return -1;
        }
        long ret = -1;
        String tableName = getTableName(gId);
        SQLiteDatabase db = ChatDatabaseManager.getGroupChatDb();
        ContentValues values;
        try {
            values = new ContentValues();
            fillMessageValues(values, info);
            try {
                // Messages that have no local id yet, or that come from another user, are inserted
                // with replace. A message of our own that already has an id is updated in place by
                // g_localMId.
                if(info.localMId == 0
                        || info.msgUser.isSelf == 0) {
                    ret = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }else {
                    ret = db.updateWithOnConflict(tableName,
                            values,
                            "g_localMId = " + info.localMId,
                            null,
                            SQLiteDatabase.CONFLICT_REPLACE);
                }
            }catch( SQLException ex){
                BdLog.error("updateGroupMessage error" + ret);
            }
            // The row id from the first insert is written back to info, so later saves of the same
            // object take the update path.
            if (ret > 0 && info.localMId == 0) {
                info.localMId = ret;
            }
        } catch(Exception ex){
            DBStatusManager.getInstance().reportError(ex);
        }
        return ret;
    }

    /**
     * Unlike saveMessage, this always writes g_localMId and matches the row by it, and it never
     * inserts.
     */
    public synchronized static long updateMessage(long gId, GroupMsgData info) {
        if(info == null){
            return -1;
        }
        long ret = -1;
        String tableName = getTableName(gId);
        SQLiteDatabase db = ChatDatabaseManager.getGroupChatDb();
        ContentValues values;
        try {
            values = new ContentValues();
            fillMessageValuesWithId(values, info);

            ret = db.update(tableName, values, "g_localMId=?", new String[]{String.valueOf(info.localMId)});

            if(ret < 0){
                BdLog.error("updateGroupMessage error");
            }else if(ret > 0 && info.localMId == 0){
                info.localMId = ret;
            }
        } catch(Exception ex){
            DBStatusManager.getInstance().reportError(ex);
        }
        return ret;
    }

    /**
     * Type 116 rows are excluded. With maxLocalMId 500, msgType 1 returns rows with ids below 500
     * and any other msgType returns rows above 500. Results are newest first and hold at most
     * count rows, or every matching row when count is 0 or less. For example, maxLocalMId 500,
     * msgType 1 and count 20 give at most 20 rows, from id 499 downward.
     */
    public synchronized static LinkedList<GroupMsgData> queryMessages(long gId, long maxLocalMId, int count, int msgType) {
        LinkedList<GroupMsgData> infos = new LinkedList<GroupMsgData>();

        SQLiteDatabase db = ChatDatabaseManager.getGroupChatDb();
        String tableName = getTableName(gId);

        StringBuffer queryBuffer = new StringBuffer(100);
        queryBuffer.append("select * from " + tableName);
        queryBuffer.append(" where ");
        queryBuffer.append("g_mType<>116");
        // A maxLocalMId of 0 or less adds no id bound.
        if (maxLocalMId > 0) {
            if(msgType == 1){
                queryBuffer.append(" AND g_localMId<" + maxLocalMId);
            }else{
                queryBuffer.append(" AND g_localMId>" + maxLocalMId);
            }
        }
        queryBuffer.append(" ORDER BY g_localMId DESC ");
        if (count > 0) {
            queryBuffer.append(" limit " + count);
        }

        String sql = queryBuffer.toString();
        BdLog.d(sql);
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor != null) {
            GroupMsgData msg = null;
            while (cursor.moveToNext()) {
                msg = readMessage(cursor);
                // Rows whose rebuilt message has no user are left out of the result.
                if(msg.msgUser == null){
                    continue;
                }
                infos.add(msg);
            }
        }
        CloseUtil.close(cursor);

        return infos;
    }

    /**
     * Returns every type 116 row, newest first, with no limit.
     */
    public synchronized static LinkedList<GroupMsgData> queryTopMessages(long gId) {
        LinkedList<GroupMsgData> infos = new LinkedList<GroupMsgData>();

        SQLiteDatabase db = ChatDatabaseManager.getGroupChatDb();
        String tableName = getTableName(gId);

        StringBuffer queryBuffer = new StringBuffer(80);
        queryBuffer.append("select * from " + tableName);
        queryBuffer.append(" where ");
        queryBuffer.append("g_mType=116");
        queryBuffer.append(" ORDER BY g_localMId DESC ");

        String sql = queryBuffer.toString();
        BdLog.d(sql);

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor != null) {
            GroupMsgData msg = null;
            while (cursor.moveToNext()) {
                msg = readMessage(cursor);
                infos.add(msg);
            }
        }
        CloseUtil.close(cursor);
        return infos;
    }

    // Once the table holds more than 5000 rows, drops type-116 rows older than the 200th newest of them
    // and other rows older than the 4900th newest row.
    private static void trimMessages(long gId) {
        SQLiteDatabase db = ChatDatabaseManager.getGroupChatDb();
        try {
            String tableName = getTableName(gId);
            StringBuffer countStringBuffer = new StringBuffer(50);

            countStringBuffer.append("SELECT COUNT(*) FROM " + tableName);

            String sql = countStringBuffer.toString();
            BdLog.d(sql);
            Cursor cursor = db.rawQuery(sql, null);
            // COUNT(*) always returns one row, so moveToFirst is enough here.
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            CloseUtil.close(cursor);
            // For example, 5001 rows passes this test. If there are 200 or fewer type 116 rows,
            // the first select finds no row, topMessageId stays 0, and no type 116 row is deleted.
            if (count > 5000) {
                StringBuffer selectStringBuffer = new StringBuffer(100);
                selectStringBuffer.append("select * from " + tableName);
                selectStringBuffer.append(" WHERE g_mType = 116");
                selectStringBuffer.append(" ORDER BY g_localMId DESC ");
                selectStringBuffer.append(" LIMIT 1 ");
                selectStringBuffer.append(" OFFSET 200");

                cursor = db.rawQuery(selectStringBuffer.toString(), null);
                GroupMsgData msg;
                long topMessageId = 0;
                if(cursor != null){
                    while (cursor.moveToNext()) {
                        msg = readMessage(cursor);
                        topMessageId = msg.localMId;
                    }
                }
                CloseUtil.close(cursor);

                StringBuffer deleteBuffer = new StringBuffer(50);
                if (topMessageId > 0) {
                    deleteBuffer.append("DELETE FROM " + tableName);
                    deleteBuffer.append(" WHERE g_localMId < " + topMessageId);
                    deleteBuffer.append(" AND g_mType = 116");
                    db.execSQL(deleteBuffer.toString());
                }

                // The offset here counts every row, type 116 included, but the delete below
                // removes only rows that are not type 116.
                selectStringBuffer = new StringBuffer(100);
                selectStringBuffer.append("select * from " + tableName);
                selectStringBuffer.append(" ORDER BY g_localMId DESC ");
                selectStringBuffer.append(" LIMIT 1 ");
                selectStringBuffer.append(" OFFSET 4900");

                cursor = db.rawQuery(selectStringBuffer.toString(), null);
                long minMessageId = 0;
                if(cursor != null){
                    while (cursor.moveToNext()) {
                        msg = readMessage(cursor);
                        minMessageId = msg.localMId;
                    }
                }
                CloseUtil.close(cursor);

                deleteBuffer = new StringBuffer(50);
                if (minMessageId > 0) {
                    deleteBuffer.append("DELETE FROM " + tableName);
                    deleteBuffer.append(" WHERE g_localMId < " + minMessageId);
                    deleteBuffer.append(" AND g_mType <> 116");
                    db.execSQL(deleteBuffer.toString());
                }

            }
        }catch(Exception ex){
            // Failures while trimming are only printed and are not reported to DBStatusManager.
            ex.printStackTrace();
        }
    }

    public static void fillMessageValues(ContentValues values, GroupMsgData info) {
        // Only our own messages that already have an id carry g_localMId, so a replace keeps their
        // id. All other rows get a new autoincrement id. g_extint and g_extstr are never written.
        if(info.localMId>0 && info.iSelf == 1){
            values.put("g_localMId", info.localMId);
        }
        // As with groups, userInfo is dropped before toJson whenever msgUser is set; readMessage
        // rebuilds msgUser from userInfo only when the JSON has no msgUser.
        if(info.msgUser != null){
            info.userInfo = null;
        }
        values.put("g_mId", info.mId);
        values.put("g_mType", info.mType);
        values.put("g_time", info.time);
        values.put("g_content", info.content);
        values.put("g_width", info.width);
        values.put("g_height", info.height);
        values.put("g_iSelf", info.iSelf);
        values.put("g_sendStatus", info.sendStatus);
        values.put("g_readStatus", info.readStatus);
        values.put("g_group_msg_self_json", info.toJson());
        values.put("g_rId", info.rId);
    }

    /**
     * Same fields as fillMessageValues, but g_localMId is always included, whatever its value or
     * iSelf.
     */
    public static void fillMessageValuesWithId(ContentValues values, GroupMsgData info) {
        if(info.msgUser != null){
            info.userInfo = null;
        }
        values.put("g_localMId", info.localMId);
        values.put("g_mId", info.mId);
        values.put("g_mType", info.mType);
        values.put("g_time", info.time);
        values.put("g_content", info.content);
        values.put("g_width", info.width);
        values.put("g_height", info.height);
        values.put("g_iSelf", info.iSelf);
        values.put("g_sendStatus", info.sendStatus);
        values.put("g_readStatus", info.readStatus);
        values.put("g_group_msg_self_json", info.toJson());
        values.put("g_rId", info.rId);
    }

    /**
     * The message is parsed from g_group_msg_self_json. Apart from that JSON, only g_localMId is
     * read from the row's other columns, and it overrides any id stored in the JSON.
     */
    public static GroupMsgData readMessage(Cursor cursor) {
        String json = cursor.getString(cursor.getColumnIndex("g_group_msg_self_json"));
        GroupMsgData msg = null;
        if(json != null){
            msg = GroupMsgData.parserFromJson(json);
            // getQuestion is called only for message types 115, 111 and 114.
            if(msg.mType == 115
                    || msg.mType == 111
                    || msg.mType == 114){
                msg.getQuestion();
            }
        }
        msg.localMId = cursor.getInt(cursor.getColumnIndex("g_localMId"));
        // A missing msgUser is rebuilt from userInfo through UserInfoConvertHelper, or made as an
        // empty UserProfileData. In both cases isSelf is copied from iSelf.
        if(msg.msgUser == null){
            if(msg.userInfo != null){
                msg.msgUser = UserInfoConvertHelper.toUserProfile(msg.userInfo);
                msg.msgUser.isSelf = msg.iSelf;
            }else {
                msg.msgUser = new UserProfileData();
                msg.msgUser.isSelf = msg.iSelf;
            }
        }
        return msg;
    }

}
