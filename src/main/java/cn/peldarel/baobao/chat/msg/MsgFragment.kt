/*
 * Runs the one-to-one chat screen: a message list above an input panel, both driven by the
 * activity-scoped MsgViewModel, whose chatData holds the conversation and its message list. Input
 * from the panel and the recorder arrives through postHandler, which stores type, key and data in
 * fields and then runs dispatchPendingAction to turn them into a message or an action. Messages
 * this fragment sends go through sendMessage, which lists the message in chatData.msg, queues it
 * with SendQueueManager and scrolls to the bottom. Taps on items come back through
 * itemClickListener, which routes by view id or tag_type and, for state changes such as read bits,
 * answers or friend statuses, edits the MsgData, redraws and hands it to PersonalMessageManager.
 * onCreateView must run first, since it sets the binding, view model and adapter that almost every
 * method uses.
 */
package cn.peldarel.baobao.chat.msg

import android.app.AlertDialog
import android.arch.lifecycle.ViewModelProviders
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView

import cn.peldarel.adk.TbadkApplication
import cn.peldarel.adk.base.mananger.BBAccountMananger
import cn.peldarel.adk.core.BaseFragment
import cn.peldarel.adk.core.helper.ViewHelper
import cn.peldarel.adk.core.widget.KeyboardRelativeLayout
import cn.peldarel.adk.data.ExpressItemData
import cn.peldarel.adk.data.GiftItemData
import cn.peldarel.adk.data.ImageInfo
import cn.peldarel.adk.data.MarketingContent
import cn.peldarel.adk.data.MsgData
import cn.peldarel.adk.data.MsgLiveBtnData
import cn.peldarel.adk.data.MsgWFBtnData
import cn.peldarel.adk.data.ProfileJumpData
import cn.peldarel.adk.data.QuestionOpData
import cn.peldarel.adk.data.SendData
import cn.peldarel.adk.data.UserProfileData
import cn.peldarel.adk.data.WebViewData
import cn.peldarel.adk.data.BaseMsgData
import cn.peldarel.adk.eventbus.EventBusMessage
import cn.peldarel.adk.imageviewer.ImageViewShower
import cn.peldarel.adk.post.IPostHandler
import cn.peldarel.adp.lib.util.BdLog
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.adp.widget.listView.BdListView
import cn.peldarel.baobao.chat.PersonalMessageManager
import cn.peldarel.baobao.chat.R
import cn.peldarel.baobao.chat.databinding.ChatmsgFragmentBinding
import cn.peldarel.baobao.chat.msg.message.PersonalLoadMessage
import cn.peldarel.baobao.chat.msg.widget.PersonalVoiceContentItemView
import cn.peldarel.baobao.common.widget.ImageWallShower
import cn.peldarel.baobao.dialog.DialogHelper
import cn.peldarel.baobao.group.chat.send.SendQueueManager
import cn.peldarel.baobao.personal.profile.ProfileConfig
import cn.peldarel.baobao.personal.profile.UserHelper
import cn.peldarel.baobao.questions.QuestionManager
import cn.peldarel.baobao.request.CommonService
import cn.peldarel.baobao.router.BaseRouter
import cn.peldarel.baobao.router.ChatRouter
import cn.peldarel.baobao.router.ProfileRouter
import cn.peldarel.baobao.video.VideoManager
import cn.peldarel.common.modules.GameModule
import cn.peldarel.devlib.callback.ICommonCallback
import cn.peldarel.devlib.json.BBJsonUtil
import cn.peldarel.devlib.newnetwork.RetrofitClient

import com.jakewharton.rxbinding2.view.RxView
import com.umeng.analytics.MobclickAgent

import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.LinkedList

import org.greenrobot.eventbus.EventBus

/**
 * 单聊消息界面
 */
class MsgFragment : BaseFragment() {

    /**
     * Obtained in onCreateView from the activity's ViewModelProviders scope, so every fragment of
     * the same activity shares this MsgViewModel and its chatData. Reading any lateinit field
     * before onCreateView throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: MsgViewModel
    lateinit var binding: ChatmsgFragmentBinding
    lateinit var adapter: MsgAdapter
    /**
     * Built in initView from the fragment's context; imageWallShower opens plain pictures (mType
     * 2) and imageViewShower opens the other picture types together with their timeout.
     */
    lateinit var imageViewShower: ImageViewShower
    lateinit var imageWallShower: ImageWallShower

    var pendingFlag = false

