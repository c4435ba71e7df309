/*
 * Routed activity that inflates its layout and hands the launch intent's force_bind flag (false if
 * absent) and from code (-1 if absent) to PhoneViewModel.
 */
package cn.peldarel.baobao.personal.phonenum

import com.alibaba.android.arouter.facade.annotation.Route
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.baobao.profile.R

@Route(path = "/profile/phonenum")
class PhoneNumActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.phonenum_activity)
        // The view model is scoped to this activity, so any other code fetching PhoneViewModel
        // through it gets this same instance and sees these values.
        val vm = ViewModelProviders.of(this).get(PhoneViewModel::class.java)
        vm.forceBind.value = intent.getBooleanExtra("force_bind", false)
        vm.from.value = intent.getIntExtra("from", -1)
    }

    companion object
}
