/*
 * Runs a three-page login flow in a ViewPager: a main option page, a phone login page and a
 * profile fill-in page, in that order. On creation it requests a login token through nlInit and
 * stores it in Config.LoginConfig. Choosing an option either starts a third-party authorization
 * through LoginUtil or moves to the phone page. A successful authorization sends sysLogin with
 * that token, the FMAgent token and the device id. handleLoginData then marks the account as
 * logged in, and either shows the profile page when registration is still needed or posts an
 * EventBus message and finishes. The fragments' callbacks and the back key move between pages, and
 * on the first page a second back press within two seconds sends the app to the background.
 */
package cn.peldarel.baobao.login

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.KeyEvent
import android.databinding.DataBindingUtil

import cn.peldarel.adk.TbadkApplication
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.base.mananger.BBAccountMananger
import cn.peldarel.adk.data.Config
import cn.peldarel.adk.eventbus.EventBusMessage
import cn.peldarel.adk.sharelogin.shareutil.LoginUtil
import cn.peldarel.adk.sharelogin.shareutil.login.LoginListener
import cn.peldarel.adk.sharelogin.shareutil.login.LoginResult
import cn.peldarel.adp.lib.util.BdLog
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.adp.lib.util.StringHelper
import cn.peldarel.baobao.personal.phonelogin.PhoneLoginFragment
import cn.peldarel.baobao.personal.phonelogin.ProfileFillInfoFragment
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.LoginActivityLayoutBinding
import cn.peldarel.baobao.request.CommonService
import cn.peldarel.common.data.LoginData
import cn.peldarel.devlib.app.DeviceIDMananger
import cn.peldarel.devlib.newnetwork.RetrofitClient
import cn.tongdun.android.shell.FMAgent

import com.google.ads.conversiontracking.AdWordsConversionReporter
import com.nightonke.wowoviewpager.WoWoViewPagerAdapter
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.AnalyticsConfig

import org.greenrobot.eventbus.EventBus

/**
 * The activity implements LoginInterface so that the three fragments can call back into it through
 * onOptionSelected, onLoginClick, onCancel and onFinish.
 */
@Route(path = "/profile/login")
class LoginActivity : BaseActivity(),LoginInterface {
    lateinit var mBinding : LoginActivityLayoutBinding
    lateinit var mFragmentList: List<Fragment>
    lateinit var mMainLoginFragment: MainLoginFragment
    lateinit var mPhoneLoginFragment: PhoneLoginFragment
    lateinit var mProfileFillInfoFragment: ProfileFillInfoFragment
    lateinit var mCommonService: CommonService
    /**
     * Holds the option last accepted by onOptionSelected. It is sent as the first argument of
     * sysLogin, and onFinish reads it: with 4, the phone option, back steps one page at a time
     * instead of jumping to page 0.
     */
    private var loginType = 0

    /**
     * Set in init from FMAgent.onEvent; every login callback unwraps it with !!, so they depend on
     * init having run first.
     */
    private var fmToken: String? = null

    /**
     * Time of the last back press on page 0; 0 means no exit confirmation is pending.
     */
    private var lastBackPressTime: Long = 0
    private val permissions =  RxPermissions(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding has to exist before init and before the navigation and key methods, which
        // all go through mBinding.viewPager.
        mBinding = DataBindingUtil.setContentView(this,R.layout.login_activity_layout)
        mCommonService = RetrofitClient.retrofit.create(CommonService::class.java)
        // Runs on every creation and answers asynchronously, which is why onOptionSelected checks
        // the token again before any login.
        sendSysNlintMessage()

        if (intent.getBooleanExtra(BaseActivity.dataExtraKey,false)){
            BdUtilHelper.showToast(this,getString(R.string.force_logout_remind))
        }
        init()
    }

    fun init(){
        fmToken = FMAgent.onEvent(this)
        mMainLoginFragment = MainLoginFragment()
        mPhoneLoginFragment = PhoneLoginFragment()
        mProfileFillInfoFragment = ProfileFillInfoFragment()
        mMainLoginFragment.setListener(this)
        mPhoneLoginFragment.setListener(this)
        mProfileFillInfoFragment.setLoginListener(this)
        mFragmentList = listOf(mMainLoginFragment,mPhoneLoginFragment,mProfileFillInfoFragment)

        // A limit of 3 with three pages keeps every fragment attached, so their state survives
        // page switches.
        mBinding.viewPager.offscreenPageLimit = 3
        mBinding.viewPager.adapter = object :WoWoViewPagerAdapter(supportFragmentManager){
            override fun getCount(): Int {
                return mFragmentList.size
            }

            // Page order is fixed by the list: 0 is the main page, 1 is phone login and 2 is the
            // profile fill. onCancel, onOptionSelected and onFinish all rely on these indices.
            override fun getItem(position: Int): Fragment {
                return mFragmentList[position]
            }

        }
    }

