/*
 * Hosts one chat conversation around a MsgFragment that lives in the layout, with a shared
 * MsgViewModel holding the chat. onCreate gets the view model, finds the fragment, registers five
 * message-bus listeners, and resolves the chat from the intent. It then sends a
 * PersonalLoadMessage, whose response replaces the view model's chatData and refreshes the
 * fragment. Polling results with new chats trigger a reload in mode 2. Other bus events stop post
 * input or refresh the adapter. currentChatId holds the open chat's id from a successful intent
 * load until onDestroy.
 */
package cn.peldarel.baobao.chat.msg

import com.alibaba.android.arouter.facade.annotation.Route

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent

import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.base.mananger.BBAccountMananger
import cn.peldarel.adk.core.connection.PollingManager
import cn.peldarel.adk.core.data.PollingData
import cn.peldarel.adk.core.voice.VoiceManager
import cn.peldarel.adk.data.ChatData
import cn.peldarel.adp.framework.listener.CustomMessageListener
import cn.peldarel.adp.framework.message.CustomResponsedMessage
import cn.peldarel.adp.framework.message.ResponsedMessage
import cn.peldarel.baobao.baoexchange.ExchangeStategyManager
import cn.peldarel.baobao.chat.PersonalMessageManager
import cn.peldarel.baobao.chat.R
import cn.peldarel.baobao.chat.msg.message.PersonalLoadMessage
import cn.peldarel.baobao.chat.msg.message.PersonalLoadRspMessage
import cn.peldarel.baobao.chat.service.message.PollingDataMessage
import cn.peldarel.baobao.dialog.DialogHelper
import cn.peldarel.baobao.router.ProfileRouter

import com.tbruyelle.rxpermissions2.RxPermissions

@Route(path = "/chat/msg")
class MsgActivity : BaseActivity() {

    companion object {
        /**
         * Shared across the process: set to the resolved chat's cId in loadIntentData, also passed
         * to the fragment as its search key, and set to null in onDestroy.
         */
        @JvmField
        var currentChatId:String? = ""
    }

    /**
     * Assigned first thing in onCreate, and the listeners are registered only after it and
     * fragment are set, because every listener callback uses one or both.
     */
    lateinit var mMsgViewModel: MsgViewModel
    lateinit var fragment: MsgFragment

    /**
     * Filled in onCreate from chatData.user.userBase.uId. It stays null if any link in that chain
     * is null, and needRealPortraitTip reads it only after that step.
     */
    private var userId: String? = null

    private val permissions = RxPermissions(this)

    /**
     * Handles bus command 2018000, the load response. It swaps in the loaded chat, then refreshes
     * the header and list and scrolls to the response's mCur position.
     */
    private val mChatLoadListener = object : CustomMessageListener(2018000) {
        override fun onMessage(message: ResponsedMessage<*>?) {
            onChatLoaded(message as CustomResponsedMessage<*>?)
        }

        fun onChatLoaded(message: CustomResponsedMessage<*>?) {
            if (message == null) {
                return
            }
            // Any non-null message on this command is treated as a PersonalLoadRspMessage.
            val responsedMessage = message as PersonalLoadRspMessage
            val chatData = responsedMessage.data
            val cur = responsedMessage.mCur
            // Payloads that are not a ChatData are dropped, leaving the current chat and fragment
            // untouched.
            if (chatData == null || chatData !is ChatData) {
                return
            }
            mMsgViewModel.chatData = chatData
            fragment.refreshChatHeader()
            fragment.refreshList()
            fragment.scrollToMessage(cur)
        }
    }

    /**
     * Handles bus command 2008002. Messages that are not PollingDataMessage are ignored, and so is
     * polling data with a null or empty chat list.
     */
    private val mPollingListener = object : CustomMessageListener(2008002) {
        override fun onMessage(message: ResponsedMessage<*>?) {
            onPolling(message as CustomResponsedMessage<*>)
        }

        fun onPolling(responsedMessage: CustomResponsedMessage<*>) {
            if (responsedMessage !is PollingDataMessage) {
                return
            }
            val data = responsedMessage.data as PollingData
            // New chats arrived: reload in refresh mode
            if (data.chatList != null && data.chatList.chat != null && data.chatList.chat.size > 0) {
                sendLoadMessage(2)
            }
        }
    }

