package cn.peldarel.baobao.group.chat;

import android.support.v4.util.LongSparseArray;

import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.lib.safe.JavaTypesHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.group.db.GroupDao;
import cn.peldarel.baobao.group.db.GroupMessageDao;
import cn.peldarel.baobao.questions.QuestionManager;

import java.util.LinkedList;
import java.util.List;

/**
 * Process-wide cache of group chats keyed by gId, kept in step with GroupDao and GroupMessageDao.
 */
public class GroupMessageManager {
    
    private volatile boolean loaded=false;
    private int pollOffset = 0;
    private LongSparseArray<GroupChatData> chatMap = null;

    private static GroupMessageManager instance = null;

    private GroupMessageManager() {
        chatMap = new LongSparseArray<GroupChatData>();
    }
    
    public boolean isLoaded(){
    	return loaded;
    }

    public static synchronized GroupMessageManager getInstance() {
        if (instance == null) {
            instance = new GroupMessageManager();
        }
        return instance;
    }

    /**
     * Returns 1 at the first chat whose save returns 1. Otherwise it returns the last result, or 0
     * for a null list.
     */
    public int saveChats(List<GroupChatData> ds){
    	if(ds==null)
    		return 0;
    	int num=0;
    	for(GroupChatData m:ds){
			num = saveChat(m);
			if (num == 1) {
				return num;
			}
    	}
    	return num;
    }

    		
    /**
     * 存储群模型
     * @param data
     * @return 新建群时为建表结果，否则为 0
     */
    public int saveChat(GroupChatData data) {
        if(data==null)
            return 0;
        synchronized (chatMap) {
            GroupChatData parentData = chatMap.get(data.gId);
            boolean isInsert = false;
            int num=0;
            // First sight of this gId: its table is created, and a result of 1 aborts before
            // anything is cached. Otherwise the incoming object becomes the cached one.
            if (parentData == null) {
                if((num=GroupMessageDao.createTable(data.gId))==1){
                    return num;
                }
                isInsert = true;
                parentData = data;

            }

            GroupMessageDao.saveGroupMessages(data);
            if(data.msg!=null){
            	for(GroupMsgData msgData:data.msg){
            		// Guarantees msgUser is non-null for the isSelf check. Only messages from
            		// others set flags: 1 for a mention, 2 for a join request, 4 for type 107.
            		if(msgData.msgUser==null){
            			msgData.msgUser=new UserProfileData();
            		}
            		if(msgData.msgUser.isSelf==0) {

                        switch(msgData.mType){
                            case 116:
                                data.mMsgStatus |= 2;
                                if(!StringHelper.isNotEmpty(msgData.content)){
                                    msgData.content="申请加群";
                                }
                                break;
                            case 111:
                            case 114:
                                dispatchQuestion(msgData);
                                // 继续检查rId
                            case 109:
                            case 117:
                            case 133:
                                // rId中包含自己的群用户id时做标记
                                try {
                                    // A null rId throws into the empty catch, leaving flags
                                    // unchanged. A gUId of 0 skips matching, so ids that parse to
                                    // the 0L default never match.
                                    String[] ids=msgData.rId.split(",");
                                    if(data.user.userGroup.gUId==0)
                                        break;
                                    for(String s:ids){
                                    	if(JavaTypesHelper.toLong(s, 0L)==data.user.userGroup.gUId){
	                                        if (GroupMessageActivity.currentGroupId != data.gId) {
	                                            data.mMsgStatus |= 1;
	                                        }
	                                        if (msgData.mType == 133) {
	                                            data.mMatchDare = msgData;
	                                        }
	                                        break;
                                    	}
                                    }
                                } catch (Exception e) {
                                }
                                break;
                            case 107:
                            	if(GroupMessageActivity.currentGroupId != data.gId){
                                    data.mMsgStatus |= 4;
                                }
                                break;
                            case 115:
                                dispatchQuestion(msgData);
                                break;
                            case 136:
                                msgData.getEvaluateData();
                                break;
                        }              		
            			
            			// Any message from another user resets these counters and the state.
            			parentData.mZXHNum = 0;
            			parentData.mTXHostNum = 0;
            			parentData.mTXNewMemNum = 0;
            			parentData.mState = 0;
            		}
            	}
            }
            
            //进行merge
            parentData.mergePollData(data);
            chatMap.put(parentData.gId, parentData);
            parentData.msg=null;
            // mMatchDare is kept only while this group is the open one.
            if(GroupMessageActivity.currentGroupId==parentData.gId){
            	parentData.unReadNum=0;
            }else{
            	parentData.mMatchDare = null ;
            }
            GroupDao.saveGroup(parentData, isInsert);
            return num;
        }
    }

