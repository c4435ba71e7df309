/*
 * Shows a paged list of the users that a given user follows, and lets the viewer follow or
 * unfollow each one in place. onCreate inflates the layout and creates both Retrofit services
 * before calling initView, because the list delegate and the click handlers use those services.
 * The RecyclerLogicDelegate loads pages through flFollowlist and hands rows to a one-type adapter.
 * Tapping a row opens that user's profile. Tapping its follow button changes the shared
 * UserProfileData object at once and puts it back if the server call fails.
 */
package cn.peldarel.baobao.personal.profile

import com.alibaba.android.arouter.facade.annotation.Route
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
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
import com.alibaba.android.arouter.facade.annotation.Autowired
import io.reactivex.Observable
import kotlin.jvm.JvmField

@Route(path = "/profile/followlist")
class FollowListActivity : BaseActivity() {
    lateinit var binding: ListActivityLayoutBinding
    lateinit var service: CommonService
    lateinit var profileService: ProfileService
    lateinit var delegate: RecyclerLogicDelegate<UserProfileData>

    /**
     * ARouter injects this under the key "data". It starts empty, and whatever value it holds is
     * sent as-is with every refresh and load-more request.
     */
    @Autowired(name = "data")
    @JvmField
    var userId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.list_activity_layout)
        service = RetrofitClient.retrofit.create(CommonService::class.java)
        profileService = RetrofitClient.retrofit.create(ProfileService::class.java)
        initView()
    }

    private fun initView() {
        binding.titleBar.setText(getString(R.string.profile_follow_list))
        binding.list.apply {
            layoutManager = LinearLayoutManager(binding.list.context)
            // Refresh asks for the list with only the user id. Load more also sends the pageValue
            // of the page object the delegate passes in, which may be null.
            delegate = object : RecyclerLogicDelegate<UserProfileData>(this) {
                override fun createRefreshObservable(): Observable<out IPageWapper<UserProfileData>> {
                    return service.flFollowlist(userId)
                }

                override fun createLoadMoreObservable(page: IPage<out UserProfileData>): Observable<out IPageWapper<out UserProfileData>> {
                    return service.flFollowlist(userId, page.pageValue)
                }
            }
            val multiTypeDelegate = CommonMultiTypeDelegate<UserProfileData>()
            multiTypeDelegate.registViewType(UserProfileData::class.java, R.layout.fans_item_layout)
            delegate.setMultiTypeDelegate(multiTypeDelegate)
            // follow_btn has to be registered as clickable, or its taps never reach the child
            // click listener set below.
            delegate.adapter.addClickableViewId(R.id.follow_btn)
            delegate.adapter.setOnItemClickListener { adapter, _, i ->
                val item = adapter.getItem(i) as UserProfileData
                ProfileRouter.openDetails(this@FollowListActivity, ProfileJumpData(item, 126))
            }
            delegate.adapter.setOnItemChildClickListener { adapter, view, i ->
                val item = adapter.getItem(i) as UserProfileData
                when (view.id) {
                    R.id.follow_btn -> {
                        // A hasFollow of 0 is treated as not followed. The item turns to 1 and its
                        // row redraws before addWhisper runs, so the button changes at once. On
                        // error it goes back to 0 and redraws again. Success does nothing, since
                        // the row already shows the new state.
                        if (item.userFollow.hasFollow == 0) {
                            item.userFollow.hasFollow = 1
                            delegate.adapter.notifyItemChanged(item)
                            profileService.addWhisper(item.userBase.uId).subscribe({}, {
                                item.userFollow.hasFollow = 0
                                delegate.adapter.notifyItemChanged(item)
                            })
                        } else {
                            // Any other hasFollow value first asks the user to confirm. Cancel
                            // passes null, so declining leaves the item untouched.
                            DialogHelper.showTwoButtonDialogNoFlag(this@FollowListActivity, null, "确定取消关注?",
                                Runnable {
                                    // The same optimistic pattern in reverse: 1 becomes 0 at once,
                                    // and it goes back to 1 only if deleteWhisper reports an
                                    // error.
                                    item.userFollow.hasFollow = 0
                                    delegate.adapter.notifyItemChanged(item)
                                    profileService.deleteWhisper(item.userBase.uId).subscribe({}, {
                                        item.userFollow.hasFollow = 1
                                        delegate.adapter.notifyItemChanged(item)
                                    })
                                }, null, getString(R.string.confirm), getString(R.string.cancel))
                        }
                    }
                }
            }
        }
    }
}
