/*
 * Forwards to the fragment's add-friend request and does nothing else.
 */
package cn.peldarel.baobao.chat.msg

internal class AddFriendRunnable(private val fragment: MsgFragment) : Runnable {

    override fun run() {
        fragment.requestAddFriend()
    }
}
