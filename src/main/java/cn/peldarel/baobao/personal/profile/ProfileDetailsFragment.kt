/*
 * Shows one user's profile and their whisper list. The user in the "data" argument is bound right
 * away, and the fetched profile later replaces it through showUser. onCreateView creates both
 * services before initViews, because initViews starts requests with them. initViews builds the
 * header binding, the base-info adapter and the list delegate, and only then sends the profile
 * request, because showUser writes to all of them. Click handlers always read the current user
 * field, so they see the latest profile. Only the profile request is kept and disposed in
 * onDestroyView.
 */
package cn.peldarel.baobao.personal.profile

import android.content.DialogInterface
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.peldarel.adk.TbadkApplication
import cn.peldarel.adk.core.BaseFragment
import cn.peldarel.adk.core.widget.AnimHeartCreator
import cn.peldarel.adk.core.widget.recyclerview2.CommonMultiTypeDelegate
import cn.peldarel.adk.data.ImageInfo
import cn.peldarel.adk.data.ProfileJumpData
import cn.peldarel.adk.data.UserProfileData
import cn.peldarel.adk.data.WhisperData
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.adp.lib.util.StringHelper
import cn.peldarel.baobao.ProfileService
import cn.peldarel.baobao.adapter.UserBaseAInfoAdapter
import cn.peldarel.baobao.common.widget.ImageWallShower
import cn.peldarel.baobao.dialog.DialogHelper
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.ProfileDetailsFragmentBinding
import cn.peldarel.baobao.profile.databinding.ProfileHeadLayoutBinding
import cn.peldarel.baobao.request.CommonService
import cn.peldarel.baobao.router.ChatRouter
import cn.peldarel.baobao.router.ProfileRouter
import cn.peldarel.devlib.data.IPage
import cn.peldarel.devlib.newnetwork.RetrofitClient
import cn.peldarel.yidou.common.sugar.RecyclerLogicDelegate
import com.jakewharton.rxbinding2.view.RxView
import com.umeng.analytics.MobclickAgent
import io.reactivex.disposables.Disposable
import java.util.LinkedList

class ProfileDetailsFragment : BaseFragment() {
    /**
     * Built in onCreateView from the shared Retrofit instance and used for likes, reports, viewer
     * records, whisper deletion and the profile fetch.
     */
    lateinit var commonService: CommonService

    /**
     * Supplies the whisper list pages, and toggleFollow calls its deleteWhisper and addWhisper
     * with the user's uId.
     */
    lateinit var profileService: ProfileService

    lateinit var binding: ProfileDetailsFragmentBinding
    private lateinit var imageWallShower: ImageWallShower

    lateinit var delegate: RecyclerLogicDelegate<WhisperData>

    /**
     * Starts as the user from the arguments and is replaced whenever showUser runs.
     */
    lateinit var user: UserProfileData
    /**
     * Read once from the argument user, so list paging and the profile fetch keep this id even
     * after user is replaced.
     */
    lateinit var userId: String
    lateinit var headBinding: ProfileHeadLayoutBinding
    /**
     * Rebuilt on every showUser call and copied into a new ArrayList, so the adapter never holds
     * this list itself.
     */
    private val infoItems = LinkedList<String>()

    lateinit var baseInfoAdapter: UserBaseAInfoAdapter
    lateinit var param: ProfileJumpData
    /**
     * Kept so the profile response can't reach showUser and the bindings after the view is
     * destroyed.
     */
    private var profileDisposable: Disposable? = null

    override fun onDestroyView() {
        profileDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        commonService = RetrofitClient.retrofit.create(CommonService::class.java)
        profileService = RetrofitClient.retrofit.create(ProfileService::class.java)
        binding = DataBindingUtil.inflate(inflater, R.layout.profile_details_fragment, container, false)
        initViews()
        return binding.root
    }

    /**
     * Rebinds both layouts to the new user and rebuilds the base-info lines, keeping only the
     * fields that are not empty.
     */
    fun showUser(user: UserProfileData) {
        this.user = user
        binding.setUserProfile(user)
        headBinding.userProfile = user

        // Without the clear, a second call would append duplicate lines.
        infoItems.clear()

        // Height, weight and horoscope are shown together on one line
        var height = ""
        if (StringHelper.isNotEmpty(user.userBase.height)) {
            height += String.format(getString(R.string.profile_height), user.userBase.height) + "      "
        }
        if (StringHelper.isNotEmpty(user.userBase.weight)) {
            height += String.format(getString(R.string.profile_weight), user.userBase.weight) + "      "
        }
        if (StringHelper.isNotEmpty(user.userBase.horoscope)) {
            height += String.format(getString(R.string.profile_horoscope), user.userBase.horoscope)
        }
        // With height 170, empty weight and horoscope Leo, one line holds the height text, six
        // spaces and the horoscope text; trim drops trailing spaces when the horoscope is missing.
        if (!TextUtils.isEmpty(height)) {
            infoItems.add(height.trim())
        }
        if (StringHelper.isNotEmpty(user.userBase.schoolName)) {
            infoItems.add(String.format(getString(R.string.profile_school), user.userBase.schoolName))
        }
        if (StringHelper.isNotEmpty(user.userBase.career)) {
            infoItems.add(String.format(getString(R.string.profile_career), user.userBase.career))
        }
        if (StringHelper.isNotEmpty(user.userBase.salaryYear)) {
            infoItems.add(String.format(getString(R.string.profile_income), user.userBase.salaryYear))
        }
        if (StringHelper.isNotEmpty(user.userBase.homeSecond)) {
            infoItems.add(String.format(getString(R.string.profile_hometown), user.userBase.homeSecond))
        }

        baseInfoAdapter.setNewData(ArrayList<Any>(infoItems))
    }

