/*
 * Renders a group chat red-envelope message by hosting a CommonRedMessageItemView inside the
 * inherited content frame. The constructor builds and attaches that inner view once. Each bind
 * hands it the message and picks the left or right bubble background from isRight.
 * setClickListener also puts the listener on the content frame.
 */
package cn.peldarel.baobao.group.chat.widget;

import android.content.Context;
import android.view.View;

import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.base.widget.CommonRedMessageItemView;

public class GroupRedEnvelopeItemView extends BaseGroupChatContentItemView {
    private CommonRedMessageItemView<GroupMsgData> redMessageItem;

    @Override
    protected void onBindContent(BaseMsgData data) {
        // The cast throws ClassCastException if anything other than a GroupMsgData is bound.
        bindContent((GroupMsgData) data);
    }

    public GroupRedEnvelopeItemView(Context context, boolean isRight) {
        super(context, isRight);
        contentFrame.setTag(R.id.tag_type, 113);

        redMessageItem = new CommonRedMessageItemView<GroupMsgData>(this.context);
        contentFrame.addView(redMessageItem.getView());
    }

    @Override
    protected void bindContent(GroupMsgData data) {
        super.bindContent(data);

        redMessageItem.setData(data);

        if (isRight) {
            contentLayout.setBackgroundResource(R.drawable.bg_zshb_right_n);
        } else {
            contentLayout.setBackgroundResource(R.drawable.bg_zshb_left_n);
        }
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        super.setClickListener(listener);
        contentFrame.setOnClickListener(listener);
    }

}
