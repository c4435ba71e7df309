/*
 * Shows a family's member list, fetched page by page from the server, and either opens a member's
 * profile (source 2) or lets the user pick members whose role change or removal is sent when the
 * title bar's right view is tapped. The intent extras set familyId and source once in onCreate.
 * The adapter's selection set drives the row states, while roleChanges and selectedUIds record
 * what will be submitted. Each request goes out through sendMessage, and its reply arrives in the
 * listener registered for the same message id. A successful role update or removal closes the
 * screen, and scrolling to the bottom fetches the next page, which is merged into userList.
 */
package cn.peldarel.baobao.family.info;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.data.UserList;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.databinding.FamilyUserListActivityBinding;
import cn.peldarel.baobao.dialog.DialogHelper;
import cn.peldarel.devlib.json.BBJsonUtil;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;
import cn.peldarel.adp.widget.listView.BdListView;
import android.widget.AdapterView;
import cn.peldarel.adk.data.ProfileJumpData;
import cn.peldarel.baobao.router.ProfileRouter;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.baobao.family.message.FamilyUserListResponsedMessage;

/**
 * 家族用户列表界面，可以是用户列表，也可以是管理界面
 *
 */
public class FamilyUserListActivity extends BaseActivity {

    /**
     * Accumulated pages; it stays null until the first reply arrives, which is also why the first
     * loadUserList sends no page key.
     */
    UserList userList = null;
    /**
     * Owns the selection set that decides each row's state; updateUserState reads it to know
     * whether a click selected or deselected.
     */
    FamilyUserManagerAdapter userAdapter;
    /**
     * -1 when the intent carries no fId extra.
     */
    private long familyId;
    // 2: 只查看成员；3、4: 变更成员角色；5: 移除成员
    int source;
    /**
     * Also read by the static listener classes, which reach the list and title bar views through
     * it.
     */
    FamilyUserListActivityBinding binding;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.family_user_list_activity);
        // Both extras are written by start(), whose maType becomes source.
        familyId = getIntent().getLongExtra("fId", -1);
        source = getIntent().getIntExtra("from", -1);
        initViews();
        // Registered before loadUserList so that the first page's reply already has a listener.
        registerListener(userListListener);
        registerListener(updateListener);
        registerListener(deleteListener);
        loadUserList();
    }

    private void initViews() {
        userAdapter = new FamilyUserManagerAdapter(this, source);
        binding.memberList.setAdapter(userAdapter);
        binding.memberList.setOnSrollToBottomListener(new ScrollToBottomListener(this));
        binding.memberList.setOnItemClickListener(new UserItemClickListener(this));
        binding.titleBar.getBackView().setOnClickListener(clickListener);
        binding.titleBar.getRightView().setOnClickListener(clickListener);
        // View-only mode has nothing to submit, so the right title action is hidden.
        if (source == 2) {
            binding.titleBar.getRightView().setVisibility(View.GONE);
        }
    }

    /**
     * 记录被点击成员的角色变更或移除选择
     */
    void updateUserState(UserProfileData userProfile) {

        // Called right after the item click listener toggles the adapter selection, so contains()
        // already reflects the new state. Example: in source 3 a first click on user a selects it
        // and stores a→1; a second click deselects it and overwrites the entry with a→3, so the
        // map keeps one entry per clicked user with the latest choice.
        if (userAdapter.getSelectedUIds().contains(userProfile.userBase.uId)) {
            switch (source) {
                case 3:
                    roleChanges.put(userProfile.userBase.uId, 1);
                    break;
                case 4:
                    roleChanges.put(userProfile.userBase.uId, 2);
                    break;
                case 5:
                    // Removal mode keeps its own set; requestDelete sends it and confirmRemove
                    // counts it.
                    selectedUIds.add(userProfile.userBase.uId);
                    break;
                default:
                    break;
            }
        } else {
            switch (source) {
                case 3:
                    roleChanges.put(userProfile.userBase.uId, 3);
                    break;
                case 4:
                    roleChanges.put(userProfile.userBase.uId, 3);
                    break;
                case 5:
                    selectedUIds.remove(userProfile.userBase.uId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Insertion-ordered uId → role value map, serialized by updateRoles. Only users the viewer
     * clicked appear here; users pre-selected from the server reply are not added.
     */
    private LinkedHashMap<String, Integer> roleChanges = new LinkedHashMap<>(1000);

    /**
     * Filled only in source 5.
     */
    private Set<String> selectedUIds = new HashSet<>();

    /**
     * maType becomes source; a value other than 2–5 leaves the right title action doing nothing.
     */
    public static void start(Activity act, int maType, long fId) {
        Intent intent = new Intent(act, FamilyUserListActivity.class);
        intent.putExtra("from", maType);
        intent.putExtra("fId", fId);
        act.startActivity(intent);
    }

    /**
     * One listener serves both the back view and the right view; TitleClickListener tells them
     * apart by identity.
     */
    private View.OnClickListener clickListener = new TitleClickListener(this);

    /**
     * 加载更多人
     */
    final void loadUserList() {
        // Paging stops once the last reply reported hasMore == 0; the first call, with userList
        // still null, always sends.
        if (userList != null) {
            if (userList.getHasMore() == 0) {
                return;
            }
        }
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1030001);
        msg.addParam("fId", familyId);
        msg.addParam("form", source);
        if (userList != null) {
            // The continuation key and value come from the accumulated userList, so each scroll to
            // the bottom asks for the page after those already merged.
            msg.addParam(userList.getPageKey(), userList.getPageValue());
        }
        sendMessage(msg);
    }

    /**
     * 执行右上角的操作：变更成员角色或移除成员
     */
    final void performRightAction() {
        // Dispatches on the same source values that updateUserState uses to record choices.
        switch (source) {
            case 3:
            case 4:
                updateRoles();
                break;
            case 5:
                confirmRemove();
                break;
            default:
                break;
        }
    }

    private void confirmRemove() {
        // The prompt shows selectedUIds.size(); the request is only sent when the dialog runs
        // DeleteConfirmTask, which calls requestDelete.
        DialogHelper.showOkDialogWithTitle(this, false, "", "确定移除" + selectedUIds.size() + "位成员？", new DeleteConfirmTask(this));
    }

    private void updateRoles() {
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1030007);
        msg.addParam("fId", familyId);
        // The whole map, one entry per clicked user, goes out as a single JSON string.
        msg.addParam("rDict", BBJsonUtil.toJson(roleChanges));
        sendMessage(msg);
    }

    /**
     * 将成员踢出去掉
     */
    final void requestDelete() {
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1030008);
        msg.addParam("fId", familyId);
        // Builds a comma-separated id list, with a comma before every id but the first. Example:
        // {u1, u2} gives "u1,u2" in HashSet iteration order; an empty set gives an empty string.
        StringBuffer uIds = new StringBuffer(40);
        for (String uid : selectedUIds) {
            if (uIds.length() > 0) {
                uIds.append(",");
            }
            uIds.append(uid);
        }
        msg.addParam("fUIds", uIds.toString());
        msg.addParam("delFlag", 1);
        sendMessage(msg);
    }

    /**
     * 获取用户列表的返回消息
     */
    private HttpMessageListener userListListener = new UserListListener(this, 1030001);

    /**
     * 移除成员的返回消息
     */
    private HttpMessageListener deleteListener = new DeleteListener(this, 1030008);

    /**
     * 变更成员角色的返回消息
     */
    private HttpMessageListener updateListener = new RoleUpdateListener(this, 1030007);


    /**
     * Each listener below is a static nested class that holds the activity explicitly and calls
     * back into its package-private members.
     */
    static class ScrollToBottomListener implements BdListView.OnScrollToBottomListener {
        final FamilyUserListActivity activity;

        ScrollToBottomListener(FamilyUserListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrollToBottom() {
            activity.loadUserList();
        }
    }

    static class UserItemClickListener implements AdapterView.OnItemClickListener {
        final FamilyUserListActivity activity;

        UserItemClickListener(FamilyUserListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // FamilyUserManagerAdapter.getView tags each row with its UserProfileData under
            // R.id.tag_data; a row without that tag is ignored.
            UserProfileData userProfile = (UserProfileData) view.getTag(R.id.tag_data);
            if (userProfile == null) {
                return;
            }
            if (activity.source == 2) {
                ProfileRouter.INSTANCE.openDetails(activity, new ProfileJumpData(userProfile, 0));
            } else {
                // The selection is toggled first, so updateUserState sees the new state.
                if (activity.userAdapter.getSelectedUIds().contains(userProfile.userBase.uId)) {
                    activity.userAdapter.deselectUser(userProfile.userBase.uId);
                } else {
                    activity.userAdapter.selectUser(userProfile.userBase.uId);
                }
                activity.updateUserState(userProfile);
            }
        }
    }

    static class TitleClickListener implements View.OnClickListener {
        final FamilyUserListActivity activity;

        TitleClickListener(FamilyUserListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // The views are compared by reference against the title bar's own views.
            if (view == activity.binding.titleBar.getBackView()) {
                activity.finish();
            } else if (view == activity.binding.titleBar.getRightView()) {
                activity.performRightAction();
            }
        }
    }

    static class UserListListener extends HttpMessageListener {
        final FamilyUserListActivity activity;

        UserListListener(FamilyUserListActivity activity, int messageId) {
            super(messageId);
            this.activity = activity;
        }

        @Override
        public void onMessage(ResponsedMessage message) {
            onResponse((HttpResponsedMessage)message);
        }
        public void onResponse(HttpResponsedMessage message) {
            // Errors are shown as a toast before the tag check.
            if (message.hasError()) {
                BdUtilHelper.showToast(activity, message.getErrorString());
                return;
            }
            // Only replies whose original message tag equals this activity's unique id go on.
            if (message.getOrginalMessage().getTag() != activity.getUniqueId()) {
                return;
            }
            // The cast relies on replies for 1030001 being FamilyUserListResponsedMessage.
            FamilyUserListResponsedMessage responsedMessage = (FamilyUserListResponsedMessage) message;
            UserList userList = responsedMessage.getData();
            if (activity.binding != null) {
                // The title text comes from the reply's tip.
                activity.binding.setTitleText(responsedMessage.getTip());
            }
            // 按成员当前角色预先选中
            for (UserProfileData user :
                    userList.getUser()) {
                // Source 3 pre-selects roleId 1 and source 4 roleId 2, the same values
                // updateUserState records on selection, so the rows open showing the current
                // roles.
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
            // The first page is kept as-is and later pages are merged into it, so the adapter
            // always receives the same object.
            if (activity.userList == null) {
                activity.userList = userList;
            } else {
                activity.userList.mergeList(userList);
            }
            activity.userAdapter.setUserList(activity.userList);
        }
    }

    static class DeleteListener extends HttpMessageListener {
        final FamilyUserListActivity activity;

        DeleteListener(FamilyUserListActivity activity, int messageId) {
            super(messageId);
            this.activity = activity;
        }

        @Override
        public void onMessage(ResponsedMessage message) {
            onResponse((HttpResponsedMessage)message);
        }
        public void onResponse(HttpResponsedMessage message) {
            if (message.hasError()) {
                BdUtilHelper.showToast(activity, message.getErrorString());
                return;
            }
            if (message.getOrginalMessage().getTag() != activity.getUniqueId()) {
                return;
            }
            // Closes the screen only after a successful removal.
            activity.finish();
        }
    }

    static class RoleUpdateListener extends HttpMessageListener {
        final FamilyUserListActivity activity;

        RoleUpdateListener(FamilyUserListActivity activity, int messageId) {
            super(messageId);
            this.activity = activity;
        }

        @Override
        public void onMessage(ResponsedMessage message) {
            onResponse((HttpResponsedMessage)message);
        }
        public void onResponse(HttpResponsedMessage message) {
            if (message.hasError()) {
                BdUtilHelper.showToast(activity, message.getErrorString());
                return;
            }
            if (message.getOrginalMessage().getTag() != activity.getUniqueId()) {
                return;
            }
            // Closes the screen only after the role update succeeds.
            activity.finish();
        }
    }

    /**
     * Runs from the confirmation dialog in confirmRemove.
     */
    static class DeleteConfirmTask implements Runnable {
        final FamilyUserListActivity activity;

        DeleteConfirmTask(FamilyUserListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.requestDelete();
        }
    }
}