    /**
     * This is the shared result path for all three sysLogin calls. An error response only shows a
     * toast and leaves the current page as it is.
     */
    fun handleLoginData(data: LoginData){
        hideProgress()
        if (data.hasError){
            BdUtilHelper.showToast(this,getString(R.string.login_fail))
            return
        }
        // Report an AdWords conversion when the install channel is one of the Google channels
        val channel = AnalyticsConfig.getChannel(TbadkApplication.getInstance())
        channel?.let {
            val googleChannels = resources.getStringArray(R.array.google_channels)
            for (googleChannel in googleChannels){
                // Each entry is split on "|" with trailing empty parts dropped, and it must give
                // exactly five fields: the channel, three values passed to the reporter, and the
                // remarketing flag. For example, "ch|a|b|c|true" matches channel "ch" and reports
                // with isRemarketing true.
                val itemMap = googleChannel.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (itemMap.size!=5){
                    BdLog.log("google channel error:$googleChannel")
                    continue
                }
                if (channel==itemMap[0]){
                    // toBoolean gives true only for "true", ignoring case; any other text gives
                    // false.
                    val isRemarketing = itemMap[4].toBoolean()
                    AdWordsConversionReporter.reportWithConversionId(applicationContext,itemMap[1],itemMap[2],itemMap[3],isRemarketing)
                    // Only the first matching entry is reported.
                    break
                }
            }
        }
        // The login flag and uid are stored even when registration is still needed, so the profile
        // page runs as a logged-in user.
        BBAccountMananger.sharedInstance().apply {
            setHasLogin(1)
        }
        BBAccountMananger.sharedInstance().updateUid(data.uId)
        // When needReg is 1, the activity stays open and moves to the profile page instead of
        // finishing.
        if (data.needReg==1){
            onCancel()
            return
        }

        val message = EventBusMessage(6009, this).apply {
            arg = 0
        }
        EventBus.getDefault().post(message)
        finish()
    }

    override fun onCancel() {
        // Page 2 is the profile fill page; syncUser is called after switching to it.
        mBinding.viewPager.setCurrentItem(2)
        mProfileFillInfoFragment.syncUser()
    }

    override fun onLoginClick() {
        // From page 0 this moves to page 1, phone login.
        mBinding.viewPager.setCurrentItem(mBinding.viewPager.currentItem+1)
    }

    override fun onFinish() {
        // On page 0, back does nothing here. With loginType 4, the page goes down by one, for
        // example from 2 to 1. Otherwise it jumps straight to 0, for example from the profile page
        // reached after a third-party login.
        val curItem = mBinding.viewPager.currentItem
        if (curItem==0){
            return
        }
        if (loginType != 4){
            mBinding.viewPager.setCurrentItem(0)
        }else{
            mBinding.viewPager.setCurrentItem(curItem-1)
        }
    }

    override fun onOptionSelected(loginType: Int) {
        // Without a token, the click is ignored and nlInit is tried again, so the user has to tap
        // the option a second time.
        if (!StringHelper.isNotEmpty(Config.LoginConfig.loginToken)){
            sendSysNlintMessage()
            return
        }
        this.loginType = loginType
        // Values other than 1 to 4 are stored but start nothing.
        when(loginType){
            1 -> openWeibo()
            2 -> openWechat()
            3 -> openQQ()
            4 -> mBinding.viewPager.setCurrentItem(1)

        }
    }

    private fun sendSysNlintMessage(){
        // An error response shows its message and leaves the old token in place; a transport
        // failure is only logged.
        mCommonService.nlInit().subscribe({
            if (it.hasError){
                BdUtilHelper.showToast(this,it.error.usermsg)
                return@subscribe
            }
            Config.LoginConfig.loginToken = it.loginToken
        }, {
            BdLog.log("nlInit error:" + it.message)
        })
    }

