package cn.peldarel.baobao.family.chat;

import android.support.v4.util.LongSparseArray;
import android.support.v4.util.LruCache;

import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.adk.data.FamilyMsgData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.family.db.FamilyDao;
import cn.peldarel.baobao.family.db.FamilyMessageDao;
import cn.peldarel.devlib.text.BBStringUtil;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Package: cn.peldarel.baobao.family.chat
 * Description: 消息工具管理类
 */
public class FamilyMessageManager {
    private static FamilyMessageManager instance = null;

    private volatile boolean ready = false;

    private int pendingCount = 0;

    private LongSparseArray<FamilyChatData> chatCache = null;

    /**
     * Holds at most 1000 entries. LruCache counts each entry as 1 unless sizeOf is overridden.
     */
    private LruCache<Long, Object> messageCache;

    private final Object lock = new Object();

    private FamilyMessageManager() {
        chatCache = new LongSparseArray<>();
        messageCache = new LruCache<>(1000);
    }

    public synchronized static FamilyMessageManager getInstance() {
        if (instance == null) {
            instance = new FamilyMessageManager();
        }
        return instance;
    }

    /**
     * Stops at the first chat whose save returns 1. Otherwise it returns the last chat's result,
     * and 0 for an empty list.
     */
    public int saveChats(ArrayList<FamilyChatData> chats) {
        if (chats == null) {
            return 0;
        }
        int ret = 0;
        for (FamilyChatData s : chats) {
            ret = saveChat(s);
            if (ret == 1) {
                return ret;
            }
        }
        return ret;
    }

    /**
     * Returns 1 only when creating the table for a family not yet cached fails; nothing is
     * inserted or cached then. A known family always returns 0.
     */
    public int saveChat(FamilyChatData mData) {
        if (mData == null) {
            return 0;
        }
        FamilyChatData chat = null;
        boolean isNewFamily = false;
        // Cache lookup, DB writes and the merge all run under the chatCache lock, so saves for one
        // family do not interleave.
        synchronized (chatCache) {
            chat = chatCache.get(mData.fId);
            int ret = 0;
            if (chat == null) {
                ret = FamilyMessageDao.createMessageTable(mData.fId);
                chat = mData;
                isNewFamily = true;
                if (ret == 1) {
                    return ret;
                }
            }
            // 先将消息放入
            FamilyMessageDao.insertMessages(mData);
            // 收到他人消息时，处理@提醒并重置聊天室状态
            if (mData.msg != null) {
                for (FamilyMsgData f : mData.msg) {
                    if (f.user == null) {
                        // A message with no user is treated as coming from someone else (isSelf
                        // 0).
                        f.user = new UserProfileData();
                    }
                    if (f.user.isSelf == 0) {
                        // rId is a comma-separated id list, e.g. "12,34". If it holds this user's
                        // fUId and the family is not open, bit 1 of mMsgStatus marks an @ mention.
                        // A null rId or user throws, is ignored, and leaves the bit unset.
                        if (f.mType == 107) {
                            try {
                                String rId = f.rId;
                                String[] id = rId.split(",");
                                if (BBStringUtil.isNotEmpty(mData.user.userFamily.fUId)) {
                                    for (String user : id) {
                                        if (mData.user.userFamily.fUId.equals(user)){
                                            if (FamilyMessageActivity.familyId != mData.fId){
                                                mData.mMsgStatus |= 1;
                                            }
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        chat.mZXHNum = 0;
                        chat.mTXHostNum = 0;
                        chat.mTXNewMemNum = 0;
                        chat.mState = 0;
                    }
                }
            }

            // msg is cleared after merging. The messages were already written to the DB above, so
            // the cached chat keeps no copy.
            chat.mergePollData(mData);
            chatCache.put(chat.fId, chat);
            chat.msg = null;
            // The open family keeps no unread count; any other family drops mMatchDare.
            if (FamilyMessageActivity.familyId == chat.fId){
                chat.unReadNum = 0;
            }else {
                chat.mMatchDare = null;
            }
            FamilyDao.saveFamilyChat(chat, isNewFamily);

            return ret;
        }

    }

    public LinkedList<FamilyMsgData> loadMessages(long fId, int size, long from, int loadMode) {
        FamilyMessageDao.createMessageTable(fId); // a family opened before any message was saved has no table yet
        return FamilyMessageDao.queryMessages(fId, from, size, loadMode);
    }

    /**
     * An unknown family gets its table created and the passed object cached. A known one is merged
     * into the cached instance, and that instance stays the one stored.
     */
    public boolean updateChat(FamilyChatData chatData) {
        if (chatData == null) {
            return false;
        }
        synchronized (chatCache) {
            FamilyChatData chat = chatCache.get(chatData.fId);
            if (chat == null) {
                FamilyMessageDao.createMessageTable(chatData.fId);
            } else {
                chat.mergeDBData(chatData);
                chatData = chat;
            }
            chatCache.put(chatData.fId, chatData);
            FamilyDao.saveFamilyChat(chatData, false);
        }
        return true;
    }

    /**
     * Reads the cache without the lock and returns false for a family never cached. Clearing bit 1
     * undoes the @ mark set in saveChat.
     */
    public boolean markRead(long fId) {
        FamilyChatData chat = chatCache.get(fId);
        if (chat == null) {
            return false;
        }
        chat.unReadNum = 0;
        chat.mMsgStatus &= ~1;
        FamilyDao.saveFamilyChat(chat, false);
        return true;
    }

    public FamilyChatData getChat(long fId) {
        return chatCache.get(fId);
    }

    public void deleteMessages(long fId) {
        FamilyMessageDao.clearMessages(fId);
    }

    public void clearMessageCache() {
        messageCache.evictAll();
    }
}
