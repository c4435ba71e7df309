/*
 * Stores each conversation's messages in its own table, message_<cId>, inside chat.db. Each table
 * has localMId as its autoincrement row id and a unique index on (mId, time). Callers create,
 * rename, drop or clear a conversation's table, then save, update, delete and page through MsgData
 * rows, and table names are quoted with quoteIdentifier before they go into SQL. saveMessage
 * writes the generated localMId back into the MsgData; updateMessage and deleteMessage find rows
 * by that id, and loadMessages pages by it. removeDuplicateMessages is the step ChatDatabaseHelper
 * runs during upgrade to enforce (mId, time) uniqueness across the message_ tables.
 */
package cn.peldarel.baobao.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.peldarel.adk.data.MsgData;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.CloseUtil;
import cn.peldarel.adp.lib.util.StringHelper;

import java.util.ArrayList;

/**
 * 存储聊天消息(MsgData)的DAO
 */
public class ChatMessageDao {
    /**
     * The constructor is private, so getInstance is the only way to get this object.
     */
    private static ChatMessageDao instance;

    private ChatMessageDao(){

    }
    public static synchronized ChatMessageDao getInstance(){
        if(instance==null){
            instance = new ChatMessageDao();
        }
        return instance;
    }

    public String getTableName(String cId) {
        // The cId is used as is, so "42" gives message_42; callers quote the result before using
        // it in SQL.
        return "message_" + cId ;
    }

