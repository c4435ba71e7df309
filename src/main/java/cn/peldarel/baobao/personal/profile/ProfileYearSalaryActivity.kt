/*
 * Offers a fixed list of annual salary ranges and returns the chosen one to the caller, reachable
 * through the route "/profile/yearsalary". onCreate binds the layout and calls initView, which
 * fills the list and wires two exits. Tapping a row returns that row's text, and tapping
 * keepPrivateText returns the annual_salary_private string. Both exits finish with RESULT_OK, so
 * the caller gets display text rather than an id, and nothing is sent to the server here.
 */
package cn.peldarel.baobao.personal.profile

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.core.widget.recyclerview2.CommonMultiTypeDelegate
import cn.peldarel.adk.core.widget.recyclerview2.CommonRecyclerViewAdapter
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.ProfileAnnualSalaryLayoutBinding
import cn.peldarel.baobao.request.CommonService
import cn.peldarel.devlib.callback.BBResult
import cn.peldarel.devlib.newnetwork.RetrofitClient

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.functions.Consumer

import java.util.Arrays

@Route(path = "/profile/yearsalary")
class ProfileYearSalaryActivity : BaseActivity() {

    lateinit var binding: ProfileAnnualSalaryLayoutBinding
    lateinit var commonService: CommonService
    lateinit var adapter: CommonRecyclerViewAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.profile_annual_salary_layout)
        commonService = RetrofitClient.retrofit.create(CommonService::class.java)
        initView()
    }


    private fun initView() {
        // Fixed-size list in display order; the row position i in ItemClickListener indexes
        // straight into it.
        val list = Arrays.asList<String>("5万以下", "5-10万", "10-20万", "20-50万", "50-100万",
                "一百万以上")
        adapter = CommonRecyclerViewAdapter<String>(list)
        binding.list.adapter = adapter
        binding.list.layoutManager = LinearLayoutManager(binding.list.context)
        with(CommonMultiTypeDelegate<String>()) {
            registViewType(String::class.java, R.layout.annual_salary_item_layout)
            adapter.setMultiTypeDelegate(this)
        }
        adapter.setOnItemClickListener(ItemClickListener())

        // Each click on keepPrivateText goes to ClickConsumer; the value RxView emits is ignored.
        RxView.clicks(binding.keepPrivateText).subscribe(ClickConsumer())
    }

    private inner class ItemClickListener : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, i: Int) {
            // The cast holds because the adapter holds only the strings from initView.
            val s = adapter.getItem(i) as String
            finishWithResult(BBResult(Activity.RESULT_OK, s))
        }
    }

    private inner class ClickConsumer : Consumer<Any> {
        override fun accept(t: Any) {
            finishWithResult(BBResult(Activity.RESULT_OK,
                    getString(R.string.annual_salary_private)))
        }

    }
}
