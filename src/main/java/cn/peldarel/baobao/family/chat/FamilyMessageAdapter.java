/*
 * Feeds a chat list with family messages, with the head of the model's list shown at the last
 * position. setMessages takes the list, and refreshVisibleItems copies it in reverse while
 * dropping entries that have no registered item view. For each message, getView builds or reuses a
 * BaseChatItemView of the class FamilyMessageViewManager maps to its type, and gives that view the
 * previous row for context. View types are split into two ranges, one for others' messages and one
 * for the user's own, so the list only recycles rows of the same type and side.
 */
package cn.peldarel.baobao.family.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.adk.data.FamilyMsgData;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.baobao.chat.base.widget.BaseChatItemView;

import java.util.LinkedList;
import java.util.List;

/**
 * Package: cn.peldarel.baobao.family.chat
 * Description: 消息列表适配器
 */
public class FamilyMessageAdapter extends BaseAdapter {

    /**
     * Kept by reference, so later changes to this list only show after refreshVisibleItems runs
     * again.
     */
    private List<FamilyMsgData> messages = null;

    private LinkedList<FamilyMsgData> visibleItems;

    private Context context;

    private FamilyChatData chatData = null;

    private View.OnClickListener clickListener;

    /**
     * Number of registered item types, read once in the constructor; types registered afterwards
     * are not counted in getViewTypeCount.
     */
    private int viewTypeBase;

    public FamilyMessageAdapter(Context context) {
        super();
        visibleItems = new LinkedList<>();
        viewTypeBase = FamilyMessageViewManager.getInstance().getTypeCount();
        this.context = context;
    }

    public void setMessages(List<FamilyMsgData> messages) {
        this.messages = messages;
        refreshVisibleItems();
        notifyDataSetChanged();
    }

    public void setChatData(FamilyChatData chatData) {
        this.chatData  = chatData;
    }

    @Override
    public int getCount() {
        if(visibleItems == null){
            return 0;
        }
        return visibleItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null. getView relies on this for the first row: position 0
        // asks for position -1 and passes null as the previous data.
        if(position >= 0 && position<visibleItems.size()){
            return visibleItems.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BaseMsgData currentData = (BaseMsgData) getItem(position);
        BaseMsgData prevData = (BaseMsgData)getItem(position - 1);
        Class<? extends BaseChatItemView> itemClass = FamilyMessageViewManager.getInstance().getItemType(currentData.mType);

        try {
            // A row view is built only when no view is offered for reuse or the offered one lacks
            // the item view tag. The listener and chat data are applied only here, so
            // setItemClickListener and setChatData take effect only for rows created after they
            // are called.
            if (convertView == null || convertView.getTag() == null) {
                // Every item view class needs a public (Context, boolean) constructor; the boolean
                // is whether the message is the user's own.
                BaseChatItemView chatItemView = itemClass.getConstructor(Context.class,boolean.class).newInstance(context,currentData.isSelf());
                chatItemView.setClickListener(clickListener);
                chatItemView.setFamilyChatData(chatData);
                View chatView = chatItemView.getView();
                chatView.setTag(chatItemView);
                convertView = chatView;
            }
            BaseChatItemView mView = ((BaseChatItemView) convertView.getTag());
            mView.setPrevData(prevData);
            mView.setData(currentData);

            return convertView;
        } catch (Exception e) {
            e.printStackTrace();
            return new View(context);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two ranges of viewTypeBase types each, plus two more; with 9 registered types the count
        // is 9 * 2 + 2 = 20.
        return viewTypeBase * 2 + 2;
    }

    @Override
    public int getItemViewType(int position) {
        FamilyMsgData currentData = (FamilyMsgData) getItem(position);

        // Own messages are shifted into the upper range: with viewTypeBase 9, a type at index 3
        // gives 3 for others and 12 for self.
        if(currentData.user != null && currentData.user.isSelf != 0) {
            return FamilyMessageViewManager.getInstance().getTypeIndex(currentData.mType) + viewTypeBase ;
        }
        return FamilyMessageViewManager.getInstance().getTypeIndex(currentData.mType);
    }

    public void refreshVisibleItems(){
        visibleItems.clear();
        if(messages != null){
            for (FamilyMsgData item : messages){
                if(FamilyMessageViewManager.getInstance().getItemType(item.mType) != null) {
                    // 红包消息未拿到服务端id时不显示
                    if (item.mType != 108 || item.mId != 0L) {
                        // Adding at the front reverses the order: messages [C, B, A] become
                        // visible items [A, B, C].
                        visibleItems.addFirst(item);
                    }
                }else{
                    BdLog.log("un_support_message_type=" + item.mType);
                }

            }
        }

    }

    public void setItemClickListener(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }
}
