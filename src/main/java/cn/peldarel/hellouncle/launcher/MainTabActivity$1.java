package cn.peldarel.hellouncle.launcher;

import android.app.Activity;

import cn.peldarel.adk.base.mananger.ActivityStateManager;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adp.framework.listener.CustomMessageListener;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.baobao.group.chat.GroupCallDialog;
import cn.peldarel.baobao.group.chat.GroupMessageManager;

import java.util.List;

/**
 * Shows a group call dialog for the first group chat whose status has bit 4 set, while the app is
 * in the foreground.
 */
class MainTabActivity$1 extends CustomMessageListener{
    final MainTabActivity activity;

    private Activity dialogContext;

    /**
     * 处理群语音消息
     */
    public void handleGroupCall(CustomResponsedMessage<?> customMessage) {

        List<GroupChatData> list = GroupMessageManager.getInstance().getChatList();
        if (ActivityStateManager.getInstance().isBackground()) {
            return;
        }
        if (list == null) {
            return;
        }
        // Only the first matching chat is handled; the loop returns after it.
        for (GroupChatData item : list) {
            if ((item.mMsgStatus & 4) == 0) {
                continue;
            }
            Activity context = ActivityStateManager.getInstance()
                    .getActivity();
            if (context == null)
                return;
            // The dialog is created against the activity in front at that moment, and reused
            // while that activity stays in front. A dialog already showing is left alone.
            if (activity.groupCallDialog != null && activity.groupCallDialog.isDialogShowing()) {
                return;
            }
            if (activity.groupCallDialog == null || dialogContext != context) {
                activity.groupCallDialog = new GroupCallDialog(context);
                dialogContext = context;
            }
            activity.groupCallDialog.showCallDialog(item);
            return;
        }
    }

    MainTabActivity$1(MainTabActivity activity, int cmdId) {
        super(cmdId);
        this.activity = activity;
    }

    @Override
    public void onMessage(ResponsedMessage responsedMessage) {
        CustomResponsedMessage customMessage = (CustomResponsedMessage) responsedMessage;
        handleGroupCall(customMessage);
    }
}
