/*
 * A chat row whose layout, right or left, is chosen by isSelf. It embeds the view returned by
 * createContentView inside contentLayout. bindChatData must run before openProfile for another
 * user's message, and before setPosition can do anything, because both read mChatData. setData
 * shows a progress bar or a resend button for the user's own unsent messages and passes the
 * message to the content view. setClickListener routes one shared listener to the resend view, the
 * content layout and the content view.
 */
package cn.peldarel.baobao.chat.base.widget

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import cn.peldarel.adk.base.BaseView
import cn.peldarel.adk.base.mananger.BBAccountMananger
import cn.peldarel.adk.data.BaseMsgData
import cn.peldarel.adk.data.ChatData
import cn.peldarel.adk.data.ProfileJumpData
import cn.peldarel.adk.data.SendData
import cn.peldarel.baobao.chat.R
import cn.peldarel.baobao.group.chat.send.SendQueueManager
import cn.peldarel.baobao.personal.profile.ProfileConfig
import cn.peldarel.baobao.router.ProfileRouter
import cn.peldarel.devlib.image.BBImageLoader
import cn.peldarel.devlib.widget.BBImageView
import com.jakewharton.rxbinding2.view.RxView

/**
 * isSelf is fixed at construction, because it selects the inflated layout.
 */
abstract class BaseChatMsgItemView<T : BaseMsgData>(context: Context, val isSelf: Boolean) : BaseMsgItemView<T>(context, if (isSelf) R.layout.group_message_item_right else R.layout.group_message_item_left) {

    val contentLayout: RelativeLayout
    private val headView: BBImageView
    var contentView: BaseView<BaseMsgData>? = null
        private set
    private val noteView: TextView
    /**
     * In init, resendView and progressBar are found only for own messages, and readedView only for
     * others; the views that do not apply stay null.
     */
    private val resendView: View?

    private val progressBar: ProgressBar?

    val readedView: View?

    init {

        headView = view.findViewById(R.id.group_chat_head)

        contentLayout = view.findViewById(R.id.content_layout)

        noteView = view.findViewById(R.id.chatmsg_item_note)
        if (isSelf) {
            resendView = view.findViewById(R.id.chatmsg_item_resendimg)
            progressBar = view.findViewById(R.id.progress)
            readedView = null
        } else {
            resendView = null
            progressBar = null
            readedView = view.findViewById(R.id.message_readed)
        }

        // This runs during construction, so an override must not read its own subclass's
        // properties, which are not yet initialised. It must also return non-null, because of the
        // !! on the next line.
        contentView = createContentView()

        // The row view goes in contentLayout's plain tag, while setData puts the message under
        // R.id.tag_data.
        contentLayout.tag = this
        contentLayout.addView(contentView!!.getView())
        RxView.clicks(headView).subscribe { openProfile() }
    }

    fun openProfile() {
        if (isSelf) {
            // Own messages open the logged-in account's profile; other messages use mChatData's
            // user.
            ProfileRouter.openDetails(context, ProfileJumpData(BBAccountMananger.sharedInstance().userProfile, ProfileConfig.FROM_CHAT))
        } else {
            ProfileRouter.openDetails(context, ProfileJumpData(mChatData!!.user, ProfileConfig.FROM_CHAT))
        }
    }

    override fun setClickListener(l: View.OnClickListener) {
        super.setClickListener(l)
        if (resendView != null && isSelf) {
            resendView.setOnClickListener(clickListener)
            // The type tag 105 and the message stored under R.id.tag_data let the shared listener
            // read which action was clicked and for which message.
            resendView.setTag(R.id.tag_type, 105)
        }
        contentLayout.setOnClickListener(clickListener)
        contentView?.setClickListener(clickListener)
    }

    fun bindChatData(data: ChatData) {
        mChatData = data
        if (isSelf) {
            BBImageLoader.displayImage(headView, BBAccountMananger.sharedInstance().userProfile.userBase.portraitUrl)
        } else {
            BBImageLoader.displayImage(headView, mChatData!!.user.userBase.portraitUrl)
        }
    }

    override fun setData(data: T) {
        super.setData(data)
        resendView?.setTag(R.id.tag_data,data)
        if (isSelf) {
            // Example: with sendStatus nonzero and the message key in SendQueueManager's queue,
            // the spinner shows and resend is hidden. With the key absent, resend shows. With
            // sendStatus 0, both are hidden.
            if (this.data.sendStatus != 0) {
                if (SendQueueManager.getInstance().isInQueue(SendData.genKey(this.data))) {
                    resendView!!.visibility = View.GONE
                    progressBar!!.visibility = View.VISIBLE
                } else {
                    resendView!!.visibility = View.VISIBLE
                    progressBar!!.visibility = View.GONE
                }
            } else {
                progressBar!!.visibility = View.GONE
                resendView!!.visibility = View.GONE
            }
        }

        contentLayout.setTag(R.id.tag_data,this.data)
        contentView?.setData(this.data)
    }

    override fun setPosition(position: Int) {
        // Does nothing until bindChatData has supplied chat data.
        if (mChatData == null) {
            return
        }
        // The note shows only above the first row, and only when it is the user's own message and
        // mType is not 35. It is filled with the chat partner's position.
        if (position == 0 && isSelf && data.mType != 35) {
            noteView.visibility = View.VISIBLE
            val title = context.getString(R.string.chat_msgnote_right)
            noteView.text = String.format(title, mChatData?.user?.userBase?.position)

        } else {
            noteView.visibility = View.GONE
        }
    }
}
