/*
 * Lets the user write a friend application and queue it for sending. onCreate binds the layout,
 * initView focuses the input and wires the button, and initData resolves the target user and the
 * chat to attach the message to. A click builds the message, adds it to that chat, enqueues it and
 * closes the screen. Because of this, initData must set mUser and chat before any click.
 */
package cn.peldarel.baobao.friend

import com.alibaba.android.arouter.facade.annotation.Route

import android.databinding.DataBindingUtil
import android.os.Bundle

import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.core.util.TimeHelper
import cn.peldarel.adk.data.ChatData
import cn.peldarel.adk.data.MsgData
import cn.peldarel.adk.data.RelateData
import cn.peldarel.adk.data.SendData
import cn.peldarel.adk.data.UserProfileData
import cn.peldarel.adk.databinding.UserApplyFriendBinding
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.baobao.chat.PersonalMessageManager
import cn.peldarel.baobao.chat.R
import cn.peldarel.baobao.chat.databinding.FriendApplyLayoutBinding
import cn.peldarel.baobao.chat.msg.MsgService
import cn.peldarel.baobao.group.chat.send.SendQueueManager
import cn.peldarel.devlib.json.BBJsonUtil
import cn.peldarel.devlib.newnetwork.RetrofitClient

import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.functions.Consumer

@Route(path = "/chat/fiendapply")
class FriendApplyActivity : BaseActivity() {

    lateinit var mBinding: FriendApplyLayoutBinding
    lateinit var mUser: UserProfileData
    /**
     * Either an existing type-22 chat with this user or a new local one.
     */
    lateinit var chat: ChatData

    lateinit var msgService: MsgService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.friend_apply_layout)
        msgService = RetrofitClient.retrofit.create(MsgService::class.java)
        initView()
        initData()
    }

    fun initView() {
        mBinding.editText.requestFocus()
        BdUtilHelper.showSoftKeyPadDelay(this, mBinding.editText, 250)

        RxView.clicks(mBinding.applyButton).subscribe(Consumer {
            sendApply()
        })
    }

    fun initData() {
        // With no extra there is no target user, so the screen closes at once.
        if (intent.getSerializableExtra(BaseActivity.dataExtraKey) == null) {
            finish()
            return
        }
        // The chat screen hands over its ChatData (ChatRouter.openFriendApply), a profile its UserProfileData.
        mUser = (intent.getSerializableExtra(BaseActivity.dataExtraKey) as? ChatData)?.user ?: intent.getSerializableExtra(BaseActivity.dataExtraKey) as UserProfileData
        (mBinding.userApplyFriend as UserApplyFriendBinding).setUserProfile(mUser)
        chat = ChatData()
        val relateData = RelateData()
        chat.cType = 22
        chat.user = mUser
        relateData.bbid = mUser.userBase.bbid
        val uid = mUser.userBase.uId
        // An existing chat of the same type with this user is reused; otherwise a local chat is
        // created whose ids are the user's uid.
        val tempChat = PersonalMessageManager.getInstance().findChatByTypeAndReId(chat.cType, uid)
        if (tempChat == null) {
            chat.isLocalChat = true
            chat.cId = uid
            chat.reId = uid
        } else {
            chat = tempChat
        }
        // relateJson is rebuilt in both branches, so a reused chat gets this user's bbid and its
        // own type.
        relateData.cType = chat.cType
        val json = BBJsonUtil.toJson(relateData)
        chat.relateJson = json
    }

    fun sendApply() {
        val sendData = SendData()
        val msg = buildApplyMessage(mBinding.editText.text.toString())
        sendData.type = 0
        sendData.mPersonalChat = chat
        sendData.mMessage = msg

        // A new chat may have no message list yet, and the contains check stops the same message
        // from being added twice.
        if (sendData.mPersonalChat.msg == null) {
            sendData.mPersonalChat.msg = ArrayList()
        }
        if (!sendData.mPersonalChat.msg.contains(msg)) {
            sendData.mPersonalChat.msg.add(msg)
        }
        // Sending happens in the queue, so the toast and finish do not wait for its result.
        SendQueueManager.getInstance().enqueue(sendData)
        BdUtilHelper.showToast(this, getString(R.string.applyed))
        finish()
    }

    fun buildApplyMessage(content: String): MsgData {
        // The status and type values are fixed; only the time and the content vary.
        val data = MsgData()
        data.mId = 0
        // Message time is kept in seconds
        data.time = TimeHelper.currentTimeMillis() / 1000
        data.iSelf = 1
        data.localMId = 1
        data.sendStatus = 2
        data.readStatus = 0
        data.picUploading = true
        data.mType = 5
        data.content = content
        return data
    }
}
