/*
 * Shows red-envelope messages in the family chat using the base row with no inner view, plus a
 * CommonRedMessageItemView that this constructor adds to the content frame. That view is refilled
 * on every bind and given side-specific backgrounds, and the content frame is clickable under type
 * tag 113.
 */
package cn.peldarel.baobao.family.chat.widget;

import android.content.Context;
import android.view.View;

import cn.peldarel.adk.data.FamilyMsgData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.base.widget.CommonRedMessageItemView;

public class FamilyRedEnvelopeItemView extends BaseFamilyChatContentItemView{
    public FamilyRedEnvelopeItemView(Context context, boolean isRight) {
        super(context, isRight);
        contentFrame.setTag(R.id.tag_type,113);
        // Added after the base constructor has finished, because createInnerItemView is not
        // overridden here and the base adds nothing.
        redMessageView = new CommonRedMessageItemView<FamilyMsgData>(context);
        contentFrame.addView(redMessageView.getView());
    }

    private CommonRedMessageItemView<FamilyMsgData> redMessageView;

    @Override
    protected void bindMessage(FamilyMsgData msgData) {
        // super must run first so the envelope backgrounds below replace the plain bubble
        // backgrounds it sets.
        super.bindMessage(msgData);
        redMessageView.setData(msgData);
        if (isRight) {
            contentLayout.setBackgroundResource(R.drawable.bg_zshb_right_n);
        }else{
            contentLayout.setBackgroundResource(R.drawable.bg_zshb_left_n);
        }
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        super.setClickListener(listener);
        // The frame gets the listener passed in here, not the one captured at bind time.
        contentFrame.setOnClickListener(listener);
    }
}
