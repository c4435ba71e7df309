/*
 * Dialog menu handler for one text message: index 0 copies its content to the clipboard, and index
 * 1 removes it from the chat.
 */
package cn.peldarel.baobao.chat.msg

import android.content.DialogInterface

import cn.peldarel.adk.data.MsgData
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.baobao.chat.PersonalMessageManager

internal class TextMsgDialogClickListener(
    private val fragment: MsgFragment,
    private val data: MsgData
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            0 -> BdUtilHelper.copyToClipboard(data.content, fragment.requireContext())
            1 -> {
                PersonalMessageManager.getInstance().removeMessage(fragment.viewModel.chatData, data)
                // The adapter is refreshed after removal so the list stops showing the deleted
                // message; any other index does nothing.
                fragment.adapter.notifyDataSetChanged()
            }
        }
    }
}
