/*
 * Shows a new group member's portrait and a reminder built from group_new_member_remind_lite, with
 * no clickable label. Each bind fills these for group messages and starts the animation on
 * R.id.image. setClickListener only passes the listener to the base class.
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

public class NewMemberMessageLiteItemView extends BaseChatItemView {
    private BBImageView headView = null;
    private TextView remindText = null;

    public NewMemberMessageLiteItemView(Context context, boolean isRight) {
        super(context, R.layout.group_new_mem_lite);

        headView = (BBImageView) view.findViewById(R.id.head);
        remindText = (TextView) view.findViewById(R.id.text);
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        super.setClickListener(listener);
    }

    @Override
    protected void onBindContent(BaseMsgData data) {
        super.onBindContent(data);

        // Data that isn't a GroupMsgData keeps the previous text and portrait.
        if (data instanceof GroupMsgData) {
            GroupMsgData groupMsgData = (GroupMsgData) data;
            String remind = String.format(context.getString(R.string.group_new_member_remind_lite),
                groupMsgData.msgUser.userBase.nickName);
            remindText.setText(remind);
            BBImageLoader.displayImage(headView, groupMsgData.msgUser.userBase.portraitUrl);

        }
        // The image view is found on each bind, and its drawable must be an AnimationDrawable or
        // the cast throws.
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        ((AnimationDrawable) imageView.getDrawable()).start();
    }
}
