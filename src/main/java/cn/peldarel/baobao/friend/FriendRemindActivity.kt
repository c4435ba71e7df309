/*
 * Routed screen at /chat/friendremind that only inflates the friend_remind_activity layout and
 * reads nothing from its intent.
 */
package cn.peldarel.baobao.friend

import com.alibaba.android.arouter.facade.annotation.Route

import android.os.Bundle
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.baobao.chat.R

@Route(path = "/chat/friendremind")
class FriendRemindActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.friend_remind_activity)
    }
}
