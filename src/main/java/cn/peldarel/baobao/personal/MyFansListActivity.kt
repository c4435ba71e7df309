/*
 * Shows a user's fan list and lets the viewer follow or unfollow each fan from the list. The
 * activity inflates its layout, builds two Retrofit services and then wires a
 * RecyclerLogicDelegate whose refresh and load-more requests both fetch fans for userId. Tapping a
 * row opens that fan's profile. Tapping the follow button flips the row's hasFollow flag and
 * redraws the row before the network call, and puts the old value back if the call fails.
 */
package cn.peldarel.baobao.personal

import com.alibaba.android.arouter.facade.annotation.Route
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.core.widget.recyclerview2.CommonMultiTypeDelegate
import cn.peldarel.adk.data.ProfileJumpData
import cn.peldarel.adk.data.UserProfileData
import cn.peldarel.baobao.ProfileService
import cn.peldarel.baobao.dialog.DialogHelper
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.MyFansLayoutBinding
import cn.peldarel.baobao.request.CommonService
import cn.peldarel.baobao.router.ProfileRouter
import cn.peldarel.devlib.data.IPage
import cn.peldarel.devlib.data.IPageWapper
import cn.peldarel.devlib.newnetwork.RetrofitClient
import cn.peldarel.yidou.common.sugar.RecyclerLogicDelegate
import com.alibaba.android.arouter.facade.annotation.Autowired
import io.reactivex.Observable

@Route(path = "/profile/fanslist")
class MyFansListActivity : BaseActivity() {

    /**
     * Filled by the router under the key "data"; if nothing is injected it stays empty and is
     * still sent as-is to both fan-list requests.
     */
    @Autowired(name = "data")
    @JvmField
    var userId = ""

    lateinit var binding: MyFansLayoutBinding

    lateinit var service: CommonService
    lateinit var profileService: ProfileService

    lateinit var delegate: RecyclerLogicDelegate<UserProfileData>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.my_fans_layout)
        service = RetrofitClient.retrofit.create(CommonService::class.java)
        profileService = RetrofitClient.retrofit.create(ProfileService::class.java)
        // initView reads binding and service, so it must run after they are assigned, or the
        // lateinit access throws.
        initView()
    }

    private fun initView() {
        delegate = object : RecyclerLogicDelegate<UserProfileData>(binding.list) {
            override fun createRefreshObservable(): Observable<out IPageWapper<UserProfileData>> {
                return service.flFanslist(userId)
            }

            // Refresh requests without a page, while load-more passes the pageValue taken from the
            // previously loaded page.
            override fun createLoadMoreObservable(page: IPage<out UserProfileData>): Observable<out IPageWapper<out UserProfileData>> {
                return service.flFanslist(userId, page.pageValue)
            }

        }
        // This local shadows the delegate property, so the property must be reached through
        // this.delegate from here on.
        val delegate = CommonMultiTypeDelegate<UserProfileData>()
        delegate.registViewType(UserProfileData::class.java, R.layout.fans_item_layout)
        this.delegate.setMultiTypeDelegate(delegate)


        binding.list.layoutManager = LinearLayoutManager(binding.list.context)
        // The follow button is registered as a clickable child view, and the child-click listener
        // below checks for its id.
        this.delegate.adapter.addClickableViewId(R.id.follow_btn)
        this.delegate.adapter.setOnItemClickListener { adapter, view, position ->
            val userProfileData = adapter.getItem(position) as UserProfileData
            ProfileRouter.openDetails(this@MyFansListActivity, ProfileJumpData(userProfileData, 125))

        }
        this.delegate.adapter.setOnItemChildClickListener { adapter, view, position ->
            val userProfileData = adapter.getItem(position) as UserProfileData
            if (view.id == R.id.follow_btn) {
                // following happens at once, unfollowing asks for confirmation first
                if (userProfileData.userFollow.hasFollow == 0) {
                    userProfileData.userFollow.hasFollow = 1
                    this.delegate.adapter.notifyItemChanged(userProfileData)
                    profileService.addWhisper(userProfileData.userBase.uId)
                            .subscribe({}, {
                                userProfileData.userFollow.hasFollow = 0
                                this.delegate.adapter.notifyItemChanged(userProfileData)
                            })
                } else {
                    // The Runnable runs only on confirm, and cancel passes null, so dismissing
                    // leaves the flag untouched.
                    DialogHelper.showTwoButtonDialogNoFlag(this@MyFansListActivity, null, "确定取消关注?", Runnable {
                        userProfileData.userFollow.hasFollow = 0
                        this.delegate.adapter.notifyItemChanged(userProfileData)
                        profileService.deleteWhisper(userProfileData.userBase.uId)
                                .subscribe({}, {
                                    userProfileData.userFollow.hasFollow = 1
                                    this.delegate.adapter.notifyItemChanged(userProfileData)
                                })
                    }, null, this.getString(R.string.confirm), this.getString(R.string.cancel))
                }
            }
        }
    }
}
