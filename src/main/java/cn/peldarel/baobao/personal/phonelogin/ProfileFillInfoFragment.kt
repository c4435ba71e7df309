/*
 * Collects a newly logged-in user's nickname, sex, birthday and portrait and saves them to the
 * server. onCreateView creates the service and binding, and initView then wires text, click and
 * radio streams. Birthday picks and portrait uploads are saved at once through updateUserByMap.
 * Nickname and sex are sent only by submit through uUpdate. mUser is the shared state: UI
 * listeners write into it, server responses replace it, and the binding displays it, so mBinding
 * must be inflated before initView subscribes anything.
 */
package cn.peldarel.baobao.personal.phonelogin

import android.Manifest
import android.annotation.SuppressLint
import android.databinding.DataBindingUtil
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.peldarel.adk.base.mananger.BBAccountMananger
import cn.peldarel.adk.core.BaseFragment
import cn.peldarel.adk.data.UserProfileData
import cn.peldarel.adk.eventbus.EventBusMessage
import cn.peldarel.adk.utils.UploadUtil
import cn.peldarel.adk.widget.CustomDatePicker
import cn.peldarel.adp.lib.util.BdFileHelper
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.adp.lib.util.StringHelper
import cn.peldarel.baobao.login.LoginInterface
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.ProfileFillInfoBinding
import cn.peldarel.baobao.request.CommonService
import cn.peldarel.baobao.router.ProfileRouter
import cn.peldarel.devlib.newnetwork.RetrofitClient
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxRadioGroup
import com.mlsdev.rximagepicker.RxImageConverters
import com.mlsdev.rximagepicker.RxImagePicker
import com.mlsdev.rximagepicker.Sources
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.functions.Function
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ProfileFillInfoFragment : BaseFragment() {

    /**
     * Created in onCreateView from the shared Retrofit client, and must exist before any click
     * handler fires because every server call goes through it.
     */
    lateinit var mCommonService: CommonService
    lateinit var mBinding: ProfileFillInfoBinding
    /**
     * Listeners edit this object in place, while syncUser, the portrait save and submit replace
     * the reference with the server's copy.
     */
    var mUser = UserProfileData()
    private var mLoginListener: LoginInterface? = null
    private var mPermissions: RxPermissions? = null
    var mDatePicker: CustomDatePicker? = null

    private val mWatcher = object : TextWatcher {
        // Reads the edit field directly rather than s, copies it into the profile, and enables
        // submit only while StringHelper.isNotEmpty accepts it, so clearing the field disables the
        // button.
        override fun afterTextChanged(s: Editable) {
            val str = mBinding.nicknameEdit.text.toString()
            mUser.userBase.nickName = str
            mBinding.submitButton.isEnabled = StringHelper.isNotEmpty(str)
        }

        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mCommonService =
            RetrofitClient.retrofit.create(CommonService::class.java)

        mBinding = DataBindingUtil.inflate<ProfileFillInfoBinding>(
            inflater,
            R.layout.profile_fill_info, container, false
        )

        // Must follow the inflate, because initView attaches listeners to views of mBinding.
        initView()

        return mBinding.root
    }

    fun initView() {
        mBinding.nicknameEdit.addTextChangedListener(mWatcher)

        mPermissions = RxPermissions(activity!!)

        // Built before the birthdayText click is subscribed, so resetDatePicker's non-null
        // assertion holds.
        initDatePicker()

        // The portrait container and the image both start the same pick-and-upload flow.
        RxView.clicks(mBinding.portraitLayout).subscribe { updatePortrait() }
        RxView.clicks(mBinding.portraitImage).subscribe { updatePortrait() }

        RxView.clicks(mBinding.submitButton).subscribe { submit() }

        RxView.clicks(mBinding.backButton).subscribe {
            closeKeyboardAndNotify()
        }

        RxView.clicks(mBinding.birthdayText).subscribe { resetDatePicker() }

        // Stores sex as the string form of getSex, "1" or "2", on every selection change.
        RxRadioGroup.checkedChanges(mBinding.sexGroup).subscribe { mUser.userBase.sex = getSex().toString() }
    }


    fun initDatePicker() {

        val now = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            .format(Date())

        mDatePicker = CustomDatePicker(
                context!!, object : CustomDatePicker.ResultHandler {
            // A chosen date is saved to the server immediately as a lone "birthday" field; mUser
            // takes only the birthday echoed back by the server.
            override fun handle(time: String) {
                val map = HashMap<String, String>()
                map["birthday"] = time
                updateUser(map)
            }
        }, "", now)

        mDatePicker!!.showSpecificTime(false)

    }

    /**
     * Fetches the profile for the current uid, rebinds and caches it in the account manager, and
     * preselects the picker only when the birthday passes the strict date check.
     */
    fun syncUser() {
        mCommonService.uProfile(
                BBAccountMananger.sharedInstance().uid
        ).subscribe({ response ->
            if (response.hasError) {
                return@subscribe
            }

            mUser = response.user
            mBinding.userProfile = mUser

            BBAccountMananger.sharedInstance().userProfile = response.user

            if (StringHelper.isNotEmpty(mUser.userBase.birthday) &&
                    isValidDate(mUser.userBase.birthday)) {
                mDatePicker?.setSelectedTime(mUser.userBase.birthday)
            }
        }, { Throwable -> })
    }

    /**
     * Opens the picker at the stored birthday if it parses strictly as yyyy-MM-dd, otherwise with
     * the empty string.
     */
    fun resetDatePicker() {
        val time = if (StringHelper.isNotEmpty(mUser.userBase.birthday) &&
                isValidDate(mUser.userBase.birthday)) {
            mUser.userBase.birthday
        } else {
            ""
        }
        mDatePicker!!.show(time)
    }

    fun closeKeyboardAndNotify() {
        BdUtilHelper.hideSoftKeyPad(context!!, mBinding.nicknameEdit)
        // With no listener set through setLoginListener, only the keyboard is closed.
        mLoginListener?.onFinish()
    }

    /**
     * Sends only the given keys; on error it shows the server message and leaves mUser untouched,
     * and on success it copies back only the birthday, ignoring the rest of the response.
     */
    fun updateUser(map: HashMap<String, String>) {
        mCommonService.updateUserByMap(map).subscribe({ response->

             if (response.hasError) {
                BdUtilHelper.showToast(context!!, response.error.usermsg)
                return@subscribe
            }

            mUser.userBase.birthday = response.user.userBase.birthday

            mBinding.userProfile = mUser
        }, { Throwable -> })
    }


    /**
     * Male maps to 1, and anything else maps to 2, including no selection, where the checked id is
     * -1.
     */
    fun getSex(): Int {
        return if (mBinding.sexGroup.checkedRadioButtonId == R.id.male) {
            1
        } else {
            2
        }
    }

    /**
     * Chain, each step nested in the previous: request permissions, pick from the gallery, copy to
     * a new timestamp-named file, preview it, upload, then save the returned key.
     */
    fun updatePortrait() {
        RxPermissions(activity!!).request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe { granted ->
            if (!granted) return@subscribe
            // Runs only when all three permissions are granted, since the combined request emits
            // false if any is denied.
            RxImagePicker
                    .with(activity!!.fragmentManager)
                    .requestImage(Sources.GALLERY)
                    .flatMap(Function<Uri, Observable<File>> { uri ->
                        RxImageConverters.uriToFile(context, uri,
                                BdFileHelper.getFile("file_" + System.currentTimeMillis()))
                    })
                    .subscribe { file ->
                        mUser.userBase.portraitUrl = file.absolutePath
                        // The preview uses the local file path before the upload finishes; a
                        // failed upload leaves that path in mUser.
                        mBinding.userProfile = mUser

                        UploadUtil.uploadPicFile(
                                file.absolutePath,
                                1
                        ).subscribe({ data ->

                                    if (data.hasError) {
                                        BdUtilHelper.showToast(activity!!, data.error.usermsg)
                                        return@subscribe
                                    }

                                    val map = HashMap<String, String>()
                                    // The server receives the upload's picKey, not the local path.
                                    map["portraitKey"] = data.picKey
                                    mCommonService.updateUserByMap(map).subscribe({ response ->
                                         if (response.hasError) {
                                            BdUtilHelper.showToast(context, response.error.usermsg)
                                            return@subscribe
                                        }

                                        // Replaces mUser without reassigning mBinding.userProfile,
                                        // so the view keeps showing the local preview.
                                        mUser = response.user
                                    }, { Throwable -> })

                                }, { Throwable -> })
                    }
        }
    }

    /**
     * Checks the nickname and a saved birthday locally, then sends only nickname and sex; birthday
     * and portrait were saved earlier by their own calls.
     */
    fun submit() {

        val nickName = mBinding.nicknameEdit.text.toString()
        if (!StringHelper.isNotEmpty(nickName)) {
            BdUtilHelper.showToast(context, "")
            return
        }

        // The birthday is set only after the server accepts a picked date or after syncUser, so a
        // date the server rejected still blocks submission here.
        if (!StringHelper.isNotEmpty(mUser.userBase.birthday)) {
            BdUtilHelper.showToast(context, "")
            return
        }

        mCommonService.uUpdate(nickName, getSex()).subscribe({ response ->

                    if (response.hasError) {
                        BdUtilHelper.showToast(context, response.error.usermsg)
                        return@subscribe
                    }

                    mUser = response.user

                    // Once the opened screen's observable emits, posts an EventBus message and
                    // finishes the host activity.
                    ProfileRouter.openTestRemind(activity!!, response.user.userBase.nextExamPaperId, 1)
                            .subscribe {
                                val message = EventBusMessage(6009, context)
                                EventBus.getDefault().post(message)
                                activity!!.finish()
                            }

        }, { Throwable -> })

    }

    fun setLoginListener(listener: LoginInterface) {
        mLoginListener = listener
    }

    @SuppressLint("SimpleDateFormat")
    private fun isValidDate(date: String): Boolean {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        try {
            // With leniency off, an out-of-range month or day throws instead of rolling over;
            // parse(String) still ignores any trailing text after a valid date.
            sdf.isLenient = false
            sdf.parse(date)
        } catch (e: Exception) {
            return false
        }

        return true
    }
}
