/*
 * Hosts the nickname-editing fragment declared in its layout, reached through the
 * /profile/nickname route. It forwards the intent's data and mode to that fragment.
 */
package cn.peldarel.baobao.personal.profile

import com.alibaba.android.arouter.facade.annotation.Route
import android.databinding.DataBindingUtil
import android.os.Bundle

import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.baobao.profile.R
import cn.peldarel.baobao.profile.databinding.ProfileNicknameBinding

@Route(path = "/profile/nickname")
class ProfileNicknameActivity : BaseActivity() {

    lateinit var binding: ProfileNicknameBinding
    lateinit var mFragment : ProfileNicknameEditFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.profile_nickname)
        // The lookup works only after setContentView, because inflating the layout is what creates
        // the fragment.
        mFragment = supportFragmentManager.findFragmentById(R.id.nickname_fragment) as ProfileNicknameEditFragment
        // Mode falls back to 0 when the intent has no "mode" extra.
        mFragment.setDataAndMode(intent.getSerializableExtra(BaseActivity.dataExtraKey), intent.getIntExtra("mode", 0))
    }
}
