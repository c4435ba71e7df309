/*
 * Edits a user's profile fields on one screen and sends each change to the server as a small
 * key-value map. initData takes the profile from the starting intent and binds it; each row's
 * click opens an editor (input dialog, date picker, router screen or web page with a JavaScript
 * bridge), and most editors pass their value to onUpdate, which replaces mUser, the shared account
 * profile and the binding with the server's copy. The photo grid callback uploads a picture first,
 * then sends the returned key, plus a slot index when replacing. mUser is the state all handlers
 * share, and the overridden finish hands back whichever copy is current.
 */
package cn.peldarel.baobao.personal.details

import android.annotation.SuppressLint
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.webkit.JavascriptInterface
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.base.mananger.BBAccountMananger
import cn.peldarel.adk.data.PhotoWallItemData
import cn.peldarel.adk.data.UserProfileData
import cn.peldarel.adk.data.WebViewData
import cn.peldarel.adk.utils.UploadUtil
import cn.peldarel.adk.webview.CommonWebActivity
import cn.peldarel.adk.webview.jsbradge.ProfileJsObject
import cn.peldarel.adk.widget.CommonImageGridWidget
import cn.peldarel.adk.widget.CustomDatePicker
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.adp.lib.util.StringHelper
import cn.peldarel.baobao.personal.profile.InputDialog
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.ProfileDetailEditLayoutBinding
import cn.peldarel.baobao.request.CommonService
import cn.peldarel.baobao.router.ProfileRouter
import cn.peldarel.devlib.callback.BBResult
import cn.peldarel.devlib.callback.ICommonCallback
import cn.peldarel.devlib.newnetwork.RetrofitClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.jakewharton.rxbinding2.view.RxView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale

/**
 * Because finish is overridden, every finish() call made by this activity's own code returns the
 * current profile to the caller instead of just closing.
 */
@Route(path = "/profile/detailsedit")
@SuppressLint("CheckResult")
class ProfileDetailsEditActivity : BaseActivity() {
    /**
     * Created in onCreate before any handler can run; every server write goes through its
     * updateUserByMap.
     */
    lateinit var mCommonService: CommonService
    /**
     * Set in initData from the intent, then replaced by each successful server response or by the
     * school and nickname screens' results.
     */
    lateinit var mUser: UserProfileData
    lateinit var mBinding: ProfileDetailEditLayoutBinding
    /**
     * Nullable only until initDatePicker runs at the end of initView; showBirthdayPicker relies on
     * it being set.
     */
    private var mDatePicker: CustomDatePicker? = null


    private val heightOptions = LinkedList<String>()

