/*
 * A notice row that shows the message content as one note line.
 */
package cn.peldarel.baobao.chat.base.widget

import android.content.Context
import android.widget.TextView
import cn.peldarel.adk.data.MsgData
import cn.peldarel.baobao.chat.R

class NoticeMessageItemView(context: Context, isSelf: Boolean) : BaseMsgItemView<MsgData>(context, R.layout.groupmsg_remind_item) {
    private val noteView: TextView?

    init {

        noteView = view.findViewById(R.id.chatmsg_item_note)
    }


    override fun setData(data: MsgData) {
        // Does not call super.setData, so BaseMsgItemView's time-label logic never runs for
        // notices.
        noteView!!.text = data.content
    }
}
