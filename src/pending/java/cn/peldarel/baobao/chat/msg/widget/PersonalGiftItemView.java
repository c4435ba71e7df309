/*
 * Shows a gift message through a CommonGiftMessageItemView inside the bubble, with gift-specific
 * backgrounds.
 */
package cn.peldarel.baobao.chat.msg.widget;

import android.content.Context;

import cn.peldarel.adk.data.MsgData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.base.widget.BaseCommonInnerItemView;
import cn.peldarel.baobao.chat.base.widget.CommonGiftMessageItemView;

public class PersonalGiftItemView extends PersonalChatMessageItemView {
    public PersonalGiftItemView(Context context, boolean isRight) {
        super(context, isRight);

        // Tag type 117 is set once at construction; each bind only updates tag_data.
        contentView.setTag(R.id.tag_type, 117);
    }

    @Override
    protected void bindMessage(MsgData data) {
        // The parent binding runs first, and the gift background set below then replaces any
        // bubble background it set.
        super.bindMessage(data);

        contentView.setTag(R.id.tag_data, data);
        innerItemView.setData(data);

        if (isRight) {
            contentView.setBackgroundResource(R.drawable.bg_message_right_liwu);
        } else {
            contentView.setBackgroundResource(R.drawable.bg_message_left_liwu);
        }
    }

    @Override
    protected BaseCommonInnerItemView createInnerItemView() {
        // Supplies the gift inner view that innerItemView refers to.
        return new CommonGiftMessageItemView<>(context, isRight);
    }
}