    /**
     * Last submission from postHandler. actionType picks the branch in dispatchPendingAction, and
     * key and actionData are read according to it; for example, type 2 reads key as the audio key
     * and actionData as an Int time, and type 12 reads actionData as GiftItemData. Each submission
     * overwrites all three.
     */
    var actionType: Int = 0
    var key:String? = null
    var actionData:Any? = null

    /**
     * Created once per fragment instance from the shared Retrofit client; the deleteFriend,
     * addFriend and matchFriend calls go through it.
     */
    val service = RetrofitClient.retrofit.create(MsgService::class.java)

    /**
     * 列表滚动到顶部时加载更早的消息
     */
    private val scrollToTopListener = BdListView.OnScrollToTopListener {
        loadMessages(1)
    }

    /**
     * Returning false leaves the touch to the list, so it still scrolls; the panel's widgets are
     * cleared on every touch of the list.
     */
    private val touchListener = View.OnTouchListener { _, _ ->
        hidePostPanel()
        false
    }

    val sendChatRunnable: Runnable = Runnable {
        refreshListView()
    }

    /**
     * 输入区提交的内容先记下，再统一分发
     */
    private val postHandler = object : IPostHandler {
        // Always returns true after storing the three values. Dispatch runs synchronously inside
        // this call, so the fields are already set when dispatchPendingAction reads them.
        override fun handlePostMessage(type: Int, key: String?, data: Any?): Boolean {
            actionType = type
            this@MsgFragment.key = key
            actionData = data
            onPendingAction()
            return true
        }

        override fun onPostStateChanged(what: Int) {}
    }

    private val scrollListener = object : AbsListView.OnScrollListener {
        override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
            // Any change of scroll state dismisses the panel's tools if the panel is shown;
            // onScroll does nothing.
            if (binding.postLayout.visibility == View.VISIBLE) {
                binding.postLayout.dismissToolsIfShown()
            }
        }

