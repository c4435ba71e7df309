/*
 * Lists test papers from TestService and lets the user start one, then reloads the list on return.
 * RecyclerLogicDelegate drives the RecyclerView and loads the list through getPaperList on
 * refresh; its load-more hook returns null. Pressing a row's test button sets refreshPending and
 * routes to the test screen. When the activity resumes, onResume clears the flag and refreshes the
 * list.
 */
package cn.peldarel.baobao.personal.test

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.core.widget.recyclerview2.CommonMultiTypeDelegate
import cn.peldarel.baobao.personal.data.Paper
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.ActivityProfileTestBinding
import cn.peldarel.baobao.router.ProfileRouter
import cn.peldarel.devlib.data.IPage
import cn.peldarel.devlib.data.IPageWapper
import cn.peldarel.devlib.newnetwork.RetrofitClient
import com.alibaba.android.arouter.facade.annotation.Route
import cn.peldarel.yidou.common.sugar.RecyclerLogicDelegate
import com.chad.library.adapter.base.BaseQuickAdapter
import io.reactivex.Observable

@Route(path = "/profile/test")
class ProfileTestActivity : BaseActivity() {

    internal lateinit var delegate: RecyclerLogicDelegate<Paper>
    lateinit var binding: ActivityProfileTestBinding
    val testService: TestService

    // Set when a test is opened, so the list reloads on return
    var refreshPending = false

    init {
        // The service is built in the initializer, so it exists before onCreate calls setupList.
        testService = RetrofitClient.retrofit.create(TestService::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.activity_profile_test, null, false)
        setContentView(binding.getRoot())
        setupList()
    }

    override fun onResume() {
        super.onResume()
        if (refreshPending) {
            refreshPending = false
            // The flag is cleared first, so the list reloads once per opened test and not on every
            // resume.
            delegate.refresh(false)
        }
    }

    private fun setupList() {
        // This registration is made through the CommonMultiTypeDelegate class itself, not through
        // the instance created below.
        CommonMultiTypeDelegate.registDefaultViewType(Paper::class.java, R.layout.item_profile_test_paper)
        binding.recyclerView.setLayoutManager(LinearLayoutManager(this))
        delegate = object : RecyclerLogicDelegate<Paper>(binding.recyclerView) {
            override fun createRefreshObservable(): Observable<out IPageWapper<Paper>> {
                return testService.getPaperList()
            }

            override fun createLoadMoreObservable(page: IPage<out Paper>): Observable<out IPageWapper<out Paper>>? {
                return null
            }
        }
        delegate.setMultiTypeDelegate(CommonMultiTypeDelegate<Paper>())

        delegate.adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Only taps on the btn_test child start a test; taps on the row's other child
                // views do nothing.
                if (view.id == R.id.btn_test) {
                    // The flag is set before routing, so the onResume that follows the test screen
                    // reloads the papers.
                    refreshPending = true
                    val item = delegate.adapter.getItem(i)!!
                    ProfileRouter.openTestRemind(this@ProfileTestActivity, item.paperId)
                            .subscribe { bbResult -> delegate.createRefreshObservable() }
                }
            }
        })
    }
}
