package cn.peldarel.baobao.group.info

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.data.GroupChatData
import cn.peldarel.baobao.chat.R
import cn.peldarel.devlib.callback.BBResult

@Route(path = "/chat/groupinfo")
class GroupInfoActivity : BaseActivity() {

    private var groupInfoFragment: GroupInfoFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.group_info_activity)
        groupInfoFragment = supportFragmentManager.findFragmentById(R.id.group_info) as GroupInfoFragment
        loadGroupData()
    }

    private fun loadGroupData() {
        // A missing extra, or one that is not a long, yields -1. With -1 and no GroupChatData,
        // neither setter is called.
        val gId = intent.getLongExtra(dataExtraKey, -1)
        // The same key may carry a whole GroupChatData or just a group id. The object takes
        // precedence.
        if (intent.getSerializableExtra(dataExtraKey) != null
                && intent.getSerializableExtra(dataExtraKey) is GroupChatData) {
            val data = intent.getSerializableExtra(dataExtraKey) as GroupChatData
            groupInfoFragment!!.handleGroupChat(data)
        } else if (gId >= 0) {
            groupInfoFragment!!.handleGroupId(gId)
        }
    }

    override fun finish() {
        // Returns the current group name as an OK result. Before the fragment holds group data
        // (opened by id, the answer not yet come or refused), the screen closes with no result.
        if (!groupInfoFragment!!.hasGroupChat()) return super.finish()
        finishWithResult(BBResult(Activity.RESULT_OK, groupInfoFragment!!.groupChat.gName))
    }

}
