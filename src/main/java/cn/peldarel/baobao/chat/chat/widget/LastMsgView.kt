/*
 * Shows a preview of a chat's last message in an emoji-capable text view. Assigning data builds
 * the text from an optional bracketed sender position followed by the preview text from
 * PersonalMessageManager.
 */
package cn.peldarel.baobao.chat.chat.widget

import android.content.Context
import android.util.AttributeSet

import cn.peldarel.adk.data.ChatData
import cn.peldarel.common.emoji.widget.EmojiTextView
import cn.peldarel.adp.lib.util.StringHelper
import cn.peldarel.baobao.chat.PersonalMessageManager

class LastMsgView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?=null,
    defStyleAttr: Int = 0
) : EmojiTextView(context, attrs, defStyleAttr) {

    var data = ChatData()
    set(value) {
        // A chat without a user returns here before setText, so the view keeps whatever text it
        // showed before.
        val user = value.user?:return
        var text = ""
        // Prefix messages from the other side with the sender's position
        if (value.mLastMessage != null
            && !value.mLastMessage.isSelf && value.mLastMessage.mType != 47
            && StringHelper.isNotEmpty(user.userBase.position)) {
            text = "[${user.userBase.position}]"
        }
        value.mLastMessage?.run {
            text+=PersonalMessageManager.getPreviewText(this)
        }
        setText(text)
    }
}
