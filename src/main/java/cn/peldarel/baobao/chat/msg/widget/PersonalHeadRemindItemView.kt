/*
 * Chat row asking the user to upload a head image, showing the message note and an upload button.
 * setData tags the button with the message. setClickListener wires only that button and does not
 * call super, so the base class's listener setup is skipped.
 */
package cn.peldarel.baobao.chat.msg.widget

import android.content.Context
import android.view.View
import android.widget.TextView

import cn.peldarel.adk.data.MsgData
import cn.peldarel.baobao.chat.R
import cn.peldarel.baobao.chat.base.widget.BaseMsgItemView

class PersonalHeadRemindItemView(context: Context, isSlef: Boolean)
: BaseMsgItemView<MsgData>(context, R.layout.chatmsg_head_item) {

    private val uploadHeadBtn: View = view.findViewById(R.id.upload_but)
    private val noteTxt: TextView = view.findViewById(R.id.chatmsg_item_note) as TextView

    init {
        // The type tag 1004 is set once here; setData only changes the data tag.
        uploadHeadBtn.setTag(R.id.tag_type, 1004)
    }

    override fun setData(data: MsgData) {
        super.setData(data)
        uploadHeadBtn.setTag(R.id.tag_data, data)
        noteTxt.text = data.content
    }

    override fun setClickListener(listener: View.OnClickListener) {
        uploadHeadBtn.setOnClickListener(listener)
    }

}
