/*
 * Screen registered under a router path that lists a group's members. It takes the chat passed in
 * as screen data and hands it to the member fragment declared in its layout.
 */
package cn.peldarel.baobao.group.members;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.group.chat.GroupMessageManager;

@Route(path = "/chat/groupmember")
public class GroupMemberActivity extends BaseActivity {

    private GroupMemberFragment memberFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_member_activity);
        // The fragment comes from the inflated layout, so this lookup must follow setContentView.
        memberFragment = (GroupMemberFragment) getSupportFragmentManager()
                .findFragmentById(R.id.group_member);
        memberFragment.reload();
        GroupChatData chatData = (GroupChatData) getData();
        // The cached chat from GroupMessageManager is preferred when one exists for the id. The
        // passed-in data is used only as a fallback.
        GroupChatData chat = GroupMessageManager.getInstance().getChat(
                chatData.gId);
        if (chat == null) {
            chat = chatData;
        }
        memberFragment.setChat(chat);
    }

}
