/*
 * Runs the fragment's pending chat action, but first sends the user to the nickname and portrait
 * screen if their profile needs completing.
 */
package cn.peldarel.baobao.chat.msg

import cn.peldarel.baobao.personal.profile.UserHelper
import cn.peldarel.baobao.router.ProfileRouter

import io.reactivex.functions.Consumer

internal class SendChatRunnable(private val fragment: MsgFragment) : Runnable {

    override fun run() {
        if (UserHelper.needsProfileCompletion) {
            ProfileRouter.openNicknamePortrait(fragment.context!!, 2)
                .subscribe(Consumer { fragment.onPendingAction() })
        } else {
            fragment.dispatchPendingAction()
        }
    }
}
