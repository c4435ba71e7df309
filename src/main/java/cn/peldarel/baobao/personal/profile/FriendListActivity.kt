/*
 * Shows a paged list of the current user's friends, with the same row actions as the follow list:
 * tap a row to open the profile, or tap the button to follow or unfollow. onCreate sets up the
 * binding and both Retrofit services before initView wires the RecyclerLogicDelegate, the adapter
 * and its listeners. The first page comes from myFriendList with no arguments. Later pages come
 * from a query built from the previous page's key and value. Follow state lives on each
 * UserProfileData item. It is flipped before the request and restored if the request fails.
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
import io.reactivex.Observable

@Route(path = "/profile/friendlist")
class FriendListActivity : BaseActivity() {
    lateinit var binding: ListActivityLayoutBinding
    lateinit var service: CommonService
    lateinit var profileService: ProfileService
    lateinit var delegate: RecyclerLogicDelegate<UserProfileData>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.list_activity_layout)
        service = RetrofitClient.retrofit.create(CommonService::class.java)
        profileService = RetrofitClient.retrofit.create(ProfileService::class.java)
        initView()
    }

    private fun initView() {
        binding.titleBar.setText(getString(R.string.profile_friend_list))
        binding.list.apply {
            layoutManager = LinearLayoutManager(binding.list.context)
            // Refresh takes no parameters because the list belongs to the signed-in user rather
            // than to an id passed in.
            delegate = object : RecyclerLogicDelegate<UserProfileData>(this) {
                override fun createRefreshObservable(): Observable<out IPageWapper<UserProfileData>> {
                    return service.myFriendList()
                }

                override fun createLoadMoreObservable(page: IPage<out UserProfileData>): Observable<out IPageWapper<out UserProfileData>> {
                    val data = HashMap<String, String>()
                    // The page's key and value become the single query entry, so a page with key k
                    // and value v requests k=v. Both are force-unwrapped, so a null in either
                    // throws here instead of sending a request.
                    data[page.pageKey!!] = page.pageValue!!
                    return service.myFriendListByQuery(data)
                }
            }
            val multiTypeDelegate = CommonMultiTypeDelegate<UserProfileData>()
            multiTypeDelegate.registViewType(UserProfileData::class.java, R.layout.fans_item_layout)
            delegate.setMultiTypeDelegate(multiTypeDelegate)
            // Registering follow_btn is what routes its taps to the child click listener instead
            // of leaving them unhandled.
            delegate.adapter.addClickableViewId(R.id.follow_btn)
            delegate.adapter.setOnItemClickListener { adapter, _, i ->
                val item = adapter.getItem(i) as UserProfileData
                ProfileRouter.openDetails(this@FriendListActivity, ProfileJumpData(item, 126))
            }
            delegate.adapter.setOnItemChildClickListener { adapter, view, i ->
                val item = adapter.getItem(i) as UserProfileData
                when (view.id) {
                    R.id.follow_btn -> {
                        // 0 means not followed. The row is marked as followed and redrawn at once,
                        // then reverted to 0 only if addWhisper fails. The empty success callback
                        // is enough because the UI already changed.
                        if (item.userFollow.hasFollow == 0) {
                            item.userFollow.hasFollow = 1
                            delegate.adapter.notifyItemChanged(item)
                            profileService.addWhisper(item.userBase.uId).subscribe({ }, {
                                item.userFollow.hasFollow = 0
                                delegate.adapter.notifyItemChanged(item)
                            })
                        } else {
                            // Unfollowing needs confirmation. Only the confirm Runnable changes
                            // state, moving 1 to 0 before deleteWhisper and back to 1 on error.
                            // The null cancel action leaves the item as it was.
                            DialogHelper.showTwoButtonDialogNoFlag(this@FriendListActivity, null, "确定取消关注?",
                                Runnable {
                                    item.userFollow.hasFollow = 0
                                    delegate.adapter.notifyItemChanged(item)
                                    profileService.deleteWhisper(item.userBase.uId).subscribe({ }, {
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
