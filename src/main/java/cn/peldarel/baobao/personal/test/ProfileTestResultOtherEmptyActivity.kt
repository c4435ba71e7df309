/*
 * Shows an empty-result screen whose one action, the go-to-test button, opens the test through
 * ProfileRouter.openTest. The binding is inflated and set as content before initData subscribes to
 * the button's clicks.
 */
package cn.peldarel.baobao.personal.test

import android.annotation.SuppressLint
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.LayoutInflater
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.ActivityProfileTestOtherEmptyResultBinding
import cn.peldarel.baobao.router.ProfileRouter
import com.alibaba.android.arouter.facade.annotation.Route
import com.jakewharton.rxbinding2.view.RxView

@SuppressLint("CheckResult")
@Route(path = "/profile/test_other_empty_result")
class ProfileTestResultOtherEmptyActivity : BaseActivity(){

    lateinit var mBinding:ActivityProfileTestOtherEmptyResultBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated detached, with a null parent, and setContentView then attaches
        // its root.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.activity_profile_test_other_empty_result,null,false)
        setContentView(mBinding.root)
        initData()
    }

    fun initData(){
        RxView.clicks(mBinding.goToTestButton).subscribe {
            ProfileRouter.openTest(this)
        }
    }
}
