/*
 * Screen that lists a group's members and removes the ones the user has selected. onCreate
 * registers two HTTP response listeners and builds the GroupOpModel. The user list is loaded once
 * a chat is known, either in onCreate or later in setChat. The list response fills the view. The
 * delete button sends the selected member ids through the model, and the removal response either
 * shows an error or drops those rows. The chat and view can arrive in either order, so several
 * methods check both before using them.
 */
package cn.peldarel.baobao.group.members;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.peldarel.adk.core.BaseFragment;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.widget.listView.BdIListCommonPullView;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.group.GroupOpModel;
import cn.peldarel.baobao.group.message.GroupUserListResponsedMessage;

import java.util.LinkedList;

public class GroupMemberFragment extends BaseFragment implements View.OnClickListener {

    GroupMemberView view = null;
    private GroupOpModel opModel = null;
    private GroupChatData chat = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = new GroupMemberView(getContext());
        view.setClickListener(this);
        // Pulling the list down calls onCategoryChanged instead of reloading through opModel
        // directly.
        view.setPullListener(new BdIListCommonPullView.ListPullRefreshListener() {

            @Override
            public void onListPullRefresh(boolean refresh) {
                onCategoryChanged();
            }

        });
        view.stopRefresh();
        // When setChat ran before the view existed, the view is given the model and chat here.
        if (chat != null) {
            view.setModels(opModel, chat);
        }
        return view.getView();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerListener(userListListener);
        registerListener(refreshListener);
        opModel = new GroupOpModel();
        opModel.setUniqueId(getUniqueId());
        if (chat != null) {
            opModel.loadUserList(chat);
        }
    }


    @Override
    public void onClick(View v) {
        // Selected members' gUId values are joined with commas. For example, ids 11 and 12 become
        // "11,12".
        if (v == view.getDeleteButton()) {
            LinkedList<UserProfileData> users = view.getSelectedUsers();
            StringBuffer sb = new StringBuffer(40);
            for (UserProfileData item : users) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(item.userGroup.gUId);
            }
            // The loading indicator appears only when removeMembers reports that a request went
            // out. refreshListener hides it again.
            if (opModel.removeMembers(chat, sb.toString()))
                showLoading();
        } else if (v.getId() == R.id.chat) {
        }
    }

    public HttpMessageListener userListListener = new HttpMessageListener(
            1014009) {

        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            onUserListResponse((HttpResponsedMessage) responsedMessage);
        }

        // Unlike the removal response, an error here still goes on to read the data and pass it to
        // the view after the toast.
        public void onUserListResponse(HttpResponsedMessage resMsg) {
            view.stopLoadMore();
            if (resMsg.hasError()) {
                BdUtilHelper.showToast(getContext(), resMsg.getErrorString());
            }
            LinkedList<UserProfileData> list = ((GroupUserListResponsedMessage) resMsg)
                    .getData();
            view.setData(list);

        }

    };

    public HttpMessageListener refreshListener = new HttpMessageListener(
            1014006) {

        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            onRefreshResponse((HttpResponsedMessage) responsedMessage);
        }

        public void onRefreshResponse(HttpResponsedMessage resMsg) {
            hideLoading();
            if (resMsg.hasError()) {
                BdUtilHelper.showToast(getContext(), resMsg.getErrorString());
                return;
            }
            // Drops the selected rows from the view after a successful response arrives.
            view.deleteSelectedUsers();
        }
    };

    public void setChat(GroupChatData c) {
        this.chat = c;
        if (view != null && opModel != null) {
            view.setModels(opModel, this.chat);
            // Created before the chat came (from GroupMemberActivity's layout), onCreate loaded
            // nothing: the list loads now.
            opModel.loadUserList(this.chat);
        }
    }

    /**
     * Uses the view directly, so it must be called only after onCreateView has run.
     */
    public void reload() {
        view.showIdleMode();
    }
}
