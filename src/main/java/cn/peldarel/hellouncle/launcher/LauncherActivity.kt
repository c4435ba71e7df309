/*
 * Splash entry point that may show a configured start picture, starts the push, device-fingerprint
 * and analytics SDKs, and then routes onward. onCreate first calls handleIntent. If that returns
 * false, it opens MainTabActivity when an account uid exists and the login screen otherwise, after
 * 2000 ms when the start picture is shown. handleIntent also reads a logout status and runs
 * logout() before any routing. onNewIntent reuses handleIntent without this fallback routing.
 */
package cn.peldarel.hellouncle.launcher

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.base.mananger.BBAccountMananger
import cn.peldarel.adk.base.mananger.DeviceTokenMananger
import cn.peldarel.adk.base.mananger.StategyManager
import cn.peldarel.adk.core.connection.PollingManager
import cn.peldarel.adk.core.helper.SharedPreferenceHelper
import cn.peldarel.adk.core.socket.data.PushData
import cn.peldarel.adk.data.SysextConfigData
import cn.peldarel.adk.emoji.EmojiHandler
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.adp.lib.util.StringHelper
import cn.peldarel.baobao.chat.PersonalMessageManager
import cn.peldarel.baobao.chat.PollingUtils
import cn.peldarel.baobao.dressup.BubbleManager
import cn.peldarel.baobao.family.chat.FamilyMessageManager
import cn.peldarel.baobao.group.chat.GroupMessageManager
import cn.peldarel.baobao.request.CommonService
import cn.peldarel.baobao.router.ProfileRouter
import cn.peldarel.devlib.image.BBImageLoader
import cn.peldarel.devlib.json.BBJsonUtil
import cn.peldarel.devlib.newnetwork.RetrofitClient
import cn.peldarel.devlib.widget.BBImageView
import cn.peldarel.hellouncle.R
import cn.peldarel.hellouncle.push.GetuiIntentService
import cn.peldarel.hellouncle.push.GetuiPushService
import cn.tongdun.android.shell.FMAgent
import cn.tongdun.android.shell.exception.FMException
import com.alibaba.android.arouter.facade.annotation.Route
import com.igexin.sdk.PushManager
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.beacon.event.UserAction

