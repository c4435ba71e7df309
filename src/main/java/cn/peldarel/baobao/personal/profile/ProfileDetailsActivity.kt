/*
 * Hosts one ProfileDetailsFragment in the root layout. On first creation it adds the fragment with
 * the arguments from fragmentArguments, which subclasses such as MyWhisperActivity replace.
 */
package cn.peldarel.baobao.personal.profile

import android.databinding.DataBindingUtil
import android.os.Bundle

import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.ProfileDetailsBinding

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Another user's profile (/profile/details): hosts ProfileDetailsFragment, which reads the route's
 * ProfileJumpData under "data" from its arguments.
 */
@Route(path = "/profile/details")
open class ProfileDetailsActivity : BaseActivity() {

    lateinit var binding: ProfileDetailsBinding
    lateinit var fragment: ProfileDetailsFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.profile_details)
        // The container id is set in code, and both the add and the lookup after recreation use
        // it.
        binding.rootLayout.id = R.id.profile_details_container
        // After recreation the fragment manager has already restored the fragment, so it is only
        // looked up; adding another would put two in the container.
        if (savedInstanceState != null) {
            fragment = supportFragmentManager.findFragmentById(R.id.profile_details_container) as ProfileDetailsFragment
            return
        }
        fragment = ProfileDetailsFragment()
        fragment.arguments = fragmentArguments()
        // commitNow attaches the fragment before onCreate returns.
        supportFragmentManager.beginTransaction().add(R.id.profile_details_container, fragment).commitNow()
    }

    /** The fragment's arguments: the route's extras. */
    protected open fun fragmentArguments(): Bundle = intent.extras ?: Bundle()
}