    public LinkedList<GroupMsgData> loadMessages(long groupId, int direction,
            long timeStamp, int limit) {
        LinkedList<GroupMsgData> msgs=GroupMessageDao.queryMessages(groupId, timeStamp,
                direction, limit);
        if(msgs!=null){
        	// Type 136 needs getEvaluateData after loading, as in saveChat.
        	for(GroupMsgData data:msgs){
        		 switch (data.mType) {
                 
                 case 136:
                     data.getEvaluateData();
                     break;
        		 }
        	}
        }
		return msgs;
    }

    public LinkedList<GroupMsgData> loadRecentMessages(long groupId) {
        return GroupMessageDao.queryTopMessages(groupId);
    }

    private void dispatchQuestion(GroupMsgData data){
    	if(data==null || (data.getQuestion()==null)){
    		return ;
    	}
    	QuestionManager.getInstance().saveQuestion(data.mQuestion);
    }
    
    /*
     * 缓存中没有时先建表，否则合并数据库数据，然后保存群信息
     */
    public boolean mergeChat(GroupChatData data){
    	if(data==null)
    		return false;
    	synchronized (chatMap) {
			GroupChatData c=chatMap.get(data.gId);
			if(c==null){
				GroupMessageDao.createTable(data.gId);
			}else{
				c.mergeDBData(data);
				data=c;
			}
			chatMap.put(data.gId, data);
			GroupDao.saveGroup(data, false);
		}
    	return true;
    }
    
    /**
     * 清除未读数和未读标记
     * @param gId
     * @return
     */
    public boolean markRead(long gId){
    	 // Clears only flag 1, so flags 2 and 4 remain set.
    	 GroupChatData c=chatMap.get(gId);
    	 if(c==null){
             return false;
         }
         c.unReadNum=0;
         c.mMsgStatus &=~1;
         GroupDao.saveGroup(c, false);
         return true;
    }
    
    public List<GroupChatData> getChatList() {
        // Returns a new list in map index order. Changing it does not change the cache.
        LinkedList<GroupChatData> chatList = new LinkedList<GroupChatData>();
        for (int i = 0; i < chatMap.size(); i++) {
            chatList.add(chatMap.valueAt(i));
        }
        return chatList;
    }

    /**
     * 轮流取出群id，每次最多50个
     * @return
     */
    public String nextGroupIds() {
        // Returns null when no chats are cached. Otherwise it returns comma-separated gIds, never
        // more than the number cached, so three chats give three ids.
        StringBuffer buff = new StringBuffer();
        List<GroupChatData> cs = getChatList();
        if (cs == null || cs.size()==0) {
            // 未加载聊天信息时，不进行轮询
            return null;
        }
        //使用老的pollOffset
        int plen=0;
        int csize = cs.size();
        for (int j = pollOffset; j < pollOffset + 50; j++) {
        	GroupChatData c=cs.get(j % csize);
            if (buff.length() > 0) {
                buff.append(",");
            }
            buff.append(c.gId);
            plen++;
            if(plen>=csize)
            	break;
            //更新pollOffset
            pollOffset += plen ;
            pollOffset %= csize;
        }
        return buff.toString();
    }

    public GroupChatData getChat(long gId){
    	return chatMap.get(gId);
    }
    
    public void clearChats(){
        // The cache is cleared only after the database delete succeeds.
        if(GroupDao.clearGroups())
            chatMap.clear();
    }
    
    public void removeChat(long gId){
        // The cache entry is removed only after the database delete succeeds.
        if(GroupDao.deleteGroup(gId))
            chatMap.remove(gId);
    }

}
