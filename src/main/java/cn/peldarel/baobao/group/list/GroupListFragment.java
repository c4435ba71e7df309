/*
 * Shows the paged list of groups. Pulling to refresh calls model.refresh and reaching the bottom
 * calls loadMore, and both send 1014001 requests tagged with this fragment's unique id. The
 * listener accepts only responses whose original message carries that tag. It merges the page into
 * the model's GroupListData, clearing that data first when the request was a refresh. It then
 * hands the data, nearby info and create info to the view and updates the create-group text.
 * Tapping a group opens its info screen, unless the user is forbidden in that group, in which case
 * the row blinks.
 */
package cn.peldarel.baobao.group.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.BaseFragment;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.data.GroupCreateInfo;
import cn.peldarel.adk.data.GroupListData;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.widget.listView.BdIListCommonPullView;
import cn.peldarel.adp.widget.listView.BdListView;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.group.message.GroupListResponsedMessage;
import cn.peldarel.baobao.group.widget.GroupListItemView;
import cn.peldarel.baobao.router.ChatRouter;

public class GroupListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    GroupListView listView;
    GroupListModel model = new GroupListModel();
    private TextView createGroupText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The listener and the model's unique id are set before the first pull refresh is started,
        // so its response is heard and matches the tag check.
        registerListener(listListener);
        model.setUniqueId(getUniqueId());
        listView = new GroupListView(getActivity());
        // This view is looked up in the hosting activity's layout, not in the fragment's own view.
        createGroupText = (TextView) getActivity().findViewById(R.id.create_group);
        //下拉刷新
        listView.setPullRefreshListener(new BdIListCommonPullView.ListPullRefreshListener() {
            @Override
            public void onListPullRefresh(boolean isRefresh) {
                onCategoryChanged();
            }
        });
        //上拉加载更多
        listView.setScrollToBottomListener(new BdListView.OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom() {
                loadMore();
            }
        });
        listView.setItemClickListener(this);
        listView.startPullRefresh();
        return listView.getView();
    }



    @Override
    public void onCategoryChanged() {
        model.refresh();
    }

    @Override
    public void onReload() {
        // Delegates to GroupListView.scrollToTop, which refreshes when the list is already at the
        // top and otherwise scrolls back up.
        listView.scrollToTop();
    }

    public void loadMore() {
        // The footer spinner is shown only when a request was actually sent, which happens only
        // while hasMore is non-zero.
        if (model.loadNextPage()) {
            listView.showLoading();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        Object obj = listView.getAdapter().getItem(pos);
        if (obj instanceof GroupChatData) {
            GroupChatData data = (GroupChatData) obj;
            // A non-zero isForbided blocks opening the group. This reads data.user.userGroup
            // without null checks, so those fields must be present on every listed group.
            if (data.user.userGroup.isForbided!=0) {
                ((GroupListItemView)view.getTag()).startBlink();
                return;
            }
            ChatRouter.INSTANCE.openGroupInfo(getActivity(),data);
        }
    }

    private HttpMessageListener listListener = new HttpMessageListener(1014001) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            onListResponse((HttpResponsedMessage) responsedMessage);
        }

        public void onListResponse(HttpResponsedMessage resMsg) {
            if (resMsg instanceof GroupListResponsedMessage && resMsg.getOrginalMessage() != null) {
                // Responses to requests sent with another unique id, for example by another
                // instance of this fragment, are ignored.
                if (resMsg.getOrginalMessage().getTag() != getUniqueId()) {
                    return;
                }
                // Loading stops before the error check, so a failed request does not leave the
                // spinner or the pull header running.
                listView.finishLoading();
                if (resMsg.hasError()) {
                    BdUtilHelper.showToast(getContext(), resMsg.getErrorString());
                    return;
                }
                GroupListResponsedMessage msg = (GroupListResponsedMessage) resMsg;
                GroupListData listData = msg.getData();

                // The refresh flag is set only by model.refresh. A refresh drops the accumulated
                // pages so the result is just the new first page, while a next-page answer is
                // appended.
                if (((BBBaseHttpMessage) resMsg.getOrginalMessage()).isRefresh()) {
                    model.getListData().clear();
                }
                model.getListData().mergeList(listData);
                listView.updateData(model.getListData(), msg.getNearbyInfo(), msg.getCreateInfo());
                // The title bar button in GroupListActivity hears the same response and updates
                // itself separately.
                updateCreateButton(msg.getCreateInfo());
                listView.refreshAdapter();
            }
        }
    };

    private void updateCreateButton(GroupCreateInfo createInfo) {
        if (createInfo == null) {
            return;
        }
        // canCreate 0 hides the text. 1 shows it grey, and any other value shows it in the title
        // bar colour. This method never makes the text visible again.
        if (createInfo.canCreate == 0) {
            createGroupText.setVisibility(View.GONE);
            return;
        }
        if (createInfo.canCreate == 1) {
            createGroupText.setTextColor(getActivity().getResources().getColor(R.color.title_gray));
        } else {
            createGroupText.setTextColor(getActivity().getResources().getColor(R.color.title_bar_right));
        }
    }
}
