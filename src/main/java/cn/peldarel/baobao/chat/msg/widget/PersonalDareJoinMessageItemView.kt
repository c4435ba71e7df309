/*
 * Chat row that shows its message through a CommonMorraMessageItemView with no bubble background.
 */
package cn.peldarel.baobao.chat.msg.widget

import android.content.Context

import cn.peldarel.adk.base.BaseView
import cn.peldarel.adk.data.BaseMsgData
import cn.peldarel.adk.data.MsgData
import cn.peldarel.baobao.chat.base.widget.BaseChatMsgItemView
import cn.peldarel.baobao.chat.base.widget.CommonMorraMessageItemView

class PersonalDareJoinMessageItemView(context: Context, isSlef: Boolean)
: BaseChatMsgItemView<MsgData>(context, isSlef) {


    override fun createContentView(): BaseView<BaseMsgData> {
        return CommonMorraMessageItemView(context)
    }

    init {
        contentLayout.setBackgroundResource(0)
    }

    override fun setData(data: MsgData) {
        super.setData(data)
        // The background is cleared again after super.setData as well as in init, so it stays
        // empty for every message bound.
        contentLayout.setBackgroundResource(0)
    }

}
