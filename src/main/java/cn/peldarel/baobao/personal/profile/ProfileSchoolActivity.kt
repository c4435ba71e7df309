/*
 * Lets the user edit the school name and enrollment year of a UserProfileData passed in through
 * the intent extra. Typing in the school field runs a school search through a
 * RecyclerLogicDelegate. Results show in a list, and tapping one writes its name into the profile
 * and hides the list. The enrollment year comes from a picker dialog over the years list. The
 * title bar's right view sends the non-empty fields to the server and, on success, finishes with
 * the returned user.
 */
package cn.peldarel.baobao.personal.profile

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.core.helper.ViewHelper
import cn.peldarel.adk.core.util.TimeHelper
import cn.peldarel.adk.core.widget.recyclerview2.CommonMultiTypeDelegate
import cn.peldarel.adk.data.SchoolData
import cn.peldarel.adk.data.UserProfileData
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.adp.lib.util.StringHelper
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.ProfileSchoolBinding
import cn.peldarel.baobao.request.CommonService
import cn.peldarel.common.widget.CommonPickerDialog
import cn.peldarel.devlib.callback.BBResult
import cn.peldarel.devlib.data.IPage
import cn.peldarel.devlib.data.IPageWapper
import cn.peldarel.devlib.newnetwork.RetrofitClient
import cn.peldarel.yidou.common.sugar.RecyclerLogicDelegate
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import java.util.LinkedList

@Route(path = "/profile/school")
class ProfileSchoolActivity : BaseActivity() {

    lateinit var mCommonService: CommonService
    lateinit var mBinding: ProfileSchoolBinding
    lateinit var mUser: UserProfileData
    lateinit var mDelegate: RecyclerLogicDelegate<SchoolData>

