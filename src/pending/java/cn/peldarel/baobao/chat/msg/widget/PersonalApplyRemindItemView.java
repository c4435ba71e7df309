/*
 * Chat row for an apply reminder that shows the message text and an add-friend button, using one
 * layout for both sides. bind casts the data to MsgData and hands it to bindMsg. bindMsg tags the
 * button with the message next to its fixed type 1003, so the click listener can act on it.
 */
package cn.peldarel.baobao.chat.msg.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.MsgData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.base.widget.BaseChatItemView;

public class PersonalApplyRemindItemView extends BaseChatItemView {

    private View addFriendView = null;

    private TextView noteView = null;

    public PersonalApplyRemindItemView(Context context, boolean right) {
        super(context, R.layout.chatmsg_remind_item);

        addFriendView = view.findViewById(R.id.add_friend);
        addFriendView.setTag(R.id.tag_type, 1003);
        noteView = (TextView) view.findViewById(R.id.chatmsg_item_note);

    }

    protected void bindMsg(MsgData msgData) {
        super.bind(msgData);
        addFriendView.setTag(R.id.tag_data, msgData);
        // The raw content string is shown as is, with no JSON parsing.
        noteView.setText(msgData.content);
    }

    @Override
    protected void bind(BaseMsgData data) {
        // Precondition: data must be a MsgData, or this cast throws ClassCastException.
        bindMsg((MsgData) data);
    }

    @Override
    public void setClickListener(View.OnClickListener onClickListener) {
        addFriendView.setOnClickListener(onClickListener);
    }
}
