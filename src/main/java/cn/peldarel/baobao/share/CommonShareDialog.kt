/*
 * Shows a share picker as an AlertDialog hosted by a transparent-launch activity, then sends each
 * picked target either to an EventBus message or to RxShare. onCreate calls initDialog, which
 * reads the ShareData and page type from the intent and picks a layout, or, for page type 2,
 * shares to target 5 with no dialog. Every target click goes through handleShareTarget, then
 * dispatchShare, which tries shareIfLoggedIn before falling back to share. dispatchShare stores
 * the pick in selectedShare, which onResume later reads to decide whether to close the activity.
 */
package cn.peldarel.baobao.share

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import cn.peldarel.adk.R
import cn.peldarel.adk.TbadkApplication
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.base.mananger.BBAccountMananger
import cn.peldarel.adk.base.mananger.StategyManager
import cn.peldarel.adk.data.ShareData
import cn.peldarel.adk.data.ShareItem
import cn.peldarel.adk.eventbus.EventBusMessage
import cn.peldarel.adk.sharelogin.RxShare
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.devlib.image.BBImageLoader
import cn.peldarel.devlib.widget.BBImageView
import com.jakewharton.rxbinding2.view.RxView
import java.io.Serializable
import org.greenrobot.eventbus.EventBus

class CommonShareDialog : BaseActivity() {

    /**
     * Bound by initCommonShareViews or initMedalShareViews; the medal layout binds only
     * mCancelShare, mWeixinTimelineIcon, mWeiboIcon and mQzoneIcon, so the other icon fields stay
     * unset when pageType is 1.
     */
    lateinit var mCancelShare: View
    lateinit var mWeixinTimelineIcon: TextView
    lateinit var mWeixinIcon: TextView
    lateinit var mWeiboIcon: TextView
    lateinit var mQQIcon: TextView
    lateinit var mQzoneIcon: TextView
    lateinit var mCopyIcon: TextView
    lateinit var mLocalIcon: TextView

    /**
     * Never set when pageType is 2, because no layout is inflated on that path.
     */
    lateinit var mRootView: View

    /**
     * Built once in initDialog; set back to null when it has no window.
     */
    private var dialog: AlertDialog? = null


    private var shareData: ShareData? = null

    // 是否是图片分享
    private var shareImage: Boolean = false

    // 最终分享到何处
    private var selectedShare: Int = 0

    /**
     * Stays -1 until initDialog reads the extra, which defaults to 0. 1 selects the medal layout
     * and keeps the activity open after a share, 2 shares at once, 3 shows the copy icon, 4 shows
     * the local icon, and 0 picks the slide-out animation in finish.
     */
    private var pageType: Int = -1

    /**
     * For image sharing the target code goes out in an event and the activity closes; otherwise
     * the share runs here.
     */
    fun handleShareTarget(type: Int) {
        if (shareImage) {
            finishWithResult(type)
        } else {
            dispatchShare(type)
        }
    }

