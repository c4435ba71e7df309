/*
 * Shows the user's coin balance and a list of coin items to buy, and starts a purchase through
 * WeChat or Alipay. onCreate registers four HTTP listeners, each keyed by a command id, and then
 * sends the coin-list and user-sync requests. The replies arrive asynchronously in those
 * listeners, which fill the adapter, the balance text and the shared account profile. Tapping an
 * item either posts an EventBus message (SDK app) or sends a pay request, whose reply carries an
 * OrderData that is passed to the WeChat or Alipay helper. A pay-result reply refreshes the
 * profile and the list and shows a dialog, and finish hands the last synced profile back to the
 * caller.
 */
package cn.peldarel.baobao.personal

import android.app.Activity
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.base.mananger.BBAccountMananger
import cn.peldarel.adk.base.message.BBBaseHttpMessage
import cn.peldarel.adk.core.data.OrderData
import cn.peldarel.adk.core.helper.ViewHelper
import cn.peldarel.adk.data.CoinData
import cn.peldarel.adk.data.MallItem
import cn.peldarel.adk.data.UserProfileData
import cn.peldarel.adk.eventbus.EventBusMessage
import cn.peldarel.adk.pay.alipay.AliUtil
import cn.peldarel.adk.pay.message.PayResponsedMessage
import cn.peldarel.adk.pay.message.PayResultResMessage
import cn.peldarel.adk.utils.WeChatUtil
import cn.peldarel.adp.framework.listener.HttpMessageListener
import cn.peldarel.adp.framework.message.HttpResponsedMessage
import cn.peldarel.adp.lib.util.BdLog
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.baobao.adapter.CoinListAdapter
import cn.peldarel.baobao.dialog.DialogHelper
import cn.peldarel.baobao.mall.CoinListResMessage
import cn.peldarel.baobao.personal.message.SyncUserInfoMessage
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.CoinListLayoutBinding
import cn.peldarel.baobao.router.ProfileRouter
import cn.peldarel.baobao.sdk.BaobaoAppConfig

import com.jakewharton.rxbinding2.view.RxView

import java.io.Serializable

import org.greenrobot.eventbus.EventBus

/**
 * The activity is also the item click listener of its own list view.
 */
class MyCoinActivity : BaseActivity(), AdapterView.OnItemClickListener {
    /**
     * 充值渠道
     * 3:微信;2:支付宝
     */
    private var payType: Int = 3
    /**
     * Set only by the coin-list listener; its isBan flag decides whether a tapped item may be
     * bought.
     */
    private var coinData: CoinData? = null
    private var coinListAdapter: CoinListAdapter? = null
    /**
     * Latest profile from a successful sync; finish returns it to the caller when it is non-null.
     */
    private var userProfile: UserProfileData? = null

    /**
     * Sent with every coin-list request and never changed, so only page 1 is ever asked for.
     */
    private val page = 1

    lateinit var binding: CoinListLayoutBinding
    /**
     * Assigned only when a pay reply arrives; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var orderData: OrderData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        // Listeners are registered before the requests go out so that each one is in place when
        // its reply returns.
        registerListener(coinListListener)
        registerListener(userSyncListener)
        registerListener(payNewListener)
        registerListener(payResultListener)
        requestCoinList()
        requestUserSync()
    }

    private fun initView() {
        binding = DataBindingUtil.setContentView(this, R.layout.coin_list_layout)
        // WeChat starts selected to match the default payType of 3.
        binding.wxPayButton.isSelected = true
        binding.aliPayButton.isSelected = false
        RxView.clicks(binding.wxPayButton)
                .subscribe { onPayChannelClick(binding.wxPayButton) }

        RxView.clicks(binding.aliPayButton)
                .subscribe { onPayChannelClick(binding.aliPayButton) }

        binding.listView.onItemClickListener = this

        coinListAdapter = CoinListAdapter(this)
        binding.listView.adapter = coinListAdapter

        ViewHelper.initListView(binding.listView)
    }

    /**
     * Clicks on the channel that is already selected are ignored. Otherwise it flips both buttons
     * so that exactly one is selected and sets payType; for example, with payType 3 a tap on the
     * Alipay button gives payType 2 and selects only Alipay.
     */
    private fun onPayChannelClick(view: View) {
        if (payType == 2 && view == binding.aliPayButton) {
            return
        }
        if (payType == 3 && view == binding.wxPayButton) {
            return
        }
        if (view == binding.wxPayButton) {
            binding.wxPayButton.isSelected = true
            binding.aliPayButton.isSelected = false
            payType = 3
        } else {
            binding.wxPayButton.isSelected = false
            binding.aliPayButton.isSelected = true
            payType = 2
        }
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int,
                             id: Long) {
        val mallItem = coinListAdapter!!.getItem(position) as MallItem

        // A banned account (isBan == 1) gets the pay_fail toast, and no payment starts.
        if (coinData!!.isBan == 1) {
            BdUtilHelper.showToast(this, resources.getString(R.string.pay_fail))
            return
        }

        // In the SDK app the item goes out as EventBus message 5001, with this activity as its
        // second argument, instead of an HTTP request.
        if (BaobaoAppConfig.isSdkApp()) {
            var msg = EventBusMessage(5001, this)
            msg.payload = mallItem
            EventBus.getDefault().post(msg)
        } else {
            requestPay(mallItem)
        }
    }

    /**
     * Sends command 1021000 with the chosen channel, the item id and from 121, and attaches the
     * item as data. payNewListener handles the reply.
     */
    private fun requestPay(mallItem: MallItem) {
        showLoading()
        var msg = BBBaseHttpMessage<Any>(1021000)
        msg.setData(mallItem)
        msg.addParam("pType", payType)
        msg.addParam("itemId", mallItem.itemId)
        msg.addParam("from", 121)
        sendMessage(msg)
    }

