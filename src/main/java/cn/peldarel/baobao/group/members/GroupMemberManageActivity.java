/*
 * Tabbed management screen for a group, with a member tab and an applications tab. initTabs finds
 * the chat, sets up the tab host with both fragments, and switches to the applications tab when
 * the chat has pending applications. That flag is cleared and the chat is handed to
 * SendQueueManager. Both fragments then receive the chat.
 */
package cn.peldarel.baobao.group.members;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.view.Gravity;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.core.BaseFragment;
import cn.peldarel.adk.core.tabHost_new.app.CommonFragmentTabIndicator;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost;
import cn.peldarel.adk.core.tabHost_new.app.FragmentTabSpec;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.mainTab.FragmentTabIndicator;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.group.chat.GroupMessageManager;
import cn.peldarel.baobao.group.chat.send.SendQueueManager;

@Route(path = "/chat/groupmanager")
public class GroupMemberManageActivity extends BaseActivity {

    private GroupMemberFragment memberFragment = null;
    private GroupApplyFragment applyFragment = null;
    private FragmentTabHost tabHost = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_member_manage_activity);
        initTabs();

    }

    private void initTabs() {
        GroupChatData temp = (GroupChatData) getData();
        GroupChatData chat = GroupMessageManager.getInstance().getChat(temp.gId);
        if (chat == null) {
            chat = temp;
        }
        tabHost = (FragmentTabHost) findViewById(R.id.tab_host);
        // The tab host must be set up before any tab specs are added, and initViews runs only
        // after both tabs are in place.
        tabHost.setup(this, getSupportFragmentManager());
        memberFragment = new GroupMemberFragment();
        applyFragment = new GroupApplyFragment();
        addTab(R.string.group_member_list, 0, memberFragment);
        addTab(R.string.group_member_apply, 1, applyFragment);
        tabHost.initViews();
        // bit 2 of mMsgStatus marks pending applications
        if (chat != null && (chat.mMsgStatus & 2) != 0) {
            // Opens the applications tab, type 1, clears that bit in place, and passes the changed
            // chat to SendQueueManager.
            tabHost.setCurrentIndex(1);
            chat.mMsgStatus &= ~2;
            SendQueueManager.getInstance().enqueueGroupMessage(chat, null);
        }
        // The fragments are new and have no view yet, so setChat here only stores the chat.
        // GroupMemberFragment's onCreate then loads the list.
        memberFragment.setChat(chat);
        applyFragment.setGroupData(chat);
    }

    private void addTab(int indicatorId, int fragName, BaseFragment fragment) {
        int paddingSize = getResources().getDimensionPixelSize(R.dimen.default_size_32);

        FragmentTabSpec spec = new FragmentTabSpec();
        FragmentTabIndicator indicator = new FragmentTabIndicator(this);
        indicator.setGravity(Gravity.CENTER);
        indicator.initIndicator();
        // Types 1 and 2 show a tip on their indicator. With the types passed in initTabs, only the
        // applications tab shows one.
        if (fragName == 1 || fragName == 2) {
            indicator.showTip();
        }
        indicator.setText(indicatorId);
        indicator.setTextColor(getResources().getColorStateList(R.color.pure_black));
        indicator.setIndicatorSize(0, paddingSize);
        CommonFragmentTabIndicator commonIndicator = new CommonFragmentTabIndicator(this);
        commonIndicator.setIndicator(indicator);

        spec.fragment = fragment;
        // The type given here is also the index that setCurrentIndex uses to select a tab.
        spec.type = fragName;
        spec.indicator = commonIndicator;
        tabHost.addTabSpec(spec);
    }

}
