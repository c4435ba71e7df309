/*
 * Shows a chat message that carries QuestionData, using two views in one bubble: the base class's
 * text content view and a CommonZXHContentItemView placed below message_content. The init block
 * creates and adds the second view, so setData and setClickListener can use it afterwards. setData
 * parses the message content into QuestionData when the message has none yet, passes the message
 * to the second view, and picks the bubble background by sender side.
 */
package cn.peldarel.baobao.chat.msg.widget

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import cn.peldarel.adk.base.BaseView
import cn.peldarel.adk.data.BaseMsgData
import cn.peldarel.adk.data.MsgData
import cn.peldarel.adk.data.QuestionData
import cn.peldarel.baobao.chat.R
import cn.peldarel.baobao.chat.base.widget.BaseChatMsgItemView
import cn.peldarel.baobao.chat.base.widget.BaseTextContentView
import cn.peldarel.baobao.chat.base.widget.CommonZXHContentItemView
import cn.peldarel.devlib.json.BBJsonUtil

class PersonalZXHContentItemView(context: Context, isSlef: Boolean) : BaseChatMsgItemView<MsgData>(context, isSlef) {

    /**
     * Assigned in the init block through initContentView.
     */
    private var contentView2: CommonZXHContentItemView<BaseMsgData>? = null

    init {
        contentLayout.setTag(R.id.tag_type, 102)
        initContentView()
    }

    override fun setData(data: MsgData) {
        super.setData(data)
        // The parsed result is cached on the message; if parsing throws, the error is printed,
        // mQuestion stays null and the message is still passed on.
        if (data.mQuestion == null) {
            try {
                data.mQuestion = BBJsonUtil.fromJson<QuestionData>(data.content, QuestionData::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        contentView2!!.setData(data)
        if (isSelf) {
            contentLayout.setBackgroundResource(R.drawable.msg_right_bg)
        } else {
            contentLayout.setBackgroundResource(R.drawable.msg_left_bg)
        }
    }

    override fun createContentView(): BaseView<BaseMsgData> {
        return BaseTextContentView<BaseMsgData>(context) as BaseView<BaseMsgData>
    }

    private fun initContentView() {
        contentView2 = CommonZXHContentItemView<BaseMsgData>(context)
        val layoutParam = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // Anchored below the message_content view so that both views stack in the same bubble.
        layoutParam.addRule(RelativeLayout.BELOW, R.id.message_content)
        contentLayout.addView(contentView2!!.getView(), layoutParam)
    }

    override fun setClickListener(listener: View.OnClickListener) {
        super.setClickListener(listener)
        // Both views get the same listener, so a tap on either one reaches it.
        contentView2!!.setClickListener(listener)
    }
}