@Route(path = "/main/launch")
class LauncherActivity : BaseActivity() {
    lateinit var commonService: CommonService
    private var launchIcon: BBImageView? = null
    private var startPicShown: Boolean = false
    private var sysConfig: SysextConfigData? = null
    /**
     * Set by each handleIntent call from the "status_logout" extra. It is readable from outside
     * but writable only here.
     */
    var logoutStatus: Int = 0
        private set

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.launcher_layout)
        commonService = RetrofitClient.retrofit.create(CommonService::class.java)
        launchIcon = findViewById(R.id.launch_icon)
        sysConfig = StategyManager.getInstance().conf
        // When a start picture URL passes checkString, the launch icon is stretched to full screen
        // size, and startPicShown switches on the delayed routing below.
        if (StringHelper.checkString(sysConfig?.startPicUrl)) {
            BBImageLoader.displayImage(launchIcon!!, sysConfig!!.startPicUrl)
            val params = launchIcon!!.layoutParams
            params.width = BdUtilHelper.getScreenWidth(this)
            params.height = BdUtilHelper.getScreenHeight(this)
            launchIcon!!.requestLayout()
            startPicShown = true
        }
        initGetuiPushSdk()
        initManagers()
        initTongDun()
        initBeacon()
        if (!handleIntent(intent)) {
            if (startPicShown) {
                // keep the start picture on screen for a while before moving on
                val iAdaPicProcess = Runnable {
                    val uid = BBAccountMananger.sharedInstance().uid
                    if (StringHelper.checkString(uid)) {
                        MainTabActivity.start(this@LauncherActivity)
                    } else {
                        // Before a signed-out user is sent to login, the stored tab under
                        // "launch_key_tab" is reset to 0. logoutStatus == 1 is passed as the login
                        // screen's flag.
                        SharedPreferenceHelper.saveInt("launch_key_tab", 0)
                        ProfileRouter.openLogin(this@LauncherActivity, logoutStatus == 1)
                    }
                }
                // Posting on the decor view runs the routing on the main thread 2000 ms later,
                // which keeps the picture visible that long.
                window.decorView.postDelayed(iAdaPicProcess, 2000)
            } else {
                val uid = BBAccountMananger.sharedInstance().uid
                if (StringHelper.checkString(uid)) {
                    MainTabActivity.start(this)
                } else {
                    SharedPreferenceHelper.saveInt("launch_key_tab", 0)
                    ProfileRouter.openLogin(this, logoutStatus == 1)
                }
            }
        }

    }

    private fun initBeacon() {
        // Only the "ip_txyyb_cpd" channel starts the Beacon UserAction SDK and tags it with that
        // channel ID.
        if ("ip_txyyb_cpd" == BdUtilHelper.loadChannel()) {
            UserAction.initUserAction(applicationContext)
            UserAction.setChannelID("ip_txyyb_cpd")
        }
    }

    /**
     * BubbleManager.instance and getFaceItem with an empty key are called only for their side
     * effects; their results are discarded.
     */
    private fun initManagers() {
        BubbleManager.instance
        PollingUtils.stopPolling(this)
        EmojiHandler.getFaceItem("")
    }

    private fun initTongDun() {
        // Runtime permissions exist only from API 23, so older devices initialise the SDK
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions(this)
                    .request(
                            "android.permission.ACCESS_COARSE_LOCATION",
                            "android.permission.ACCESS_FINE_LOCATION",
                            "android.permission.READ_PHONE_STATE",
                            "android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe {
                        // the SDK is initialised whatever the permission result
                        try {
                            FMAgent.init(this@LauncherActivity, FMAgent.ENV_PRODUCTION)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } catch (e: FMException) {
                            e.printStackTrace()
                        }
                    }
        } else {
            try {
                FMAgent.init(this@LauncherActivity, FMAgent.ENV_PRODUCTION)
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: FMException) {
                e.printStackTrace()
            }

        }
    }

    private fun initGetuiPushSdk() {
        try {
            // The token type is set before the Getui SDK starts. The outer try covers only
            // synchronous failures, not code run later inside the subscribe callback.
            DeviceTokenMananger.setTokenType(3)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Unlike initTongDun, push starts only when the single combined Boolean from
                // request() reports every permission as granted.
                RxPermissions(this)
                        .request(
                                "android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_PHONE_STATE")
                        .subscribe { granted ->
                            if (granted!!) {
                                PushManager.getInstance().initialize(
                                        applicationContext, GetuiPushService::class.java)
                                PushManager.getInstance().registerPushIntentService(
                                        applicationContext, GetuiIntentService::class.java)
                            }
                        }
            } else {
                PushManager.getInstance().initialize(
                        applicationContext, GetuiPushService::class.java)
                PushManager.getInstance().registerPushIntentService(
                        applicationContext, GetuiIntentService::class.java)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent): Boolean {
        val data = intent.getSerializableExtra("data")
        // Any non-zero status triggers logout(). The value is also kept because the fallback
        // routing passes logoutStatus == 1 to the login screen.
        logoutStatus = intent.getIntExtra("status_logout", 0)
        if (logoutStatus != 0) {
            logout()
        }
        // Push and deep-link payloads are handled only when requireLogin returns true. Otherwise
        // onCreate falls back to its own routing.
        if (!BBAccountMananger.sharedInstance().requireLogin(this)) {
            return false
        }
        // A serialized PushData extra wins over a URI in intent.data.
        if (data != null && data is PushData) {
            return handlePushData(data)
        } else if (intent.data is Uri) {
            return handleUriIntent(intent)
        }
        return false
    }

    private fun handleUriIntent(intent: Intent): Boolean {
        val uri = intent.data
        if ("baobao" == uri.scheme) {
            if ("//jump" == uri.encodedSchemeSpecificPart) {
                if (BBAccountMananger.sharedInstance().requireLogin(this)) {
                    return handlePushData(
                            BBJsonUtil.fromJson(uri.encodedFragment, PushData::class.java))
                }
            }
        }

        return false
    }

    private fun handlePushData(pushData: PushData?): Boolean {
        // A null payload counts as not handled, so no activity starts.
        if (pushData == null) return false
        val it = Intent(this, MainTabActivity::class.java)
        it.putExtra("data", pushData)
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainTabActivity and delivers the payload
        // through its onNewIntent. Activities above it are finished.
        it.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(it)

        return true
    }

    fun logout() {
        // The server logout is fire-and-forget: its result is ignored and errors are only printed.
        // The local session state below is cleared whether or not the request succeeds.
        commonService.logout().subscribe({}, { e -> e.printStackTrace() })
        val accountMananger = BBAccountMananger.sharedInstance()
        accountMananger.setHasLogin(0)
        GroupMessageManager.getInstance().clearChats()
        PersonalMessageManager.getInstance().clearAllChats()
        accountMananger.setLastMid(0)
        accountMananger.setLastUmid(0)
        accountMananger.setLastFmMid(0)
        PollingManager.getInstance().stopPolling()
        accountMananger.setUserProfile(null)
        accountMananger.setCertData(null)
        accountMananger.updateUid(null)
        FamilyMessageManager.getInstance().clearMessageCache()
        StategyManager.getInstance().updateConfig(null)
    }

}
