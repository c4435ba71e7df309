/*
 * Shows a group chat's profile screen and carries out the actions a user can take on it. Data
 * comes in either as a full GroupChatData through handleGroupChat or as a bare ID through
 * handleGroupId. Both paths end in loadGroupInfo, whose server reply goes to updateGroupData,
 * which stores the shared groupChat field and rebinds the views, and then to showMembers. The
 * click handlers set up in initView only fire once groupChat has been set. Edits to settings,
 * name, portrait, membership or the group itself change groupChat locally, call a GroupService
 * endpoint, and hand the changed object to SendQueueManager.enqueueGroupMessage.
 */
package cn.peldarel.baobao.group.info

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.peldarel.adk.base.mananger.BBAccountMananger
import cn.peldarel.adk.core.BaseFragment
import cn.peldarel.adk.core.helper.ViewHelper
import cn.peldarel.adk.data.GroupChatData
import cn.peldarel.adk.data.ProfileJumpData
import cn.peldarel.adk.data.ShareData
import cn.peldarel.adk.data.UserProfileData
import cn.peldarel.adk.eventbus.EventBusMessage
import cn.peldarel.adp.lib.util.BdFileHelper
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.adp.lib.util.StringHelper
import cn.peldarel.baobao.chat.R
import cn.peldarel.baobao.chat.databinding.GroupInfoFragmentBinding
import cn.peldarel.baobao.dialog.DialogHelper
import cn.peldarel.baobao.group.GroupService
import cn.peldarel.baobao.group.chat.GroupMessageActivity
import cn.peldarel.baobao.group.chat.GroupMessageManager
import cn.peldarel.baobao.group.chat.send.SendQueueManager
import cn.peldarel.baobao.personal.EditPortraitActivity
import cn.peldarel.baobao.request.CommonService
import cn.peldarel.baobao.router.ChatRouter
import cn.peldarel.baobao.router.ProfileRouter
import cn.peldarel.baobao.share.CommonShareDialog
import cn.peldarel.devlib.data.CommonData
import cn.peldarel.devlib.image.BBImageLoader
import cn.peldarel.devlib.newnetwork.RetrofitClient
import cn.peldarel.devlib.widget.BBImageView

import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.functions.Consumer

import java.util.LinkedList

import org.greenrobot.eventbus.EventBus

class GroupInfoFragment : BaseFragment() {
    /**
     * Both services are created in onCreateView, so any method that uses them before the view
     * exists throws on the uninitialised lateinit.
     */
    lateinit var groupService: GroupService
    lateinit var commonService: CommonService
    lateinit var binding: GroupInfoFragmentBinding
    /**
     * Set only through updateGroupData; until then hasGroupChat is false and any direct read
     * throws.
     */
    lateinit var groupChat: GroupChatData
    /**
     * Keeps the image URI returned for request code 4 so it can be passed on to
     * EditPortraitActivity.
     */
    private var uri: Uri? = null

    //群数据是否已加载（按群ID打开时，请求返回之前还没有）
    fun hasGroupChat() = ::groupChat.isInitialized

    //更新群聊数据
    fun handleGroupChat(data: GroupChatData?) {
        // A null chat closes the host activity; activity!! throws if the fragment is already
        // detached.
        if (data == null) {
            activity!!.finish()
            return
        }
        // The chat cached in GroupMessageManager, if there is one, is shown first instead of the
        // passed data.
        val tGroupChat = GroupMessageManager.getInstance().getChat(data.gId)
        if (tGroupChat == null) {
            updateGroupData(data)
        } else {
            updateGroupData(tGroupChat)
        }
        // The server is always queried by the passed ID, even when a cached chat was found, and
        // its reply replaces what was shown.
        loadGroupInfo(data.gId)
    }

    //按群ID加载群信息
    fun handleGroupId(gId: Long) {
        // A zero or negative ID is treated as invalid and closes the screen without a request.
        if (gId <= 0) {
            activity!!.finish()
            return
        }
        loadGroupInfo(gId)
    }

