/*
 * Chat row for video messages, with type tag 108 on the content and display delegated to a
 * CommonVideoMessageItemView built with isSelf. setClickListener runs the base setup, then
 * replaces the content's click listener with one that forwards the tapped view to clickListener.
 */
package cn.peldarel.baobao.chat.msg.widget

import android.content.Context
import android.view.View

import cn.peldarel.adk.base.BaseView
import cn.peldarel.adk.data.BaseMsgData
import cn.peldarel.adk.data.MsgData
import cn.peldarel.baobao.chat.R
import cn.peldarel.baobao.chat.base.widget.BaseChatMsgItemView
import cn.peldarel.baobao.chat.base.widget.CommonVideoMessageItemView

class PersonalVideoContentItemView(context: Context, isSelf: Boolean)
: BaseChatMsgItemView<MsgData>(context, isSelf) {

    init {
        contentLayout.setTag(R.id.tag_type, 108)
    }

    override fun createContentView(): BaseView<BaseMsgData> {
        return CommonVideoMessageItemView(context, isSelf)
    }

    override fun setClickListener(listener: View.OnClickListener) {
        super.setClickListener(listener)
        contentLayout.setOnClickListener {
            // clickListener is read at tap time, so it uses whatever listener the field holds
            // then.
            view -> clickListener.onClick(view)
        }
    }
}
