/*
 * Reads and writes rows of the chat table in chat.db, one row per conversation keyed by cId,
 * through the handle from ChatDatabaseManager.getChatDb. Write paths serialize the result of
 * cloneChat, with its msg list set to null, into self_json next to a few plain columns. loadChats
 * turns rows back into objects through readChat, which prefers self_json and falls back to the
 * plain columns. Every public method is synchronized on the single instance, and most failures are
 * printed and turned into a false, 0, null or silent return.
 */
package cn.peldarel.baobao.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.peldarel.adk.data.ChatData;
import cn.peldarel.adk.data.MsgData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.CloseUtil;
import cn.peldarel.devlib.json.BBJsonUtil;

import java.util.ArrayList;

public class ChatDao {
	
	private static ChatDao instance;
	
	/**
	 * Created on first call; the method is synchronized so two threads cannot each create an
	 * instance.
	 */
	public static synchronized ChatDao getInstance(){
		if(instance==null){
			instance = new ChatDao();
		}
		return instance;
	}
	
	public synchronized boolean deleteByCId(String cId){
		try{
			SQLiteDatabase db = ChatDatabaseManager.getChatDb();
			if(db!=null){
				// True once the delete has run, even if no row had this cId; false only when the
				// database is missing or the delete throws.
				db.delete("chat", "cId=?", new String[]{cId});
				return true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public synchronized boolean deleteAll(){
		try{
			SQLiteDatabase db = ChatDatabaseManager.getChatDb();
			if(db!=null){
				db.delete("chat", null, null);
				return true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public synchronized int insertChat(ChatData chatData){
		try{
			SQLiteDatabase db = ChatDatabaseManager.getChatDb();
			ContentValues cv = buildChatValues(chatData);
			// buildChatValues leaves cId out because the update paths match rows by cId, so an
			// insert has to add the key itself.
			cv.put("cId", chatData.cId);
			// CONFLICT_REPLACE deletes an existing row with the same cId and writes a new one, so
			// columns not in cv (json, extstr, wId and others) lose their old values. The result
			// is the new row id cast to int, -1 if SQLite rejects the row, or 0 after an
			// exception.
			long ret = db.insertWithOnConflict("chat", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
			return (int)ret;
		}catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	public synchronized ArrayList<ChatData> loadChats(){
		SQLiteDatabase db = ChatDatabaseManager.getChatDb();
		if(db !=null){
			Cursor c = null;
			ArrayList<ChatData> list = new ArrayList<ChatData>();
			try{
				// Newest conversation first, by lastMsgTime.
				String sql = "select * from chat ORDER BY lastMsgTime DESC";
				c = db.rawQuery(sql, null);
				if(c!=null){
					while(c.moveToNext()){
						ChatData s = readChat(c);
						// Rows whose object fails isValid are skipped, so the list can be shorter
						// than the row count.
						if(s.isValid())
							list.add( s);
					}
				}
				return list;
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				CloseUtil.close(c);
			}
		}
		// Null when the database is missing or the query threw; a table with no rows gives an
		// empty list instead.
		return null;
	}
	
	public synchronized void updateChat(ChatData chatData,boolean update){
		SQLiteDatabase db = ChatDatabaseManager.getChatDb();
		if(db!=null && chatData!=null){
			try{
				// With update true, the stored lastMsgTime comes from the last entry of msg rather
				// than from the field.
				ContentValues cv = buildChatValuesWithLast(chatData,update);
				db.update("chat", cv, "cId=?", new String[] {chatData.cId});
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/** 更新会话的各字段（不含消息列表） */
	public synchronized void saveChatFields(ChatData chatData) {
		SQLiteDatabase db = ChatDatabaseManager.getChatDb();
		if (db != null && chatData != null) {
			try {
				ContentValues cv = buildChatValues(chatData);
				// Only changes an existing row: ret is 0 when no row has this cId, and nothing is
				// inserted.
				int ret = db.update("chat", cv, "cId=?", new String[]{ chatData.cId });
				BdLog.debug("update chat " + ret);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 根据chatId来更新
	 * @param chatData
	 * @param oldCId
	 */
	public synchronized void updateChatByCId(ChatData chatData,String oldCId){
		ChatData tmp = chatData.cloneChat();
		SQLiteDatabase db = ChatDatabaseManager.getChatDb();
		if(db!=null && tmp!=null)
		try{
			// Moves the row stored under oldCId to the new cId, so the conversation keeps its row
			// while its id changes.
			ContentValues cv = new ContentValues();
			cv.put("cId", tmp.cId);
			cv.put("self_json", BBJsonUtil.toJson(tmp));
			cv.put("relate_id", tmp.reId);

			// Clearing msg before serializing again keeps the message list out of self_json; this
			// put replaces the value set above under the same key.
			tmp.msg = null;
			cv.put("self_json", BBJsonUtil.toJson(tmp));

			int row = db.update("chat", cv, "cId=?", new String[] {oldCId});
			// Zero rows means no row had oldCId; that case is only logged.
			if(row==0){
				BdLog.verbose("表：chat[update] " + tmp.toString());
			}
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	
	private ContentValues buildChatValues(ChatData tmp) {
		ChatData chat = tmp.cloneChat();
		ContentValues cv = new ContentValues(10);
		cv.put("cType", chat.cType);
		cv.put("wPicUrl", chat.wPicUrl);
		cv.put("lastMsg", chat.lastMsg);
		cv.put("lastMsgTime", chat.lastMsgTime);
		cv.put("unReadNum", chat.unReadNum);
		cv.put("relate_id", chat.reId);

		if (chat.user != null) {
			cv.put("yNickName", chat.user.userBase.nickName);
		}

	    // msg is cleared so self_json holds only conversation fields; messages are kept in the
	    // message_ tables of ChatMessageDao.
	    chat.msg = null;
	    cv.put("self_json", BBJsonUtil.toJson(chat));
        return cv;
	    
	}
	
	private ContentValues buildChatValuesWithLast(ChatData chatData,boolean update) {
		ChatData chat = chatData.cloneChat();

		// Example: msg times 100, 200, 300 make the 300 entry mLastMessage and lastMsgTime 300. An
		// empty list clears mLastMessage but keeps lastMsgTime, and update false or a null msg
		// leaves both unchanged. The lastMsg column always takes chat.lastMsg.
		if(update&&chat.msg!=null){
            if(chat.msg.size()==0){
                chat.mLastMessage = null;
            }else{
                chat.mLastMessage = chat.msg.get(chat.msg.size() - 1);
                chat.lastMsgTime = chat.mLastMessage.time;
            }
        }

		ContentValues cv = new ContentValues(10);
		cv.put("cType", chat.cType);
		cv.put("wPicUrl", chat.wPicUrl);
		cv.put("lastMsg", chat.lastMsg);
		cv.put("lastMsgTime", chat.lastMsgTime);
		cv.put("unReadNum", chat.unReadNum);
		cv.put("relate_id", chat.reId);

		if (chat.user != null) {
			cv.put("yNickName", chat.user.userBase.nickName);
		}

		chat.msg = null;
	    cv.put("self_json", BBJsonUtil.toJson(chat));
		return cv;
	}
	
	private ChatData readChat(Cursor c) {
		ChatData chat = null;
		String selfJson = c.getString(c.getColumnIndex("self_json"));
		if(selfJson!=null){
			try {
				chat = BBJsonUtil.fromJson(selfJson, ChatData.class);
				chat.cId = c.getString(c.getColumnIndex("cId"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Reached when self_json is null or fails to parse: the object is rebuilt from the plain
		// columns, and a last message is built from lastMsg and lastMsgTime with mType 1 and iSelf
		// 1.
		if(chat==null){
			chat = new ChatData();
			chat.cId = c.getString(c.getColumnIndex("cId"));
			chat.cType = c.getInt(c.getColumnIndex("cType"));
			chat.wPicUrl = c.getString(c.getColumnIndex("wPicUrl"));
			chat.lastMsgTime = c.getLong(c.getColumnIndex("lastMsgTime"));
			chat.lastMsg = c.getString(c.getColumnIndex("lastMsg"));
			chat.unReadNum = c.getInt(c.getColumnIndex("unReadNum"));
			
			chat.user = null;
			
	        // 增加lastmsg
	        MsgData msgData = new MsgData();
	        msgData.mType = 1;
	        msgData.content = chat.lastMsg;
	        msgData.iSelf = 1;
	        msgData.time = chat.lastMsgTime;
	        chat.mLastMessage = msgData;
		}
		// Runs for rebuilt rows and for self_json rows without a user. Extra data comes from the
		// json column and from the third comma field of extstr, so "a,b,true" sets isSelf true,
		// while fewer than three fields leave isSelf unchanged.
		if(chat.user==null){
			String json = c.getString(c.getColumnIndex("json"));
	        if(json!=null){
				chat.parserExtern(json);
			}

	        String extStr = c.getString(c.getColumnIndex("extstr"));
	        if(extStr!=null&&extStr.length()>0){
	        	String[] exts = extStr.split(",");
	        	if(exts.length>=3){
	        		chat.isSelf = Boolean.parseBoolean(exts[2]);
	        	}
	        }

			// After this every returned chat has a non-null user.
			chat.user = new UserProfileData();
		}
		
		return chat;
	}
}