    fun loadGroupInfo(gId: Long) {
        // On success the group is applied before the members. A response with hasError is ignored
        // without feedback, and a failed request is only printed. If res.group is null,
        // updateGroupData leaves the screen unchanged, but showMembers still runs.
        groupService.getGroupInfo(gId)
                .subscribe(Consumer { res ->
                    if (!res.hasError) {
                        updateGroupData(res.group)
                        showMembers(res.userList)
                    }
                }, Consumer<Throwable> { e -> e.printStackTrace() })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        groupService = RetrofitClient.retrofit.create(GroupService::class.java)
        commonService = RetrofitClient.retrofit.create(CommonService::class.java)
        // initView must run after this inflate, because it subscribes to views held by the
        // binding.
        binding = DataBindingUtil.inflate(inflater, R.layout.group_info_fragment, container, false)
        initView()
        return binding.root
    }

    /**
     * Every click stream is filtered on hasGroupChat, so taps made before the first data load are
     * dropped instead of reading the uninitialised groupChat.
     */
    fun initView() {
        //点击群主
        RxView.clicks(binding.groupHostLayout).filter { hasGroupChat() }.subscribe(Consumer { openMasterProfile() })

        //点击群成员管理
        RxView.clicks(binding.memberGroupLayout).filter { hasGroupChat() }.subscribe(Consumer { ChatRouter.openGroupMembers(activity!!, groupChat) })

        //点击加入群
        RxView.clicks(binding.joinButton).filter { hasGroupChat() }.subscribe(Consumer { joinGroup() })

        //点击群成员列表
        RxView.clicks(binding.memberLayout).filter { hasGroupChat() }.subscribe(Consumer { if (groupChat.user.userGroup.isJoined != 0) ChatRouter.openGroupManager(activity!!, groupChat) })

        //点击右上角更多按钮
        RxView.clicks(binding.titleBar.rightView).filter { hasGroupChat() }.subscribe(Consumer { onRightClick() })

        //点击设置群头像/群昵称
        RxView.clicks(binding.editButton).filter { hasGroupChat() }.subscribe(Consumer { showEditDialog() })

        //点击消息设置
        RxView.clicks(binding.memberButton).filter { hasGroupChat() }.subscribe(Consumer { showSettingDialog() })

        //点击分享群
        RxView.clicks(binding.groupEditLayout).filter { hasGroupChat() }.subscribe(Consumer {
            // Sharing first asks the server for share content. Only a response without hasError is
            // converted with toShareData and opened in the share dialog.
            groupService.shareGroup(groupChat.gId).subscribe(Consumer { res ->
                if (!res.hasError) {
                    share(res.share.toShareData())
                }
            }, Consumer<Throwable> { e -> e.printStackTrace() })
        })
    }

    //加入群
    fun joinGroup() {
        // requireLogin returning false stops the join here.
        if (!BBAccountMananger.getInstance().requireLogin(activity)) return
        // A member (isJoined == 1) has the chat merged into GroupMessageManager before the message
        // screen opens. Anyone else must pass checkApply first; a response with hasError opens
        // nothing.
        if (groupChat.user.userGroup.isJoined == 1) {
            //已加入，跳转到群聊界面
            GroupMessageManager.getInstance().mergeChat(groupChat)
            GroupMessageActivity.start(activity, groupChat)
        } else {
            groupService.checkApply(groupChat.gId).subscribe(Consumer { res ->
                if (!res.hasError) {
                    //成功后跳转到加群界面
                    ChatRouter.openGroupJoin(activity!!, groupChat)
                }
            }, Consumer<Throwable> { e -> e.printStackTrace() })
        }
    }

