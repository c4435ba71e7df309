/*
 * Base for message rows with an avatar, a note, a read marker and a content area, laid out on the
 * right for the user's own messages and on the left otherwise. The constructor looks up these
 * views and adds the view returned by createInnerView into the content area. setClickListener then
 * routes clicks from the avatar, resend button, content area and inner view to one shared
 * listener.
 */
package cn.peldarel.baobao.chat.base.widget;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.devlib.widget.BBImageView;

public abstract class BaseChatMessageItemView<T extends BaseMsgData> extends BaseChatItemView<T> {

    protected TextView noteView = null;
    protected RelativeLayout contentLayout;
    protected boolean self = false;
    protected BBImageView headView;
    protected ProgressBar progressBar;
    protected View resendView;
    protected BaseCommonInnerItemView innerView = null;
    protected View readedView;


    public BaseChatMessageItemView(Context context, boolean isSelf) {
        super(context, isSelf ? R.layout.group_message_item_right : R.layout.group_message_item_left);
        headView = (BBImageView) view.findViewById(R.id.group_chat_head);
        noteView = (TextView)view.findViewById(R.id.chatmsg_item_note);
        contentLayout = (RelativeLayout)view.findViewById(R.id.content_layout);
        readedView = view.findViewById(R.id.message_readed);
        self = isSelf;
        // Resend and progress views are looked up only for the right-hand layout, so they stay
        // null for others' messages.
        if (self) {
            resendView = view.findViewById(R.id.chatmsg_item_resendimg);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
        }
        // Tagging the content area with this item lets a click handler reach the row from the
        // clicked view.
        contentLayout.setTag(this);
        // This runs inside the superclass constructor, so an override runs before the subclass's
        // own fields are initialized and must not rely on them.
        innerView = createInnerView();
        if (innerView != null) {
            contentLayout.addView(innerView.getView());
        }
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        super.setClickListener(listener);
        headView.setOnClickListener(this.clickListener);
        // The tag_type values let the shared listener tell which part of the row was clicked.
        headView.setTag(R.id.tag_type, 101);
        if (resendView != null && self) {
            resendView.setOnClickListener(this.clickListener);
            resendView.setTag(R.id.tag_type, 105);
        }
        contentLayout.setOnClickListener(this.clickListener);
        if (innerView != null) {
            innerView.setClickListener(this.clickListener);
        }
    }

    protected BaseCommonInnerItemView createInnerView() {
        return null;
    }

}
