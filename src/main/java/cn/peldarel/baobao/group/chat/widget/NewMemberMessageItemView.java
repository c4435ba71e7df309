/*
 * Announces a new group member with a portrait, a reminder text and a clickable label.
 * setClickListener attaches the listener to the label and sets the label's type tag. Each bind
 * stores the message as the label's data tag, fills the text and portrait for group messages and
 * starts the animation on R.id.image.
 */
package cn.peldarel.baobao.group.chat.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.base.widget.BaseChatItemView;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

public class NewMemberMessageItemView extends BaseChatItemView {
    private View newMemberLabel = null;
    private BBImageView headView = null;
    private TextView remindText = null;

    public NewMemberMessageItemView(Context context, boolean isRight) {
        super(context, R.layout.group_new_mem);

        newMemberLabel = view.findViewById(R.id.tx_new_mem);
        headView = (BBImageView) view.findViewById(R.id.head);
        remindText = (TextView) view.findViewById(R.id.text);
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        super.setClickListener(listener);
        newMemberLabel.setOnClickListener(clickListener);
        // The type tag is set only here, so the label has none until a listener is set.
        newMemberLabel.setTag(R.id.tag_type, 2);
    }

    @Override
    protected void onBindContent(BaseMsgData data) {
        super.onBindContent(data);

        newMemberLabel.setTag(R.id.tag_data, data);
        // Non-group data keeps the text and portrait from the previous bind.
        if (data instanceof GroupMsgData) {
            GroupMsgData groupMsgData = (GroupMsgData) data;
            String remind = String.format(context.getString(R.string.group_new_member_remind),
                groupMsgData.msgUser.userBase.nickName);
            remindText.setText(remind);
            BBImageLoader.displayImage(headView, groupMsgData.msgUser.userBase.portraitUrl);

        }
        // R.id.image is looked up on every bind, and its drawable must be an AnimationDrawable or
        // the cast throws.
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        ((AnimationDrawable) imageView.getDrawable()).start();
    }
}