    private static String quoteIdentifier(String name) {
        // Same quoting as in ChatDatabaseHelper: my"t becomes "my""t".
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * 建表
     */
    public synchronized void createTable(String cId){

        // An empty cId returns without creating anything.
        if(!StringHelper.isNotEmpty(cId) ){
            return;
        }
        try{
            String name = quoteIdentifier(getTableName(cId));
            SQLiteDatabase db = ChatDatabaseManager.getChatDb();
            if(db!=null){
                String sqlCreate = "CREATE TABLE IF NOT EXISTS "+name+"("
                        + "localMId INTEGER PRIMARY KEY autoincrement, mId BIGINT, mType INT, time BIGINT, content TEXT, "
                        + "width INT, height INT, iSelf INT, sendStatus INT, readStatus INT, extint INT, extstr TEXT, bubbleId TEXT);";
                db.execSQL(sqlCreate);

                String prefPri = "idx_unique";
                // The index name is idx_unique plus the raw cId, and IF NOT EXISTS makes repeat
                // calls for the same conversation do nothing. A second row with the same mId and
                // time becomes a conflict, which saveMessage and updateMessage settle through
                // their conflict modes.
                String sqlCrUniIdx = "CREATE UNIQUE INDEX IF NOT EXISTS " +quoteIdentifier(prefPri+cId)+" ON "+name+"(mId,time)";
                db.execSQL(sqlCrUniIdx);
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 重命名
     */
    public synchronized void renameTable(String oldChatId,String newChatId){
        if(StringHelper.isNotEmpty(oldChatId) && StringHelper.isNotEmpty(newChatId)){
            try{
                String sql = null;
                String newTableName = quoteIdentifier(getTableName(newChatId));
                String oldTableName = quoteIdentifier(getTableName(oldChatId));
                SQLiteDatabase db = ChatDatabaseManager.getChatDb();
                if(db!=null){
                    // Errors, such as a table already existing under the new name, are printed and
                    // the call returns normally.
                    sql = "ALTER TABLE "+oldTableName+" RENAME TO "+newTableName;
                    BdLog.verbose(sql);
                    db.execSQL(sql);
                }

            }catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * 删除表
     */
    public synchronized boolean dropTable(String cId){
        try{
            String name = quoteIdentifier(getTableName(cId));
            SQLiteDatabase db = ChatDatabaseManager.getChatDb();
            if(db!=null){
                // True whenever the statement ran, including when there was no table to drop.
                String sql = "DROP TABLE IF EXISTS "+name;
                db.execSQL(sql);
                return true;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /** 清空表 **/
    public synchronized boolean clearTable(String cId) {
        try {
            String name = quoteIdentifier(getTableName(cId));
            SQLiteDatabase db = ChatDatabaseManager.getChatDb();
            if (db != null) {
                // Removes the rows but keeps the table and its unique index. The AUTOINCREMENT
                // counter is not reset, so new localMId values continue above the old ones.
                String sql = "DELETE FROM " + name;
                db.execSQL(sql);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 更新消息
     */
    public synchronized int updateMessage(String cId,MsgData msg) {
        try {
            String tableName = quoteIdentifier(getTableName(cId));
            SQLiteDatabase db = ChatDatabaseManager.getChatDb();
            if(db != null && msg != null){
                ContentValues cv = new ContentValues();
                cv.put("mId", msg.mId);
                cv.put("mType", msg.mType);
                cv.put("content", msg.content);
                cv.put("time", msg.time);
                cv.put("width", msg.width);
                cv.put("height", msg.height);
                cv.put("iSelf", msg.iSelf);
                cv.put("sendStatus", msg.sendStatus);
                cv.put("extstr", msg.getExtString());
                cv.put("bubbleId", msg.bubbleId);
                // A readStatus of 0 is left out so it does not overwrite the stored status; any
                // nonzero value is written.
                if(msg.readStatus != 0) {
                    cv.put("readStatus", msg.readStatus);
                }
                cv.put("localMId", msg.localMId);
                cv.put("extint", msg.status);
                // Matches the row by localMId. Under CONFLICT_REPLACE, if the new (mId, time)
                // equals another row's, that other row is deleted so the update can succeed.
                // Returns the number of rows changed, normally 1 or 0.
                return db.updateWithOnConflict(tableName, cv, "localMId=" + msg.localMId, null, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (Exception e) {
            DBStatusManager.getInstance().reportError(e);
        }
        return 0;
    }
    public synchronized int deleteMessage(String cId,MsgData msg) {
        try {
            String tableName = quoteIdentifier(getTableName(cId));
            SQLiteDatabase db = ChatDatabaseManager.getChatDb();
            if(db != null && msg != null){
                // Returns 0 when no row has that localMId.
                return db.delete(tableName, "localMId=?", new String[] { msg.localMId+"" });
            }
        } catch (Exception e) {
            DBStatusManager.getInstance().reportError(e);
        }
        return 0;
    }

    /**
     * 插入聊天消息
     */
    public synchronized int saveMessage(String cId,MsgData msg) {
        try {
            String tableName = quoteIdentifier(getTableName(cId));
            SQLiteDatabase db = ChatDatabaseManager.getChatDb();
            if(db != null && msg != null){
                ContentValues cv = new ContentValues();
                cv.put("mId", msg.mId);
                cv.put("mType", msg.mType);
                cv.put("content", msg.content);
                cv.put("time", msg.time);
                cv.put("width", msg.width);
                cv.put("height", msg.height);
                cv.put("iSelf", msg.iSelf);
                cv.put("sendStatus", msg.sendStatus);
                cv.put("extstr", msg.getExtString());
                cv.put("bubbleId", msg.bubbleId);
                if(msg.readStatus != 0) {
                    cv.put("readStatus", msg.readStatus);
                }
                cv.put("extint", msg.status);
                // An outgoing message (iSelf 1) that already has a positive localMId is written
                // back under the same id. replace also removes any other row with the same (mId,
                // time), and returns the row id.
                if(msg.iSelf == 1 && msg.localMId > 0) {
                    cv.put("localMId", msg.localMId);
                    return (int) db.replace(tableName, null, cv);
                } else {
                    // All other messages use CONFLICT_IGNORE: a duplicate (mId, time) is skipped
                    // and gives -1, leaving localMId unchanged. A successful insert with row id 42
                    // sets msg.localMId to 42.
                    int ret = (int) db.insertWithOnConflict(tableName, null, cv,
                            SQLiteDatabase.CONFLICT_IGNORE);
                    if(ret>0){
                        msg.localMId = ret;
                    }
                    return ret;
                }
            }
        } catch (Exception e) {
            DBStatusManager.getInstance().reportError(e);
            // -1 after an exception, like an ignored duplicate; 0 when the database or msg is
            // null.
            return -1;
        }
        return 0;
    }
    /**
     * 加载聊天记录
     * loadType: 0 最新, 1 早于sinceID, 2 晚于sinceID
     */
    public ArrayList<MsgData> loadMessages(String chatId,long sinceID,int limit,int loadType){
        SQLiteDatabase db = ChatDatabaseManager.getChatDb();
        if(db != null){
            Cursor c = null;
            ArrayList<MsgData> tmpList = new ArrayList<MsgData>();
            try{

                String tableName = quoteIdentifier(getTableName(chatId));

                String sql = null;
                MsgData msg = null;

                // Example with localMId 1 to 10, sinceID 6 and limit 3: type 0 gives 10, 9, 8;
                // type 1 gives 5, 4, 3; type 2 gives 7, 8, 9. Types 0 and 1 list newest first,
                // type 2 oldest first.
                switch (loadType) {
                    case 0:
                        sql = "select * from "+tableName+" ORDER BY localMId DESC limit "
                                +limit;
                        break;
                    case 1:
                        sql = "select * from "+tableName+" where localMId<"+sinceID+" ORDER BY localMId DESC limit "
                                +limit;
                        break;
                    case 2:
                        sql = "select * from "+tableName+" where localMId>"+sinceID+"  ORDER BY localMId ASC limit "
                                +limit;
                        break;
                }

                c = db.rawQuery(sql, null);

                if (c != null) {
                    while(c.moveToNext()){
                        msg = new MsgData();

                        msg.localMId = c.getInt(c.getColumnIndex("localMId"));
                        msg.mId = c.getLong(c.getColumnIndex("mId"));
                        msg.mType = c.getInt(c.getColumnIndex("mType"));
                        msg.time = c.getLong(c.getColumnIndex("time"));
                        msg.content = c.getString(c.getColumnIndex("content"));

                        msg.width = c.getInt(c.getColumnIndex("width"));
                        msg.height = c.getInt(c.getColumnIndex("height"));
                        msg.iSelf = c.getInt(c.getColumnIndex("iSelf"));
                        msg.sendStatus = c.getInt(c.getColumnIndex("sendStatus"));

                        msg.status = c.getInt(c.getColumnIndex("extint"));
                        msg.readStatus = c.getInt(c.getColumnIndex("readStatus"));
                        String exts = c.getString(c.getColumnIndex("extstr"));
                        msg.bubbleId = c.getString(c.getColumnIndex("bubbleId"));

                        if(msg.mType == 21){
                            msg.getQuestion();
                        }
                        msg.parserExt(exts);

                        tmpList.add(msg);

                    }
                }
                // An empty list when nothing matches; null when the database is missing or the
                // query threw.
                return tmpList;
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                CloseUtil.close(c);
            }
        }
        return null;
    }
    /**
     * 删除(mId,time)重复的消息，并建立唯一索引
     */
    public void removeDuplicateMessages(SQLiteDatabase db){
        // Works on the handle it is given, so an upgrade can pass in the database it is still
        // opening without going through ChatDatabaseManager.
        try {
            Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' order by name",null);
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);//获取表的名字
                if(name == null || ! name.startsWith("message_")) {
                    continue;
                }
                try {
                    // In each duplicated (mId,time) group, every row except the one with the
                    // highest localMId is deleted. Example: mId 5 at t1 with ids 3 and 7, and
                    // at t2 with id 4, keeps 7 and 4.
                    String DEL_DUPLICATE_MESSAGE = "delete from %1$s where exists (select 1 from %1$s d where d.%3$s = %1$s.%3$s and d.%4$s = %1$s.%4$s and d.%2$s > %1$s.%2$s)";
                    db.execSQL(String.format(DEL_DUPLICATE_MESSAGE, quoteIdentifier(name), "localMId", "mId", "time"));
                    // The index is named idx_unique plus the full table name, for example
                    // idx_uniquemessage_42. The statement has no IF NOT EXISTS, so a table that
                    // already has this index throws, and the catch below moves on to the next
                    // table.
                    String CREATE_UNIQUE_INDEX = "CREATE UNIQUE INDEX " + quoteIdentifier("idx_unique" + name) + " ON " + quoteIdentifier(name) + "(mId,time)";
                    BdLog.debug("ZRLOG CREATE_UNIQUE_INDEX:" + CREATE_UNIQUE_INDEX);
                    db.execSQL(CREATE_UNIQUE_INDEX);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The cursor is closed only after every table has been handled.
            cursor.close();
        } catch (Exception e) {
            DBStatusManager.getInstance().reportError(e);
        }
    }
}
