/*
 * Runs a three-page phone binding flow inside one ViewPager: page 0 takes the area code and
 * number, page 1 takes the verification code, and page 2 shows the bound number with a rebind and
 * an unbind action. Clicks call methods on PhoneNumModel, which sends the requests, then show a
 * loading indicator. One HttpMessageListener, registered for four command ids, receives every
 * reply, drops replies tagged for another fragment, and moves the pager, the title bar and the
 * shared account number forward. The activity-scoped PhoneViewModel decides the starting page
 * through forceBind and, through from, whether a finished bind closes the activity.
 */
package cn.peldarel.baobao.personal.phonenum

import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.ViewPager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.peldarel.adk.TbadkApplication
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.base.mananger.BBAccountMananger
import cn.peldarel.adk.core.BaseFragment
import cn.peldarel.adk.data.CountryData
import cn.peldarel.adp.framework.listener.HttpMessageListener
import cn.peldarel.adp.framework.message.HttpResponsedMessage
import cn.peldarel.adp.framework.message.ResponsedMessage
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.adp.lib.util.StringHelper
import cn.peldarel.baobao.dialog.DialogHelper
import cn.peldarel.baobao.message.PhoneNumCheckMessage
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.PhoneNumActivityBinding
import cn.peldarel.baobao.router.ProfileRouter
import cn.peldarel.devlib.callback.BBResult

import com.jakewharton.rxbinding2.view.RxView
import com.umeng.analytics.MobclickAgent

class PhoneNumFragment : BaseFragment() {

    lateinit var binding: PhoneNumActivityBinding

    /**
     * Holds the area code, number, verification code and a state value that handleResponse sets to
     * 0, 1, 2 or 3.
     */
    lateinit var model: PhoneNumModel
    lateinit var viewModel: PhoneViewModel

    lateinit var adapter: PhoneNumViewAdapter
    lateinit var selectView: PhoneSelectView
    lateinit var vcodeView: PhoneVcodeView
    lateinit var bindedView: PhoneBindedView
    /**
     * Created in onCreateView; the dialog around it is built on its first show and then reused.
     */
    private var sendDialogView: PhoneNumSendDialogView? = null
    private var sendDialog: Dialog? = null

    /**
     * Inflated together with errorDialog on the first non-empty error and reused after that.
     */
    private var errorView: View? = null
    private var errorDialog: Dialog? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = DataBindingUtil.inflate(inflater, R.layout.phone_num_activity,
                container, false)

        adapter = PhoneNumViewAdapter()
        selectView = PhoneSelectView(context)
        vcodeView = PhoneVcodeView(context)
        bindedView = PhoneBindedView(context)
        sendDialogView = PhoneNumSendDialogView(context)

        // The order of adding sets the page indices 0, 1 and 2 that submit, setCurrentPage and
        // onPageSelected rely on.
        adapter.addView(selectView.view)
        adapter.addView(vcodeView.view)
        adapter.addView(bindedView.view)

        binding.viewpager.adapter = adapter
        // Stays disabled until textWatcher sees a non-empty phone input.
        binding.titleBar.setRightTextEnable(false)
        binding.viewpager.addOnPageChangeListener(onPageChangeListener)
        // pages are switched only from code, never by swiping
        binding.viewpager.setOnTouchListener { v, event -> true }
        selectView.addPhoneTextWatcher(textWatcher)

        RxView.clicks(binding.titleBar.rightView).subscribe { submit() }
        RxView.clicks(sendDialogView!!.cancelButton).subscribe { dismissSendDialog() }
        RxView.clicks(sendDialogView!!.okButton).subscribe { confirmSend() }
        RxView.clicks(vcodeView.resendView).subscribe { resendCode() }
        RxView.clicks(vcodeView.verifyView).subscribe { submitVcode() }
        RxView.clicks(bindedView.rebindButton).subscribe { rebind() }
        RxView.clicks(selectView.countryView).subscribe { selectCountry() }