    /**
     * Bus command 2007004 only stops the fragment's post input.
     */
    private val mReloadExpressListener = object : CustomMessageListener(2007004) {
        override fun onMessage(message: ResponsedMessage<*>?) {
            onReloadExpress(message as CustomResponsedMessage<*>)
        }

        fun onReloadExpress(responsedMessage: CustomResponsedMessage<*>) {
            fragment.stopPostInput()
        }
    }

    /**
     * Bus command 2007003 only makes the fragment notify its adapter.
     */
    private val mExpressLoadListener = object : CustomMessageListener(2007003) {
        override fun onMessage(message: ResponsedMessage<*>?) {
            onExpressLoaded(message as CustomResponsedMessage<*>)
        }

        fun onExpressLoaded(responsedMessage: CustomResponsedMessage<*>) {
            fragment.notifyAdapterChanged()
        }
    }
    /**
     * Bus command 2017002 has the same effect as 2007003: the fragment's adapter is notified.
     */
    private var mNotifyListener: CustomMessageListener = object : CustomMessageListener(2017002) {
        override fun onMessage(message: ResponsedMessage<*>?) {
            onNotify(message as CustomResponsedMessage<*>)
        }

        fun onNotify(responsedMessage: CustomResponsedMessage<*>) {
            fragment.notifyAdapterChanged()
        }
    }

    /**
     * True only when three things hold: no chat exists yet for this chat's cType and userId, the
     * exchange strategy is 1, and the logged-in profile lacks realPortrait == 1. A missing profile
     * counts as having no real portrait. For example, a first chat under strategy 1 with
     * realPortrait 0 returns true. Requires chatData to be non-null.
     */
    private fun needRealPortraitTip(): Boolean {
        val pickUser = BBAccountMananger.sharedInstance().userProfile
        var hasRealPortrait = false
        if (pickUser != null && pickUser.userBase != null) {
            hasRealPortrait = pickUser.userBase.realPortrait == 1
        }

        val pickChat = PersonalMessageManager.getInstance()
            .findChatByTypeAndReId(mMsgViewModel.chatData!!.cType, userId)
        return pickChat == null
                && ExchangeStategyManager.getInstance().exchangeStrategy == 1
                && !hasRealPortrait
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mMsgViewModel = ViewModelProviders.of(this).get(MsgViewModel::class.java)
        initVoiceManager()
        // Must run before findFragmentById, because the fragment is declared in this layout.
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.chatmsg_activity_layout)
        fragment = supportFragmentManager.findFragmentById(R.id.msg_fragment) as MsgFragment

        registerListener(mChatLoadListener)
        registerListener(mPollingListener)
        registerListener(mReloadExpressListener)
        registerListener(mExpressLoadListener)
        registerListener(mNotifyListener)


        // If the intent gives no resolvable chat, the activity closes before any load is sent. Its
        // finish override also resets the view model.
        if (!loadIntentData()) {
            finish()
            return
        }
        fragment.refreshOnShow()

        initFragment()

        // Must run before the real-portrait check below, which looks up the chat by userId.
        mMsgViewModel.chatData?.run {
            user?.run {
                userBase?.run {
                    userId = uId
                }
            }
        }

        // For example, a new chat of type 3 under strategy 1 without a real portrait shows the
        // dialog, but a new chat of type 5 does not.
        mMsgViewModel.chatData?.run {
            if (needRealPortraitTip()) {
                // Chat type 5 does not require a real portrait
                if(cType != 5){
                    showRealPortraitDialog()
                }
            }
        }

