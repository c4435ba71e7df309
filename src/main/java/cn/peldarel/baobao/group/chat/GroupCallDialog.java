/*
 * Shows a reusable prompt for one group chat that either opens the chat screen or releases the
 * chat's pending messages. showCallDialog registers the chat with GroupMessageManager, builds the
 * view and dialog once, and reuses them until a button click sets them to null. Each call sets the
 * chat, the text and the dismiss listener again. Any dismissal clears the 4 bit of mMsgStatus and
 * hands the chat to SendQueueManager. The negative button does that step itself and then removes
 * the listener, so the step runs once.
 */
package cn.peldarel.baobao.group.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.dialog.DialogHelper;
import cn.peldarel.baobao.group.chat.send.SendQueueManager;

public class GroupCallDialog {

    View layoutView = null;
    private TextView remindText = null;
    Dialog dialog = null;

    GroupChatData chatData = null;

    Activity activity = null;

    Button posButton = null;

    private Button negButton = null;

    public GroupCallDialog(Activity activity) {
        this.activity = activity;
    }

    public void showCallDialog(GroupChatData chat) {
        GroupMessageManager.getInstance().mergeChat(chat);
        this.chatData = chat;
        // dialog stays non-null after a back-key cancel, so the existing view is shown again; only
        // a button click forces a rebuild here.
        if (dialog==null) {
            layoutView = LayoutInflater.from(activity).inflate(
                    R.layout.group_call_layout, null);
            posButton = (Button) layoutView
                    .findViewById(R.id.pos_button);
            remindText = (TextView) layoutView
                    .findViewById(R.id.group_remind_text);
            negButton = (Button) layoutView.findViewById(R.id.neg_button);

            posButton.setOnClickListener(clickListener);
            negButton.setOnClickListener(clickListener);

            dialog = DialogHelper.showViewDialog(activity, layoutView);
        }else{
            dialog.show();
        }
        // DialogHelper may return null, and then nothing below is applied.
        if (dialog == null) {
            return;
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        String remindTxt = String.format(
                activity.getString(R.string.group_call_remind), chat.gName);
        remindText.setText(remindTxt);

        // Replaces the listener from any earlier call, so it always acts on the latest chat; for
        // example a status of 6 becomes 6 & ~4 = 2.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                chatData.mMsgStatus &= ~4;
                SendQueueManager.getInstance().enqueueGroupMessage(chatData,
                        null);
            }
        });
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == posButton) {
                GroupMessageActivity.start(activity, chatData);
            } else {
                chatData.mMsgStatus &= ~4;
                SendQueueManager.getInstance().enqueueGroupMessage(chatData,
                        null);
                // Without this, the dismiss() below would clear the bit and enqueue the chat a
                // second time.
                dialog.setOnDismissListener(null);
            }
            // For the positive button the dismiss listener is still attached, so the chat is also
            // enqueued after the chat screen is started.
            dialog.dismiss();
            dialog = null;
            layoutView = null;
        }
    };
}
