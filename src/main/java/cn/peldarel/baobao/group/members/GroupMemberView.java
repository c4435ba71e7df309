/*
 * Shows a group's members in a pull-enabled list and switches the adapter between three modes: 0
 * for normal browsing, 1 for picking members to delete, and 2 where both the manager button and
 * the delete bar are hidden. In mode 0, tapping a row opens an options dialog whose kick entry
 * asks for confirmation and then calls the op model. In mode 1, tapping a row toggles its
 * selection flag instead. The adapter reports selection changes through refreshRunnable, which
 * rewrites the count on the delete button. setModels must be called before any kick is confirmed,
 * because the confirm action uses opModel and groupChat.
 */
package cn.peldarel.baobao.group.members;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import cn.peldarel.adk.base.BaseView;
import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.widget.listView.BdIListCommonPullView;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.dialog.DialogHelper;
import cn.peldarel.baobao.group.GroupOpModel;

import java.util.Iterator;
import java.util.LinkedList;

public class GroupMemberView extends BaseView<LinkedList<UserProfileData>> {

    /**
     * Group passed to removeMembers when a kick is confirmed; only setModels assigns it.
     */
    GroupChatData groupChat;

    private BBListView memberList = null;
    GroupMemberAdapter memberAdapter = null;

    Button managerButton = null;
    private View delLayout = null;
    Button cancelButton = null;

    /**
     * Shared by the cancel and manager buttons; it compares the clicked view by identity to pick
     * normal or delete mode.
     */
    private View.OnClickListener clickListener4 = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == cancelButton) {
                showNormalMode();
            } else if (v == managerButton) {
                showDeleteMode();
            }

        }
    };

    Button delButton = null;

    GroupOpModel opModel = null;

    /**
     * Installed as the adapter's change callback and also run once at construction, so the delete
     * button shows a count from the start; for example, three selected users fill the
     * group_del_user format with 3.
     */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            LinkedList<UserProfileData> users = memberAdapter.getSelectedUsers();
            String format = getView().getResources().getString(
                    R.string.group_del_user);
            String data = String.format(format, users.size());
            delButton.setText(data);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            final UserProfileData data = (UserProfileData) memberAdapter
                    .getItem(position);
            if (memberAdapter.getMode() == 0) {
                // Members whose userGroup.mark is 1 get no options dialog in normal mode.
                if (data.userGroup.mark == 1) {
                    return;
                }
                showMemberOptions(data);
            } else if (memberAdapter.getMode() == 1) {
                // Flips 0 to 1 and any other value to 0, then redraws the list so the row shows
                // its new state.
                data.iSelected = data.iSelected == 0 ? 1 : 0;
                memberAdapter.notifyDataSetChanged();
            }

        }
    };

    public GroupMemberView(Context context) {
        super(context, R.layout.group_member_fragment);

        memberList = (BBListView) view.findViewById(R.id.list);

        managerButton = (Button) view.findViewById(R.id.member_manager);
        delLayout = view.findViewById(R.id.member_del_layout);
        cancelButton = (Button) view.findViewById(R.id.cancel_button);
        delButton = (Button) view.findViewById(R.id.del_button);

        memberAdapter = new GroupMemberAdapter(this.context);
        memberList.setAdapter(memberAdapter);
        memberList.enablePull();
        memberList.setOnItemClickListener(itemClickListener);

        cancelButton.setOnClickListener(clickListener4);
        managerButton.setOnClickListener(clickListener4);

        memberAdapter.setChangeCallback(refreshRunnable);
        refreshRunnable.run();
    }

    public void setModels(GroupOpModel opModel, GroupChatData data) {
        this.opModel = opModel;
        groupChat = data;

    }

    @Override
    public void setData(LinkedList<UserProfileData> datas) {
        data = datas;
        memberAdapter.setUsers(data);
    }

    /**
     * The external listener also receives delete-button clicks and the adapter's chat action;
     * getDeleteButton exposes delButton so the listener can tell which view was clicked.
     */
    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        super.setClickListener(clickListener);
        memberAdapter.setChatListener(clickListener);
        delButton.setOnClickListener(clickListener);
    }

    public void stopRefresh() {
        memberList.completePullRefresh();
    }

    public void stopLoadMore() {
        memberList.completePullRefresh();
    }

    public void setPullListener(BdIListCommonPullView.ListPullRefreshListener listener) {
        memberList.setPullListener(listener);
    }

    public void showNormalMode() {
        managerButton.setVisibility(View.VISIBLE);
        delLayout.setVisibility(View.GONE);
        memberAdapter.setMode(0);
    }

    public void showDeleteMode() {
        managerButton.setVisibility(View.GONE);
        delLayout.setVisibility(View.VISIBLE);
        memberAdapter.setMode(1);
    }

    public void showIdleMode() {
        managerButton.setVisibility(View.GONE);
        delLayout.setVisibility(View.GONE);
        memberAdapter.setMode(2);
    }

    public LinkedList<UserProfileData> getSelectedUsers() {
        return memberAdapter.getSelectedUsers();
    }

    public View getDeleteButton() {
        return delButton;
    }

    /**
     * Removes every entry whose iSelected is non-zero, walking with the iterator so removal during
     * the walk is allowed. It then returns to normal mode and hands the trimmed list back to the
     * adapter. setData must have run first, because the list held in data is the one trimmed.
     */
    public void deleteSelectedUsers() {
        Iterator<UserProfileData> iterator = data.iterator();
        while (iterator.hasNext()) {
            UserProfileData temp = iterator.next();
            if (temp.iSelected != 0) {
                iterator.remove();
            }
        }
        showNormalMode();
        memberAdapter.setMode(0);
        memberAdapter.setUsers(data);
    }

    public void showMemberOptions(final UserProfileData data) {
        // The items are send message, kick from this group, and cancel; only index 1 is acted on
        // here.
        CharSequence[] items = new CharSequence[] { "发消息", "踢出本群", "取消" };
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 1:
                    kickMember(data);
                    break;
                }

            }
        };

        DialogHelper.showListDialog(context, null, items, listener);

    }

    /**
     * Builds a confirmation text containing the member's nickname. On confirm it asks the op model
     * to remove the member by gUId and drops that entry from this view's list.
     */
    final void kickMember(final UserProfileData data) {
        String format = "你确定要将@%s 踢出本群吗？";
        format = String.format(format, data.userBase.nickName);
        DialogHelper.showDialog(context, null, format, new Runnable() {

            @Override
            public void run() {

                opModel.removeMembers(groupChat, String.valueOf(data.userGroup.gUId));
                GroupMemberView.this.data.remove(data);

            }
        });
    }

}
