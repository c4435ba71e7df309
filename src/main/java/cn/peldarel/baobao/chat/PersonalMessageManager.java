package cn.peldarel.baobao.chat;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.mananger.ActivityStateManager;
import cn.peldarel.adk.core.util.AsyncHelper;
import cn.peldarel.adk.core.util.TimeHelper;
import cn.peldarel.adk.data.ChatData;
import cn.peldarel.adk.data.GiftContent;
import cn.peldarel.adk.data.MarketingContent;
import cn.peldarel.adk.data.MsgBtnData;
import cn.peldarel.adk.data.MsgData;
import cn.peldarel.adk.data.MsgLiveBtnData;
import cn.peldarel.adk.data.MsgWFBtnData;
import cn.peldarel.adk.data.RedContent;
import cn.peldarel.adk.eventbus.EventBusMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.chat.msg.MsgActivity;
import cn.peldarel.baobao.chat.msg.widget.PersonalMessageViewManager;
import cn.peldarel.baobao.db.ChatDao;
import cn.peldarel.baobao.db.ChatMessageDao;
import cn.peldarel.baobao.questions.QuestionManager;
import cn.peldarel.devlib.json.BBJsonUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps every chat in memory keyed by cId and mirrors it to ChatDao, with one ChatMessageDao
 * message table per cId. A chat with mStatus 1 is deactivated: it stays in the map but is left out
 * of active lists, active ids and the unread total.
 */
public class PersonalMessageManager {

	private static PersonalMessageManager sInstance = null;
	private ConcurrentHashMap<String, ChatData> chats;
	private volatile boolean isLoaded = false;

	public static synchronized PersonalMessageManager getInstance() {
		if (sInstance == null) {
			sInstance = new PersonalMessageManager();
		}
		return sInstance;
	}

	private PersonalMessageManager() {
		chats = new ConcurrentHashMap<String, ChatData>();
	}

