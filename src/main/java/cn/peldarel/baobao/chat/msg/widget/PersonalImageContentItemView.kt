/*
 * Chat row for image messages. It tags its content as type 103 and delegates display to a
 * CommonImageMessageItemView built with isSelf. setClickListener keeps the base behaviour and adds
 * a long-press handler on the content that forwards to clickListener.
 */
package cn.peldarel.baobao.chat.msg.widget

import android.content.Context
import android.view.View

import cn.peldarel.adk.base.BaseView
import cn.peldarel.adk.data.BaseMsgData
import cn.peldarel.adk.data.MsgData
import cn.peldarel.baobao.chat.R
import cn.peldarel.baobao.chat.base.widget.BaseChatMsgItemView
import cn.peldarel.baobao.chat.base.widget.CommonImageMessageItemView

class PersonalImageContentItemView(context: Context, isSlef: Boolean) : BaseChatMsgItemView<MsgData>(context, isSlef) {

    init {
        contentLayout.setTag(R.id.tag_type, 103)
    }

    override fun createContentView(): BaseView<BaseMsgData> {
        return CommonImageMessageItemView(context, isSelf)
    }

    override fun setClickListener(listener: View.OnClickListener) {
        super.setClickListener(listener)
        contentLayout.setOnLongClickListener {
            // clickListener is read when the long press happens, not when the handler is set.
            view -> clickListener.onClick(view)
            // Returning true consumes the long press, so on release the ordinary click
            // does not fire.
            return@setOnLongClickListener true
        }
    }
}
