/*
 * Shows the signed-in user's profile screen. It inflates a data-bound layout, builds a
 * CommonService from the shared Retrofit client, wires click handlers and fetches the profile.
 * syncUserInfo runs when the view is created, on every resume and on reload, and stores the result
 * in userProfile, the binding and the account manager. The fans, follow, edit, portrait and viewer
 * handlers read userProfile and do nothing until a fetch has succeeded. A horizontal list shows
 * recent viewers and is loaded once in initView.
 */
package cn.peldarel.baobao.personal.profile

import android.app.Activity
import android.databinding.DataBindingUtil
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.peldarel.adk.core.BaseFragment
import cn.peldarel.adk.core.widget.recyclerview2.CommonMultiTypeDelegate
import cn.peldarel.adk.core.widget.recyclerview2.CommonRecyclerViewAdapter
import cn.peldarel.adk.data.ProfileJumpData
import cn.peldarel.adk.data.UserProfileData
import cn.peldarel.adk.base.mananger.BBAccountMananger
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.ProfileFragmentBinding
import cn.peldarel.baobao.request.CommonService
import cn.peldarel.baobao.router.MainRouter
import cn.peldarel.baobao.router.ProfileRouter
import cn.peldarel.devlib.newnetwork.RetrofitClient

import com.jakewharton.rxbinding2.view.RxView

import java.util.HashMap

class ProfileFragment : BaseFragment() {

    /**
     * Assigned first in onCreateView, before initView or syncUserInfo can touch it.
     */
    lateinit var mBinding:ProfileFragmentBinding
    lateinit var mService: CommonService
    /**
     * Stays null until the first uProfile response without an error arrives; a successful edit
     * result replaces it.
     */
    private var userProfile: UserProfileData? = null
    private var cache : HashMap<*, *>? = null
    /**
     * The adapter starts with this empty list, and setNewData later replaces its contents.
     */
    private var viewers: List<UserProfileData> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.profile_fragment, container, false)
        mService = RetrofitClient.retrofit.create(CommonService::class.java)
        // Must follow the binding and service assignments, because initView reads both of them.
        initView()
        syncUserInfo()
        return mBinding.root
    }

    fun initView(){
        RxView.clicks(mBinding.fansLayout).subscribe {
            openUserProfile()
        }
        RxView.clicks(mBinding.followLayout).subscribe {
            openUserSpaceDetail()
        }
        RxView.clicks(mBinding.friendLayout).subscribe {
            ProfileRouter.openFriendList(activity!!)
        }
        RxView.clicks(mBinding.settingButton).subscribe {
            openHome()
        }
        RxView.clicks(mBinding.browserLayout).subscribe {
            openUserDetail()
        }
        RxView.clicks(mBinding.testButton).subscribe {
            ProfileRouter.openTest(context!!)
        }
        RxView.clicks(mBinding.whisperButton).subscribe {
            ProfileRouter.openMyWhisper(context!!)
        }
        RxView.clicks(mBinding.editButton).subscribe{
            gotoEditPage()
        }
        RxView.clicks(mBinding.portraitImage).subscribe {
            openJumpPage()
        }
        mBinding.viewerList.layoutManager = LinearLayoutManager(mBinding.viewerList.context, LinearLayoutManager.HORIZONTAL, false)
        // Viewer avatars overlap each other, except after the last one
        mBinding.viewerList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                if (parent!=null && parent!!.getChildAdapterPosition(view) == mBinding.viewerList.adapter!!.itemCount - 1) {
                    return
                }
                // A negative right offset pulls the next avatar left by the default_gap_20
                // dimension, in pixels, so the two overlap.
                outRect?.right = -resources.getDimensionPixelOffset(R.dimen.default_gap_20)
            }
        })
        val adapter = CommonRecyclerViewAdapter(viewers)
        mBinding.viewerList.adapter = adapter
        val delegate = CommonMultiTypeDelegate<UserProfileData>()
        delegate.registViewType(UserProfileData::class.java, R.layout.profile_viewer_item)
        adapter.setMultiTypeDelegate(delegate)
        adapter.setOnItemClickListener { adapter, view, position ->
            openUserDetail()
        }
        // Only the first three viewers are shown
        mService.myViewerList().subscribe {
            // On an error the adapter keeps its empty initial data.
            if(!it.hasError){
                // Example: a userNum of 5 takes subList(0, 3), which holds items 0, 1 and 2. The
                // choice depends on userNum, not on the list's own size.
                if(it.userList.userNum > 3) {
                    adapter.setNewData(it.userList.user.subList(0, 3))
                }else{
                    adapter.setNewData(it.userList.user)
                }
            }
        }
    }


    override fun onResume(){
        super.onResume()
        syncUserInfo()
    }

    private fun syncUserInfo(){
        // Because this runs on every resume, the screen picks up changes made on other screens.
        mService.uProfile(null, 120).subscribe {
            if (!it.hasError) {
                userProfile = it.user
                mBinding.userProfile = it.user
                // Publishes the fresh profile to the shared account manager as well as to this
                // screen.
                BBAccountMananger.sharedInstance().setUserProfile(it.user)
            }
        }
    }

    private fun openUserProfile(){
        userProfile?.let {
            ProfileRouter.openFansList(activity!!, it.userBase.uId)
        }

    }

    private fun openUserSpaceDetail(){
        userProfile?.let {
            ProfileRouter.openFollowList(activity!!, it.userBase.uId)
        }
    }

    private fun openHome(){
        MainRouter.openSetting(activity!!)
    }

    private fun gotoEditPage(){
        userProfile?.let {
            // The returned stream emits the edit page's result. Only RESULT_OK replaces the
            // profile, and any other code leaves the current one shown.
            ProfileRouter.openDetailsEdit(context!!, it).subscribe {
                if(Activity.RESULT_OK == it.code){
                    userProfile = it.data
                    mBinding.userProfile = it.data
                }
            }
        }
    }

    fun openJumpPage(){
        userProfile?.let {
            // Passes the whole cached profile rather than only its uId, unlike the list screens.
            ProfileRouter.openDetails(context!!, ProfileJumpData(it,120))
        }
    }

    fun openUserDetail() {
        userProfile?.let {
            ProfileRouter.openMyViewerList(activity!!, it.userBase.uId)
        }
    }

    /**
     * Does nothing while cache is null.
     */
    override fun clearViewCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the superclass has torn down the view.
        clearViewCache()
    }

    override fun onReload() {
        super.onReload()
        syncUserInfo()
    }
}
