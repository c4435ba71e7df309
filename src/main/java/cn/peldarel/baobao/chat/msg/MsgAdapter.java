/*
 * Feeds chat messages to an Android list view, filtering the list given to setMsgList into a
 * visible list and building one row view per message type. Each notifyDataSetChanged rebuilds the
 * visible list before the base class refreshes the list, so getCount, getItem and getView read
 * only the filtered list. Row views are created by reflection from the class
 * PersonalMessageViewManager maps to the message type, with separate view types where iSelf is
 * non-zero. Each row also receives the previous visible message and the shared ChatData.
 */
package cn.peldarel.baobao.chat.msg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.ChatData;
import cn.peldarel.adk.data.MsgData;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.baobao.chat.base.widget.BaseChatMsgItemView;
import cn.peldarel.baobao.chat.base.widget.BaseMsgItemView;
import cn.peldarel.baobao.chat.msg.widget.PersonalMessageViewManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MsgAdapter extends BaseAdapter {

    private ChatData mChatData;

    private List<MsgData> msgList;

    /**
     * Filtered copy of msgList: only non-null messages whose type has a registered view class,
     * minus type 31 and 32 messages with a zero mId.
     */
    private LinkedList<MsgData> visibleMsgs = new LinkedList<MsgData>();

    private Context context;

    /**
     * Added to the view types of own messages so they never share recycled views with other users'
     * messages of the same type; it is read once, at construction.
     */
    private int selfViewTypeOffset = PersonalMessageViewManager.getInstance().getCount();

    private View.OnClickListener mItemClickListener = null;

    private View.OnLongClickListener mItemLongClickListener = null;

    public MsgAdapter(Context context) {
        this.context = context;
    }

    public void setChatData(ChatData chatData) {
        mChatData = chatData;
    }

    /**
     * The list is held by reference, so later changes to it show only after notifyDataSetChanged.
     */
    public void setMsgList(List<MsgData> data) {
        msgList = data;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        rebuildVisibleMsgs();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return visibleMsgs.size();
    }

    @Override
    public Object getItem(int position) {
        // Negative positions yield null instead of an item.
        if (position < 0) {
            return null;
        }
        return visibleMsgs.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MsgData msg = (MsgData) getItem(i);
        try {
            if (view == null) {
                Class<?> cls = PersonalMessageViewManager.getInstance().getViewClass(msg.mType);
                // View classes need a public (Context, boolean) constructor; the boolean is true
                // for own messages.
                Constructor constructor = cls.getConstructor(Context.class, boolean.class);
                BaseMsgItemView baseMsgItemView = (BaseMsgItemView) constructor.newInstance(this.context,
                        (msg.iSelf != 0));
                baseMsgItemView.setClickListener(mItemClickListener);
                baseMsgItemView.setLongClickListener(mItemLongClickListener);
                view = baseMsgItemView.getView();
                view.setTag(baseMsgItemView);
            }
            // Recycled views carry their BaseMsgItemView in the tag, so reuse only rebinds data.
            BaseMsgItemView itemView = (BaseMsgItemView) view.getTag();
            if (itemView instanceof BaseChatMsgItemView) {
                ((BaseChatMsgItemView) itemView).bindChatData(mChatData);
            }
            // Row 0 has no previous message, so its lastData is cleared.
            if (i > 0) {
                itemView.setLastData((BaseMsgData) getItem(i - 1));
            } else {
                itemView.setLastData(null);
            }
            itemView.setData(msg);
            itemView.setPosition(i);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            return new View(this.context);
        }
    }

    @Override
    public int getItemViewType(int position) {
        MsgData msg = (MsgData) getItem(position);
        if (msg.iSelf != 0) {
            // With 5 registered types, an own message whose type has index 2 gets view type 7,
            // while another user's gets 2.
            return PersonalMessageViewManager.getInstance().indexOfType(msg.mType) + selfViewTypeOffset;
        } else {
            return PersonalMessageViewManager.getInstance().indexOfType(msg.mType);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Twice the registered type count covers own and other rows, plus two more; 5 types give
        // 12.
        return PersonalMessageViewManager.getInstance().getCount() * 2 + 2;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        mItemClickListener = listener;
    }

    public void setItemLongClickListener(View.OnLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    private void rebuildVisibleMsgs() {
        visibleMsgs.clear();
        if (msgList == null) {
            return;
        }
        List<MsgData> msgs = new ArrayList<MsgData>(msgList.size());
        for (MsgData msg : msgList) {
            if (msg != null) {
                msgs.add(msg);
            }
        }

        for (MsgData msg : msgs) {
            if (null == msg || PersonalMessageViewManager.getInstance().getViewClass(msg.mType) == null) {
                BdLog.d("un_support_message_type=" + msg.mType);
                continue;
            }

            // 类型31、32的消息没有服务端id时不显示
            switch (msg.mType) {
                case 31:
                case 32:
                    // Other types, and 31 or 32 with a non-zero mId, fall out of the switch and
                    // are shown.
                    if (msg.mId == 0) {
                        continue;
                    }
            }

            visibleMsgs.add(msg);
        }
    }
}
