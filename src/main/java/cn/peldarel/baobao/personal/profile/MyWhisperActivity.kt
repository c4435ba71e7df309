package cn.peldarel.baobao.personal.profile

import android.os.Bundle

import cn.peldarel.adk.base.mananger.BBAccountMananger
import cn.peldarel.adk.data.ProfileJumpData

import com.alibaba.android.arouter.facade.annotation.Route

/**
 * The user's own whispers (/profile/mywhisper, ProfileRouter.openMyWhisper): hosts
 * ProfileDetailsFragment on the user's own profile, whose list (ProfileService.uWhisperlist) holds
 * the whispers, each offering its deletion. With no profile loaded yet the fragment closes it.
 */
@Route(path = "/profile/mywhisper")
class MyWhisperActivity : ProfileDetailsActivity() {

    override fun fragmentArguments() = Bundle().apply {
        BBAccountMananger.getInstance().userProfile?.let { putSerializable("data", ProfileJumpData(it, 120)) }
    }
}