        override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        }
    }

    private val keyboardListener = KeyboardRelativeLayout.OnKybdsChangeListener {
        // Each keyboard open or close scrolls the list to its last item, so the newest messages
        // stay in view.
        ViewHelper.scrollToBottom(binding.chatList)
    }

    /**
     * Positions map as follows: 0 to report, 1 to blacklist, 2 to openMarkProfile and 3 to delete;
     * any other position does nothing.
     */
    private val menuItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
        when (position) {
            0 -> {
                showReportDialog()
            }
            3 -> {
                showDeleteDialog()
            }
            1 -> {
                showAddBlackDialog()
            }
            2 -> {
                openMarkProfile()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding must exist before initView, which reads chatList, postLayout, recordView and
        // titleBinding from it.
        binding = DataBindingUtil.inflate(inflater, R.layout.chatmsg_fragment, container, false)
        viewModel = ViewModelProviders.of(this.activity!!).get(MsgViewModel::class.java)
        initView()
        return binding.root
    }

    fun initView() {
        imageViewShower = ImageViewShower(context)
        imageWallShower = ImageWallShower(context)
        binding.chatList.setOnScrollListener(scrollListener)
        binding.chatList.setOnTouchListener(touchListener)
        adapter = MsgAdapter(activity)
        binding.chatList.setAdapter(adapter)
        val tempView = View(activity)
        // A blank header of height default_gap_10 sits above the first message as top spacing.
        // Because it is a ListView header, it also counts as a list position.
        tempView.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.default_gap_10))
        binding.chatList.addHeaderView(tempView)
        binding.keyboardLayout.setOnkbdStateListener(keyboardListener)
        binding.postLayout.setRecorderView(binding.recordView)
        // fromType 1 resets the post layout once at creation; fromType 3 resets it each time
        // refreshOnShow runs.
        if(viewModel.fromType == 1) {
            resetPostState()
        }
        setPostHandler(postHandler)
        binding.postLayout.setVoiceManager(viewModel.voiceManager)
        // titleBinding!! throws if the layout has no title binding; the operate button opens the
        // report reasons and the back button runs onBack.
        val headerBinding = binding.titleBinding!!
        RxView.clicks(headerBinding.operateButton).subscribe(Consumer<Any> {
            showReportOptions()
        })
        RxView.clicks(binding.titleBinding!!.backButton).subscribe(Consumer<Any> {
            onBack()
        })
        adapter.setItemLongClickListener(itemLongClickListener)
        adapter.setItemClickListener(itemClickListener)
    }

    /**
     * Fills the list and jumps to the last message, rebinds the header, and only then installs the
     * scroll-to-top listener, so loading from the top is armed after the first fill.
     */
    fun refreshOnShow() {
        refreshMessages()
        refreshChatHeader()
        if (viewModel.fromType == 3) {
            resetPostState()
        }
        setScrollToTopListener(scrollToTopListener)
    }

    fun onBack() {
        binding.postLayout.onPostSent()
        // Handler() binds to the calling thread's Looper. The activity finishes 150 ms after
        // onPostSent, and activity?. skips the finish if the fragment has been detached by then.
        Handler().postDelayed({
            activity?.finish()
        }, 150)
    }

    /**
     * A null text becomes an empty string; the adapter is notified here and again by sendMessage.
     */
    fun sendText(text: String?) {
        val message = viewModel.createContentMsg(text ?: "")
        adapter.notifyDataSetChanged()
        sendMessage(message)
    }

    fun onPendingAction() {
        dispatchPendingAction()
    }

    /**
     * 点击添加到黑名单按钮
     */
    fun showAddBlackDialog() {
        // Runs only on confirm: asks the view model for request 1 and closes the screen without
        // waiting for any result.
        DialogHelper.showDialog(context, null, getString(R.string.chat_add_black_remind), Runnable {
            viewModel.sendChatRequest(1)
            activity!!.finish()
        })
    }

    /**
     * 点击举报按钮
     */
    fun showReportDialog() {
        // Same flow as showAddBlackDialog, with request code 3.
        DialogHelper.showDialog(context, null, getString(R.string.chat_report_remind), Runnable {
            viewModel.sendChatRequest(3)
            activity!!.finish()
        })
    }

    /**
     * 点击删除会话按钮
     */
    fun showDeleteDialog() {
        DialogHelper.showDialog(context, null, getString(R.string.chat_delete_remind), Runnable {
            clearChatAndFinish()
        })
    }

    fun openMarkProfile() {
        // chatData!! throws if no chat is loaded; the header is rebound each time the route's
        // Observable emits.
        val data = viewModel.chatData!!
        ProfileRouter.openNickname(context!!, data, 3).subscribe(Consumer<Any> {
            refreshChatHeader()
        })
    }

    private fun clearChatAndFinish() {
        // Clears the stored messages of this chat, records the chat_clear analytics event and
        // closes the screen. It runs from the delete dialog and from the fix_button2 item button.
        PersonalMessageManager.getInstance().clearMessages(viewModel.chatData)
        MobclickAgent.onEvent(TbadkApplication.getInstance(), "chat_clear")
        activity!!.finish()
    }

    private fun showDeleteFriendDialog() {
        DialogHelper.showOkDialogWithTitle(context, false, null, "解除好友关系", Runnable {
            // The cId is read when the dialog is confirmed; both the result and any error are
            // dropped by the empty handlers.
            service.deleteFriend(viewModel.chatData!!.cId).subscribe({}, {})
        })
    }

    fun hidePostPanel() {
        binding.postLayout.clearWidget()
    }

    fun refreshChatHeader() {
        binding.setChatData(viewModel.chatData)
        // The binding receives chatData even when it is null, but the title, adapter data, post
        // type and panel visibility change only when a chat with a user is present. For example,
        // cType 3 sets post type 2 and any other cType sets 1. The panel is only ever made visible
        // here, not hidden.
        if(viewModel.chatData != null && viewModel.chatData!!.user != null){
            binding.titleBinding!!.setUserProfile(viewModel.chatData!!.user)
            adapter.setChatData(viewModel.chatData)
            if(viewModel.chatData!!.cType == 3) {
                binding.postLayout.setPostType(2)
            }else {
                binding.postLayout.setPostType(1)
            }
            binding.postLayout.visibility = View.VISIBLE
        }
    }

    fun scrollToMessage(data: BaseMsgData?) {
        // Does nothing for null data or for a message that is not in chatData.msg; the index of
        // the match is used directly as the list selection.
        if(data == null) return
        val messages = viewModel.chatData!!.msg
        if (messages != null && messages.contains(data)) {
            messages.indexOf(data).apply {
                binding.chatList.setSelection(this)
            }
        }
    }

    fun refreshList() {
        refreshMessages()
        scrollToLatest()
    }


    fun showImage(v: View, msg: MsgData, listener: ICommonCallback<*>, hideListener: ImageViewShower.OnHideListener) {
        // The image content and its contentTimeOut, widened to Long, go to imageViewShower over
        // keyboardLayout; listener and hideListener are passed through unchanged.
        imageViewShower.show(binding.keyboardLayout, msg.content, msg.contentTimeOut.toLong(), listener, hideListener)
    }



    fun notifyAdapterChanged() {
        adapter.notifyDataSetChanged()
    }

    fun isPostPanelVisible(): Boolean {
        // The answer is whatever dismissToolsIfShown returns, so each check also runs that call on
        // the panel.
        return binding.postLayout.dismissToolsIfShown()
    }

    fun refreshMessages() {
        // Returns early without chatData. Friend chats (cType 3) get tool mode 1 and others get 0.
        // The selection goes to the last index: 5 messages select 4, and an empty or null list
        // selects 0. Any exception in these steps is logged rather than rethrown.
        viewModel.chatData ?: return
        try {
            if (viewModel.chatData!!.cType == 3) {
                binding.postLayout.setToolMode(1)
            } else {
                binding.postLayout.setToolMode(0)
            }
            var position = 0
            if (viewModel.chatData!!.msg != null && viewModel.chatData!!.msg!!.size > 0) {
                position = viewModel.chatData!!.msg!!.size - 1
            }
            adapter.setChatData(viewModel.chatData)
            adapter.setMsgList(viewModel.chatData!!.msg)
            if (position >= 0) {
                binding.chatList.setSelection(position)
            }
        } catch (e: Exception) {
            BdLog.e("refreshGo2New error:" + e.message)
        }
    }

    private fun scrollToLatest() {
        ViewHelper.scrollToBottom(binding.chatList)
    }

    private val itemLongClickListener = View.OnLongClickListener { view ->
        val msgData = view.getTag(R.id.tag_data) as? MsgData ?: return@OnLongClickListener false
        showTextMenu(msgData)
        true
    }


    private var itemClickListener: View.OnClickListener = View.OnClickListener { v ->
        val msgData = v.getTag(R.id.tag_data) as? MsgData ?: return@OnClickListener
        // Known view ids are matched first; only a view whose id matches none of them is routed by
        // tag_type.
        when (v.id) {
            R.id.text -> showTextMenu(msgData)
            R.id.image -> {
                onImageClick(msgData, v)
            }
            R.id.refer_button -> resendWithRefer(msgData)
            R.id.mark_angry -> updateMessageStatus(msgData, false)
            R.id.mark_heart -> updateMessageStatus(msgData, true)
            R.id.player -> playVoice(msgData, v)
            R.id.video_btn -> {
                playVideo(msgData)
            }
            R.id.play_game1 -> openGame(msgData)
            R.id.play_game3 -> openLive(msgData)
            R.id.fix_button2 -> clearChatAndFinish()
            R.id.marketing_btn -> openMarketing(msgData)
            R.id.id_add_friend -> requestAddFriend()
            R.id.apply_status_btn -> acknowledgeMessage(msgData)
            R.id.lucky -> openLuckyItemRoute(msgData)
            // the item views mark a picture, a voice bubble, a video and an option of a question by
            // tag_type on the views they hand this listener; those views keep the ids by which the
            // item views (and the group and family chats, which share their layouts) find them
            else -> when (v.getTag(R.id.tag_type)) {
                103 -> onImageClick(msgData, v)
                104 -> playVoice(msgData, v)
                108 -> playVideo(msgData)
                107 -> answerQuestion(msgData, v)
            }
        }
    }

    fun resetPostPanel() {
        binding.postLayout.onPostComplete()
    }

    fun resetPostState() {
        binding.postLayout.resetLayout()
    }

    fun hideImageViewer() {
        imageViewShower.hide()
    }

    /**
     * initView passes postHandler here, so typed, picked and recorded input from both views
     * reaches dispatchPendingAction.
     */
    fun setPostHandler(iPostHandler: IPostHandler) {
        binding.postLayout.setPostHandler(iPostHandler)
        binding.recordView.setPostHandler(iPostHandler)
    }

    fun setPostState(type: Int) {
        binding.postLayout.setState(type)
    }

    fun setSearchKey(key: String?) {
        binding.postLayout.setKey(key)
    }

    fun stopPostInput() {
        binding.postLayout.dismissTools()
    }

    fun refreshListView() {
        // Redraws all items and scrolls to the bottom; sendMessage ends with this call.
        adapter.notifyDataSetChanged()
        ViewHelper.scrollToBottom(binding.chatList)
    }

    fun setScrollToTopListener(listener: BdListView.OnScrollToTopListener) {
        binding.chatList.setOnSrollToTopListener(listener)
    }

    /**
     * 发聊天消息
     */
    fun sendMessage(msg: MsgData, referMsg: MsgData? = null, indexUi: Boolean = true) {
        // Builds a SendData of type 0 for the shared chat, with referMsg as the quoted message
        // when it is given. The message is appended only when indexUi is true and it is not
        // already listed, so resending a listed message does not duplicate it, and sendGift
        // (indexUi false) queues without listing. The adapter then gets the list, the data is
        // queued and the list is redrawn.
        val sendData = SendData()
        sendData.type = 0
        sendData.mPersonalChat = viewModel.chatData
        val chatData = sendData.mPersonalChat
        sendData.mMessage = msg
        // A chat without a message list gets an empty ArrayList first, so the contains and add
        // below always have a list.
        if (chatData.msg == null) {
            chatData.msg = ArrayList()
        }
        sendData.mReferMessage = referMsg
        if (!chatData.msg.contains(msg) && indexUi) {
            chatData.msg.add(msg)
        }
        adapter.setMsgList(chatData.msg)
        SendQueueManager.getInstance().enqueue(sendData)
        refreshListView()
    }

    /**
     * 打开游戏
     */
    fun openGame(msg: MsgData) {
        // The content is parsed as JSON; content that does not parse gives null and nothing opens.
        // zId is converted to Long for the game call.
        val gameBtnData = BBJsonUtil.fromJson<MsgWFBtnData>(msg.content, MsgWFBtnData::class.java)
        if (gameBtnData != null) {
            GameModule.getApi().startGameByLong(context!!, gameBtnData.zId.toLong())
        }
    }

    /**
     * 打开语音直播
     */
    fun openLive(msg: MsgData) {
        val btnData = BBJsonUtil.fromJson<MsgLiveBtnData>(msg.content, MsgLiveBtnData::class.java)
        if (btnData != null) {
            // Posts event code 3001 on the default EventBus with zId as data and 8 as arg;
            // whatever happens next is up to subscribers of that code.
            val event = EventBusMessage(3001, context)
            event.data = btnData.zId
            event.arg = 8
            EventBus.getDefault().post(event)
        }
    }

    fun resendWithRefer(data: MsgData) {
        // createSystemMsg()!! throws if the view model returns null; the tapped message travels as
        // the referMsg of the same SendData.
        sendMessage(viewModel.createSystemMsg()!!, data)
        hidePostPanel()
        resetPostPanel()
    }

    /**
     * 名片消息的点击处理
     */
    fun openProfileCard(msg: MsgData) {
        val profileData = BBJsonUtil.fromJson<UserProfileData>(msg.content, UserProfileData::class.java)
        // Content that does not parse as UserProfileData opens nothing.
        if (profileData != null) {
            openProfile(profileData)
        }
    }

    /**
     * 打开个人资料页
     */
    fun openProfile(user: UserProfileData) {
        ProfileRouter.openDetails(context!!, ProfileJumpData(user, ProfileConfig.FROM_CHAT))
    }

    fun showTextMenu(msg: MsgData) {
        // Only mType 1 messages get the menu. Item 0 copies the content to the clipboard as plain
        // text with no label. Item 1 removes the message from chatData.msg and redraws; unlike the
        // status changes below, no PersonalMessageManager call follows.
        if (msg.mType != 1) return
        val menuStrings = arrayOf<CharSequence>(getString(R.string.copy),
            getString(R.string.delete))
        val builder = AlertDialog.Builder(context)
        builder.setTitle(getString(R.string.chat_menu_title))
        builder.setItems(menuStrings) { _, which ->
            when (which) {
                0 -> {
                    // 复制文本
                    val clipboard = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, msg.content))
                }
                1 -> {
                    // 删除消息
                    viewModel.chatData?.msg?.remove(msg)
                    adapter.notifyDataSetChanged()
                }
            }
        }
        builder.create().show()
    }

    fun onImageClick(msg: MsgData, v: View) {
        // A mType 7 picture is blocked once readStatus is 100 or has bit 2 set, which is the bit
        // the hide listener below sets. For example, readStatus 3 gives 3 and 2 = 2, so it is
        // blocked, while readStatus 1 gives 0, so it opens. Only the receiver (iSelf 0) sees the
        // toast with the allowed seconds.
        if (msg.mType == 7 &&
            (msg.readStatus == 100 || msg.readStatus and 2 != 0)) {
            if (msg.iSelf == 0) {
                BdUtilHelper.showToast(context, "你已经看过，对方只允许看${msg.ext.contentTimeOut}秒")
            }
            return;
        }

        pendingFlag = false
        // mType 2 pictures open in the wall viewer as a one-item list keyed by mId; every other
        // type goes to imageViewShower.
        if(msg.mType == 2) {
            val list = LinkedList<ImageInfo>()
            list.add(ImageInfo(msg.content, "mId", msg.mId .toString()))
            imageWallShower.show(list, 1)
        } else {
            showImage(v, msg, object :ICommonCallback<String>{
                override fun onCallback(content: String?) {
                    adapter.notifyDataSetChanged()
                }

            }, object :ImageViewShower.OnHideListener{
                override fun onHide() {
                    // Setting bit 2 on hide is what blocks a second view of a mType 7 picture
                    // above; the updated message is then passed to PersonalMessageManager with the
                    // chat.
                    msg.readStatus = msg.readStatus or 2
                    adapter.notifyDataSetChanged()
                    PersonalMessageManager.getInstance().addMessage(viewModel.chatData, msg)
                }

            })
        }
    }

    /**
     * 回答了真心话题目
     */
    fun answerQuestion(msg: MsgData, v: View) {
        // The option comes from tag_option, and the cast throws if the view carries none. An
        // unanswered question (mHasAnswer 0) is sent at once, or after the nickname and portrait
        // route emits when UserHelper.needsProfileCompletion is set. An answered one asks for
        // confirmation before sending again.
        val tag = v.getTag(R.id.tag_option) as QuestionOpData
        if(msg.mHasAnswer == 0){
            if(UserHelper.needsProfileCompletion){
                ProfileRouter.openNicknamePortrait(context!!, 2).subscribe(Consumer<Any> { sendAnswer(msg,tag) })
            }else{
                sendAnswer(msg,tag)
            }
        }else{
            DialogHelper.showTwoButtonDialog(context, false, null, "已经回答过，确定要重答吗？",
                Runnable { sendAnswer(msg,tag) }, null, null, null)
        }
    }

    /**
     * 发送真心话的答案
     */
    fun sendAnswer(msg: MsgData, tag: QuestionOpData) {
        // The answer goes out first; then the question is marked answered and saved, so the next
        // tap on it takes the confirmation branch.
        sendMessage(viewModel.createAnswerMsg(msg, tag)!!)
        msg.mHasAnswer = 1
        PersonalMessageManager.getInstance().addMessage(viewModel.chatData, msg)
    }

    /**
     * 发送真心话
     */
    fun sendQuestion(flag: Int) {
        // The question arrives through ZxhQuestionCallBack, which is given this fragment and the
        // flag; the panel is reset right after the request is made, without waiting for the
        // result.
        QuestionManager.getInstance().loadQuestion(flag, ZxhQuestionCallBack(this, flag))
        resetPostPanel()
    }

    /**
     * 选择举报理由
     */
    fun showReportOptions() {
        // The chosen row's text is read again from the same string array by index and reported
        // with the chat's cId; the result and any error are dropped.
        DialogHelper.showListDialog(context, "举报", resources.getStringArray(R.array.chat_report_items), DialogInterface.OnClickListener { _, which ->
            val content = resources.getStringArray(R.array.chat_report_items)[which]
            RetrofitClient.retrofit.create(CommonService::class.java).report(hashMapOf("cId" to viewModel.chatData!!.cId, "content" to content)).subscribe({}, {})
        })
    }

    /**
     * 点击了语音
     */
    fun playVoice(msg: MsgData, v: View) {
        // The clicked view's tag must be the PersonalVoiceContentItemView, or the cast throws.
        // Playing sets bit 1 of readStatus, next to the image viewer's bit 2, then redraws and
        // saves the message.
        val tag = v.tag as PersonalVoiceContentItemView
        viewModel.voiceManager!!.play(tag)
        msg.readStatus = msg.readStatus or 1
        adapter.notifyDataSetChanged()
        PersonalMessageManager.getInstance().addMessage(viewModel.chatData, msg)
    }

    /**
     * 播放视频，超过允许的播放次数后不再打开
     */
    fun playVideo(msg: MsgData) {
        // VideoManager keeps the count per content string. With playTimes 2: a count of 0 opens
        // and saves 1, a count of 1 opens and saves 2, and a count of 2 returns at once. The count
        // is saved in this call, not in the route's callback.
        if (msg.content == null) return
        var playCount = VideoManager.getInstance().getPlayCount(msg.content)
        if (playCount >= msg.playTimes) return
        ChatRouter.openPlayVideo(context!!, msg.content).subscribe(Consumer<Any> {
            adapter.notifyDataSetChanged()
        })
        playCount++
        VideoManager.getInstance().savePlayCount(msg.content, playCount)
    }

    /**
     * 发送礼物消息
     */
    fun sendGift(gift: GiftItemData) {
        // Because indexUi is false, the gift message is queued but not appended to chatData.msg
        // here.
        sendMessage(viewModel.createGiftMsg(gift), null, false)
    }

    /**
     * 发送文本消息
     */
    private fun sendSticker(text: String?) {
        // The text comes from the key of the last submission; a null key sends nothing.
        text ?: return
        sendMessage(viewModel.createTextMsg(text))
        hidePostPanel()
    }

    /**
     * 发送表情
     */
    fun sendExpress(url: String?, des: String) {
        url ?: return
        sendMessage(viewModel.createExpressionMsg(url, des))
    }

    /**
     * 自动回复
     */
    fun sendAutoAnswer() {
        // The default question is sent with mQid 20000; after that the chat's answer state is set
        // and the question is handed to PersonalMessageManager.
        val msg = viewModel.createDefaultQuestionMsg()
        msg.mQid = 20000
        sendMessage(msg)
        // The state change is on the shared chat data, so every holder of viewModel.chatData sees it.
        viewModel.chatData!!.m18AnsState = 2
        PersonalMessageManager.getInstance().addMessage(viewModel.chatData, msg)
    }

    /**
     * 发送视频
     */
    private fun postVideo() {
        // The result of the recording route is handled by OnPostVideoConsumer, which is given this
        // fragment.
        ChatRouter.openVideoRecord(context!!).subscribe(OnPostVideoConsumer(this))
    }

    /**
     * 开始大冒险
     */
    fun startDmxGame() {
        // Only friend chats (cType 3) can start the game; others get a dialog whose second button
        // opens the friend application. On success the notify message is sent and the panel is
        // hidden and reset.
        if (viewModel.chatData!!.cType != 3) {
            DialogHelper.showTwoButtonDialogNoFlag(context, null, "好友才能玩大冒险",
                Runnable { requestAddFriend() }, null, "申请好友", null)
            return
        }
        sendMessage(viewModel.createNotifyMsg())
        hidePostPanel()
        resetPostPanel()
    }

    private fun openMarketing(data: MsgData) {
        // Content that parses as MarketingContent posts event 6012 with a WebViewData holding its
        // url; any other content does nothing.
        val content = BBJsonUtil.fromJson<MarketingContent>(data.content, MarketingContent::class.java)
        if (content != null) {
            val msg = EventBusMessage(6012, context)
            val webViewData = WebViewData()
            webViewData.url = content.url
            msg.data = webViewData
            EventBus.getDefault().post(msg)
        }
    }


    fun acknowledgeMessage(msg: MsgData) {
        // The addFriend request goes out with the chat's cId and its result is dropped. Status 1
        // is set on the message at once, independent of the request, and the message is then
        // redrawn and saved.
        val cid = viewModel.chatData!!.cId
        service.addFriend(cid).subscribe({}, {})
        msg.status = 1
        adapter.notifyDataSetChanged()
        PersonalMessageManager.getInstance().addMessage(viewModel.chatData, msg)
    }

    fun updateMessageStatus(msg: MsgData, ok: Boolean) {
        // The choice maps to two codes: heart (ok true) sends 1 to matchFriend and marks the
        // message 3, while angry (false) sends 0 and marks it 4. The message is redrawn and saved
        // before the request goes out with the current account uid and the chat's cId.
        val status: Int
        if (ok) {
            status = 1
            msg.status = 3
        } else {
            status = 0
            msg.status = 4
        }
        adapter.notifyDataSetChanged()
        PersonalMessageManager.getInstance().addMessage(viewModel.chatData, msg)

        val uid = BBAccountMananger.sharedInstance().uid
        val cid = viewModel.chatData!!.cId
        service.matchFriend(uid, cid, status).subscribe({}, {})
    }

    fun requestAddFriend() {
        // chatData!! throws without a chat; the header is rebound each time the application route
        // emits.
        ChatRouter.openFriendApply(context!!, viewModel.chatData!!).subscribe(Consumer<Any> {
            refreshChatHeader()
        })
    }

    private fun openLuckyItemRoute(data: MsgData){
        // A message without a luckyItem does nothing; otherwise the item is routed with 103.
        if(data.luckyItem == null) return
        BaseRouter.openLucky(context!!, data.luckyItem, 103)
    }

    fun loadMessages(mode: Int) {
        // The PersonalLoadMessage carries the chat and goes through sendMessage like any other
        // message, so it is queued in SendQueueManager and, unless already present, added to
        // chatData.msg.
        val message = PersonalLoadMessage()
        message.setData(viewModel.chatData)
        // Mode 1 is used by the scroll-to-top listener for older messages.
        message.mLoadMode = mode
        sendMessage(message)
    }

    fun dispatchPendingAction() {
        // Handled types: 0 is text or question, 1 picture, 2 voice, 3 sticker, 7 video, 8 dare
        // game and 12 gift; any other type does nothing.
        when (actionType) {
            // 文字或真心话
            0 -> {
                // An actionData that is not an Int counts as flag 0, which sends key as text
                // through sendSticker. Flag 1 sends question kind 2 and flag 2 sends kind 1, each
                // after its checks; for example, askZXHTime of 2 or more stops both with a toast.
                val flag = if (actionData != null && actionData is Int) actionData as Int else 0
                viewModel.chatData ?: return
                when (flag) {
                    1 -> {
                        if (viewModel.chatData != null) {
                            // Flag 1 checks in this order: a non-friend chat gets the application
                            // dialog, then the frequency limit applies, then is18Tw 0 asks for
                            // confirmation before sendQuestion(2).
                            if (viewModel.chatData!!.cType != 3) {
                                //非好友时提示申请好友
                                DialogHelper.showTwoButtonDialogNoFlag(context, null,
                                    "好友才能玩私密真心话", Runnable { requestAddFriend() }, null, "申请好友", null)
                                return
                            }
                            if (viewModel.chatData!!.askZXHTime >= 2) {
                                BdUtilHelper.showToastRes(context, R.string.chat_show_zxh_frequency)
                                return
                            }
                            if (viewModel.chatData!!.is18Tw == 0) {
                                DialogHelper.showTwoButtonDialog(
                                    context, true, null, "需要先和对方沟通，对方同意了才可以玩。",
                                    Runnable { sendQuestion(2) }, null, "好的", "不玩了")
                                return
                            }
                        }
                        sendQuestion(2)
                    }
                    2 -> {
                        if (viewModel.chatData != null) {
                            if (viewModel.chatData!!.askZXHTime >= 2) {
                                BdUtilHelper.showToastRes(context, R.string.chat_show_zxh_frequency)
                                return
                            }
                            // The first classic question shows an explanation; confirming sets
                            // isClassicChecked on the shared chat, so later taps go straight to
                            // sendQuestion(1).
                            if (!viewModel.chatData!!.isClassicChecked) {
                                DialogHelper.showOkDialogWithTitle(
                                    context, true, null, "每次点击会自动发出真心话问题，请双方轮流回答。", Runnable {
                                    viewModel.chatData!!.isClassicChecked = true
                                    sendQuestion(1)
                                })
                                return
                            }
                        }
                        sendQuestion(1)
                    }
                    else -> sendSticker(key)
                }
            }
            // 图片
            1 -> try {
                val intent = actionData as Intent
                // A null uri or a non-Intent actionData throws here and is printed and shown as a
                // failure toast by the catch below.
                val uri = intent.data!!
                val url = uri.toString()
                // The destruction time comes from the key_destory_time extra and is 0 when it is
                // absent; a null message from the view model shows the same failure toast as an
                // exception.
                val msg = viewModel.createImageMsg(url, intent.getIntExtra("key_destory_time", 0))
                if (msg == null){
                    BdUtilHelper.showToast(context, "加载图片失败！")
                }else{
                    sendMessage(msg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                BdUtilHelper.showToast(context, "加载图片失败！")
            }

            // 语音
            2 -> {
                MobclickAgent.onEvent(TbadkApplication.getInstance(), "send_message_voice")
                // The cast throws for an actionData that is not an Int, and key!! throws for a
                // null key; neither is caught here.
                val time = actionData as Int
                sendMessage(viewModel.createAudioMsg(key!!, time))
            }
            // 表情
            3 -> {
                MobclickAgent.onEvent(TbadkApplication.getInstance(), "send_message_express")
                // mDescript is passed as sendExpress's first argument and mExpress as its second,
                // so a null mDescript sends nothing.
                val sticker = actionData as ExpressItemData
                val desc = sticker.mDescript
                val packName = sticker.mExpress
                sendExpress(desc, packName)
            }
            7 -> postVideo()
            8 -> startDmxGame()
            // 礼物
            12 -> {
                // The cast throws if actionData is not a GiftItemData.
                val gift = actionData as GiftItemData
                sendGift(gift)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result, whatever its request code, is forwarded to the post layout after the base
        // fragment has seen it.
        binding.postLayout.onActivityResult(requestCode, resultCode, data)
    }
}