    fun initViews() {
        // Returns before any lateinit field is set, so nothing below runs without arguments.
        if (arguments!!.getSerializable("data") == null) {
            activity!!.finish()
            return
        }

        param = arguments!!.getSerializable("data") as ProfileJumpData
        user = param.user
        userId = user.userBase.uId
        binding.setUserProfile(user)

        // Inflated with no parent because it is attached later as the list adapter's header view.
        headBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.profile_head_layout, null, false)
        headBinding.userProfile = user
        RxView.clicks(headBinding.examIcon).subscribe {
            openExamRouter()
        }

        RxView.clicks(headBinding.profileId).subscribe {
            // An isBrowse value of 1 shows the hide note, and any other value shows the show note.
            if (user.userBase.isBrowse == 1) {
                DialogHelper.showOkDialogWithTitle(context, true, null, getString(R.string.profile_hide_note), null)
            } else {
                DialogHelper.showOkDialogWithTitle(context, true, null, getString(R.string.profile_show_note), null)
            }
        }


        binding.recyclerList.layoutManager = GridLayoutManager(binding.recyclerList.context, 1)
        // A refresh requests the list with the userId only, and load-more adds the page's
        // pageValue.
        delegate = object : RecyclerLogicDelegate<WhisperData>(binding.recyclerList) {
            override fun createRefreshObservable() = profileService.uWhisperlist(userId)
            override fun createLoadMoreObservable(page: IPage<out WhisperData>) = profileService.uWhisperlist(userId, page.pageValue)
        }
        delegate.apply {
            // This local shadows the outer delegate and registers a single view type for
            // WhisperData items.
            val delegate = CommonMultiTypeDelegate<WhisperData>().apply {
                registViewType(WhisperData::class.java, R.layout.profile_whisper_item)
            }
            setMultiTypeDelegate(delegate)

            // Registering the id lets taps on the zan view reach the child-click listener below.
            adapter.addClickableViewId(R.id.zan)
            adapter.setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.zan -> {
                        onZanClick(view, position)
                    }
                }
            }

            adapter.addHeaderView(headBinding.root)

            adapter.setOnItemClickListener { _, _, position ->
                onWhisperMore(adapter.data[position])
            }

        }

        headBinding.baseInfo.layoutManager = LinearLayoutManager(context)
        // Starts with null data and is filled by showUser.
        baseInfoAdapter = UserBaseAInfoAdapter(R.layout.user_info_item_layout, null)
        headBinding.baseInfo.adapter = baseInfoAdapter

        imageWallShower = ImageWallShower(context)

        RxView.clicks(headBinding.editButton).subscribe {
            // Wraps each image URL in an ImageInfo and opens the viewer at the first image.
            imageWallShower.show(user.imageUrls.map { ImageInfo(it, "yUId", userId) }, 0)
        }

        RxView.clicks(headBinding.editLabel).subscribe {
            showMoreDialog()
        }

        RxView.clicks(headBinding.backButton).subscribe {
            activity!!.finish()
        }

        RxView.clicks(binding.followButton).subscribe {
            toggleFollow()
        }

        RxView.clicks(binding.chatButton).subscribe {
            openChat()
        }

        RxView.clicks(binding.friendButton).subscribe {
            openChatIfNotSelf()
        }


        // The viewer record is sent before the profile fetch, and both use the argument user.
        loadWhispers()
        sendGetProfileRequest()
    }

    /**
     * Updates the like state in place and redraws the item before the request goes out. For
     * example, hasBaobao 0 with baobaoNum 5 becomes 1 and 6.
     */
    fun onZanClick(view: View, position: Int) {
        val data = delegate.adapter.getItem(position) as WhisperData
        if (data.hasBaobao == 0) {
            MobclickAgent.onEvent(TbadkApplication.getInstance(), "frs_baobao_click")
            AnimHeartCreator.showLikeHeart(view, 1.2f)
            data.hasBaobao = 1
            ++data.baobaoNum
        } else {
            MobclickAgent.onEvent(TbadkApplication.getInstance(), "frs_un_bao_click")
            AnimHeartCreator.showNoLikeHeart(view, 1.2f)
            data.hasBaobao = 0
            --data.baobaoNum
        }
        delegate.adapter.setData(position, data)
        // Liking and unliking send the same call, and a failure is only printed, so the local
        // toggle stays.
        commonService.sendBaobao(data.wId, data.user.userBase.nickName).subscribe({}, { throwable -> throwable.printStackTrace() })
    }

    fun loadWhispers() {
        // Only posts a viewer record for another user's profile; for the user's own profile it
        // sends nothing.
        if (user.isSelf == 1) {
            return
        }
        commonService.viewerRecord(user.userBase!!.uId, 120)
                .subscribe({}, { throwable -> throwable.printStackTrace() })
    }

    /**
     * On the user's own profile a tap offers deletion; on anyone else's it offers a report.
     */
    fun onWhisperMore(whisper: WhisperData) {
        if (user.isSelf == 1) {
            deleteWhisper(whisper)
        } else {
            reportWhisper(whisper)
        }
    }

    fun showMoreDialog() {
        DialogHelper.showListDialog(context, "更多",
                arrayOf("举报", "举报并拉黑", "取消"),
                DialogInterface.OnClickListener { _, which ->
                    if (which == 0 || which == 1) {
                        // Only the first two entries send a report, with type "0" or "1"; the
                        // third entry only closes the dialog.
                        commonService.report(hashMapOf("yUId" to userId, "type" to which.toString())).subscribe({}, { throwable -> throwable.printStackTrace() })
                    }
                })
    }

    fun openExamRouter() {
        // An empty examResImg opens the empty-result page, and otherwise the user is passed to the
        // result page.
        if (TextUtils.isEmpty(user.userBase!!.examResImg)) {
            ProfileRouter.openTestOtherEmptyResult(activity!!)
        } else {
            ProfileRouter.openTestOtherResult(activity!!, user)
        }
    }

    fun openChat() {
        ChatRouter.openFriendApplyFromProfile(context!!, user)
    }

    fun openChatIfNotSelf() {
        user ?: return
        if (user.isSelf == 1) {
            return
        }
        ChatRouter.openUserMessage(context!!, user, 3)
    }

    /**
     * Flips hasFollow at once and rebinds at the end, before any response arrives; on error,
     * hasFollow goes back to its old value and the view is rebound. For example, 1 becomes 0 right
     * away and returns to 1 if the delete call fails.
     */
    private fun toggleFollow() {
        user ?: return

        if (user.userFollow.hasFollow == 1) {
            user.userFollow!!.hasFollow = 0
            profileService.deleteWhisper(user.userBase!!.uId)
                    .subscribe({ whisperDatabaseResponsedMessage -> BdUtilHelper.showToast(context, whisperDatabaseResponsedMessage.error.usermsg) }) { throwable ->
                        throwable.printStackTrace()
                        user.userFollow!!.hasFollow = 1
                        binding.setUserProfile(user)
                    }
        } else {
            user.userFollow!!.hasFollow = 1
            profileService.addWhisper(user.userBase!!.uId)
                    .subscribe({ whisperDatabaseResponsedMessage -> BdUtilHelper.showToast(context, whisperDatabaseResponsedMessage.error.usermsg) }) { throwable ->
                        throwable.printStackTrace()
                        user.userFollow!!.hasFollow = 0
                        binding.setUserProfile(user)
                    }
        }
        binding.setUserProfile(user)
    }

    private fun sendGetProfileRequest() {
        // Sends param.from along with userId, and a successful response replaces user through
        // showUser.
        profileDisposable = commonService.uProfile(userId, param.from)
                .subscribe({ responsedMessage ->
                    showUser(responsedMessage.user)
                }) { throwable -> throwable.printStackTrace() }
    }

    fun deleteWhisper(whisper: WhisperData) {
        DialogHelper.showOkDialogWithTitle(activity, true, null, getString(R.string.whisper_del_tip),
                Runnable {
                    commonService.deleteWhisper(whisper.wId)
                            .subscribe({ whisperDatabaseResponsedMessage ->
                                BdUtilHelper.showToast(context, whisperDatabaseResponsedMessage.error.usermsg)
                                // Removes the whisper by equality and redraws the whole list, and
                                // only after the server replies.
                                delegate.adapter.data.remove(whisper)
                                delegate.adapter.notifyDataSetChanged()
                            }) { throwable -> throwable.printStackTrace() }
                })
    }

    fun reportWhisper(whisper: WhisperData) {
        DialogHelper.showListDialog(activity, "举报", resources.getStringArray(R.array.whisper_report_items),
                DialogInterface.OnClickListener { _, which ->
                    commonService.report(hashMapOf("wId" to whisper.wId.toString(), "type" to which.toString())).subscribe({}, { throwable -> throwable.printStackTrace() })
                })
    }
}
