/*
 * Sends question type 1 through the fragment, then marks the chat classic-checked and saves the
 * changed chat.
 */
package cn.peldarel.baobao.chat.msg

import cn.peldarel.baobao.chat.PersonalMessageManager

internal class ClassicReplyRunnable(private val fragment: MsgFragment) : Runnable {

    override fun run() {
        fragment.sendQuestion(1)
        fragment.viewModel.chatData!!.isClassicChecked = true
        PersonalMessageManager.getInstance().updateChat(fragment.viewModel.chatData)
    }
}
