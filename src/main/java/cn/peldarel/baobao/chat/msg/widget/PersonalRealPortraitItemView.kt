/*
 * Chat row with a button for uploading a real portrait. The button carries type tag 1009 and,
 * after setData, the message as its data tag. setClickListener attaches the listener to the button
 * only and does not call super.
 */
package cn.peldarel.baobao.chat.msg.widget

import android.content.Context
import android.view.View
import android.widget.Button

import cn.peldarel.adk.data.MsgData
import cn.peldarel.baobao.chat.R
import cn.peldarel.baobao.chat.base.widget.BaseMsgItemView

class PersonalRealPortraitItemView(context: Context, isSlef: Boolean)
: BaseMsgItemView<MsgData>(context, R.layout.chatmsg_uplpad_real_portrait) {

    private val uploadBtn: Button = view.findViewById(R.id.upload_btn) as Button

    init {
        uploadBtn.setTag(R.id.tag_type, 1009)
    }

    override fun setData(data: MsgData) {
        super.setData(data)
        uploadBtn.setTag(R.id.tag_data, data)
    }

    override fun setClickListener(listener: View.OnClickListener) {
        uploadBtn.setOnClickListener(listener)
    }
}
