/*
 * Shows a LuckyItem passed in through the intent, refreshes it from the server and lets the user
 * pay for the item it holds. onCreate binds the layout, and initView wires the clicks. initData
 * registers three HTTP listeners, reads the item and sends the first requests, and the 1022010
 * reply replaces luckyItem and redraws through refreshView. The pay button runs checkAndPay and
 * then doPay, which posts an event, starts a Google Play order, or sends a 1021000 order whose
 * reply launches WeChat or Alipay. luckyItem and payType are shared state that every pay path
 * reads.
 */
package cn.peldarel.baobao.red

import com.alibaba.android.arouter.facade.annotation.Route

import android.app.Activity
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.KeyEvent
import android.view.View

import cn.peldarel.adk.R
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.base.mananger.BBAccountMananger
import cn.peldarel.adk.base.message.BBBaseHttpMessage
import cn.peldarel.adk.core.util.TimeHelper
import cn.peldarel.adk.data.LuckyItem
import cn.peldarel.adk.data.WebViewData
import cn.peldarel.adk.databinding.LuckyActivityLayoutBinding
import cn.peldarel.adk.eventbus.EventBusMessage
import cn.peldarel.adk.pay.alipay.AliUtil
import cn.peldarel.adk.pay.googlepay.pay.GooglePayContext
import cn.peldarel.adk.pay.googlepay.pay.GooglePayStateManager
import cn.peldarel.adk.pay.message.PayResponsedMessage
import cn.peldarel.adk.pay.message.PayResultResMessage
import cn.peldarel.adk.utils.WeChatUtil
import cn.peldarel.adp.framework.listener.HttpMessageListener
import cn.peldarel.adp.framework.message.HttpResponsedMessage
import cn.peldarel.adp.lib.util.BdLog
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.adp.lib.util.StringHelper
import cn.peldarel.baobao.dialog.DialogHelper
import cn.peldarel.baobao.red.message.LuckyItemRspMessage
import cn.peldarel.baobao.router.ProfileRouter
import cn.peldarel.devlib.callback.BBResult

import com.jakewharton.rxbinding2.view.RxView

import org.greenrobot.eventbus.EventBus

/**
 * initData casts the intent extra under dataExtraKey to a non-null LuckyItem, so any caller of
 * this route must supply it.
 */
@Route(path = "/base/lucky")
class LuckyActivity : BaseActivity() {