    fun openQQ(){
        LoginUtil.login(this, 1,object : LoginListener(){

            override fun loginSuccess(result: LoginResult) {

                val token = result.token!!
                // QQ sends both the access token and the openid. Weibo sends only the access
                // token, and WeChat sends it in the seventh argument with nulls before it.
                mCommonService.sysLogin(loginType,Config.LoginConfig.loginToken,fmToken!!,
                    DeviceIDMananger.sharedInstance().deviceId,token.accessToken!!,token.openid!!
                ).subscribe({
                    handleLoginData(it)
                }, {
                    // On a request failure, progress is hidden and the failure toast is shown;
                    // handleLoginData is not reached.
                    hideProgress()
                    BdUtilHelper.showToast(this@LoginActivity,getString(R.string.login_fail))
                })
            }
            override fun onAuthError(e: Exception) {
                BdUtilHelper.showToast(this@LoginActivity,e.message)
            }

            override fun onAuthCancel() {
                BdUtilHelper.showToast(this@LoginActivity,getString(R.string.cancel_auth))
            }
        })
    }

    fun openWeibo(){
        LoginUtil.login(this, 5,object :
            LoginListener() {

            override fun loginSuccess(result: LoginResult) {
                val token = result.token!!
                mCommonService.sysLogin(loginType,Config.LoginConfig.loginToken,fmToken!!,
                    DeviceIDMananger.sharedInstance().deviceId,token.accessToken
                ).subscribe({
                    handleLoginData(it)
                }, {
                    hideProgress()
                    BdUtilHelper.showToast(this@LoginActivity,getString(R.string.login_fail))
                })
            }
            override fun onAuthError(e: Exception) {
                BdUtilHelper.showToast(this@LoginActivity,e.message)
            }

            override fun onAuthCancel() {
                BdUtilHelper.showToast(this@LoginActivity,getString(R.string.cancel_auth))
            }
        })
    }

    fun openWechat(){
        // WeChat login starts only once READ_PHONE_STATE is granted; if it is denied, nothing
        // happens and no message is shown.
        permissions.request(Manifest.permission.READ_PHONE_STATE).subscribe{
            if (it){
                LoginUtil.login(this, 3,object :
                    LoginListener() {

                    override fun loginSuccess(result: LoginResult) {

                        val token = result.token
                        Log.i("wxlogin","wx token:"+(token?.accessToken != null))
                        mCommonService.sysLogin(loginType,Config.LoginConfig.loginToken,fmToken!!,
                            DeviceIDMananger.sharedInstance().deviceId,null,null,token?.accessToken!!
                            ).subscribe({
                                handleLoginData(it)
                            }, {
                                hideProgress()
                                BdUtilHelper.showToast(this@LoginActivity,getString(R.string.login_fail))
                            })
                    }
                    override fun onAuthError(e: Exception) {
                        // WeChat shows a fixed failure string instead of the exception message
                        // that the other two options show.
                        BdUtilHelper.showToast(this@LoginActivity,getString(R.string.wx_auth_fail))
                    }

                    override fun onAuthCancel() {
                        BdUtilHelper.showToast(this@LoginActivity,getString(R.string.cancel_auth))
                    }
                })
            }
        }
    }

    override fun finish() {
        super.finish()
        // Passing zero for both animations removes the close transition after super.finish.
        overridePendingTransition(0, 0)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On an inner page, back goes through onFinish instead of leaving the screen.
            if (mBinding.viewPager.currentItem != 0) {
                onFinish()
                return true
            }
            hideProgress()
            val clickTime = System.currentTimeMillis()
            // Presses at 1000 and 2500 ms differ by 1500, which is under 2000, so the task moves
            // to the background without finishing the activity. The reset to 0 means the next
            // press asks for confirmation again.
            if (clickTime - lastBackPressTime < 2 * 1000) {
                moveTaskToBack(true)
                lastBackPressTime = 0
                return true
            }
            BdUtilHelper.showToastRes(this, R.string.exit_confirm)
            lastBackPressTime = clickTime
            return true
        }
        // Other keys take the default handling; an IllegalStateException from it closes the
        // activity instead of propagating.
        try {
            return super.onKeyUp(keyCode, event)
        } catch (e: IllegalStateException) {
            finish()
            return true
        }
    }
}
