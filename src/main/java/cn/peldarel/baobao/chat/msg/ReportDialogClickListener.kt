/*
 * Handles the choice of a report reason: after confirmation it drops the local chat, sends a
 * report request and closes the screen.
 */
package cn.peldarel.baobao.chat.msg

import android.content.DialogInterface

import cn.peldarel.baobao.chat.PersonalMessageManager
import cn.peldarel.baobao.chat.R
import cn.peldarel.baobao.dialog.DialogHelper

internal class ReportDialogClickListener(private val fragment: MsgFragment) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, option: Int) {
        // Only the first three options are report reasons
        if (option > 2) {
            return
        }
        // The work waits in the Runnable given to the dialog, and the option is doubled before
        // sending, so options 0, 1 and 2 become 0, 2 and 4.
        DialogHelper.showDialog(fragment.context, null, fragment.getString(R.string.chat_report_remind), Runnable {
            PersonalMessageManager.getInstance().removeChat(fragment.viewModel.chatData)
            fragment.viewModel.sendChatRequest(3, option * 2)
            fragment.activity!!.finish()
        })
    }
}
