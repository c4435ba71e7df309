/*
 * Shows a paged list of user profiles from CommonService.myViewerList and lets the user follow or
 * unfollow each one from its row. onCreate binds the layout and creates the Retrofit services
 * before it builds the list delegate, whose refresh and load-more observables call those services.
 * A row tap opens that user's profile. The follow button changes the row at once and reverts the
 * change if the request fails.
 */
package cn.peldarel.baobao.personal.profile

import com.alibaba.android.arouter.facade.annotation.Route
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.core.widget.recyclerview2.CommonMultiTypeDelegate
import cn.peldarel.adk.data.ProfileJumpData
import cn.peldarel.adk.data.UserProfileData
import cn.peldarel.adk.databinding.ListActivityLayoutBinding
import cn.peldarel.baobao.ProfileService
import cn.peldarel.baobao.dialog.DialogHelper
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.request.CommonService
import cn.peldarel.baobao.router.ProfileRouter
import cn.peldarel.devlib.data.IPage
import cn.peldarel.devlib.data.IPageWapper
import cn.peldarel.devlib.newnetwork.RetrofitClient
import cn.peldarel.yidou.common.sugar.RecyclerLogicDelegate

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import io.reactivex.Observable

/**
 * Registered with ARouter under this path.
 */
@Route(path = "/profile/myviewerlist")
class ViewerListActivity : BaseActivity() {
    lateinit var binding: ListActivityLayoutBinding

    lateinit var service: CommonService

    lateinit var profileService: ProfileService


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must exist before initDelegates, which reads its title bar and list.
        binding = DataBindingUtil.setContentView(this, R.layout.list_activity_layout)


        // Both services are lateinit and are used by the delegate and the click handlers, so they
        // are created before initDelegates runs.
        service = RetrofitClient.retrofit.create(CommonService::class.java)
        profileService = RetrofitClient.retrofit.create(ProfileService::class.java)
        initDelegates()
    }

    lateinit var delegate: RecyclerLogicDelegate<UserProfileData>

    @JvmField
    var extra: String = ""

    private fun initDelegates() {
        binding.titleBar.setText(getString(R.string.profile_browser))
        // Inside run, layoutManager and context refer to the RecyclerView.
        binding.list.run {
            delegate = object : RecyclerLogicDelegate<UserProfileData>(binding.list) {
                override fun createRefreshObservable(): Observable<out IPageWapper<UserProfileData>> {
                    return service.myViewerList()
                }

                // Later pages are requested with a one-entry query map built from the page's key
                // and value; a null key or value throws at the !!.
                override fun createLoadMoreObservable(page: IPage<out UserProfileData>): Observable<out IPageWapper<out UserProfileData>> {
                    val map = HashMap<String, String>()
                    map[page.pageKey!!] = page.pageValue!!
                    return service.myViewerListByQuery(map)
                }
            }
            delegate.setMultiTypeDelegate(CommonMultiTypeDelegate<UserProfileData>().apply {
                registViewType(UserProfileData::class.java, R.layout.fans_item_layout)
            })
            layoutManager = LinearLayoutManager(context)
            // follow_btn is registered so that taps on it reach onItemChildClickListener below.
            delegate.adapter.addClickableViewId(R.id.follow_btn)
            delegate.adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {

                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                    // Items are cast to UserProfileData, the only view type registered above.
                    adapter!!.getItem(position).let {
                        it as UserProfileData
                        ProfileRouter.openDetails(this@ViewerListActivity, ProfileJumpData(it, 126))

                    }
                }
            }

            delegate.adapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {

                override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                    adapter!!.getItem(position).let {
                        it as UserProfileData
                        if (view.id == R.id.follow_btn) {
                            // Following is optimistic: the flag flips to 1 and the row redraws
                            // before addWhisper runs. An error sets it back to 0 and redraws
                            // again, and success needs no further work.
                            if (it.userFollow.hasFollow == 0) {
                                it.userFollow.hasFollow = 1
                                delegate.adapter.notifyItemChanged(it)
                                profileService.addWhisper(it.userBase.uId).subscribe({}, { _ ->
                                    it.userFollow.hasFollow = 0
                                    delegate.adapter.notifyItemChanged(it)
                                })
                            } else {
                                // Unfollowing first asks for confirmation. The Runnable runs the
                                // same optimistic flip in reverse with deleteWhisper and restores
                                // 1 on error.
                                DialogHelper.showTwoButtonDialogNoFlag(this@ViewerListActivity, null, "", Runnable {
                                    it.userFollow.hasFollow = 0
                                    delegate.adapter.notifyItemChanged(it)
                                    profileService.deleteWhisper(it.userBase.uId).subscribe({}, { _ ->
                                        it.userFollow.hasFollow = 1
                                        delegate.adapter.notifyItemChanged(it)
                                    })
                                }, null, getString(R.string.confirm), getString(R.string.cancel))
                            }

                        }
                    }
                }
            }
        }
    }
}
