package cn.peldarel.baobao.personal.phonelogin

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import cn.peldarel.adk.core.BaseFragment
import cn.peldarel.adk.data.Config
import cn.peldarel.adp.lib.util.BdUtilHelper
import cn.peldarel.adp.lib.util.StringHelper
import cn.peldarel.baobao.login.LoginActivity
import cn.peldarel.baobao.login.LoginInterface
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.PhoneLoginFragmentBinding
import cn.peldarel.baobao.request.CommonService
import cn.peldarel.devlib.newnetwork.RetrofitClient
import cn.tongdun.android.shell.FMAgent

import com.jakewharton.rxbinding2.view.RxView

/**
 * The login pager's second page: log in with a phone number and the code sent to it (login type
 * 4). The answer goes to LoginActivity.handleLoginData like the other ways to log in.
 */
class PhoneLoginFragment : BaseFragment() {

    lateinit var mBinding: PhoneLoginFragmentBinding
    private lateinit var areaCodeInput: EditText
    private lateinit var phoneInput: EditText
    private lateinit var vcodeInput: EditText
    private lateinit var vcodeButton: CuntdownButton
    private val commonService: CommonService by lazy { RetrofitClient.retrofit.create(CommonService::class.java) }

    /**
     * Null until setListener is called; the back button does nothing before then.
     */
    private var listener: LoginInterface? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.phone_login_fragment, container, false)
        val root = mBinding.root
        areaCodeInput = root.findViewById(R.id.code)
        phoneInput = root.findViewById(R.id.phone_input)
        vcodeInput = root.findViewById(R.id.vcode)
        vcodeButton = root.findViewById(R.id.get_vcode)
        // The first country of the list is the default, as on the phone binding screen.
        val first = resources.getStringArray(R.array.country_code)[0].split("!")
        areaCodeInput.setText("+" + first[1])

        RxView.clicks(root.findViewById<View>(R.id.back)).subscribe { listener?.onFinish() }
        RxView.clicks(vcodeButton).subscribe { sendVerifyCode() }
        RxView.clicks(root.findViewById<View>(R.id.login)).subscribe { login() }
        return root
    }

    fun setListener(listener: LoginInterface) {
        this.listener = listener
    }

    private fun areaCode(): String {
        val code = areaCodeInput.text.toString().trim()
        return if (code.startsWith("+")) code else "+$code"
    }

    private fun telNum(): String = phoneInput.text.toString().trim()

    private fun sendVerifyCode() {
        if (!StringHelper.isNotEmpty(telNum())) {
            BdUtilHelper.showToastRes(context, R.string.tel_no_num)
            return
        }
        commonService.sysVcode(areaCode(), telNum()).subscribe({
            if (it.hasError) {
                BdUtilHelper.showToast(context, it.error.usermsg)
            } else {
                // The button waits out its countdown before another code can be asked for.
                vcodeButton.startCountdown()
                vcodeInput.requestFocus()
            }
        }, { BdUtilHelper.showToast(context, it.message) })
    }

    private fun login() {
        val telNum = telNum()
        val verifyCode = vcodeInput.text.toString().trim()
        if (!StringHelper.isNotEmpty(telNum)) {
            BdUtilHelper.showToastRes(context, R.string.tel_no_num)
            return
        }
        if (!StringHelper.isNotEmpty(verifyCode)) {
            BdUtilHelper.showToastRes(context, R.string.tel_no_vcode)
            return
        }
        val loginActivity = activity as LoginActivity
        // The token comes from sys/nlinit, which LoginActivity asks for when it opens; without one
        // the login can't be sent yet.
        val loginToken = Config.LoginConfig.loginToken
        if (!StringHelper.isNotEmpty(loginToken)) {
            BdUtilHelper.showToastRes(context, R.string.login_fail)
            return
        }
        loginActivity.showLoading()
        commonService.phoneLogin(4, telNum, areaCode(), verifyCode, FMAgent.onEvent(loginActivity), loginToken)
            .subscribe({ loginActivity.handleLoginData(it) }, {
                loginActivity.hideProgress()
                BdUtilHelper.showToastRes(loginActivity, R.string.login_fail)
            })
    }
}
