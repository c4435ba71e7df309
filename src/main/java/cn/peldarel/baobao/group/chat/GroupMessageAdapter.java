/*
 * Turns a group's message list into list rows. setMessages filters the list into visibleMessages
 * in reverse order. getView builds each row by reflection from the item view class that
 * GroupMessageViewManager maps to the message type. Row types are split into other users' and own
 * messages so recycled rows keep a matching layout. The chat data and click listener reach only
 * newly created rows, so set them before rows are built.
 */
package cn.peldarel.baobao.group.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.baobao.chat.base.widget.BaseChatItemView;
import cn.peldarel.baobao.group.chat.widget.GroupMessageViewManager;

import java.util.LinkedList;
import java.util.List;

public class GroupMessageAdapter extends BaseAdapter {

	private List<GroupMsgData> msgList=null;
	private GroupChatData chatData=null;
	private LinkedList<GroupMsgData> visibleMessages=new LinkedList<GroupMsgData>();
	private Context context;
	private View.OnClickListener itemClickListener;
	private int viewTypeNum;

	public GroupMessageAdapter(Context context) {
		viewTypeNum = GroupMessageViewManager.getInstance().getViewTypeCount();
		this.context = context;
	}
	
	public void setMessages(List<GroupMsgData> messages) {
		msgList = messages;
		filterMessages();
		this.notifyDataSetChanged();
	}

	public void setChatData(GroupChatData c){
		chatData=c;
	}

	@Override
	public int getCount() {
		if (visibleMessages == null) {
			return 0;
		}
		return visibleMessages.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < 0 || position >= visibleMessages.size()) {
			return null;
		}
		return visibleMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convert, ViewGroup parent) {
		BaseMsgData data = (BaseMsgData) getItem(position);
		// At position 0 this is null because getItem rejects -1, so the first row has no previous
		// message.
		BaseMsgData prevData = (BaseMsgData) getItem(position - 1);
		Class<? extends BaseChatItemView> viewClass = GroupMessageViewManager
				.getInstance().getViewClass(data.mType);
		try {
			// A recycled view is kept only if it carries an item view tag; a blank fallback view
			// from the catch block has none and is replaced.
			if (convert == null || !(convert.getTag() instanceof BaseChatItemView)) {
				BaseChatItemView itemView = viewClass.getConstructor(
						Context.class, boolean.class).newInstance(context,
						data.isSelf());
				itemView.setClickListener(itemClickListener);
				itemView.setGroupChatData(chatData);
				convert = itemView.getView();
				convert.setTag(itemView);
			}
			BaseChatItemView tagView = (BaseChatItemView) convert.getTag();
			tagView.setPrevData(prevData);
			tagView.setData(data);
		} catch (Exception e) {
			e.printStackTrace();
			convert = new View(context);
		}
		return convert;
	}
	
	@Override
	public int getViewTypeCount() {
		// Two ranges of viewTypeNum types, one for other users and one for self, plus two; with 5
		// registered types this is 12.
		return viewTypeNum * 2 + 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		GroupMsgData data = (GroupMsgData) getItem(position);
		// Own messages are shifted past the first range, so type index 3 with 5 registered types
		// becomes 8.
		if (data.msgUser != null && data.msgUser.isSelf != 0) {
			return GroupMessageViewManager.getInstance().indexOfViewType(data.mType)
					+ viewTypeNum;
		}
		return GroupMessageViewManager.getInstance().indexOfViewType(data.mType);
	}

	/**
	 * 
	 * 过滤掉不显示的消息
	 */
	public void filterMessages(){
		visibleMessages.clear();
		if(msgList!=null){
			for(GroupMsgData data: msgList){
				if(GroupMessageViewManager.getInstance().getViewClass(data.mType)==null){
					BdLog.log("un_support_message_type="+data.mType);
					continue;
				}
				switch (data.mType) {
				case 131:
				case 132:
				case 137:
					// 这几类消息没有mId时不显示
					if (data.mId == 0) {
						continue;
					}
					break;
				default:
					break;
				}
				// Prepending reverses the order: input A, B, C gives visible C, B, A.
				visibleMessages.addFirst(data);
			}
		}
	}

	public void setItemClickListener(View.OnClickListener l){
		this.itemClickListener=l;
	}

}