    /**
     * The service and binding must exist before initView subscribes to views and the grid.
     * Handlers read mUser only when clicked, which happens after initData has set it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCommonService = RetrofitClient.retrofit.create(CommonService::class.java)
        mBinding = DataBindingUtil.setContentView(this, R.layout.profile_detail_edit_layout)
        initView()

        initData()
    }

    private fun initView() {
        //取消
        RxView.clicks(mBinding.titleBar.rightView)
        .subscribe {
            finish()
        }

        RxView.clicks(mBinding.titleBar.leftView)
        .subscribe {finish()}
        //昵称
        RxView.clicks(mBinding.nickName)
        .subscribe { onEditNickname()}

        //身高
        RxView.clicks(mBinding.height)
        .subscribe { onHeight() }

        //体重
        RxView.clicks(mBinding.weight)
        .subscribe { onWeight() }

        //生日
        RxView.clicks(mBinding.birthday)
                .subscribe {
                    showBirthdayPicker()
                }

        //家乡
        RxView.clicks(mBinding.homeSecond)
        .subscribe { onEditHometown() }

        //学校
        RxView.clicks(mBinding.schoolName)
        .subscribe { onEditSchool() }


        //职业
        RxView.clicks(mBinding.career)
        .subscribe { onEditCareer() }

        //年收入
        RxView.clicks(mBinding.salaryYear)
                .subscribe { onEditAnnualSalary() }

        //相册
        mBinding.imageGrid.setImageCallback(object: CommonImageGridWidget.ImageCallback {
            // The widget names the slot a new picture replaces (onItemEdit) before the picture
            // comes (onItemAdd); a picture with no slot named is added.
            private var replacing: PhotoWallItemData? = null

            // Remembered until the next onItemAdd, which turns the added picture into a
            // replacement of this slot.
            override fun onItemEdit(item: PhotoWallItemData?) { replacing = item }

            // Clearing here means a plain pick after an abandoned edit adds a new photo rather
            // than overwriting the old slot.
            override fun onItemSelect(item: PhotoWallItemData?) { replacing = null }

            override fun onItemPreview(item: PhotoWallItemData?) {}

            override fun onItemDelete(item: PhotoWallItemData?) = onDel(item)

            override fun onItemAdd(item: PhotoWallItemData?) {
                // With no slot named, the picture goes to onUploadAndAdd and this method returns
                // early; the Unit result is returned directly.
                val slot = replacing ?: return onUploadAndAdd(item!!)
                replacing = null
                // Clearing first makes the slot single-use. The new item keeps the slot's
                // photoIndex but carries the new picture's photoUrl, which is what gets uploaded.
                // For example, slot index 2 plus a picked file gives an item with index 2 and that
                // file.
                onUploadAndReplace(PhotoWallItemData(slot.photoIndex, item!!.photoUrl))
            }

            fun onUploadAndReplace(data: PhotoWallItemData) {
                // The server update runs only after the upload succeeds, because it needs the
                // picKey the upload returns; an upload error toasts and stops there.
                UploadUtil.uploadPicFile(data.photoUrl, 1)
                        .subscribe({ upPic ->
                            val map = HashMap<String, String>()
                            map["photoKey"] = upPic.picKey
                            map["photoIndex"] = "${data.photoIndex}"
                            mCommonService.updateUserByMap(map)
                                    .subscribe({ response ->
                                        if (response.hasError) {
                                            BdUtilHelper.showToast(this@ProfileDetailsEditActivity, response.error.usermsg)
                                            return@subscribe
                                        }

                                        BBAccountMananger.sharedInstance().userProfile = response.user
                                        mUser = response.user
                                        // The grid is reset from the server's photo list, and a
                                        // null list shows as empty.
                                        mBinding.imageGrid.mData = mUser.userBase.photoList ?: ArrayList()
                                    }, { e ->
                                        BdUtilHelper.showToast(this@ProfileDetailsEditActivity, e.message ?: e.toString())
                                    })
                        }, { e ->
                            BdUtilHelper.showToast(this@ProfileDetailsEditActivity, e.message ?: e.toString())
                        })
            }

            // Sends an empty photoKey for the item's slot. On success only the account profile and
            // mUser change; unlike the upload paths, the grid data is not reset from the response.
            fun onDel(data: PhotoWallItemData?) {
                val map = HashMap<String, String>()
                map["photoKey"] = ""
                map["photoIndex"] = "${data?.photoIndex}"
                mCommonService.updateUserByMap(map)
                        .subscribe({ response ->
                            if (response.hasError) {
                                BdUtilHelper.showToast(this@ProfileDetailsEditActivity, response.error.usermsg)
                                return@subscribe
                            }
                            BBAccountMananger.sharedInstance().userProfile = response.user
                            mUser = response.user
                        }, { e ->
                            BdUtilHelper.showToast(this@ProfileDetailsEditActivity, e.message ?: e.toString())
                        })
            }

            fun onAdd(data: PhotoWallItemData) {
                val map = HashMap<String, String>()
                map["photoKey"] = data.photoUrl
                mCommonService.updateUserByMap(map)
                        .subscribe { response ->
                            if (response.hasError) {
                                BdUtilHelper.showToast(this@ProfileDetailsEditActivity, response.error.usermsg)
                                return@subscribe
                            }
                            BBAccountMananger.sharedInstance().userProfile = response.user
                            mUser = response.user
                        }
            }

            fun onReplace(data: PhotoWallItemData) {
                val map = HashMap<String, String>()
                map["photoKey"] = data.photoUrl
                map["photoIndex"] = "${data.photoIndex}"
                mCommonService.updateUserByMap(map)
                        .subscribe { response ->
                            if (response.hasError) {
                                BdUtilHelper.showToast(this@ProfileDetailsEditActivity, response.error.usermsg)
                                return@subscribe
                            }
                            BBAccountMananger.sharedInstance().userProfile = response.user
                            mUser = response.user
                        }
            }

            // Same two-step chain as onUploadAndReplace, but no photoIndex is sent, so only the
            // new key reaches the server.
            fun onUploadAndAdd(data: PhotoWallItemData) {
                UploadUtil.uploadPicFile(data.photoUrl, 1)
                        .subscribe({ upPic ->
                            val map = HashMap<String, String>()
                            map["photoKey"] = upPic.picKey
                            mCommonService.updateUserByMap(map)
                                    .subscribe({ response ->
                                        if (response.hasError) {
                                            BdUtilHelper.showToast(this@ProfileDetailsEditActivity, response.error.usermsg)
                                            return@subscribe
                                        }

                                        BBAccountMananger.sharedInstance().userProfile = response.user
                                        mUser = response.user
                                        mBinding.imageGrid.mData = mUser.userBase.photoList ?: ArrayList()
                                    }, { e ->
                                        BdUtilHelper.showToast(this@ProfileDetailsEditActivity, e.message ?: e.toString())
                                    })
                        }, { e ->
                            BdUtilHelper.showToast(this@ProfileDetailsEditActivity, e.message ?: e.toString())
                        })
            }
        })
        initDatePicker()
    }

    fun initDatePicker() {
        // Today's date, formatted as yyyy-MM-dd, is passed as the end of the picker's range, with
        // 1950-01-01 as the start.
        val now = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        mDatePicker = CustomDatePicker(this, CustomDatePicker.ResultHandler { time ->
            val map = HashMap<String, String>()
            map["birthday"] = time
            onUpdate(map)
        }, "1950-01-01", now)

        mDatePicker!!.setTimeVisible(false)
    }

    private fun initData() {
        // The starting intent must carry a UserProfileData under dataExtraKey; if it is missing or
        // of another type, the cast throws.
        mUser = intent.getSerializableExtra(dataExtraKey) as UserProfileData
        mBinding.setUserProfile(mUser)

        // A null photo list shows as an empty grid.
        mBinding.imageGrid.mData = mUser.userBase.photoList ?: ArrayList()

        for (i in 120..230) {
            heightOptions.add("${i}cm")
        }
    }

    fun onEditAnnualSalary() {
        ProfileRouter.openYearSalary(this)
                .subscribe {result ->
                    if (result.code == RESULT_OK) {
                        val map = HashMap<String, String>()
                        map["salaryYear"] = result.data!!
                        onUpdate(map)
                    }

                }
    }

    fun onEditCareer() {
        val data = WebViewData()
        data.title = "职业"
        data.url = "https://profile.example/web/vocation?deviceOs=Android"
        // The web page reports the chosen career through setVocation on the bridge object.
        CommonWebActivity.start(this, data, object : ProfileJsObject() {
            @JavascriptInterface
            override fun setVocation(tag: String, vocation: String) {
                // JavascriptInterface methods are called on a WebView background thread, so the
                // update and the binding change are posted to the UI thread.
                runOnUiThread {
                    val map = HashMap<String, String>()
                    // Tag and vocation are joined with a hyphen; for example, tag "A" and vocation
                    // "B" are stored as "A-B".
                    map["career"] = "$tag-$vocation"
                    onUpdate(map)
                    finish()
                }

            }
        })
    }

    fun onEditSchool() {
        // The school screen returns a whole updated profile. This method only swaps it into mUser
        // and the binding; it makes no server call and does not touch the shared account profile.
        ProfileRouter.openSchool(this, mUser)
                .subscribe { result ->
                    if (result.code == RESULT_OK) {
                        mUser = result.data!!
                        mBinding.setUserProfile(mUser)
                    }
                }
    }

    fun onEditHometown() {
        val data = WebViewData()
        data.title = "家乡"
        data.url = "https://profile.example/web/hometown?deviceOs=Android"
        CommonWebActivity.start(this, data, object : ProfileJsObject() {
            @JavascriptInterface
            override fun setHometown(tag: String, vocation: String) {
                runOnUiThread {
                    val map = HashMap<String, String>()
                    // The bridge's first argument becomes homeFirst and the second becomes
                    // homeSecond.
                    map["homeFirst"] = tag
                    map["homeSecond"] = vocation
                    onUpdate(map)
                    finish()
                }

            }

        })
    }

    fun onEditNickname() {
        ProfileRouter.openNickname(this, mUser)
                .subscribe { result ->
                    if (result.code == -1) {
                        mUser.userBase.nickName = result.data
                        mBinding.setUserProfile(mUser)
                    }
                }
    }

    fun onHeight() {
        val hint = getString(R.string.height_input)
        val dialog = InputDialog(hint, this)
        dialog.setCallback(ICommonCallback { input ->
            if (!StringHelper.isNotEmpty(input)) return@ICommonCallback
            val map = HashMap<String, String>()
            map["height"] = input!!
            onUpdate(map)
        })
        dialog.show()
    }

    fun showBirthdayPicker() {
        // This default is shown when the stored birthday is empty or fails the strict parse.
        var date = "1993-01-01"
        if (StringHelper.isNotEmpty(mUser.userBase.birthday) && isValidDate(mUser.userBase.birthday)) {
            date = mUser.userBase.birthday
        }
        mDatePicker!!.show(date)
    }

    private fun isValidDate(s: String): Boolean {
        var valid = true
        try {
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            // With lenient parsing off, an impossible date such as "1993-02-30" throws instead of
            // rolling over into March, so the default is shown instead.
            format.isLenient = false
            val date = format.parse(s)
        } catch (e: Exception) {
            valid = false
        }

        return valid
    }


    fun onWeight() {
        val hint = getString(R.string.weight_input)
        val dialog = InputDialog(hint, this)
        dialog.setCallback(ICommonCallback { input ->
            if (!StringHelper.isNotEmpty(input)) return@ICommonCallback
            val map = HashMap<String, String>()
            map["weight"] = input!!
            onUpdate(map)
        })
        dialog.show()
    }

    /**
     * Failure keeps the old mUser and only shows the server message. Success replaces the shared
     * account profile, mUser and the binding with the user the server returns. Transport errors
     * show their message in a toast.
     */
    fun onUpdate(map: HashMap<String, String>) {
        mCommonService.updateUserByMap(map)
        .subscribe ({ response ->
            if (response.hasError) {
                BdUtilHelper.showToast(this, response.error.usermsg)
                return@subscribe
            }

            BBAccountMananger.sharedInstance().userProfile = response.user
            mUser = response.user
            mBinding.setUserProfile(mUser)
        }, { e ->
            BdUtilHelper.showToast(this, e.message ?: e.toString())
        })
    }

    override fun finish() {
        // -1 equals RESULT_OK, so the caller always receives an OK result carrying the latest
        // mUser, whether or not anything was saved.
        finishWithResult(BBResult<Any>(-1, mUser))
    }
}
