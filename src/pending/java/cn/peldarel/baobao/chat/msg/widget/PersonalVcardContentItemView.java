/*
 * Shows a vcard message through a CommonVcardMessageItemView, tagged with type 112 and the bound
 * message for clicks.
 */
package cn.peldarel.baobao.chat.msg.widget;

import android.content.Context;

import cn.peldarel.adk.data.MsgData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.base.widget.BaseCommonInnerItemView;
import cn.peldarel.baobao.chat.base.widget.CommonVcardMessageItemView;

public class PersonalVcardContentItemView extends PersonalChatMessageItemView {
    @Override
    protected void bindMessage(MsgData data) {
        super.bindMessage(data);

        // Only the left side gets the vcard background; on the right this method does not change
        // the background.
        if (!isRight) {
            contentView.setBackgroundResource(R.drawable.bg_message_left_mp);
        }
        // Refreshed on every bind so clicks see the current message.
        contentView.setTag(R.id.tag_data, data);
        innerItemView.setData(data);

    }

    public PersonalVcardContentItemView(Context context, boolean isMe) {
        super(context, isMe);
        contentView.setTag(R.id.tag_type, 112);
    }

    @Override
    protected BaseCommonInnerItemView createInnerItemView() {
        // Supplies the vcard inner view that innerItemView refers to.
        return new CommonVcardMessageItemView(context, isRight);
    }
}
