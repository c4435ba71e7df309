/*
 * Shows a red-envelope message through a CommonRedMessageItemView inside the bubble, with its own
 * left and right backgrounds.
 */
package cn.peldarel.baobao.chat.msg.widget;

import android.content.Context;

import cn.peldarel.adk.data.MsgData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.base.widget.BaseCommonInnerItemView;
import cn.peldarel.baobao.chat.base.widget.CommonRedMessageItemView;

public class PersonalRedEnvelopeItemView extends PersonalChatMessageItemView {
    public PersonalRedEnvelopeItemView(Context context, boolean isRight) {
        super(context, isRight);

        // Tag type 113 is fixed at construction; each bind refreshes only tag_data.
        contentView.setTag(R.id.tag_type, 113);
    }

    @Override
    protected void bindMessage(MsgData data) {
        // The parent binding runs first, so the red-envelope background below replaces any bubble
        // background it set.
        super.bindMessage(data);

        contentView.setTag(R.id.tag_data, data);
        innerItemView.setData(data);

        if (isRight) {
            contentView.setBackgroundResource(R.drawable.bg_zshb_right_n);
        } else {
            contentView.setBackgroundResource(R.drawable.bg_zshb_left_n);
        }
    }

    @Override
    protected BaseCommonInnerItemView createInnerItemView() {
        // Supplies the red-envelope inner view that innerItemView refers to.
        return new CommonRedMessageItemView<>(context, isRight);
    }
}
