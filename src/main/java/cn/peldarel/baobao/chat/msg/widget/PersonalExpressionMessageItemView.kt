/*
 * Chat row for expression messages that uses CommonExpressionMessageItemView as its content and
 * clears the content background once, at construction.
 */
package cn.peldarel.baobao.chat.msg.widget

import android.content.Context

import cn.peldarel.adk.base.BaseView
import cn.peldarel.adk.data.BaseMsgData
import cn.peldarel.adk.data.MsgData
import cn.peldarel.baobao.chat.base.widget.BaseChatMsgItemView
import cn.peldarel.baobao.chat.base.widget.CommonExpressionMessageItemView

class PersonalExpressionMessageItemView(context: Context, isSlef: Boolean)
: BaseChatMsgItemView<MsgData>(context, isSlef) {


    override fun createContentView(): BaseView<BaseMsgData> {
        return CommonExpressionMessageItemView(context)
    }

    init {
        contentLayout.setBackgroundResource(0)
    }

}