    /**
     * Starts as the intent extra and is replaced by each successful 1022010 reply; the user entry
     * points checkAndPay and doBack check it for null before any pay path uses it with !!.
     */
    private var luckyItem: LuckyItem? = null
    lateinit var mBinding: LuckyActivityLayoutBinding
    /**
     * Built while the activity is constructed on the main thread, so the delayed account refreshes
     * posted through it run on that thread.
     */
    private val handler = Handler()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.lucky_activity_layout)
        initView()
        initData()

        // mOnPayResultDoneListener is a property set when the activity is constructed, so it is
        // already non-null here even though it is declared further down.
        object : Thread() {
            override fun run() {
                GooglePayStateManager.getInstance(applicationContext)
                        .setPayResultListener(mOnPayResultDoneListener)
                GooglePayStateManager.getInstance(applicationContext).setActivity(this@LuckyActivity)
            }
        }.start()
    }

    /**
     * 从server拿到luckyItem
     */
    private val mMallLuckyListener = object : HttpMessageListener(1022010) {
        // On error the old item stays on screen and only a toast is shown; on success the fresh
        // item replaces it and the whole view is redrawn.
        override fun onMessage(responsedMessage: HttpResponsedMessage) {
            hideProgress()
            if (responsedMessage.hasError()) {
                BdUtilHelper.showToast(this@LuckyActivity, responsedMessage.errorString)
                return
            }
            luckyItem = (responsedMessage as LuckyItemRspMessage).getData()
            refreshView()
        }
    }

    /**
     * Handles the 1021001 pay result; any result other than 1 is ignored silently.
     */
    private val mPayResultListener = object : HttpMessageListener(1021001) {
        override fun onMessage(responsedMessage: HttpResponsedMessage) {
            if (responsedMessage.hasError()) {
                BdUtilHelper.showToast(this@LuckyActivity, responsedMessage.errorString)
                return
            }
            val data = (responsedMessage as PayResultResMessage).getData()
            if (data.result == 1) {
                // The account is requested again 0.5 s, 1 s and 2 s after success, while
                // finishWithResult hands RESULT_OK and the item name back to the caller at once.
                handler.postDelayed({ requestAccountInfo() }, 500)
                handler.postDelayed({ requestAccountInfo() }, 1000)
                handler.postDelayed({ requestAccountInfo() }, 2000)
                finishWithResult(BBResult(Activity.RESULT_OK, data.itemName))
            }
        }
    }


    // 2：支付宝，3：微信
    private var payType = 3

    /**
     * Carries the Google Play purchase result into payDone, which uses the string it receives as
     * the item name.
     */
    private val mOnPayResultDoneListener = object : GooglePayContext.OnPayResultDoneListener {
        override fun onResult(result: String) {
            payDone(result)
        }
    }
    /**
     * 下单成功，走回调
     */
    private val mPayNewListener = object : HttpMessageListener(1021000) {
        override fun onMessage(responsedMessage: HttpResponsedMessage) {
            hideProgress()
            if (responsedMessage.hasError()) {
                BdUtilHelper.showToast(this@LuckyActivity, responsedMessage.errorString)
                return
            }
            // Only replies to orders tagged with this activity's uniqueId go on; replies to orders
            // from other screens are dropped after the loading is hidden.
            if (responsedMessage.orginalMessage.tag != uniqueId) {
                return
            }

            val data = (responsedMessage as PayResponsedMessage).data

            // WeChat data wins when both are present; Alipay is used only when weixin is null, and
            // a reply with neither is just logged.
            if (data.weixin != null) {
                if (!WeChatUtil.isInstalled(this@LuckyActivity)) {
                    BdUtilHelper.showToast(this@LuckyActivity, "")
                    return
                }
                WeChatUtil.pay(this@LuckyActivity, data.weixin)
            } else if (data.ali != null) {
                AliUtil.pay(this@LuckyActivity, data)
            } else {
                BdLog.log("pay new no valid rsp")
            }
        }
    }

    /**
     * The reply to this 1022010 request is handled by mMallLuckyListener; from falls back to 0
     * when the intent has no such extra.
     */
    private fun requestLuckyItem() {
        if (luckyItem != null) {
            val msg = BBBaseHttpMessage<Any>(1022010)
            msg.addParam("from", intent.getIntExtra("from", 0))
            msg.addParam("luckyId", luckyItem!!.luckyId)
            sendMessage(msg)
        }
    }

    private fun refreshView() {
        if (luckyItem == null) {
            return
        }
        mBinding.rewardNum.text = "${luckyItem!!.rewardNum}"
        // expireTime is in seconds, so the clock is cut to seconds too; e.g. expireTime 1000 at
        // 940000 ms leaves expLong 60, and the countdown then gets 60000 ms.
        val expLong = luckyItem!!.expireTime - TimeHelper.currentTimeMillis() / 1000
        // A used item is checked before expiry, so a used and expired item shows the used text and
        // no description.
        if (luckyItem!!.isUsed == 1) {
            mBinding.payBtn.isEnabled = false
            mBinding.payText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            mBinding.payText.text = getString(R.string.red_used)
            updatePayTypeSelection(false)
        } else if (expLong <= 0) {
            mBinding.payBtn.isEnabled = false
            mBinding.payText.text = resources.getString(R.string.expired)
            mBinding.payText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            mBinding.desc.text = luckyItem!!.descIn
            updatePayTypeSelection(false)
        } else {
            updatePayTypeSelection(true)
            mBinding.desc.text = "" + luckyItem!!.descIn + TimeHelper.formatDuration(expLong * 1000) + ""
            mBinding.payBtn.isEnabled = true
            mBinding.payText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_hongbao_zuanshi_24, 0, 0, 0)
            val sspan: SpannableString
            // With an empty item desc the button shows only the name. Otherwise the last place
            // where the reward number's digits appear in the formatted text, e.g. "50" for
            // rewardNum 50, is drawn at the larger default_size_40.
            if (!StringHelper.isNotEmpty(luckyItem!!.item.desc)) {
                val tmpDesc = luckyItem!!.item.name
                sspan = SpannableString(tmpDesc)
            } else {
                val tmpDesc = String.format(getString(R.string.envelope_btn_desc), luckyItem!!.item.name, luckyItem!!.item.desc)
                val desc = "" + luckyItem!!.rewardNum
                val start = tmpDesc.lastIndexOf(desc)
                sspan = SpannableString(tmpDesc)
                sspan.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelOffset(R.dimen.default_size_40)), start, start + desc.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            mBinding.payText.text = sspan
        }
    }

    private fun initView() {

        // Starts with WeChat selected, matching the default payType of 3.
        mBinding.textAli.isSelected = false
        mBinding.radioAli.isSelected = false
        mBinding.textWx.isSelected = true
        mBinding.radioWx.isSelected = true

        RxView.clicks(mBinding.payBtn).subscribe { checkAndPay() }
        RxView.clicks(mBinding.titleBar.backView).subscribe { doBack() }

        RxView.clicks(mBinding.payAli).subscribe {
            onPayTypeClick(mBinding.payAli)
        }

        RxView.clicks(mBinding.payWx).subscribe {
            onPayTypeClick(mBinding.payWx)
        }

        // Product type 1 hides the channel picker but keeps its space, since doPay ignores payType
        // for that product.
        if (1 == BBAccountMananger.sharedInstance().productType) {
            mBinding.payTypeArea.visibility = View.INVISIBLE
        } else {
            mBinding.payTypeArea.visibility = View.VISIBLE
        }

    }

    private fun initData() {
        // The listeners are registered before the requests below are sent, so their replies have a
        // handler.
        registerListener(mMallLuckyListener)
        registerListener(mPayResultListener)
        registerListener(mPayNewListener)

        luckyItem = intent.getSerializableExtra(dataExtraKey) as LuckyItem
        requestLuckyInfo()
        requestLuckyItem()
    }


    /**
     * True marks the WeChat radio and text; false clears every selector, container views included,
     * so a used or expired item shows no choice.
     */
    private fun updatePayTypeSelection(selectGroup: Boolean) {
        if (selectGroup) {
            mBinding.radioAli.isSelected = false
            mBinding.radioWx.isSelected = true

            mBinding.textWx.isSelected = true
        } else {
            mBinding.textAli.isSelected = false
            mBinding.radioAli.isSelected = false
            mBinding.payAli.isSelected = false
            mBinding.textWx.isSelected = false
            mBinding.radioWx.isSelected = false
            mBinding.payWx.isSelected = false
        }
    }

    /**
     * A click on the channel already chosen does nothing; any other click flips it, e.g. payType 3
     * plus a click on payAli gives payType 2.
     */
    private fun onPayTypeClick(view: View) {
        if (payType == 2 && view == mBinding.payAli) {
            return
        }
        if (payType == 3 && view == mBinding.payWx) {
            return
        }
        if (payType == 2) {
            mBinding.textAli.isSelected = false
            mBinding.radioAli.isSelected = false
            mBinding.textWx.isSelected = true
            mBinding.radioWx.isSelected = true
            payType = 3

        } else {
            mBinding.textAli.isSelected = true
            mBinding.radioAli.isSelected = true
            mBinding.textWx.isSelected = false
            mBinding.radioWx.isSelected = false
            payType = 2
        }
    }

    private fun checkAndPay() {
        if (luckyItem == null) {
            return
        }
        // Any nonzero isUsed blocks payment with a toast.
        if (luckyItem!!.isUsed != 0) {
            BdUtilHelper.showToast(this@LuckyActivity, getString(R.string.red_used))
        } else {
            doPay()
        }
    }

    /**
     * Leaves at once when there is nothing left to pay for; otherwise a dialog offers to pay now
     * or to leave.
     */
    private fun doBack() {
        if (luckyItem == null) {
            finish()
            return
        }
        val expLong = luckyItem!!.expireTime - TimeHelper.currentTimeMillis() / 1000
        if (luckyItem!!.isUsed == 1 || expLong <= 0) {
            finish()
        } else {
            DialogHelper.showIconDialog(this, luckyItem!!.picUrl, resources.getString(R.string.remind_red_packet),
                    Runnable { doPay() },
                    Runnable { finish() },
                    resources.getString(R.string.use_now), resources.getString(R.string.user_none))
        }
    }


    /**
     * Back is fully handled by doBack and reported as not consumed; other keys use the default
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doBack()
        } else {
            return super.onKeyDown(keyCode, event)
        }
        return false
    }

    /**
     * Same as requestLuckyItem but sent as 1022002 and with luckyType added.
     */
    private fun requestLuckyInfo() {
        if (this.luckyItem != null) {
            val luckyMsg = BBBaseHttpMessage<Any>(1022002)
            luckyMsg.addParam("from", intent.getIntExtra("from", 0))
            luckyMsg.addParam("luckyId", luckyItem!!.luckyId)
            luckyMsg.addParam("luckyType", luckyItem!!.luckyType)
            sendMessage(luckyMsg)
        }
    }

    /**
     * Sent without parameters to refresh the account after a payment.
     */
    private fun requestAccountInfo() {
        sendMessage(BBBaseHttpMessage<Any>(1003010))
    }

    /**
     * pType carries payType (2 or 3) and from is fixed at 115, the same source Google Play orders
     * use; mPayNewListener hides the loading this shows.
     */
    private fun requestPayOrder() {
        showLoading()
        val msg = BBBaseHttpMessage<Any>(1021000)
        msg.addParam("pType", payType)
        msg.addParam("itemId", luckyItem!!.item.itemId)
        msg.addParam("from", 115)
        sendMessage(msg)
    }

    private fun doPay() {
        // Product type 1 skips payment here and posts event 6012 with the uid as the web view url.
        if (1 == BBAccountMananger.sharedInstance().productType) {
            val accountEvent = EventBusMessage(6012, this)
            val webViewData = WebViewData()
            webViewData.url = "" + BBAccountMananger.sharedInstance().uid
            accountEvent.payload = webViewData
            EventBus.getDefault().post(accountEvent)
        } else {
            if (BdUtilHelper.isGooglePlay) {
                //使用Google Play 内购
                if (GooglePayStateManager.getInstance(applicationContext).isAvailable()) {
                    //判断是否初始化成功
                    if (GooglePayStateManager.getInstance(applicationContext).isActive()) {
                        //是否可以付款
                        if (GooglePayStateManager.getInstance(applicationContext).canPay()) {
                            // The outcome comes back through mOnPayResultDoneListener to payDone,
                            // not through an HTTP listener.
                            GooglePayStateManager.getInstance(applicationContext).createOrder(luckyItem!!.item, 115)
                        } else {
                            BdUtilHelper.showToast(this@LuckyActivity, resources.getString(R.string.google_pay_buy_one))
                        }
                    } else {
                        //谷歌支付正在初始化
                        BdUtilHelper.showToast(this@LuckyActivity, resources.getString(R.string.google_pay_initing))
                    }
                } else {
                    //没安装谷歌Play
                    BdUtilHelper.showToast(this@LuckyActivity, resources.getString(R.string.google_play_uninstall))
                }
            } else {
                //创建订单获取订单参数，并调起支付宝或微信
                requestPayOrder()
            }
        }
    }

    /**
     * Refreshes the account once; users with a phone number get the pay dialog, others are offered
     * the login screen.
     */
    private fun payDone(itemName: String) {
        requestAccountInfo()
        if (BBAccountMananger.sharedInstance().phoneNum != null) {
            DialogHelper.showPayDialog(this, "$itemName", null, "")
        } else {
            DialogHelper.showIconDialogDefaultTitle(this, itemName + resources.getString(R.string.pay_security_remind),
                    Runnable { ProfileRouter.openLogin(this, false) },
                    null, resources.getString(R.string.personal_profile_phone_num), resources.getString(R.string.later_manage))
        }
    }

    companion object
}
