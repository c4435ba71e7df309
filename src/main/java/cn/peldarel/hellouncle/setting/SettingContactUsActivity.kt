/*
 * Contact screen that appends the app version to the icon caption and opens a chat with an account
 * taken from the sync config. When verbose logging is on, three quick taps on the icon open the
 * debug settings screen. The tap count and the time of the last tap live in two fields that only
 * handleVersionTap reads and writes.
 */
package cn.peldarel.hellouncle.setting

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.base.mananger.DebugModeManager
import cn.peldarel.adk.base.mananger.StategyManager
import cn.peldarel.adk.data.UserProfileData
import cn.peldarel.baobao.router.ChatRouter
import cn.peldarel.hellouncle.R
import cn.peldarel.hellouncle.databinding.SettingContactusLayoutBinding
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.functions.Consumer

@Route(path = "/main/contactus")
class SettingContactUsActivity : BaseActivity() {
    private var lastClickTime: Long = 0
    private var clickCount: Int = 0

    lateinit var binding: SettingContactusLayoutBinding

    private fun handleVersionTap() {
        if (!DebugModeManager.getInstance().isVerboseLogging) {
            return
        }

        val now = System.currentTimeMillis()
        // A tap more than 1000 ms after the previous one restarts the count. lastClickTime starts
        // at 0, so the first tap always gives 1. For example, taps at t, t+600 and t+1400 give
        // counts 1, 2 and 3 and open the debug screen.
        if (now - lastClickTime > 1000) {
            clickCount = 1
        } else {
            clickCount++
        }
        lastClickTime = now
        // The screen opens only on exactly the third tap. A fourth quick tap makes the count 4 and
        // does nothing until a pause resets it.
        if (clickCount == 3) {
            startActivity(Intent(applicationContext, DebugSettingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<SettingContactusLayoutBinding>(this, R.layout.setting_contactus_layout)
        initUI()
    }

    fun initUI() {
        val versionName = getVersionName()
        val n = binding.appIconText
        val tempN = n.text.toString()
        tempN?.let {
            // The version is appended to the caption the layout already holds, so an empty version
            // leaves the caption unchanged.
            n.text = tempN + versionName
        }

        RxView.clicks(binding.appIcon).subscribe(Consumer { handleVersionTap() })

        RxView.clicks(binding.chatButton).subscribe(Consumer {
            // If the sync config is missing, the tap does nothing.
            val conf = StategyManager.getInstance().syncData.conf ?: return@Consumer
            val data = UserProfileData()
            data.userBase.nickName = conf.bbChatNickName
            data.userBase.uId = conf.bbChatYUId
            ChatRouter.openUserMessage(this@SettingContactUsActivity, data, 3)
        })
    }

    fun getVersionName(): String {
        var versionName: String
        try {
            versionName = packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
            // Any lookup failure yields an empty string, as does a null or empty versionName
            // below.
            return ""
        }

        try {
            if (versionName == null || versionName.length <= 0) {
                versionName = ""
            }

        } catch (e: Exception) {
        }

        return versionName
    }
}
