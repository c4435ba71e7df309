/*
 * Shows a reminder screen before a paper's test starts. It loads the paper detail for paperId from
 * TestService into the binding. The start button passes that detail and mode to
 * ProfileRouter.openTestProcess, then finishes with RESULT_OK and the code the test returned. Mode
 * also sets the progress binding and decides whether back is honoured.
 */
package cn.peldarel.baobao.personal.test

import android.annotation.SuppressLint
import android.app.Activity
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.LayoutInflater
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.ActivityProfileTestRemindBinding
import cn.peldarel.baobao.router.ProfileRouter
import cn.peldarel.devlib.callback.BBResult
import cn.peldarel.devlib.newnetwork.RetrofitClient
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.functions.Consumer

@SuppressLint("CheckResult")
@Route(path = "/profile/test_remind")
class ProfileTestRemindActivity : BaseActivity(){
    private val testService = RetrofitClient.retrofit.create(TestService::class.java)
    /**
     * paperId and mode are filled from the route extras by ARouter's Autowired injection, which
     * needs plain JvmField fields.
     */
    @Autowired()
    @JvmField
    var paperId: Int = 0
    @Autowired()
    @JvmField
    var mode: Int = 0

    lateinit var mBinding: ActivityProfileTestRemindBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.activity_profile_test_remind, null, false)
        mBinding.setProgress(mode)
        setContentView(mBinding.root)

        testService.getPaperDetail(paperId).subscribe { t ->
            if (t.hasError) {
                // An errored response leaves paperDetail unset.
                return@subscribe
            }
            // The start button depends on this having arrived, since it reads paperDetail with !!
            // when clicked.
            mBinding.paperDetail = t!!
        }

        RxView.clicks(mBinding.goToTestButton).subscribe {
            val d = mBinding.paperDetail
            ProfileRouter.openTestProcess(this, d!!, mode)
                    .subscribe(Consumer<BBResult<Int>> { t -> finishWithResult(BBResult(Activity.RESULT_OK, t.code)) })
        }
        RxView.clicks(mBinding.backButton).subscribe { finish() }
    }

    override fun onBackPressed() {
        // Back is ignored in any mode other than 0
        if (mode != 0) {
            // Returning without calling super keeps the screen open, so in these modes the back
            // button and a finished test are the exits.
            return
        }
        super.onBackPressed()
    }

}
