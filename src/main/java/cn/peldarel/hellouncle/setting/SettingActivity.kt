/*
 * Settings screen that routes each row's clicks to navigation, sharing, cache clearing or logout,
 * and shows a cache size in MB on the clear row. Cache work is handed to ClearService. A listener
 * registered in onCreate hides the progress and re-reads ClearService.clearedSize whenever message
 * 2015000 arrives. binding is set first in onCreate because the click handlers and
 * refreshCacheSize all read it.
 */
package cn.peldarel.hellouncle.setting

import android.databinding.DataBindingUtil
import android.os.Bundle
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adp.framework.listener.CustomMessageListener
import cn.peldarel.adp.framework.message.CustomResponsedMessage
import cn.peldarel.adp.framework.message.ResponsedMessage
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.baobao.dialog.DialogHelper
import cn.peldarel.baobao.request.CommonService
import cn.peldarel.baobao.router.ChatRouter
import cn.peldarel.baobao.router.MainRouter
import cn.peldarel.baobao.share.ShareDialog
import cn.peldarel.devlib.data.CommonData
import cn.peldarel.devlib.newnetwork.RetrofitClient
import cn.peldarel.hellouncle.R
import cn.peldarel.hellouncle.databinding.SettingLayoutBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.functions.Consumer

@Route(path = "/main/setting")
class SettingActivity : BaseActivity() {

    lateinit var binding: SettingLayoutBinding
    lateinit var service: CommonService

    /**
     * Every received message is cast to CustomResponsedMessage, but its contents are never read;
     * only its arrival matters.
     */
    private val clearDataListener = object : CustomMessageListener(2015000) {
        override fun onMessage(message: ResponsedMessage<*>) {
            handleClearDataMessage(message as CustomResponsedMessage<*>)
        }

        private fun handleClearDataMessage(responsedMessage: CustomResponsedMessage<*>) {
            hideProgress()
            refreshCacheSize()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<SettingLayoutBinding>(this, R.layout.setting_layout)
        service = RetrofitClient.retrofit.create(CommonService::class.java)


        RxView.clicks(binding.blacklistItem).subscribe(Consumer { ChatRouter.openBlacklist(this@SettingActivity) })

        RxView.clicks(binding.clearItem).subscribe(Consumer { clearCache() })

        RxView.clicks(binding.inviteItem).subscribe(Consumer { showShareDialog() })

        RxView.clicks(binding.helpFeedbackItem).subscribe(Consumer { MainRouter.openAbout(this@SettingActivity) })

        RxView.clicks(binding.logoutItem).subscribe(Consumer { logout() })

        // The listener is registered before the ClearService call below, so a message posted
        // during that call finds it in place.
        registerListener(clearDataListener)

        // Shows whatever size ClearService already holds, before calculateCacheSize runs.
        refreshCacheSize()

        ClearService.calculateCacheSize(this)
    }

    private fun showShareDialog() {
        try {
            // Exceptions from building or showing the share dialog are printed and swallowed, so
            // the screen stays as it is.
            ShareDialog(this@SettingActivity).show()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    private fun logout() {
        // The logout request is sent only after the user confirms in this dialog.
        DialogHelper.showOkDialogWithTitle(this, false, null, resources.getString(R.string.logout_confirm), Runnable {
            service.logout().subscribe(object : Consumer<CommonData> {
                override fun accept(commonData: CommonData) {
                    handleLogoutResult(commonData)
                }

                private fun handleLogoutResult(data: CommonData) {
                    // Only an error result has an effect, a toast of its usermsg; a successful
                    // result does nothing here.
                    if (data.hasError) {
                        BdUtilHelper.showToast(this@SettingActivity, data.error.usermsg)
                        return
                    }
                }
            }, Consumer<Throwable> { throwable -> throwable.printStackTrace() })

            // Runs right after the request is subscribed, without waiting for its result.
            MainRouter.openLaunch(this, 2, null)
        })
    }

    private fun clearCache() {
        // The loading indicator stays up until the listener calls hideProgress when the clear
        // message arrives.
        showLoading()
        ClearService.startClear(this)
    }


    private fun refreshCacheSize() {
        val size = ClearService.clearedSize
        // clearedSize is treated as bytes: 1572864 / 1024 / 1024 = 1.5, which is shown as
        // "1.50(MB)".
        val mb = size / 1024.0f / 1024.0f
        binding.clearItem.setItemValue(String.format("%.2f(MB)", mb))
    }
}