    companion object {
        private val pageTypeKey: String = "page_type"

        /**
         * Returns without launching when data is null; context must be an Activity, because the
         * transition override casts it.
         */
        @JvmStatic
        fun start(context: Context, data: Serializable?, pageType: Int) {
            if (data == null) {
                return
            }

            val intent = Intent(context, CommonShareDialog::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra(BaseActivity.dataExtraKey, data)
            intent.putExtra(pageTypeKey, pageType)
            context.startActivity(intent)
            (context as Activity).overridePendingTransition(0, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDialog()
    }

    private fun initDialog() {
        shareData = intent.getSerializableExtra(BaseActivity.dataExtraKey) as ShareData
        if (shareData == null) {
            finish()
        }

        // A missing extra gives 0, not -1.
        pageType = intent.getIntExtra(pageTypeKey, 0)
        // start never puts "isShareImage", so it is false unless the launching intent adds it;
        // extras must be non-null here.
        shareImage = intent.extras!!.getBoolean("isShareImage", false)


        // Page type 2 skips the picker and shares the weibo item with target 5 straight away.
        if (pageType == 2) {
            share(shareData!!.weibo, 5)
        } else {
            if (dialog == null) {
                dialog = AlertDialog.Builder(this)
                        .create()
                // Any cancel, including dismissDialog, also finishes the activity.
                dialog?.setOnCancelListener { finish() }
            }
            val dialogWindow = dialog?.window
            // With no window, nothing is inflated and no clicks are bound.
            if (dialogWindow == null) {
                dialog = null
                return
            }
            // Shown before the window gets mRootView, so setContentView below replaces the default
            // AlertDialog content.
            dialog?.show()

            if (pageType == 1) {
                mRootView = LayoutInflater.from(this)
                        .inflate(R.layout.medal_share_layout, null)
                dialog?.setCanceledOnTouchOutside(false)
                initMedalShareViews()
            } else {
                mRootView = LayoutInflater.from(this)
                        .inflate(R.layout.share_dialog_content, null)
                dialog?.setCanceledOnTouchOutside(true)
                initCommonShareViews()
            }

            // Bound for both layouts: 4 is moments, 5 weibo, 2 qzone, matching the cases in
            // dispatchShare.
            RxView.clicks(mWeixinTimelineIcon).subscribe { handleShareTarget(4) }
            RxView.clicks(mWeiboIcon).subscribe { handleShareTarget(5) }
            RxView.clicks(mQzoneIcon).subscribe { handleShareTarget(2) }
            RxView.clicks(mCancelShare).subscribe { dismissDialog() }

            val params: WindowManager.LayoutParams

            // The medal card wraps content at the default_gap_540 width; the common sheet spans
            // the screen width at the bottom, with the popup_dialog animation.
            if (pageType == 1) {
                dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                params = dialogWindow.attributes
                params.width = TbadkApplication.getInstance().resources
                        .getDimensionPixelOffset(R.dimen.default_gap_540)
                dialogWindow.attributes = params
            } else {
                dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                params = dialogWindow.attributes
                dialogWindow.setWindowAnimations(R.style.popup_dialog)
                dialogWindow.setGravity(Gravity.BOTTOM)
                params.width = BdUtilHelper.getScreenWidth(this)
            }

            dialogWindow.attributes = params
            dialogWindow.setContentView(mRootView)
        }
    }

    private fun initCommonShareViews() {
        mCancelShare = mRootView.findViewById(R.id.close)
        mWeixinTimelineIcon = mRootView.findViewById(R.id.share_weixin_friend_view)
        mWeixinIcon = mRootView.findViewById(R.id.share_weixin_view)
        mWeiboIcon = mRootView.findViewById(R.id.share_weibo_view)
        mQQIcon = mRootView.findViewById(R.id.share_qq_friend_view)
        mQzoneIcon = mRootView.findViewById(R.id.share_qzone_view)
        mLocalIcon = mRootView.findViewById(R.id.share_local_view)
        // INVISIBLE rather than GONE, so the icon keeps its slot in the row when hidden.
        mLocalIcon.visibility = if (pageType == 4) View.VISIBLE else View.INVISIBLE
        // Posts message 6031 with this activity and closes without sharing anything.
        mLocalIcon.setOnClickListener {
            dialog?.cancel()
            val msg = EventBusMessage(6031, this@CommonShareDialog)
            EventBus.getDefault().post(msg)
            finish()
        }

        mCopyIcon = mRootView.findViewById(R.id.share_copy_view)
        mCopyIcon.visibility = if (pageType == 3) View.VISIBLE else View.INVISIBLE
        // Copies the current user's bbid as text and leaves the dialog open.
        mCopyIcon.setOnClickListener {
            val bbAccountMananger = BBAccountMananger.sharedInstance()
            BdUtilHelper.copyToClipboard(bbAccountMananger.userProfile.userBase.bbid.toString(), this@CommonShareDialog)
            BdUtilHelper.showToast(this@CommonShareDialog, "已复制到剪贴板")
        }

        mCancelShare.visibility = View.VISIBLE

        // Only the common layout has the QQ (1) and Weixin (3) buttons.
        RxView.clicks(mQQIcon).subscribe { handleShareTarget(1) }
        RxView.clicks(mWeixinIcon).subscribe { handleShareTarget(3) }
    }

    private fun initMedalShareViews() {
        mCancelShare = mRootView.findViewById(R.id.close)
        mWeixinTimelineIcon = mRootView.findViewById(R.id.share_weixin_friend_view)
        mWeiboIcon = mRootView.findViewById(R.id.share_weibo_view)
        mQzoneIcon = mRootView.findViewById(R.id.share_qzone_view)

        // When getMedal returns null, the layout's own title and image stay as they are.
        val manager = StategyManager.getInstance()

        val data = manager.getMedal()

        val icon = mRootView.findViewById<BBImageView>(R.id.medal)

        val title = mRootView.findViewById<TextView>(R.id.title)
        if (data != null) {
            title.text = data.share.title
            BBImageLoader.displayImage(icon, data.bigPicUrl)
        }
    }


    fun getDialog(): AlertDialog? {
        return this.dialog
    }

    /**
     * Cancel, not dismiss, so the cancel listener also closes the activity.
     */
    fun dismissDialog() {
        dialog?.cancel()
    }

    fun notifyShareSuccess() {
        val msg = EventBusMessage(4002)
        EventBus.getDefault().post(msg)
    }

    /**
     * The transition is overridden after super.finish so that it applies to this exit: page type 0
     * slides up and down, every other type uses the centre animations.
     */
    override fun finish() {
        super.finish()
        if (pageType == 0) {
            overridePendingTransition(R.anim.up, R.anim.down)
        } else {
            overridePendingTransition(R.anim.share_dialog_center_enter,
                    R.anim.share_dialog_center_exit)
        }
    }

    /**
     * Also runs on first start, when selectedShare is still 0 and nothing happens. Example: on
     * page 0 the user picks 3, leaves for the share app and comes back, so onResume sees 3 and
     * closes the activity.
     */
    override fun onResume() {
        super.onResume()
        if ((selectedShare == 3 || selectedShare == 4) && pageType != 1) {
            finish()
        }
    }

    /**
     * Posts 6030 with this activity and the target code in arg, for example arg 5 for weibo, then
     * closes.
     */
    private fun finishWithResult(type: Int) {
        dialog?.cancel()
        val msg = EventBusMessage(6030, this@CommonShareDialog)
        msg.arg = type
        EventBus.getDefault().post(msg)
        finish()
    }

    /**
     * productType 为 0 时返回 false；否则发送携带页面类型和分享数据的消息，关闭页面并返回 true
     */
    private fun shareIfLoggedIn(): Boolean {
        val bbAccountMananger = BBAccountMananger.sharedInstance()
        if (bbAccountMananger.productType == 0) {
            return false
        }
        val loginMsg = EventBusMessage(4001, this@CommonShareDialog)
        loginMsg.arg = pageType
        loginMsg.payload = shareData
        EventBus.getDefault().post(loginMsg)
        finish()
        return true
    }

    /**
     * Result code 0 means cancelled and 1 means failed; any other code counts as success. Example:
     * code 2 sets RESULT_OK, posts 4002 and shows the success toast. In every case the activity
     * closes unless pageType is 1.
     */
    private fun share(item: ShareItem, type: Int) {
        RxShare.share(this, item, type)
                .subscribe {
                    when (it.code) {
                        0 -> {
                            setResult(Activity.RESULT_CANCELED)
                            BdUtilHelper.showToast(this@CommonShareDialog,
                                    this@CommonShareDialog.getString(R.string.share_cancel))
                            if (pageType != 1) {
                                finish()
                            }
                        }
                        1 -> {
                            setResult(Activity.RESULT_CANCELED)
                            BdUtilHelper.showToast(this@CommonShareDialog,
                                    this@CommonShareDialog.getString(R.string.share_fail))
                            if (pageType != 1) {
                                finish()
                            }
                        }
                        else -> {
                            setResult(Activity.RESULT_OK)
                            notifyShareSuccess()
                            BdUtilHelper.showToast(this@CommonShareDialog,
                                    this@CommonShareDialog.getString(R.string.share_success))
                            if (pageType != 1) {
                                finish()
                            }
                        }
                    }
                }
    }

    private fun dispatchShare(type: Int) {
        // Stored before branching, so onResume sees the target even when shareIfLoggedIn has
        // closed the activity.
        selectedShare = type
        when (selectedShare) {
            1 -> {
                if (!shareIfLoggedIn()) {
                    share(shareData!!.qq, selectedShare)
                }

                if (pageType != 1) {
                    dialog?.dismiss()
                }
            }

            2 -> {
                if (!shareIfLoggedIn()) {
                    share(shareData!!.qzone, selectedShare)
                }
                if (pageType != 1) {
                    dialog?.dismiss()
                }
            }

            // Unlike the other cases, when shareIfLoggedIn returns true the dialog is dismissed
            // regardless of page type.
            3 -> {
                if (!shareIfLoggedIn()) {
                    share(shareData!!.weixin, 3)
                    if (pageType != 1) {
                        dialog?.dismiss()
                    }
                } else {
                    dialog?.dismiss()
                }
            }

            4 -> {
                if (!shareIfLoggedIn()) {
                    share(shareData!!.moments, 4)
                }
                if (pageType != 1) {
                    dialog?.dismiss()
                }
            }

            // Any code outside 1 to 5 is ignored and the dialog stays up.
            5 -> shareWeiboOrFinish()
            else -> {
            }
        }
    }

    private fun shareWeiboOrFinish() {
        // Shares only when shareIfLoggedIn returned false and shareData is set; otherwise the
        // activity closes.
        if (!shareIfLoggedIn() && shareData != null) {
            share(shareData!!.weibo, 5)
            if (pageType != 1) {
                dialog?.dismiss()
            }
        } else {
            finish()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
