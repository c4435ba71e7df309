/*
 * Base for chat rows that show a time label above the message content. setData stores the message,
 * lets subclasses bind their content through onBindContent, then shows or hides the time label by
 * the gap to the previous message. setPrevData must therefore be called before setData, or the
 * decision uses a stale neighbour.
 */
package cn.peldarel.baobao.chat.base.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseView;
import cn.peldarel.adk.core.util.TimeHelper;
import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.ChatData;
import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.chat.R;

public abstract class BaseChatItemView<T extends BaseMsgData> extends BaseView<T> {

    protected TextView timeView;
    protected GroupChatData groupChatData = null;

    protected T prevData = null;

    protected ChatData chatData = null;
    protected FamilyChatData familyChatData = null;

    public BaseChatItemView(Context context, int layoutId) {
        super(context, layoutId);
        // Layouts without this id leave timeView null, and setData then skips all time handling.
        timeView = (TextView)view.findViewById(R.id.chatmsg_item_timetex);
    }

    @Override
    public void setData(T data) {
        // Stored before the time check because needShowTime reads data2.
        data2 = data;
        onBindContent(data);
        if (timeView != null) {
            if (needShowTime()) {
                timeView.setVisibility(View.VISIBLE);
                String img_time = StringHelper.getChatTimeString(data.time, TimeHelper.getCurrentTime());
                timeView.setText(img_time);
            } else {
                timeView.setVisibility(View.GONE);
            }
        }
    }

    protected void onBindContent(T data) {
    }

    public void setGroupChatData(GroupChatData data){
        groupChatData = data;
    }

    public void setFamilyChatData(FamilyChatData data) {
        familyChatData = data;
    }

    public void setPrevData(T prevData) {
        this.prevData = prevData;
    }

    // show the time when there is no previous message or more than five minutes have passed
    private boolean needShowTime() {
        if (prevData == null) {
            return true;
        }

        // Times are compared in seconds: a previous message at 1000 and this one at 1301 give 301,
        // above 300, so the label shows. A gap of exactly 300 hides it.
        return data2.time - prevData.time > 5 * 60;
    }

    public T data2;
}