    private fun requestCoinList() {
        var msg = BBBaseHttpMessage<Any>(1022003)
        msg.addParam("page", page)
        // Forwards the "from" extra set by start, or -1 when the extra is absent.
        msg.addParam("from", intent.getIntExtra("from", -1))
        sendMessage(msg)
    }

    private fun requestUserSync() {
        val msg = BBBaseHttpMessage<Any>(1003010)
        sendMessage(msg)
    }

    /**
     * Handles command 1021001 replies. An error shows its text, result 1 opens the success dialog
     * with the item name, and any other result is ignored.
     */
    private val payResultListener = object : HttpMessageListener(1021001) {
        override fun onMessage(responsedMessage: HttpResponsedMessage) {
            val httpResponsedMessage = responsedMessage
            if (httpResponsedMessage.hasError()) {
                BdUtilHelper.showToast(this@MyCoinActivity, httpResponsedMessage.errorString)
                return
            }
            val resMessage = httpResponsedMessage as PayResultResMessage
            val data = resMessage.getData()
            if (data.result == 1) {
                showPayResultDialog(data.itemName)
            }
        }
    }

    private val coinListListener = object : HttpMessageListener(1022003) {
        override fun onMessage(responsedMessage: HttpResponsedMessage) {
            val httpResponsedMessage = responsedMessage
            if (httpResponsedMessage is CoinListResMessage) {
                if (!httpResponsedMessage.hasError()) {
                    // Replies whose original message tag is not this activity's uniqueId are
                    // dropped, so coin lists requested by other senders don't overwrite this one.
                    if (httpResponsedMessage.orginalMessage.tag != uniqueId) {
                        return
                    }
                    coinData = httpResponsedMessage.data

                    coinListAdapter!!.setCoinData(coinData)
                }
            }
        }
    }

    /**
     * Sends the profile and coin-list refreshes asynchronously, so the dialog opens before either
     * reply arrives. Without a bound phone number, the dialog adds a reminder and a button that
     * opens login; otherwise the plain pay dialog is shown.
     */
    private fun showPayResultDialog(str: String) {
        requestUserSync()
        if (BBAccountMananger.sharedInstance().phoneNum == null) {//未绑定手机显示绑定手机对话框
            DialogHelper.showIconDialogDefaultTitle(this, str + "" + resources.getString(R.string.pay_security_remind), Runnable { ProfileRouter.openLogin(this@MyCoinActivity, false) }, null,
                    resources.getString(R.string.personal_profile_phone_num) ,
                    resources.getString(R.string.later_manage))
        } else {
            DialogHelper.showPayDialog(this, str + "", null, "")
        }
        requestCoinList()
    }

    private val userSyncListener = object : HttpMessageListener(1003010) {
        override fun onMessage(responsedMessage: HttpResponsedMessage) {
            val httpResponsedMessage = responsedMessage
            if (!httpResponsedMessage.hasError()) {
                if (httpResponsedMessage is SyncUserInfoMessage) {
                    userProfile = httpResponsedMessage.userData

                    userProfile?.let {
                        // The balance text changes only for coinNum >= 0. For example, 120 shows
                        // "120", while -1 leaves the old text in place.
                        if (it.userZhibo.coinNum >= 0) {
                            binding.coinLeftText.text = Integer.toString(it.userZhibo.coinNum)
                        }
                    }
                    // The synced profile is also stored in the shared account manager for use
                    // outside this screen.
                    BBAccountMananger.sharedInstance().userProfile = userProfile
                }
            }
        }
    }

    private val payNewListener = object : HttpMessageListener(1021000) {
        override fun onMessage(responsedMessage: HttpResponsedMessage) {
            // Progress is hidden before any check, so it clears on errors and on tag mismatches as
            // well.
            hideProgress()
            val httpResponsedMessage = responsedMessage

            if (httpResponsedMessage.hasError()) {
                BdUtilHelper.showToast(this@MyCoinActivity, httpResponsedMessage.errorString)
            } else {
                val orginalMessage = httpResponsedMessage.orginalMessage
                if (orginalMessage.tag != uniqueId) {
                    return
                }
                val message = responsedMessage as PayResponsedMessage
                val o = message.data
                orderData = o as OrderData
                // A WeChat order takes precedence over Alipay. If WeChat is not available, a toast
                // is shown and no payment starts; an order with neither channel is only logged.
                if (orderData.weixin != null) {
                    if (!WeChatUtil.isAvailable(this@MyCoinActivity)) {
                        BdUtilHelper.showToast(this@MyCoinActivity, "")
                        return
                    }
                    WeChatUtil.pay(this@MyCoinActivity, orderData.weixin)
                } else if (orderData.ali != null) {
                    AliUtil.pay(this@MyCoinActivity, orderData)
                } else {
                    BdLog.log("pay new no valid rsp")
                }
            }
        }
    }




    override fun finish() {
        // The result is set before super.finish so that the caller receives the profile with
        // RESULT_OK. If no sync has succeeded, no result is set.
        if (userProfile != null) {
            val intent = Intent()
            intent.putExtra("user", userProfile as Serializable?)
            this.setResult(Activity.RESULT_OK, intent)
        }
        super.finish()
    }

    companion object {

        /**
         * Opens this screen for a result; the from value ends up in the coin-list request.
         */
        fun start(activity: Activity, from: Int, requestCode: Int) {
            val intent = Intent(activity, MyCoinActivity::class.java)
            intent.putExtra("from", from)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