    /**
     * Filled once by fillYears in ascending order, so a picker index maps straight back to its
     * year string.
     */
    val years: LinkedList<String> = LinkedList()

    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        // Empty text hides the list. A search refresh runs only when the text differs from the
        // profile's current school name, so text matching the chosen name does not reopen the
        // list.
        override fun afterTextChanged(s: Editable) {
            if (!StringHelper.isNotEmpty(s.toString())) {
                mBinding.list.visibility = View.GONE
            } else if (s.toString() != mUser.userBase.schoolName) {
                mBinding.list.visibility = View.VISIBLE
                mDelegate.refresh(false)
            }

            // The clear button's visibility depends only on emptiness, separately from the list
            // logic above.
            if (StringHelper.isNotEmpty(s.toString())) {
                mBinding.clear.visibility = View.VISIBLE
            } else {
                mBinding.clear.visibility = View.GONE
            }
        }

    }

    private val mOnScrollListener = object : RecyclerView.OnScrollListener() {

        // Starting to drag the results hides the keyboard and the list itself.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                BdUtilHelper.hideSoftKeyPad(this@ProfileSchoolActivity, mBinding.school)
                mBinding.list.visibility = View.GONE
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.profile_school)
        init()
    }

    fun init() {
        mCommonService = RetrofitClient.retrofit.create(CommonService::class.java)
        mBinding.list.addOnScrollListener(mOnScrollListener)
        mBinding.school.addTextChangedListener(mTextWatcher)
        ViewHelper.setupEditText(mBinding.school)
        // Opens the keyboard on the school field 300 ms after setup.
        Handler().postDelayed({
            BdUtilHelper.showSoftKeyPad(this, mBinding.school)
        }, 300)

        RxView.clicks(mBinding.enrollmentLayout).subscribe({
            onYear()
        })

        RxView.clicks(mBinding.clear).subscribe({
            clearSearch()
        })

        RxView.clicks(mBinding.titlebar.rightView).subscribe({
            onSubmit()
        })

        mDelegate = object : RecyclerLogicDelegate<SchoolData>(mBinding.list) {
            // No paging observable is supplied, so no further result pages are requested.
            override fun createLoadMoreObservable(page: IPage<out SchoolData>): Observable<out IPageWapper<out SchoolData>>? {
                return null
            }

            // Reads the field at refresh time. Empty text gives null, so no search request is
            // built.
            override fun createRefreshObservable(): Observable<out IPageWapper<SchoolData>>? {
                val str = mBinding.school.text.toString()
                if (!StringHelper.isNotEmpty(str)) return null
                return mCommonService.searchSchool(str)
            }
        }

        val multiTypeDelegate = CommonMultiTypeDelegate<SchoolData>()
        multiTypeDelegate.registViewType(SchoolData::class.java, R.layout.search_item_head)
        mDelegate.setMultiTypeDelegate(multiTypeDelegate)
        mBinding.list.layoutManager = LinearLayoutManager(mBinding.list.context)
        // Picking a result stores its name in the profile and rebinds it so the UI reflects the
        // choice.
        mDelegate.adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as SchoolData
            mUser.userBase.schoolName = item.schoolName
            mBinding.userProfile = mUser
            mBinding.list.visibility = View.GONE
        }

        // The cast throws if the extra is missing or holds another type.
        mUser = intent.getSerializableExtra(BaseActivity.dataExtraKey) as UserProfileData
        mBinding.userProfile = mUser
        // The enrollment label is formatted only when a year is already stored.
        if (StringHelper.isNotEmpty(mUser.userBase.schoolEnrollment)) {
            mBinding.schoolEnrollment.text = String.format(getString(R.string.school_schoolEnrollment),
                    mUser.userBase.schoolEnrollment)
        }
        fillYears()
    }

    /**
     * Does nothing while the school name is empty. Otherwise it sends only the fields that hold
     * text.
     */
    fun onSubmit() {
        if (!StringHelper.isNotEmpty(mUser.userBase.schoolName)) {
            return
        }
        val map = hashMapOf<String, String>()
        if (StringHelper.isNotEmpty(mUser.userBase.schoolName)) {
            map["schoolName"] = mUser.userBase.schoolName
        }
        if (StringHelper.isNotEmpty(mUser.userBase.schoolEnrollment)) {
            map["schoolEnrollment"] = mUser.userBase.schoolEnrollment
        }
        // A server error shows its user message and keeps the screen open. Success returns
        // RESULT_OK with the updated user.
        mCommonService.updateUserByMap(map).subscribe({
            if (it.hasError) {
                BdUtilHelper.showToast(this, it.error.usermsg)
            } else {
                finishWithResult(BBResult(Activity.RESULT_OK, it.user))
            }
        })
    }

    // Enrollment years offered by the picker: 1930 up to the current year
    fun fillYears() {
        val maxData = TimeHelper.getCurrentYear()
        // If getCurrentYear gives N, the list holds N − 1929 entries. Calling this again would
        // append duplicates.
        for (i in 1930..maxData.toInt()) {
            years.add(i.toString())
        }
    }

    private fun onYear() {
        val dialog = CommonPickerDialog(this@ProfileSchoolActivity, years)
        if (StringHelper.isNotEmpty(mUser.userBase.schoolEnrollment)) {
            // A stored year outside the list leaves the picker on its default selection.
            val index = years.indexOf(mUser.userBase.schoolEnrollment)
            if (index >= 0) {
                dialog.setSelectedIndex(index)
            }
        }
        RxView.clicks(dialog.getConfirmView()).subscribe {
            // The year at the picker's selected index is saved into the profile, and the label is
            // reformatted before the dialog closes.
            mUser.userBase.schoolEnrollment = years[dialog.getSelectedIndex()]
            mBinding.schoolEnrollment.text = String.format(getString(R.string.school_schoolEnrollment),
                    mUser.userBase.schoolEnrollment)
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun clearSearch() {
        // Emptying the text also fires the watcher, which hides the list and the clear button.
        mBinding.school.setText("")
        mBinding.list.visibility = View.GONE
    }
}
