/*
 * Sends the fragment's auto answer, then resets its post panel.
 */
package cn.peldarel.baobao.chat.msg

internal class AutoAnswerRunnable(private val fragment: MsgFragment) : Runnable {

    override fun run() {
        fragment.sendAutoAnswer()
        fragment.resetPostPanel()
    }
}
