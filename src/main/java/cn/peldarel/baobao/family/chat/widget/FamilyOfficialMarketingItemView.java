/*
 * Shows official marketing messages in the family chat using the base row, with a
 * CommonMarketMessageItemView as its inner content, a link-style background, and a content frame
 * that is clickable under type tag 115.
 */
package cn.peldarel.baobao.family.chat.widget;

import android.content.Context;

import cn.peldarel.adk.data.FamilyMsgData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.base.widget.BaseCommonInnerItemView;
import cn.peldarel.baobao.chat.base.widget.CommonMarketMessageItemView;

/**
 * 包办官方市场信息
 */
public class FamilyOfficialMarketingItemView extends BaseFamilyChatContentItemView{
    public FamilyOfficialMarketingItemView(Context context, boolean isRight) {
        super(context, isRight);
        contentFrame.setTag(R.id.tag_type,115);
    }

    @Override
    protected void bindMessage(FamilyMsgData msgData) {
        super.bindMessage(msgData);
        contentFrame.setTag(R.id.tag_data, msgData);
        // innerItemView is never null here because createInnerItemView always returns a new
        // instance.
        innerItemView.setData(msgData);
        // Overrides the left or right background that super.bindMessage has just set.
        contentLayout.setBackgroundResource(R.drawable.bg_message_left_link);
        // The listener is attached only if setClickListener ran before this bind.
        if(clickListener!=null) {
            contentFrame.setOnClickListener(clickListener);
        }
    }

    @Override
    protected BaseCommonInnerItemView createInnerItemView() {
        return new CommonMarketMessageItemView<FamilyMsgData>(context);
    }
}