        // Mode 0 is the initial load. Its result comes back through mChatLoadListener.
        sendLoadMessage(0)
        // The chat is open and read: its unread count, which the chat tab shows, goes.
        PersonalMessageManager.getInstance().findChatById(mMsgViewModel.chatData?.cId)?.let {
            it.unReadNum = 0
            PersonalMessageManager.getInstance().updateChat(it)
        }

        // Asks for microphone access for voice messages. The result is not handled here.
        permissions.request(Manifest.permission.RECORD_AUDIO).subscribe()

    }

    /**
     * Reloads the chat already in the view model with mode 0. The new intent's extras are not read
     * here.
     */
    override fun onNewIntent(intent: Intent) {
        sendLoadMessage(0)
    }

    /**
     * Wraps the current chatData in a load request. Modes used here are 0 from onCreate and
     * onNewIntent, and 2 when polling reports new chats.
     */
    private fun sendLoadMessage(mode: Int) {
        val message = PersonalLoadMessage()
        message.setData(mMsgViewModel.chatData)
        message.mLoadMode = mode
        sendMessage(message)
    }

    /**
     * Runs before the layout is set, so the voiceManager!! in onPause, onResume and onDestroy
     * finds it filled.
     */
    fun initVoiceManager() {
        mMsgViewModel.voiceManager = VoiceManager.getInstance()
        mMsgViewModel.voiceManager!!.init(this)
    }

    override fun onPause() {
        super.onPause()
        mMsgViewModel.voiceManager!!.onPause(this, true)
    }

    override fun onResume() {
        super.onResume()
        // Starts polling on each resume, which is what feeds mPollingListener with new chats.
        PollingManager.getInstance().startPolling()
        mMsgViewModel.voiceManager!!.onResume(this)
    }

    override fun onDestroy() {
        currentChatId = null
        mMsgViewModel.voiceManager?.onDestroy(this)
        super.onDestroy()
    }


    /**
     * While the fragment's post panel is visible, returning true consumes the back key, so the
     * activity does not close.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val isInterceptBack = fragment.isPostPanelVisible()

            if (isInterceptBack) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves only the chat id, under the key "cId". Requires chatData to be set.
        outState.putSerializable("cId", mMsgViewModel.chatData!!.cId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Returns false when the view model cannot resolve a chat from the intent. On success, it
     * records the chat id in currentChatId before initFragment uses it.
     */
    private fun loadIntentData(): Boolean {
        mMsgViewModel.loadFromIntent(intent)
        if (!mMsgViewModel.resolveChat()) {
            return false
        }
        currentChatId = mMsgViewModel.chatData!!.cId
        return true
    }

    private fun initFragment() {
        fragment.setSearchKey(currentChatId)
    }

    /**
     * Every exit path goes through here. It clears the view model and reports RESULT_OK with an
     * empty intent. The exit animation is applied after super.finish() and only when the product
     * type is 0.
     */
    override fun finish() {
        mMsgViewModel.reset()
        setResult(Activity.RESULT_OK, Intent())
        super.finish()
        if (BBAccountMananger.sharedInstance().productType == 0) {
            overridePendingTransition(
                R.anim.activity_hold_alpha,
                R.anim.activity_left_right
            )
        }
    }

    /**
     * Any touch release or outside touch anywhere in the window hides the fragment's image viewer
     * before normal dispatch continues.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.action
        when(action){
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_OUTSIDE->{
                fragment.hideImageViewer()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The upload button opens the nickname and portrait screen. The give-up button closes this
     * chat, and outside taps cannot dismiss the dialog.
     */
    fun showRealPortraitDialog(){
        val dialog = DialogHelper.showTwoButtonDialog(this,true,null,
            resources.getString(R.string.chat_msg_upload_real_portrait_tip1),
            Runnable {
                ProfileRouter.openNicknamePortrait(this@MsgActivity, 2)
                          },
            Runnable {
                finish()
            }, resources.getString(R.string.chat_msg_upload_protrait),
            resources.getString(R.string.chat_msg_giveup))
        dialog!!.setCanceledOnTouchOutside(false)
    }
}