    //解散群
    private fun disbandGroup() {
        // Two confirmations are nested, and only the inner one's Runnable sends the delete
        // request.
        DialogHelper.showDialog(context, null, "你确定要解散本群吗？", Runnable {
            DialogHelper.showDialog(context, null, "解散之后不可恢复，请确定要解散本群", Runnable {
                groupService.deleteGroup(groupChat.gId)
                        .subscribe(Consumer { res ->
                            if (!res.hasError) {
                                // After the server confirms, the status is changed locally and the
                                // chat is enqueued before the screen closes.
                                groupChat.gStatus = 8
                                SendQueueManager.getInstance().enqueueGroupMessage(groupChat, null)
                                activity!!.finish()
                            }
                        }, Consumer<Throwable> { e -> e.printStackTrace() })
            })
        })
    }

    //点击右上角更多按钮
    fun onRightClick() {
        // A user who is not logged in gets no menu at all.
        if (!BBAccountMananger.getInstance().requireLogin(context)) return
        if (groupChat.user == null || groupChat.user.userGroup == null) return
        var item = arrayOf<CharSequence>()
        // mark == 1 gets a two-item list where index 0 disbands the group. A joined user without
        // that mark gets a three-item list: 0 reports, 1 exits. Anyone else skips the list. For
        // example, mark 0 with isJoined 0 leaves needReport true and opens showReportDialog
        // directly.
        if (groupChat.user.userGroup.mark == 1) {
            item = arrayOf("", "")
            DialogHelper.showListDialog(context, "", item, DialogInterface.OnClickListener { di, which ->
                if (which == 0) {
                    disbandGroup()
                }
                di.dismiss()
            })
        } else {
            var needReport = true
            if (groupChat.user.userGroup.isJoined == 1) {
                item = arrayOf("", "", "")
                needReport = false
                DialogHelper.showListDialog(context, "", item, DialogInterface.OnClickListener { di, which ->
                    when (which) {
                        0 -> showReportDialog()
                        1 -> showExitDialog()
                    }
                    di.dismiss()
                })
            }
            if (needReport) {
                showReportDialog()
            }
        }
    }

    //退群
    fun showExitDialog() {
        // Leaving needs one confirmation. The request removes the user's own gUId, sent as a
        // string, together with the group type.
        DialogHelper.showDialog(context, null, "退群之后，可能将无法再加入", Runnable {
            groupService.deleteUsers(groupChat.gId, groupChat.user.userGroup.gUId.toString(), groupChat.gType)
                    .subscribe(Consumer { res ->
                        if (res.hasError) return@Consumer
                        //更新本地界面
                        groupChat.gStatus = 8
                        // On success the chat is enqueued with its new status, dropped from
                        // GroupMessageManager and announced on EventBus. This method does not
                        // close the screen itself.
                        SendQueueManager.getInstance().enqueueGroupMessage(groupChat, null)
                        GroupMessageManager.getInstance().removeChat(groupChat.gId)
                        val msg = EventBusMessage(6009)
                        EventBus.getDefault().post(msg)
                    }, Consumer<Throwable> { e -> e.printStackTrace() })
        })
    }

    fun showReportDialog() {
        val item = arrayOf<CharSequence>("", "", "", "")
        //举报群
        DialogHelper.showListDialog(context, "", item, DialogInterface.OnClickListener { di, which ->
            DialogHelper.showDialog(context, null, getString(R.string.chat_report_tip), Runnable {
                // The tapped list index becomes the report type, so tapping the third item sends
                // type "2" together with the group ID and gType.
                val params = hashMapOf(Pair("", groupChat.gId.toString()), Pair("type", which.toString()), Pair("gType", groupChat.gType.toString()))
                commonService.report(params).subscribe(Consumer { res ->
                    if (!res.hasError) {
                        BdUtilHelper.showToast(context, getString(R.string.report_done))
                    }
                }, Consumer<Throwable> { e -> e.printStackTrace() })
            })
        })
    }

    //点击群主
    fun openMasterProfile() {
        // Opens the profile of masterUser, the same user whose sex picks the host tag in
        // updateGroupData.
        ProfileRouter.openDetails(activity!!, ProfileJumpData(groupChat.masterUser))
    }

