/*
 * Lets the user pick one of two sex values for their profile and saves the pick to the server.
 * onCreate binds the layout, builds CommonService from the shared Retrofit client and calls
 * initData, which needs user to be set already. The click listener sends the new value, and
 * ConfirmConsumer closes the screen with the chosen id as its result. The user field is the shared
 * state read by both the list setup and the click check.
 */
package cn.peldarel.baobao.personal.profile

import android.app.Activity
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.core.widget.recyclerview2.CommonMultiTypeDelegate
import cn.peldarel.adk.core.widget.recyclerview2.CommonRecyclerViewAdapter
import cn.peldarel.adk.data.ChoiceItemData
import cn.peldarel.adk.data.UserProfileData
import cn.peldarel.adk.data.UserUpdateResponse
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.ProfileSexLayoutBinding
import cn.peldarel.baobao.request.CommonService
import cn.peldarel.devlib.callback.BBResult
import cn.peldarel.devlib.newnetwork.RetrofitClient

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import io.reactivex.functions.Consumer

import java.util.LinkedList

class ProfileSexActivity : BaseActivity() {

    lateinit var commonService: CommonService

    // Injected by ProfileSexActivity$$ARouter$$Autowired from the "data" extra
    @JvmField
    var user: UserProfileData? = null


    lateinit var binding: ProfileSexLayoutBinding
    lateinit var adapter: CommonRecyclerViewAdapter<ChoiceItemData>


    /**
     * Backing list for the adapter; initData appends two entries, so running it a second time
     * would show four rows.
     */
    private val choices = LinkedList<ChoiceItemData>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.profile_sex_layout)
        commonService = RetrofitClient.retrofit.create(CommonService::class.java)
        initData()
    }

    /**
     * A null user ends the screen at once. The choice whose id equals userBase.sex starts checked,
     * e.g. sex "2" checks the second row; any other value, including empty, leaves both rows
     * unchecked.
     */
    fun initData() {
        user?:let{
            finish()
            return
        }

        if ("2" == user!!.userBase.sex) {
            choices.add(ChoiceItemData("1", "男", false))
            choices.add(ChoiceItemData("2", "女", true))
        } else if ("1" == user!!.userBase.sex) {
            choices.add(ChoiceItemData("1", "男", true))
            choices.add(ChoiceItemData("2", "女", false))
        }
        else{
            choices.add(ChoiceItemData("1", "男", false))
            choices.add(ChoiceItemData("2", "女", false))
        }
        adapter = CommonRecyclerViewAdapter<ChoiceItemData>(choices)
        binding.list.adapter = adapter
        binding.list.layoutManager = LinearLayoutManager(binding.list.context)
        with(CommonMultiTypeDelegate<ChoiceItemData>()) {
            registViewType(ChoiceItemData::class.java, R.layout.choice_item_layout)
            adapter.setMultiTypeDelegate(this)
        }
        adapter.setOnItemClickListener(ItemClickListener())
    }

    private inner class ItemClickListener : BaseQuickAdapter.OnItemClickListener{
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
            val data = adapter.getItem(i) as ChoiceItemData
            // Tapping the value already saved closes the screen without a request or a result.
            if(data.id == user!!.userBase.sex){
                finish()
                return
            }
            // Sends only the sex field, keyed by the tapped row's id, so ConfirmConsumer can
            // return that same id.
            commonService.updateUserByMap(
                hashMapOf("sex" to data.id)
            ).subscribe(ConfirmConsumer(data), IgnoreError)
        }

    }

    private inner class ConfirmConsumer(private val data: ChoiceItemData) : Consumer<UserUpdateResponse> {
        override fun accept(t: UserUpdateResponse) {
            handleResponse(t)
        }

        fun handleResponse(response: UserUpdateResponse) {
            // A reply carrying an error keeps the screen open and shows the server's usermsg;
            // otherwise the caller receives RESULT_OK with the id.
            if(response.hasError){
                BdUtilHelper.showToast(this@ProfileSexActivity,response.error.usermsg)
            }
            else{

                finishWithResult(BBResult(Activity.RESULT_OK, data.id))

            }
        }
    }

    object IgnoreError : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            onError(t)
        }

        /**
         * Empty body: a failed request is dropped, the screen stays open and no toast appears.
         */
        fun onError(t: Throwable) {

        }
    }
}
