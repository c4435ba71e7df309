/*
 * Chat row for plain text messages, shown through BaseTextContentView with type tag 102 on the
 * content. setData first picks the right or left bubble background from isSelf. If BubbleManager
 * has a downloaded bubble for the message's bubbleId with a non-zero bubbleType, the background is
 * then replaced with the drawable loaded from that bubble's right or left file.
 */
package cn.peldarel.baobao.chat.msg.widget

import android.content.Context

import cn.peldarel.adk.base.BaseView
import cn.peldarel.adk.data.BaseMsgData
import cn.peldarel.adk.data.MsgData
import cn.peldarel.adp.lib.util.BdFileHelper
import cn.peldarel.baobao.chat.R
import cn.peldarel.baobao.chat.base.widget.BaseChatMsgItemView
import cn.peldarel.baobao.chat.base.widget.BaseTextContentView
import cn.peldarel.baobao.dressup.BubbleDownLoadManager
import cn.peldarel.baobao.dressup.BubbleManager
import cn.peldarel.baobao.dressup.bubble.BubbleConfig

class PersonalTextMsgItemView(context: Context, isSelf: Boolean)
: BaseChatMsgItemView<MsgData>(context, isSelf) {

    init {
        contentLayout.setTag(R.id.tag_type, 102)
    }

    override fun createContentView(): BaseView<BaseMsgData> {
        return BaseTextContentView(context)
    }

    override fun setData(data: MsgData) {
        super.setData(data)
        // The default background is set first, so it remains when no downloaded bubble matches or
        // its bubbleType is 0.
        if (isSelf == true) {
            contentLayout.setBackgroundResource(R.drawable.msg_right_bg)
        } else {
            contentLayout.setBackgroundResource(R.drawable.msg_left_bg)
        }
        // A downloaded bubble the message was sent with draws its picture for this side.
        BubbleManager.getInstance().getDownloadedBubble(data.bubbleId)?.takeIf { it.bubbleType != 0 }?.let {
            contentLayout.background = BdFileHelper.getDrawable(BdFileHelper.getFullPath(BubbleDownLoadManager.pathOf(it.bubbleId,
                    if (isSelf) BubbleConfig.RIGHT_BUBBLE_FILE else BubbleConfig.LEFT_BUBBLE_FILE)))
        }
    }
}