    //更新群数据
    fun updateGroupData(groupChat: GroupChatData?) {
        // A null chat keeps whatever was shown before.
        if (groupChat == null) return
        // Assigning the field makes hasGroupChat true, which lets the click handlers from initView
        // through.
        this.groupChat = groupChat
        binding.setGroupChat(groupChat)
        // The label follows the branches in onRightClick: "more" for joined users or mark == 1,
        // where a list is offered, and "report" otherwise.
        binding.titleBar.setRightText(if (this.groupChat.user.userGroup.isJoined == 1) getString(R.string.more) else if (this.groupChat.user.userGroup.mark == 1) getString(R.string.more) else getString(R.string.report))
        BBImageLoader.displayImage(binding.groupHead, groupChat.picUrl)
        // The count shown is the sum of both fields; 12 male and 8 female members display as "20".
        binding.memberNumText.text = (groupChat.maleNum + groupChat.femaleNum).toString()
        if (groupChat.masterUser != null) {
            // Only sex "1" gets the boy tag and any other value gets the girl tag. With no
            // masterUser, the tag keeps its previous image.
            if ("1" == groupChat.masterUser.userBase.sex) {
                ViewHelper.setImage(binding.hostTagText, R.drawable.but_tag_boy_14)
            } else {
                ViewHelper.setImage(binding.hostTagText, R.drawable.but_tag_girl_14)
            }
        }
        // The message-setting text is refreshed only for joined users.
        if (groupChat.user.userGroup.isJoined == 1) {
            //消息设置
            updateSettingText()
        }
    }

    private fun showSettingDialog() {
        val item = arrayOf<CharSequence>("", "", "", "")
        DialogHelper.showListDialog(context, "", item, DialogInterface.OnClickListener { di, which ->
            di.dismiss()
            // Indexes 0 to 2 set the settings value. Any other index only closes the dialog.
            when (which) {
                0 -> groupChat.user.userGroup.settings = 0    //接收并提示
                1 -> groupChat.user.userGroup.settings = 160  //接收并静默
                2 -> groupChat.user.userGroup.settings = 168  //屏蔽消息
            }
            if (which < 3) {
                // The server update runs without waiting for its result. The text and the queued
                // chat are updated at once, even if the request later fails.
                groupService.updateSettings(groupChat.gId, groupChat.user.userGroup.settings).subscribe({}, { e -> e.printStackTrace() })
                updateSettingText()
                SendQueueManager.getInstance().enqueueGroupMessage(groupChat, null)
            }
        })
    }

    //消息设置
    fun updateSettingText() {
        val settings = groupChat.user.userGroup.settings
        // Any value other than 160 or 168 falls back to the same text as 0.
        if (settings == 0) {
            binding.msgSettingText.text = getString(R.string.group_setting_remind)
        } else if (settings == 168) {
            binding.msgSettingText.text = getString(R.string.group_setting_off)
        } else if (settings == 160) {
            binding.msgSettingText.text = getString(R.string.group_setting_slient)
        } else {
            binding.msgSettingText.text = getString(R.string.group_setting_remind)
        }
    }

    /**
     * Each avatar is a square of default_gap_80 with a default_gap_20 right margin. showMembers
     * shares one instance of these params across all the avatars it adds.
     */
    private fun createMemberLayoutParams(): LinearLayout.LayoutParams {
        val rightGap = resources.getDimensionPixelSize(R.dimen.default_gap_20)
        val w = resources.getDimensionPixelSize(R.dimen.default_gap_80)
        val layoutParams = LinearLayout.LayoutParams(w, w)
        layoutParams.leftMargin = 0
        layoutParams.rightMargin = rightGap
        return layoutParams
    }