	public synchronized void loadChats() {
		if (isLoaded) {
			return;
		}
		// The flag is set before the load, so a null list is never retried and later calls return
		// without reloading.
		isLoaded = true;

		List<ChatData> list = ChatDao.getInstance().loadChats();
		if (list == null) {
			return;
		}

		// The cache is replaced only when the DAO returned a list.
		chats.clear();
		for (ChatData chat : list) {
			chats.put(chat.cId, chat);
		}
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	// 获取所有活动中的会话（mStatus 为 1 表示已取消激活）
	public LinkedList<ChatData> getActiveChats() {
		LinkedList<ChatData> links = new LinkedList<ChatData>();
		for (ChatData personalMessage : chats.values()) {
			if (personalMessage.mStatus != 1) {
				links.add(personalMessage);
			}
		}
		return links;
	}

	// 添加或更新一条消息列表
	public synchronized void updateChats(List<ChatData> chats) {
		// Each entry is either destroyed, or matched to a cached chat by cId, then by type and
		// reId, or else inserted as a copy. Its messages are then saved and its fields merged.
		for (ChatData chatData : chats) {
			if (chatData.isDestroy == 1) {
				this.chats.remove(chatData.cId);
				ChatDao.getInstance().deleteByCId(chatData.cId);
				ChatMessageDao.getInstance().dropTable(chatData.cId);
				continue;
			}
			ChatData chat = findChatById(chatData.cId);
			if (chat == null) {
				chat = findChatByTypeAndReId(chatData.cType, chatData.reId);
				if (chat == null) {
					chat = chatData.cloneChat(); // copy a new one
					ChatDao.getInstance().insertChat(chat);
					this.chats.put(chat.cId, chat);
				} else {
					// update the new chatId
					ChatDao.getInstance().updateChatByCId(chatData, chat.cId);
					// The row, the message table and the map key all move to the new cId. The old
					// key must be removed before cId changes, or it stays mapped.
					ChatMessageDao.getInstance().renameTable(chat.cId,
							chatData.cId);
					this.chats.remove(chat.cId);
					chat.cId = chatData.cId;
					this.chats.put(chat.cId, chat);
				}
			}

			// This runs for new, renamed and existing chats before any saveMessage below. It also
			// runs for invalid chats, which then skip everything else.
			ChatMessageDao.getInstance().createTable(chat.cId);

			if (!chatData.isValid()) { // invalid chat
				continue;
			}

			if (chatData.msg != null && chatData.msg.size() > 0) {
				List<MsgData> insertMessages = new ArrayList<MsgData>();
				int unreadNum = 0;
				// The loop walks from the end to index 0. mLastMessage therefore ends as the
				// lowest-index message that is not type 42, and any message reactivates a
				// deactivated chat.
				for (int i = chatData.msg.size() - 1; i >= 0; i--) {
					chat.mStatus = 0;

					MsgData msg = chatData.msg.get(i);

					if (msg.mType != 42) {
						chat.mLastMessage = msg;
						chat.lastMsgTime = msg.time;
					}

					// 判断该条消息是否可显示，判断方式是是否为该消息是否存在对应的ViewClass
					if (isDisplayable(msg)) {
						insertMessages.add(msg);
						switch (msg.mType) {
						case 38:
							if(chatData.cType == 4){
								BdUtilHelper.showToast(TbadkApplication.getInstance(), msg.content);
								EventBus.getDefault().post(
										new EventBusMessage(6002));
							}
							break;
						case 21:
							if (msg.getQuestion() != null) {
								// 将消息中的问题存入本地
								QuestionManager.getInstance().saveQuestion(
										msg.mQuestion);
							}
							break;
							//消息列表摘要
						case 15:
							chatData.lastMsg = msg.content;
							break;
						default:
							break;
						}

						// Only messages from the other side (iSelf 0) with a non-negative result
						// count as unread.
						int ret = ChatMessageDao.getInstance().saveMessage(
								chat.cId, msg);

						if (msg.iSelf == 0 && ret >= 0) {
							unreadNum++;
						}

						// Bit 0x01 marks that the other side answered question 20000, and 0x02
						// marks that this side did. Both objects get the bit, and chatData is
						// merged into chat below.
						if (msg.mType == 21
								&& msg.getQuestion() != null
								&& msg.getQuestion().qId == 20000) {
							// 18禁逻辑 更新回答状态
							if (msg.iSelf == 0) {
								chat.m18AnsState |= 0x01;
								chatData.m18AnsState |= 0x01;
							} else {
								chat.m18AnsState |= 0x02;
								chatData.m18AnsState |= 0x02;
							}
						}
						// Agreement counts as mutual only if the opposite side's bit is already in
						// the accumulated chat state. For example, the state is 0x01 and this side
						// then agrees, so is18Tw becomes 1.
						if (msg.mType == 22
								&& "可 以".equals(msg.content)) {
							// 18禁逻辑 双同意操作
							if (msg.iSelf == 0) {
								if ((chat.m18AnsState & 0x02) != 0) {
									// 双同意
									chatData.is18Tw = 1;
								}
							} else {
								if ((chat.m18AnsState & 0x01) != 0) {
									// 双同意
									chatData.is18Tw = 1;
								}
							}
						}
					}

				}
				// The new count adds to the stored one. It is then zeroed if this chat is open in
				// the foreground, and for type 17 it is capped to 0 or 1 (for example, 3 becomes
				// 1).
				chat.unReadNum += unreadNum;

				if (chat.cId.equals(MsgActivity.currentChatId)
						&& !ActivityStateManager.getInstance().isBackground()) {
					// 当前正在显示该会话，那么未读数为0
					chat.unReadNum = 0;
				}

				if (chat.cType == 17) {
					chat.unReadNum = chat.unReadNum > 0 ? 1 : 0;
				}

				if(unreadNum>0)
				{
					chat.askZXHTime = 0;//有新的未读消息
				}
			}

			// Chats that pass through here always count as server chats, so getActiveChatIds
			// includes them.
			chat.isLocalChat = false;

			chat.mergeData(chatData);

			ChatDao.getInstance().saveChatFields(chat);
		}
	}

	// 清空会话中的所有消息，但是会话仍然保持激活状态
	public synchronized boolean clearMessages(final ChatData chatData) {
		// The last message is cleared at once, while the table and row are written later on a
		// background task. This always returns true.
		final ChatData c = chatData;
		chatData.mLastMessage = null;
		AsyncHelper.execute(new AsyncHelper.BDTask() {
			@Override
			public Object doInBackground() {
				ChatMessageDao.getInstance().clearTable(c.cId);
				ChatDao.getInstance().saveChatFields(c);
				return null;
			}

			@Override
			public void onPostExecute(Object o) {
			}
		});
		return true;
	}

	// 删除一条会话
	public synchronized boolean removeChat(final ChatData chatData) {
		final ChatData c = chatData;
		chats.remove(chatData.cId);

		// Type 3 leaves the map but keeps its row with mStatus 1. After the next loadChats it
		// comes back as deactivated rather than missing.
		if (chatData.cType == 3) {
			deactivateChat(chatData);
		} else {
			AsyncHelper.execute(new AsyncHelper.BDTask() {
				@Override
				public Object doInBackground() {
					// delete Persistently chats
					ChatDao.getInstance().deleteByCId(c.cId);
					// drop the messages table
					ChatMessageDao.getInstance().dropTable(c.cId);
					return null;
				}

				@Override
				public void onPostExecute(Object o) {
				}
			});
		}
		return true;
	}

	// 取消激活一条会话，并不真正删除，只是不再更新，也不再显示。
	public synchronized boolean deactivateChat(final ChatData chatData) {
		final ChatData c = chatData;
		// Only the message table is dropped. updateChats sets mStatus back to 0 and recreates the
		// table when new messages arrive.
		c.mStatus = 1;
		AsyncHelper.execute(new AsyncHelper.BDTask() {
			@Override
			public Object doInBackground() {
				ChatMessageDao.getInstance().dropTable(c.cId);
				ChatDao.getInstance().saveChatFields(c);
				return null;
			}

			@Override
			public void onPostExecute(Object o) {
			}
		});
		return true;
	}
	
	public synchronized boolean clearAllChats()
	{
		this.chats.clear();
		AsyncHelper.execute(new AsyncHelper.BDTask() {
			@Override
			public Object doInBackground() {
				ChatDao.getInstance().deleteAll();
				return null;
			}

			@Override
			public void onPostExecute(Object o) {
			}
		});
		return true;
	}

	/**
	 * Every id is followed by a comma, for example "a,b,", and an empty result is "". The capacity
	 * assumes about 14 characters per id.
	 */
	public String getActiveChatIds() {
		StringBuilder sb = new StringBuilder(
				chats.size() * 14);
		for (ChatData chat : chats.values()) {
			if (!chat.isLocalChat && chat.mStatus != 1) {
				sb.append(chat.cId).append(",");
			}
		}
		return sb.toString();
	}

	public ChatData findChatByTypeAndReId(int chatType, String reId) {
		if (!StringHelper.isNotEmpty(reId)) {
			return null;
		}
		for (ChatData chat : chats.values()) {
			// Type 28 must match on both type and reId. Any other type matches on reId alone,
			// whatever the cached chat's type.
			if (chatType == 28 && chatType == chat.cType
					&& reId.equals(chat.reId)) {
				return chat;
			} else if (chatType != 28
					&& reId.equals(chat.reId)) {
				return chat;
			}
		}
		return null;
	}

	public ChatData findChatById(String cId) {
		// This guard keeps a null key away from ConcurrentHashMap.get, which throws on null.
		if (!StringHelper.isNotEmpty(cId)) {
			return null;
		}
		return chats.get(cId);
	}

	public void removeMessage(final ChatData chat, final MsgData msg) {
		if (chat.msg == null)
			return;
		// The database is touched only if the message was actually in the in-memory list.
		boolean remove = chat.msg.remove(msg);

		final ChatData c = chat;
		if (remove) {
			AsyncHelper.execute(new AsyncHelper.BDTask() {
				@Override
				public Object doInBackground() {
					ChatMessageDao.getInstance().deleteMessage(c.cId, msg);
					ChatDao.getInstance().updateChat(c, true);
					return null;
				}

				@Override
				public void onPostExecute(Object o) {
				}
			});
		}
	}

	public void saveChat(ChatData chat) {
		ChatData c = this.chats.get(chat.cId);
		// This inserts when the chat is not cached, or when the given chat is deactivated. A
		// cached active chat is left unchanged.
		if (c == null || chat.mStatus == 1) {
			ChatDao.getInstance().insertChat(chat);
			ChatMessageDao.getInstance().createTable(chat.cId);
			this.chats.put(chat.cId, chat);
		}
	}

	/**
	 * A message is displayable only if a view class is registered for its type.
	 */
	public boolean isDisplayable(MsgData msg) {
		Object viewClass = PersonalMessageViewManager.getInstance()
				.getViewClass(msg.mType);
		if (viewClass == null) {
			return false;
		}
		return true;
	}

	// 重置所有消息的未读数为0
	public void clearUnreadCounts() {
		Collection<ChatData> values = chats.values();
		for (ChatData chatData : values) {
			if (chatData != null) {
				chatData.unReadNum = 0;
				// This queues one background save per chat.
				updateChat(chatData);
			}
		}
	}

	// 所有消息的未读数之和
	public int getTotalUnreadCount() {
		int res = 0;
		Collection<ChatData> values = chats.values();
		for (ChatData chatData : values) {
			if (chatData.mStatus == 1) {
				continue;
			}
			res += chatData.unReadNum;
		}
		return res;
	}

	// 更新某一条会话的状态，已在缓存中时直接将对象覆盖，并且更新到ChatDao
	public void updateChat(final ChatData chatData) {
		// An uncached chat is still persisted but is not added to the map.
		if (chats.get(chatData.cId) != null) {
			chats.put(chatData.cId, chatData);
		}
		final ChatData chat = chatData;
		AsyncHelper.execute(new AsyncHelper.BDTask() {
			@Override
			public Object doInBackground() {
				ChatDao.getInstance().saveChatFields(chat);
				return null;
			}

			@Override
			public void onPostExecute(Object o) {
			}
		});
	}

	public void addMessage(final ChatData chat, final MsgData msg) {
		final ChatData c = chat;
		AsyncHelper.execute(new AsyncHelper.BDTask() {
			@Override
			public Object doInBackground() {
				ChatDao.getInstance().saveChatFields(c);
				ChatMessageDao.getInstance().updateMessage(c.cId, msg);
				return null;
			}

			@Override
			public void onPostExecute(Object o) {

			}
		});

	}

	/**
	 * Unknown types, and payloads that fail to parse, give "". The one exception is type 45, which
	 * falls back to its bare prefix.
	 */
	public static String getPreviewText(MsgData msg) {
		String rec = "";
		switch (msg.mType) {
		case 2:
		case 7:
			rec = "[图片]";
			break;
		case 24:
			rec = "[视频]";
			break;
		case 1:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 18:
		case 19:
		case 22:
		case 25:
		case 31:
		case 37:
		case 38:
		case 41:
		case 51:
			rec = msg.content;
			break;
		case 26:
			rec = TbadkApplication.getInstance().getString(
					R.string.chat_msg_upload_real_portrait_tip);
			break;
		case 6:
			rec = TbadkApplication.getInstance().getString(
					R.string.shadow_apply_remind_2);
			break;
		case 8:
			rec = TbadkApplication.getInstance().getString(R.string.voice);
			break;
		case 9:
			rec = TbadkApplication.getInstance().getString(R.string.express);
			break;
		case 20:
			rec = TbadkApplication.getInstance().getString(R.string.punch_express);
			break;
		case 21:
			if (msg.getQuestion() != null) {
				rec = msg.getQuestion().content;
			}else{
				rec = "";
			}
			break;
		case 27:
		case 60:
			MsgBtnData btnData = BBJsonUtil.fromJson(msg.content,
					MsgBtnData.class);
			if (btnData != null) {
				rec = btnData.text;
			}else{
				rec = "";
			}
			break;
		case 52:
			btnData = BBJsonUtil.fromJson(msg.content, MsgBtnData.class);
			if (btnData != null) {
				rec = btnData.summary;
			}else{
				rec = "";
			}
			break;
		case 57:
			rec = "对方发来名片";
			break;
		case 53:
			MsgWFBtnData wfData = BBJsonUtil.fromJson(msg.content,
					MsgWFBtnData.class);
			if (wfData != null) {
				rec = wfData.text;
			}else{
				rec = "";
			}
			break;
		case 35:
			rec = "名片";
			break;
		case 39:
			rec = "申请好友";
			break;
		case 40:
			rec = "对方申请加你为好友，你会同意吗？";
			break;
		case 55:
			MsgLiveBtnData liveData = BBJsonUtil.fromJson(msg.content,
					MsgLiveBtnData.class);
			if (liveData != null) {
				rec = liveData.text;
			}else{
				rec = "";
			}
			break;
		case 32:
			// This side effect stamps the message with the current time in seconds.
			msg.time = TimeHelper.getCurrentTime() / 1000;
			if ("1".equals(msg.content)) {
				rec = "石头";
			} else if ("2".equals(msg.content)) {
				rec = "剪刀";
			} else if ("3".equals(msg.content)) {
				rec = "布";
			} else {
				rec = "";
			}
			break;
		case 45:
			RedContent redData = BBJsonUtil.fromJson(msg.content,
					RedContent.class);
			if (redData != null) {
				rec = TbadkApplication.getInstance().getString(R.string.red_outter_abs)
						+ redData.content;
			}else{
				rec = TbadkApplication.getInstance().getString(R.string.red_outter_abs);
			}
			break;
		case 46:
			redData = BBJsonUtil.fromJson(msg.content, RedContent.class);
			if (redData != null) {
				rec = redData.content;
			}else{
				rec = "";
			}
			break;
		case 47:
			MarketingContent mData = BBJsonUtil.fromJson(msg.content,
					MarketingContent.class);
			if (mData != null) {
				rec = mData.text;
			}else{
				rec = "";
			}
			break;
		case 48:
			rec = msg.getLuckyString();
			break;
		case 49:
			GiftContent giftData = BBJsonUtil.fromJson(msg.content,
					GiftContent.class);
			if (giftData != null) {
				rec = giftData.content;
			}else{
				rec = "";
			}
			break;
		case 59:
			rec = TbadkApplication.getInstance().getString(R.string.cp_restore_remind);
			break;
		default:
			break;
		}

		return rec;
	}

}
