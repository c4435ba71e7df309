/*
 * Chat row for official marketing messages, shown through CommonMarketMessageItemView with type
 * tag 115 on the content. setData tags the content with the message and uses the left-side
 * background whatever isSelf is.
 */
package cn.peldarel.baobao.chat.msg.widget

import android.content.Context

import cn.peldarel.adk.base.BaseView
import cn.peldarel.adk.data.BaseMsgData
import cn.peldarel.adk.data.MsgData
import cn.peldarel.baobao.chat.R
import cn.peldarel.baobao.chat.base.widget.BaseChatMsgItemView
import cn.peldarel.baobao.chat.base.widget.CommonMarketMessageItemView

class PersonalOfficialMarketingItemView(context: Context, isSlef: Boolean) :
        BaseChatMsgItemView<MsgData>(context, isSlef) {

    init {
        contentLayout.setTag(R.id.tag_type, 115)
    }

    override fun setData(data: MsgData) {
        super.setData(data)
        contentLayout.setTag(R.id.tag_data, data)
        contentLayout.setBackgroundResource(R.drawable.msg_left_bg)
    }

    override fun createContentView(): BaseView<BaseMsgData> {
        return CommonMarketMessageItemView(context)
    }

}