    //显示成员处理
    fun showMembers(users: LinkedList<UserProfileData>?) {
        users ?: return
        val itemW = resources.getDimensionPixelSize(R.dimen.default_gap_100)
        val levelW = resources.getDimensionPixelSize(R.dimen.default_gap_200)
        val paddingW = resources.getDimensionPixelSize(R.dimen.default_gap_30)
        // The count is how many itemW slots fit after subtracting levelW and paddingW from the
        // screen width, capped by the list size. For example, (1080 - 400 - 60) / 200 = 3 by
        // integer division.
        val nums = Math.min((BdUtilHelper.getScreenWidth(context!!) - levelW - paddingW) / itemW, users.size)
        val layoutParams = createMemberLayoutParams()
        for (i in 0 until nums) {
            val user = users[i]
            // Users without a portrait are skipped but still use up one of the nums slots, so
            // fewer avatars can appear.
            if (!StringHelper.isNotEmpty(user.userBase.portraitUrl)) continue
            val img = BBImageView(context)
            img.scaleType = ImageView.ScaleType.CENTER_CROP
            BBImageLoader.displayImage(img, user.userBase.portraitUrl)
            binding.memberList.addView(img, layoutParams)
        }
    }

    //显示编辑的 dialog
    fun showEditDialog() {
        // Index 0 starts the image picker with request code 4, which onActivityResult handles.
        // Index 1 opens the nickname editor.
        DialogHelper.showListDialog(activity, "", arrayOf("", "", ""), DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            when (which) {
                0 -> BdUtilHelper.pickImageFromFragment(this@GroupInfoFragment, 4)
                1 -> {
                    ProfileRouter.openNickname(activity!!, groupChat, 4).subscribe(Consumer { res ->
                        val resCode = res.code
                        val value = res.data
                        // A name is accepted only with RESULT_OK and a non-empty value. The chat
                        // is enqueued right away, while the screen is rebound only after the
                        // server reports success.
                        if (resCode == Activity.RESULT_OK && StringHelper.isNotEmpty(value)) {
                            groupChat.gName = value
                            groupService.updateGroup(hashMapOf(Pair("", groupChat.gId), Pair("gName", groupChat.gName)))
                                    .subscribe(Consumer<CommonData> {
                                        updateGroupData(groupChat)
                                    }, Consumer<Throwable> { e -> e.printStackTrace() })
                            SendQueueManager.getInstance().enqueueGroupMessage(groupChat, null)
                        }
                    })
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                4 -> {
                    uri = data!!.data
                    if (uri != null) {
                        // The picked image goes to EditPortraitActivity, whose result comes back
                        // with request code 13.
                        EditPortraitActivity.start(this, this.uri!!, 13, EditPortraitActivity.defaultSource())
                    } else {
                        BdUtilHelper.showToast(context, "")
                    }
                }
                13 -> {
                    if (data == null) return
                    // The "key" extra is the picture name sent to the server. The request map is
                    // built here, before picUrl is overwritten below.
                    val fileName = data.getStringExtra("key")
                    groupChat.picUrl = fileName
                    groupService.updateGroup(hashMapOf(Pair("", groupChat.gId), Pair("", groupChat.picUrl)))
                            .subscribe(Consumer<CommonData> { updateGroupData(groupChat) }, Consumer<Throwable> { e -> e.printStackTrace() })
                    val picByte = data.getByteArrayExtra("data")
                    //缓存一个地址
                    val cacheDir = System.currentTimeMillis().toString() + ".jpg"
                    BdFileHelper.saveFile(cacheDir, picByte)
                    val file = BdFileHelper.getFile(cacheDir)
                    if (file != null && file.exists()) {
                        groupChat.picUrl = "file://" + file.absolutePath
                    }
                    if (picByte != null) {
                        // The decoded bitmap is shown at once, without waiting for the server
                        // update.
                        val b = BitmapFactory.decodeByteArray(picByte, 0, picByte.size)
                        binding.groupHead.setImageBitmap(b)
                    }
                    SendQueueManager.getInstance().enqueueGroupMessage(groupChat, null)
                }
            }
        }
    }

    private fun share(data: ShareData) {
        // Opens the share dialog for this group with mode 0.
        CommonShareDialog.start(activity!!, data, 0)
    }
}
