/*
 * Inflates the login option screen and forwards icon taps to a LoginInterface set through
 * setListener. Each of the three social icons calls onOptionSelected with its own fixed code, and
 * the phone icon calls onLoginClick.
 */
package cn.peldarel.baobao.login

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.peldarel.adk.core.BaseFragment
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.MainLoginFragmentBinding

import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.functions.Consumer

class MainLoginFragment : BaseFragment() {

    lateinit var mBinding: MainLoginFragmentBinding
    /**
     * Stays null until setListener is called; the safe calls drop any taps that happen before
     * then.
     */
    private var listener: LoginInterface? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.main_login_fragment, container, false)

        // The qq icon passes 3, weibo passes 1 and wx passes 2, so receivers must match on these
        // same codes.
        RxView.clicks(mBinding.qqIcon)
                .subscribe(Consumer {
                    listener?.onOptionSelected(3)
                })


        RxView.clicks(mBinding.weiboIcon)
                .subscribe(Consumer {
                    listener?.onOptionSelected(1)
                })

        RxView.clicks(mBinding.wxIcon)
                .subscribe(Consumer { listener?.onOptionSelected(2) })


        RxView.clicks(mBinding.phoneIcon).subscribe(Consumer {
            listener?.onLoginClick()
        })
        return mBinding.root
    }

    fun setListener(listener: LoginInterface) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
