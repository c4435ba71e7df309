/*
 * Shows one friend application and lets the user accept or refuse it. onCreate binds the layout
 * and builds both Retrofit services, then calls initView, which puts mData into the layout and
 * wires the two buttons to onAccept and onRefuse. Each handler sends the item's cId to MsgService.
 * On an error reply it shows the server's message and stays open; otherwise it writes a new status
 * into mData and finishes with mData as the result. initView expects mData to be non-null when it
 * runs.
 */
package cn.peldarel.baobao.shadow

import android.databinding.DataBindingUtil
import android.os.Bundle
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.data.FriendRemindItem
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.baobao.chat.R
import cn.peldarel.baobao.chat.databinding.ShadowDetailLayoutBinding
import cn.peldarel.baobao.chat.msg.MsgService
import cn.peldarel.baobao.request.CommonService
import cn.peldarel.devlib.callback.BBResult
import cn.peldarel.devlib.newnetwork.RetrofitClient
import com.jakewharton.rxbinding2.view.RxView
import kotlin.jvm.JvmField
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/chat/friendapplydetail")
class FriendApplyDetailActivity : BaseActivity() {

    lateinit var mBinding: ShadowDetailLayoutBinding

    lateinit var commonService: CommonService

    lateinit var mMsgService: MsgService

    // Filled from the serialized "data" intent extra
    @JvmField
    var mData: FriendRemindItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before initView, which reads its nested binding and both buttons.
        mBinding = DataBindingUtil.setContentView(this, R.layout.shadow_detail_layout)
        commonService = RetrofitClient.retrofit.create<CommonService>(
                CommonService::class.java)
        mMsgService = RetrofitClient.retrofit.create<MsgService>(MsgService::class.java)
        initView()
    }

    fun initView() {
        mBinding.friendRemind = mData
        // The nested apply-friend binding receives only the applicant's user profile, not the
        // whole item.
        mBinding.userApplyFriendBinding.userProfile = mData!!.user

        RxView.clicks(mBinding.refuseButton).subscribe { onRefuse() }

        RxView.clicks(mBinding.acceptButton).subscribe { onAccept() }
    }

    private fun onAccept() {
        mMsgService.addFriend(mData!!.cId.toString()).subscribe({ data ->
            if (data.hasError) {
                // An error reply leaves mData unchanged and the activity open.
                BdUtilHelper.showToast(this, data.error.usermsg)
                return@subscribe
            }
            BdUtilHelper.showToast(this, getString(R.string.applyed))
            // Accept writes 1 and refuse writes 3, so the caller can tell the outcome from the
            // returned item's status.
            mData!!.status = 1
            finishWithResult(BBResult<Any>(-1, mData))
        }, { })
    }

    private fun onRefuse() {
        mMsgService.refuseFriend(mData!!.cId.toString()).subscribe({ data ->
            if (data.hasError) {
                BdUtilHelper.showToast(this, data.error.usermsg)
                return@subscribe
            }
            mData!!.status = 3
            finishWithResult(BBResult<Any>(-1, mData))
        }, { })
    }

}
