/*
 * Shows a user's test result. On creation it inflates a data-bound layout and fetches the exam
 * result for the routed user's id. It then either fills the radar chart, the option list and the
 * themed backgrounds, or shows an empty state. The fetched PaperExamResult is kept in `result`,
 * which showResult, the compare toggle and downloadReport all read, so those paths depend on a
 * successful fetch first. The title bar's right action asks for storage permissions, then
 * downloads the report image and saves it as a media file.
 */
package cn.peldarel.baobao.personal.test

import android.annotation.SuppressLint
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.core.widget.recyclerview2.CommonMultiTypeDelegate
import cn.peldarel.adk.core.widget.recyclerview2.CommonRecyclerViewAdapter
import cn.peldarel.adk.data.UserProfileData
import cn.peldarel.adp.lib.util.BdFileHelper
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.adp.lib.util.FileHelper
import cn.peldarel.adp.lib.util.StringHelper
import cn.peldarel.baobao.personal.data.ExamOption
import cn.peldarel.baobao.personal.data.PaperExamResult
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.ActivityProfileTestOtherResultBinding
import cn.peldarel.baobao.router.ProfileRouter
import cn.peldarel.devlib.newnetwork.RetrofitClient
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.RxView
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.LinkedList

@SuppressLint("CheckResult")
@Route(path = "/profile/test_other_result")
class ProfileTestResultOtherActivity : BaseActivity() {

    lateinit var binding: ActivityProfileTestOtherResultBinding

    lateinit var adapter: CommonRecyclerViewAdapter<ExamOption>

    /**
     * Stays null until a fetch returns a result whose examYuser has an id; showResult dereferences
     * it with !!, so it must be set before that call.
     */
    private var result: PaperExamResult? = null
    /**
     * Tracks whether the radar currently shows the comparison set; it starts false to match the
     * radar's first draw in showResult.
     */
    private var expanded = false

    val permissions = RxPermissions(this)
    private val testService: TestService = RetrofitClient.retrofit.create(TestService::class.java)

