/*
 * Shows a list of Poi entries in a single-type recycler list and returns the tapped one to the
 * caller as a BBResult. onCreate inflates the bound layout, then initView builds the adapter over
 * pois. The adapter receives the list that pois refers to when initView runs, so assigning a new
 * list to pois afterwards does not reach it.
 */
package cn.peldarel.hellouncle.submit

import android.annotation.SuppressLint
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater

import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.core.widget.recyclerview2.CommonMultiTypeDelegate
import cn.peldarel.adk.core.widget.recyclerview2.CommonRecyclerViewAdapter
import cn.peldarel.devlib.callback.BBResult
import cn.peldarel.hellouncle.R
import cn.peldarel.hellouncle.databinding.LocationSelActivityBinding

import com.baidu.location.Poi

@SuppressLint("CheckResult")
class LocationSelActivity : BaseActivity() {
    lateinit var mBinding: LocationSelActivityBinding
    /**
     * Defaults to an empty list, so the screen shows no rows if nothing is assigned before
     * initView.
     */
    @JvmField
    var pois: List<Poi> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = DataBindingUtil.inflate(
            LayoutInflater.from(this),
            R.layout.location_sel_activity, null, false
        )
        setContentView(mBinding.root)
        initView()
    }

    fun initView(){
        val adapter = CommonRecyclerViewAdapter<Poi>(pois)
        val t = CommonMultiTypeDelegate<Poi>()
        t.registViewType(Poi::class.java, R.layout.item_poi)
        adapter.setMultiTypeDelegate(t)
        mBinding.list.adapter = adapter
        mBinding.list.layoutManager = LinearLayoutManager(this)

        // The cast holds because the only registered view type is Poi.
        adapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as Poi
            finishWithResult(BBResult(data = data))
        }
    }
}
