/*
 * Sends the text typed on the feedback screen when the title bar's right view is clicked. The
 * nickname of the current profile, a network status string and the app version name are sent along
 * with it. A server error shows its user message and keeps the screen open. Success shows a toast
 * and closes the activity. A failed request shows the exception's message.
 */
package cn.peldarel.hellouncle.setting

import android.databinding.DataBindingUtil
import android.os.Bundle
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.base.mananger.BBAccountMananger
import cn.peldarel.adk.base.mananger.PackageInfoMananger
import cn.peldarel.adp.lib.util.BdNetUtil
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.baobao.request.CommonService
import cn.peldarel.devlib.data.CommonData
import cn.peldarel.devlib.newnetwork.RetrofitClient
import cn.peldarel.hellouncle.R
import cn.peldarel.hellouncle.databinding.FeedbackLayoutBinding
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.functions.Consumer

class FeedbackActivity : BaseActivity() {

    lateinit var commonService: CommonService

    lateinit var binding: FeedbackLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.feedback_layout)

        // Built before the click subscription, which uses it on every click.
        commonService = RetrofitClient.retrofit.create(CommonService::class.java)

        binding.run {
            // Each click starts its own feedback request.
            RxView.clicks(titleBar.rightView)
                    .subscribe(Consumer {
                        val pInfo = PackageInfoMananger.getInstance().versionInfo

                        commonService.feedback(
                                feedbackText.text.toString(),
                                BBAccountMananger.sharedInstance().userProfile.userBase.nickName,
                                BdNetUtil.getStatusInfoString(),
                                pInfo.versonName
                        ).subscribe(Consumer<CommonData> {
                            // The screen stays open, so the text is kept for another attempt.
                            if (it.hasError) {
                                BdUtilHelper.showToast(this@FeedbackActivity, it.error.usermsg)
                                return@Consumer
                            }
                            BdUtilHelper.showToast(this@FeedbackActivity, "")
                            finish()
                        }, Consumer { BdUtilHelper.showToast(this@FeedbackActivity, it.message) })
                    })

            // Opens the keyboard on the text field after a 150 ms delay.
            BdUtilHelper.showSoftKeyPadDelay(this@FeedbackActivity, feedbackText, 150)
        }

    }
}
