/*
 * Runs once a question loads: it counts the attempt on the chat, saves the chat, then sends the
 * question as a message of the given type.
 */
package cn.peldarel.baobao.chat.msg

import cn.peldarel.adk.TbadkApplication
import cn.peldarel.adk.data.QuestionData
import cn.peldarel.baobao.chat.PersonalMessageManager
import cn.peldarel.baobao.questions.QuestionManager

import com.umeng.analytics.MobclickAgent

internal class ZxhQuestionCallBack(
    private val fragment: MsgFragment,
    private val type: Int
) : QuestionManager.QuestionCallBack {

    override fun onQuestionLoaded(data: QuestionData) {
        // A zero question id still sends; it only logs an analytics event first.
        if (data.qId == 0) {
            MobclickAgent.onEvent(TbadkApplication.getInstance(), "qid_zero_send")
        }
        // Type 7 counts toward say-hello attempts, every other type toward ZXH asks
        if (type == 7) {
            fragment.viewModel.chatData!!.sayHelloTime++
        } else {
            fragment.viewModel.chatData!!.askZXHTime++
        }
        // The counter is saved before the message goes out.
        PersonalMessageManager.getInstance().updateChat(fragment.viewModel.chatData)
        fragment.sendMessage(fragment.viewModel.createQuestionMsg(type, data))
    }
}
