package cn.peldarel.baobao.personal.profile

import android.databinding.DataBindingUtil
import android.os.Bundle

import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.base.mananger.BBAccountMananger
import cn.peldarel.adk.data.ProfileJumpData
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.ProfileDetailsBinding

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * The user's own whispers (/profile/mywhisper, ProfileRouter.openMyWhisper): hosts
 * ProfileDetailsFragment on the user's own profile, whose list (ProfileService.uWhisperlist) holds
 * the whispers, each offering its deletion. With no profile loaded yet the fragment closes it.
 */
@Route(path = "/profile/mywhisper")
class MyWhisperActivity : BaseActivity() {

    lateinit var binding: ProfileDetailsBinding
    lateinit var fragment: ProfileDetailsFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.profile_details)
        binding.rootLayout.id = R.id.profile_details_container
        if (savedInstanceState != null) {
            fragment = supportFragmentManager.findFragmentById(R.id.profile_details_container) as ProfileDetailsFragment
            return
        }
        fragment = ProfileDetailsFragment()
        fragment.arguments = Bundle().apply {
            BBAccountMananger.getInstance().userProfile?.let { putSerializable("data", ProfileJumpData(it, 120)) }
        }
        supportFragmentManager.beginTransaction().add(R.id.profile_details_container, fragment).commitNow()
    }
}
