/*
 * Runs one paper of test questions on a non-swipeable ViewPager, one question per page, and
 * submits the chosen answers at the end. onCreate binds the layout, then initData takes the
 * injected paper, and initView sets up the progress display, the pager and the back button.
 * QuestionAdapter builds each page and records the selected option per question in its own array.
 * Choosing an option on the last page calls submit, which posts the joined answers and, on
 * success, opens the result screen and finishes with what it returns.
 */
package cn.peldarel.baobao.personal.test

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.core.widget.recyclerview2.CommonMultiTypeDelegate
import cn.peldarel.adk.core.widget.recyclerview2.CommonRecyclerViewAdapter
import cn.peldarel.baobao.personal.data.PaperDetail
import cn.peldarel.baobao.personal.data.TestOption
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.ActivityProfileTestProcessBinding
import cn.peldarel.baobao.profile.databinding.LayoutProfileTestProcessBinding
import cn.peldarel.baobao.router.ProfileRouter
import cn.peldarel.devlib.newnetwork.RetrofitClient
import com.jakewharton.rxbinding2.support.v4.view.RxViewPager
import com.jakewharton.rxbinding2.view.RxView
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/profile/test_process")
class ProfileTestProcessActivity : BaseActivity() {

    /**
     * Assigned in onCreate before initData runs, so every method below may use it.
     */
    lateinit var mBinding: ActivityProfileTestProcessBinding
    /**
     * Copied from paper in initData, so the adapter and submit can read it without null checks.
     */
    lateinit var mData: PaperDetail

    /**
     * Stays null unless set from outside before onCreate; initData then fails on the non-null
     * assertion.
     */
    @JvmField
    var paper: PaperDetail? = null

    /**
     * Forwarded to the layout, to the result screen, and used by onBackPressed; 0 allows back
     * presses.
     */
    @JvmField
    var mode = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.activity_profile_test_process, null, false)
        mBinding.setProgress(mode)
        setContentView(mBinding.root)
        initData()
    }

    private val testService = RetrofitClient.retrofit.create(TestService::class.java)

    fun initData() {
        mData = paper!!
        mBinding.setPaperDetail(mData)
        initView()
    }

    fun initView() {
        // Paging is disabled so pages change only through the previous button or by answering.
        mBinding.viewPager.setScrollable(false)
        // Progress is one-based: with 10 questions the bar runs from 1 to 10.
        mBinding.progressBar.max = mData.questionList.size
        mBinding.progressBar.progress = 1
        // Shows e.g. "1/10" until the first page selection arrives.
        mBinding.progressText.text = "${mBinding.progressBar.progress}/${mBinding.progressBar.max}"
        // Each selected page index i shows as i+1, so page 3 of 10 reads "4/10".
        RxViewPager.pageSelections(mBinding.viewPager).subscribe {
            mBinding.progressBar.progress = it + 1
            mBinding.progressText.text = "${mBinding.progressBar.progress}/${mBinding.progressBar.max}"
        }
        mBinding.viewPager.adapter = QuestionAdapter()
        // Switches to the first page without an animation.
        mBinding.viewPager.setCurrentItem(0, false)
        RxView.clicks(mBinding.backButton).subscribe {
            finish()
        }
    }

    fun submit(answerStr: String) {
        showLoading()
        // Only an error-free response reaches the result screen; on an error flag or a failure the
        // loading is hidden and the user stays on this screen.
        testService.submitPaperReport(mData.paperId, answerStr).subscribe({
            hideProgress()
            if (it.hasError) {
                return@subscribe
            }
            ProfileRouter.openTestResult(this, it, mode).subscribe {
                // Hands whatever the result screen returns back to this activity's caller.
                finishWithResult(it)
            }
        }, {
            hideProgress()
        })
    }

    override fun onBackPressed() {
        // Back press is ignored unless mode is 0
        if (mode != 0) {
            return
        }
        super.onBackPressed()
    }

    inner class QuestionAdapter : PagerAdapter() {
        // Selected option per question, in question order
        private val options = Array<TestOption?>(
                mData.questionList.size
        ) {
            null
        }

        override fun getCount(): Int {
            return mData.questionList.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val binding = DataBindingUtil.inflate<LayoutProfileTestProcessBinding>(
                    LayoutInflater.from(container.context),
                    R.layout.layout_profile_test_process,
                    null,
                    false
            )
            container.addView(binding.root)
            val question = mData.questionList[position]
            binding.setTestQuestion(question)
            binding.recyclerView.layoutManager = LinearLayoutManager(this@ProfileTestProcessActivity)
            val adapter = CommonRecyclerViewAdapter(question.questionOptionList)
            adapter.setMultiTypeDelegate(CommonMultiTypeDelegate<TestOption>().apply { registViewType(TestOption::class.java, R.layout.item_profile_test_option) })
            binding.recyclerView.adapter = adapter
            // The first page has no earlier question, so its previous button is hidden.
            if (position == 0) {
                binding.preQuestionButton.visibility = View.GONE
            } else {
                RxView.clicks(binding.preQuestionButton).subscribe {
                    mBinding.viewPager.currentItem = mBinding.viewPager.currentItem - 1
                }
            }
            // position1 is the option index within this page's list, while position is the
            // question index.
            adapter.setOnItemClickListener { adapter, view, position1 ->
                val questionOption = question.questionOptionList[position1]
                if (options.size > position) {
                    // Clears the flag on the option chosen before, so only one option per question
                    // shows as selected.
                    options[position]?.mSelected = false
                    options[position] = questionOption
                }
                questionOption.mSelected = true
                // Redraws the list so the changed selected flags are shown.
                adapter.notifyDataSetChanged()
                if (position >=mData.questionList.size -1){
                    // Unanswered questions become empty entries: answers A, none, C join to
                    // "A,,C".
                    val str = options.joinToString(",") { it?.optionNum ?: "" }
                    submit(str)
                }else {
                    mBinding.viewPager.currentItem = mBinding.viewPager.currentItem + 1
                }
            }
            return binding.root
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getItemPosition(obj: Any): Int {
            // Tells the pager that no existing page keeps its position, so all pages are rebuilt
            // whenever the adapter reports a data change.
            return PagerAdapter.POSITION_NONE
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

    }
}
