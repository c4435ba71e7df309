package cn.peldarel.baobao.family.info;

import cn.peldarel.adk.data.UserList;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.baobao.family.message.FamilyUserListResponsedMessage;

class FamilyUserListActivity$4 extends HttpMessageListener {
    final FamilyUserListActivity activity;

    FamilyUserListActivity$4(FamilyUserListActivity activity, int messageId) {
        super(messageId);
        this.activity = activity;
    }

    @Override
    public void onMessage(ResponsedMessage message) {
        onResponse((HttpResponsedMessage)message);
    }
    public void onResponse(HttpResponsedMessage message) {
        // Errors are toasted before the tag check.
        if (message.hasError()) {
            BdUtilHelper.showToast(activity, message.getErrorString());
            return;
        }
        // Responses whose request tag differs from this activity's are dropped.
        if (message.getOrginalMessage().getTag() != activity.getUniqueId()) {
            return;
        }
        FamilyUserListResponsedMessage responsedMessage = (FamilyUserListResponsedMessage) message;
        UserList userList = responsedMessage.getData();
        if (activity.binding != null) {
            activity.binding.setTitleText(responsedMessage.getTip());
        }
        // 按成员当前角色预先选中
        for (UserProfileData user :
                userList.getUser()) {
            // Mode 3 preselects users with roleId 1 and mode 4 those with roleId 2. This touches
            // only the adapter's set, and roleChanges stays empty until a row is clicked.
            switch (activity.source) {
                case 3:
                    if (user.userFamily.roleId == 1) {
                        activity.userAdapter.selectUser(user.userBase.uId);
                    }
                    break;
                case 4:
                    if (user.userFamily.roleId == 2) {
                        activity.userAdapter.selectUser(user.userBase.uId);
                    }
                    break;
                default:
                    break;
            }
        }
        // The first page becomes the list, and later pages are merged into it.
        if (activity.userList == null) {
            activity.userList = userList;
        } else {
            activity.userList.mergeList(userList);
        }
        activity.userAdapter.setUserList(activity.userList);
    }
}