        // Runs after the page views exist, because the forceBind observer uses selectView and
        // bindedView.
        initData()
        return binding.root
    }

    private fun initData() {

        // All four commands share one listener, and handleResponse tells them apart by cmd.
        registerListenerWithId(1003006, messageListener)
        registerListenerWithId(1003008, messageListener)
        registerListenerWithId(1003007, messageListener)
        registerListenerWithId(1003005, messageListener)

        val bbAccount = BBAccountMananger.sharedInstance()
        val phonenum = bbAccount.phoneNum

        model = PhoneNumModel()
        // Requests carry this tag, and handleResponse ignores replies whose tag differs.
        model.uniqueId = uniqueId
        // Scoped to the activity, so values the activity sets on forceBind and from reach this
        // fragment.
        viewModel = ViewModelProviders.of(activity!!).get(PhoneViewModel::class.java)

        viewModel.forceBind.observe(this,
                Observer {
                    it?.let {
                        // A stored number with forceBind false opens straight on the bound page;
                        // any other value opens the keypad on the phone input after 300 ms.
                        if (StringHelper.isNotEmpty(phonenum) && !it) {
                            setCurrentPage(2, true)
                            bindedView.showPhoneNum(phonenum)
                        } else {
                            Handler().postDelayed({
                                BdUtilHelper.showSoftKeyPad(context!!, selectView.getPhoneInput())
                            }, 300)
                        }
                        if (it) {
                            setTitle(R.string.personal_profile_phone_change)
                        }
                    }
                }
        )
    }

    /**
     * What the right title button does depends on the page: on page 0 it checks the number (reply
     * 1003005), on page 2 it unbinds (reply 1003007), and on page 1 it does nothing, since the
     * verify button is used there.
     */
    fun submit() {
        val value = binding.viewpager.currentItem
        if (value == 0) {
            model.setAreaCode(selectView.code)
            model.telNum = selectView.getPhone()
            model.checkBindable()
            showLoading()
        } else if (value == 2) {
            showLoading()
            model.unbindPhone()
        }
    }

    /**
     * Reached from the OK button of the send dialog; the 1003008 reply then moves to page 1.
     */
    fun confirmSend() {
        dismissSendDialog()
        model.sendVerifyCode()
        showLoading()
    }

    fun resendCode() {
        model.sendVerifyCode()
        showLoading()
    }

    /**
     * The 1003006 reply moves to page 2 or closes the activity.
     */
    fun submitVcode() {
        model.setVerifyCode(vcodeView.getVcode())
        model.bindPhone()
        showLoading()
    }

    /**
     * Opens the bind screen with true and closes this activity only when that screen returns code
     * -1.
     */
    fun rebind() {
        ProfileRouter.openPhoneNumBind(context!!, true).subscribe {
            if (it.code == -1) {
                activity!!.finish()
            }
        }
    }

    /**
     * On code -1 the chosen country updates both the visible selector and the area code the model
     * sends.
     */
    fun selectCountry() {
        ProfileRouter.openCountry(activity!!).subscribe {
            if (it != null && it.code == -1) {
                setCountry(it.data!!)
                model.setAreaCode(it.data!!.code)
            }
        }
    }

    fun setCurrentPage(value: Int, isAnim: Boolean) {
        binding.viewpager.setCurrentItem(value, isAnim)
    }

    fun setTitle(resId: Int) {
        binding.titleBar.setText(resId)
    }

    /**
     * status is the value from the number-check reply, and str is the full number shown for
     * confirmation.
     */
    fun showSendDialog(status: Int, str: String) {
        sendDialogView!!.showVerifyRemind(status, str)
        if (sendDialog == null) {
            sendDialog = DialogHelper.showViewDialog(activity, sendDialogView!!.view)
        } else {
            sendDialog!!.show()
        }
    }

    fun dismissSendDialog() {
        sendDialog?.let {
            if (it.isShowing) it.dismiss()
        }
    }

    /**
     * An empty message returns before any dialog appears; the text is set after showing, so both
     * the first and later dialogs show the new message.
     */
    fun showErrorDialog(str: String) {
        if (!StringHelper.isNotEmpty(str)) return
        if (errorDialog == null) {
            errorView = LayoutInflater.from(context).inflate(R.layout.phone_num_error_dialog, null)
            errorDialog = DialogHelper.showViewDialog(context, errorView!!.rootView)
            errorView!!.findViewById<View>(R.id.ok).setOnClickListener { errorDialog?.dismiss() }
        } else {
            errorDialog!!.show()
        }
        errorView!!.findViewById<TextView>(R.id.text).text = str
    }

    fun resetSelectView() {
        selectView.clearPhone()
    }

    fun resetVcodeView() {
        vcodeView.showKeyboard()
    }

    fun setCountry(code: CountryData) {
        selectView.setCountry(code)
    }

    /**
     * Each page sets its own title text and right button. Page 0 keeps its title, and its button
     * stays off until input arrives.
     */
    private val onPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            when (position) {
                0 -> {
                    binding.titleBar.setRightText(R.string.submit_next)
                    binding.titleBar.setRightTextEnable(false)
                }
                1 -> {
                    binding.titleBar.setText(R.string.personal_profile_phone_input_vcode)
                    binding.titleBar.setRightText("")
                    binding.titleBar.setRightTextEnable(false)
                }
                2 -> {
                    binding.titleBar.setText(R.string.personal_profile_phone_num)
                    binding.titleBar.setRightText(R.string.personal_profile_phone_num_op)
                    binding.titleBar.setRightTextEnable(true)
                }
            }
        }
    }

    /**
     * Enables the right button exactly when the phone input is non-empty.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            if (StringHelper.isNotEmpty(s.toString())) {
                binding.titleBar.setRightTextEnable(true)
            } else {
                binding.titleBar.setRightTextEnable(false)
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }
    private val messageListener : HttpMessageListener =  object : HttpMessageListener(0){
        override fun onMessage(message: ResponsedMessage<*>){
            val responsedMessage = message as HttpResponsedMessage
            handleResponse(responsedMessage)
        }

        fun handleResponse(responsedMessage: HttpResponsedMessage) {
            // Replies with no original message are not filtered and go on to be handled.
            if (responsedMessage.orginalMessage != null &&
                    responsedMessage.orginalMessage.tag != uniqueId) {
                return
            }

            // Every handled reply clears the loading indicator that each request method showed,
            // errors included.
            hideLoading()
            if (responsedMessage.hasError()) {
                // Bind failures use the error dialog, and all other failures use a toast.
                if (responsedMessage.cmd == 1003006) {
                    showErrorDialog(responsedMessage.errorString)
                } else {
                    BdUtilHelper.showToast(activity, responsedMessage.errorString)
                }
                return
            }

            when (responsedMessage.cmd) {
                // phone number check
                1003005        -> {
                    // Relies on the 1003005 reply arriving as a PhoneNumCheckMessage.
                    val status = (responsedMessage as PhoneNumCheckMessage).status
                    // Status 9 stops the flow with the illegal-number message, and no code is
                    // sent.
                    if (status == 9) {
                        showErrorDialog(resources.getString(R.string.personal_profile_phone_num_illegal))
                        return
                    }
                    model.state = 1

                    // Status 3 skips the code step and records the number as bound, the same as a
                    // bind reply does.
                    if (status == 3) {
                        BBAccountMananger.sharedInstance().phoneNum = model.telNum
                        model.state = 3
                        setCurrentPage(2, true)
                        bindedView.showPhoneNum(model.telNum)
                        resetVcodeView()
                        BBAccountMananger.sharedInstance().phoneNum = model.telNum
                        MobclickAgent.onEvent(TbadkApplication.getInstance(), "phonenum_bind")
                        BBAccountMananger.sharedInstance().loginType = 0
                    } else {
                        // Any other status asks for confirmation, and OK leads to confirmSend.
                        showSendDialog(status, model.fullPhoneNum)
                    }
                }
                // bind
                1003006                -> {
                    model.state = 3
                    setCurrentPage(2, true)
                    bindedView.showPhoneNum(model.telNum)
                    resetVcodeView()
                    BBAccountMananger.sharedInstance().phoneNum = model.telNum
                    MobclickAgent.onEvent(TbadkApplication.getInstance(), "phonenum_bind")
                    BBAccountMananger.sharedInstance().loginType = 0
                    // Only a from value of 0 closes the activity with result code -1; null or
                    // other values leave the bound page showing.
                    val isForce = viewModel.from.value
                    if (isForce != null && isForce == 0) {
                        (activity as BaseActivity).finishWithResult(BBResult(-1, null))
                    }
                }
                // verification code sent
                1003008         -> {
                    // Clearing the phone input also turns the right button off again through
                    // textWatcher.
                    model.state = 2
                    setCurrentPage(1, true)
                    vcodeView.showPhoneNum(model.fullPhoneNum)
                    MobclickAgent.onEvent(TbadkApplication.getInstance(), "phonenum_gen")
                    BdUtilHelper.showToast(activity, "")
                    resetSelectView()
                }
                // unbind
                1003007              -> {
                    // Clears the stored number so that later screens see no bound phone, then
                    // closes.
                    model.state = 0
                    BBAccountMananger.sharedInstance().phoneNum = null
                    MobclickAgent.onEvent(TbadkApplication.getInstance(), "phonenum_unbind")
                    activity!!.finish()
                }
            }
        }
    }
}
