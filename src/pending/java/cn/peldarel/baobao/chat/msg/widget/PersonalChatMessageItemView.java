/*
 * Sets a chat message's bubble background and, for messages on the right, the send-progress and
 * resend indicators. The bubble comes from BubbleManager. A drawable file under the bubble
 * directory is used only when the bubble is known, its type is not 0 and it has been downloaded;
 * otherwise a built-in left or right drawable is used. The gift, red-envelope and vcard views
 * below subclass this class.
 */
package cn.peldarel.baobao.chat.msg.widget;

import android.content.Context;
import android.view.View;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.BubbleData;
import cn.peldarel.adk.data.MsgData;
import cn.peldarel.adk.data.SendData;
import cn.peldarel.adp.lib.util.BdFileHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.base.widget.BaseChatMessageItemView;
import cn.peldarel.baobao.dressup.BubbleDownLoadManager;
import cn.peldarel.baobao.dressup.BubbleManager;
import cn.peldarel.baobao.dressup.bubble.BubbleConfig;
import cn.peldarel.baobao.group.chat.send.SendQueueManager;

public class PersonalChatMessageItemView extends BaseChatMessageItemView {

    /**
     * Read once when the class loads, so the application instance must already exist at that
     * point.
     */
    private static final int bubbleMaxGap = TbadkApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.default_gap_80);

    @Override
    protected void updateView(BaseMsgData data) {
        // Casts to MsgData; any other BaseMsgData subclass throws ClassCastException.
        updateBubbleView((MsgData) data);
    }

    protected void updateBubbleView(MsgData data) {
        if (isRight) {
            // Both indicators start hidden, so any send status other than 1 or 2 shows neither.
            progressView.setVisibility(View.GONE);
            resendView.setVisibility(View.GONE);

            // The status is read from currentData, the item's bound message, while the bubble
            // lookup below uses the data argument.
            switch (((MsgData) currentData).sendStatus) {
                case 1:
                case 2:
                    // a message still in the send queue shows progress, otherwise the resend icon
                    if (SendQueueManager.getInstance().isSending(SendData.genKey(currentData))) {
                        resendView.setVisibility(View.GONE);
                        progressView.setVisibility(View.VISIBLE);
                    } else {
                        resendView.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.GONE);
                    }
                    break;
            }

            // A missing id, an unknown bubble or a bubble of type 0 all fall back to the default
            // right background.
            if (StringHelper.isNotEmpty(data.bubbleId) && (BubbleManager.getInstance().getBubble(data.bubbleId) != null) && (BubbleManager.getInstance().getBubble(data.bubbleId).bubbleType != 0)) {

                // A known bubble that has not been downloaded yet also shows the default
                // background until it is available.
                if (BubbleManager.getInstance().getDownloadedBubble(data.bubbleId) != null) {
                    // For bubble id "7" the path is BUBBLE_DIR + "7/" + RIGHT_BUBBLE_FILE,
                    // resolved to a full path by BdFileHelper.
                    String path = BdFileHelper.getFullPath(BubbleDownLoadManager.BUBBLE_DIR + data.bubbleId + "/" + BubbleConfig.RIGHT_BUBBLE_FILE);
                    contentView.setBackgroundDrawable(BdFileHelper.getDrawable(path));
                } else {
                    contentView.setBackgroundResource(R.drawable.msg_right_bg);
                }

            } else {
                contentView.setBackgroundResource(R.drawable.msg_right_bg);
            }

        } else {
            // The bubble is looked up once and reused, and stays null when data is null or has no
            // bubble id.
            BubbleData bubbleData = null;
            if (data != null && StringHelper.isNotEmpty(data.bubbleId)) {
                bubbleData = BubbleManager.getInstance().getBubble(data.bubbleId);
            }
            if (bubbleData != null && bubbleData.bubbleType != 0 && BubbleManager.getInstance().getDownloadedBubble(data.bubbleId) != null) {
                // On the left side the file is loaded when the bubble is known, its type is
                // not 0 and it has been downloaded.
                String path = BdFileHelper.getFullPath(BubbleDownLoadManager.BUBBLE_DIR + data.bubbleId + "/" + BubbleConfig.LEFT_BUBBLE_FILE);
                contentView.setBackgroundDrawable(BdFileHelper.getDrawable(path));
            } else {
                contentView.setBackgroundResource(R.drawable.msg_left_bg);
            }
        }
    }

    public PersonalChatMessageItemView(Context context, boolean isRight) {
        super(context, isRight);
    }
}