    /**
     * Until the router supplies a value this is an empty UserProfileData; its userBase.uId picks
     * whose result is fetched, and isSelf decides whether the download action is offered.
     */
    @JvmField
    @Autowired(name = "data")
    var user: UserProfileData = UserProfileData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent and not attached, then handed to setContentView as the root
        // layout.
        binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.activity_profile_test_other_result, null, false)
        setContentView(binding.rootLayout)
        initData()
    }


    /**
     * Runs once from onCreate, after binding is assigned, because every step here reads binding.
     */
    fun initData() {

        adapter = CommonRecyclerViewAdapter(LinkedList())
        val delegate = CommonMultiTypeDelegate<ExamOption>()
        delegate.registViewType(ExamOption::class.java, R.layout.examoption_layout)
        adapter.multiTypeDelegate = delegate
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        val manager = LinearLayoutManager(this)
        // This auto-measuring manager replaces the one set just above and is the one the list
        // keeps.
        manager.isAutoMeasureEnabled = true
        binding.recyclerView.layoutManager = manager
        val uId = user.userBase.uId
        // Three outcomes: an error payload toasts the server message and closes the screen; a
        // result with a user id is bound, stored and rendered; anything else shows the empty view.
        // A stream failure only toasts and leaves the layout as inflated.
        testService.getPaperExamResult(uId).subscribe(Consumer {
            if (it.hasError) {
                BdUtilHelper.showToast(this, it.error.usermsg)
                finish()
            } else if (it.examYuser != null && StringHelper.checkString(it.examYuser.uId)) {
                binding.setExamResult(it)
                result = it
                showResult()
            } else {
                showEmptyView()
            }
        }, Consumer { BdUtilHelper.showToast(this, it.message) })

        // Both the retry and the test buttons open the test screen through ProfileRouter.
        RxView.clicks(binding.tryAgainButton).subscribe(Consumer { ProfileRouter.openTest(this) })
        RxView.clicks(binding.testButton).subscribe(Consumer { ProfileRouter.openTest(this) })

        RxView.clicks(binding.titlebar.rightView).subscribe(Consumer {
            // RxPermissions emits true only when every requested permission is granted, so a
            // denial of either one skips the download silently.
            permissions.request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(Consumer {
                if (it) {
                    downloadReport()
                }
            })
        })

        RxView.clicks(binding.compareText).subscribe(Consumer {
            // The flag is read before it flips: from false, the radar is redrawn with true and
            // expanded becomes true; the next click reverses both.
            if (expanded) {
                binding.radar.setData(result, false)
            } else {
                binding.radar.setData(result, true)
            }
            expanded = !expanded
            binding.setRevert(expanded)
        })
    }

    /**
     * The title bar's right view is hidden here as well, so the download action is not offered
     * without a result.
     */
    fun showEmptyView() {
        binding.rootLayout.setBackgroundResource(R.drawable.bg_test_result)
        binding.emptyView.visibility = View.VISIBLE
        binding.scrollView.visibility = View.GONE
        binding.titlebar.hideRightView()
    }

    /**
     * Expects `result` to be non-null. The download action is shown only when isSelf is exactly 1.
     */
    fun showResult() {
        adapter.setNewData(result!!.examYuser.examResOption)
        if (user.isSelf == 1) {
            binding.titlebar.showRightView()
        } else {
            binding.titlebar.hideRightView()
        }
        binding.emptyView.visibility = View.GONE
        binding.scrollView.visibility = View.VISIBLE

        // lastExamMaxIndex picks one of four themes (root colour, icon, list background), and sex
        // then picks the result-layout background and the compared flag. Any other index leaves
        // the inflated defaults in place.
        when (result?.examYuser?.lastExamMaxIndex) {
            1 -> {
                binding.rootLayout.setBackgroundResource(R.color.test_bg1)
                binding.icon.setImageResource(R.drawable.icon_cs_gxxn)
                binding.recyclerView.setBackgroundResource(R.drawable.profile_test_1)
                if ("2" == result?.examYuser?.sex) {
                    binding.resultLayout.setBackgroundResource(R.drawable.bg_mgwr)
                    binding.setCompared(false)
                } else {
                    binding.resultLayout.setBackgroundResource(R.drawable.bg_gxxn)
                    binding.setCompared(true)
                }
            }
            2 -> {
                binding.rootLayout.setBackgroundResource(R.color.test_bg2)
                binding.icon.setImageResource(R.drawable.icon_cs_cwzm)
                binding.recyclerView.setBackgroundResource(R.drawable.profile_test_2)
                if ("1" == result!!.examYuser.sex) {
                    binding.resultLayout.setBackgroundResource(R.drawable.bg_cwzm)
                    binding.setCompared(false)
                } else {
                    binding.resultLayout.setBackgroundResource(R.drawable.bg_ajch)
                    binding.setCompared(true)
                }
            }
            3 -> {
                binding.rootLayout.setBackgroundResource(R.color.test_bg3)
                binding.icon.setImageResource(R.drawable.icon_cs_wxhl)
                binding.recyclerView.setBackgroundResource(R.drawable.profile_test_3)
                if ("2" == result!!.examYuser.sex) {
                    binding.resultLayout.setBackgroundResource(R.drawable.bg_yqsn)
                    binding.setCompared(false)
                } else {
                    binding.resultLayout.setBackgroundResource(R.drawable.bg_wxhl)
                    binding.setCompared(false)
                }
            }
            4 -> {
                binding.rootLayout.setBackgroundResource(R.color.test_bg4)
                binding.icon.setImageResource(R.drawable.icon_cs_rxgg)
                binding.recyclerView.setBackgroundResource(R.drawable.profile_test_4)
                if ("2" == result!!.examYuser.sex) {
                    binding.resultLayout.setBackgroundResource(R.drawable.bg_yzss)
                    binding.setCompared(false)
                } else {
                    binding.resultLayout.setBackgroundResource(R.drawable.bg_rxgg)
                    binding.setCompared(false)
                }
            }
        }
        // Nickname offset depends on the result background layout
        val params = binding.yourNickname.layoutParams as RelativeLayout.LayoutParams
        // Nickname margin rules: index 2 with sex "2" and index 1 with sex "1" get
        // default_gap_230; every other combination gets default_gap_76. For example, index 2 with
        // sex "1" skips the early return, fails the index-1 test and falls to the final else,
        // giving 76.
        result!!.let{
            if (it.examYuser.lastExamMaxIndex == 2) {
                if ("2" == it.examYuser.sex) {
                    params.leftMargin = resources.getDimensionPixelOffset(R.dimen.default_gap_230)
                    return@let
                }
            }
            if (it.examYuser.lastExamMaxIndex == 1) {
                if ("1" == it.examYuser.sex) {
                    params.leftMargin = resources.getDimensionPixelOffset(R.dimen.default_gap_230)
                } else {
                    params.leftMargin = resources.getDimensionPixelOffset(R.dimen.default_gap_76)
                }
            } else {
                params.leftMargin = resources.getDimensionPixelOffset(R.dimen.default_gap_76)
            }
        }
        // Draws the radar in its non-expanded form, which matches expanded's initial false.
        binding.radar.setData(result, false)
    }

    /**
     * Returns early when the result or its report URL fails StringHelper.checkString. Glide's
     * get() blocks, so the download runs on the IO scheduler. Integer.MIN_VALUE for both sizes
     * asks Glide for the original image size.
     */
    fun downloadReport() {
        if (!StringHelper.checkString(result?.downloadReportUrl)) {
            return
        }
        Flowable.just(result?.downloadReportUrl).map<File>(Function {
            Glide.with(this).load(it).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get()
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
            // Back on the main thread, the cached file is copied to a new name built from the
            // current millisecond time, then added to the media store so galleries can list it.
            val file = BdFileHelper.getFile("test_" + System.currentTimeMillis() + ".jpg")
            FileHelper.copyFile(it, file)
            BdUtilHelper.insertToMedia(file)
            BdUtilHelper.showToast(this@ProfileTestResultOtherActivity, "")
        }, Consumer { BdUtilHelper.showToast(this@ProfileTestResultOtherActivity, it.message) })
    }
}
