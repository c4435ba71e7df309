/*
 * Shows one donation ranking list for a user and loads it page by page. A pull refresh sends a
 * request flagged as a refresh, and reaching the bottom or tapping the footer asks for the next
 * page. Replies arrive in DonateListListener, which clears the shared DonateData on a refresh and
 * merges each page into it before the adapter is told to redraw. A loading flag and removeMessage
 * keep page requests from piling up. A separate listener shows or hides a tip from add-admin
 * replies.
 */
package cn.peldarel.baobao.personal.donate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.peldarel.adk.base.message.BaseWaterFlowMessage;
import cn.peldarel.adk.core.BaseFragment;
import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.adk.core.widget.BBListViewPullView;
import cn.peldarel.adk.core.widget.LoadingView;
import cn.peldarel.adk.data.DonateData;
import cn.peldarel.adk.data.ProfileJumpData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.baobao.adapter.DonateListAdapter;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.baobao.router.ProfileRouter;
import cn.peldarel.adp.widget.listView.BdIListCommonPullView;
import cn.peldarel.adp.widget.listView.BdListView;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.baobao.personal.message.DonateListResponseMsg;
import cn.peldarel.adp.lib.util.BdAnimUtils;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.personal.message.AddAdminResMessage;

public class MyDonatefragment extends BaseFragment implements AdapterView.OnItemClickListener {

    TextView tipView;

    BBListView listView;

    TextView emptyTipView;
    /**
     * The user id and type below are read each time a request is built. The activity sets both
     * before the tab host shows the fragment.
     */
    private String userId;

    private BBListViewPullView pullView;
    private LoadingView loadingView;
    private DonateListAdapter adapter;

    DonateData donateData;

    private boolean loading = false;
    private ViewGroup rootView = null;

    /**
     * Sent as the "type" parameter. The activity uses 2 for day and 1 for week, and the total tab
     * keeps this 0.
     */
    private int type = 0;

    /**
     * Uses the same command id, 1024003, that requestRefresh and requestNextPage send, so this
     * listener receives their replies.
     */
    private HttpMessageListener donateListListener = new DonateListListener(this, 1024003);

    /**
     * Handles replies on command 1023021 and changes only tipView.
     */
    private HttpMessageListener addAdminListener = new AddAdminListener(this, 1023021);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // Inflates without attaching, because the fragment host adds the returned view itself.
        rootView = (ViewGroup) paramLayoutInflater.inflate(R.layout.my_donate_fragment, paramViewGroup, false);
        // Views are built before the listeners are registered. Both listeners touch views in their
        // handlers.
        initViews();

        registerListener(donateListListener);
        registerListener(addAdminListener);
        return rootView;
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    private void initViews() {
        tipView = (TextView) rootView.findViewById(R.id.tip);
        listView = (BBListView) rootView.findViewById(R.id.list);
        emptyTipView = (TextView) rootView.findViewById(R.id.text_tip);

        emptyTipView.setText(getResources().getString(R.string.live_no_donate));

        pullView = new BBListViewPullView(getContext());
        listView.setPullRefresh(pullView);

        loadingView = new LoadingView(getContext());
        // The footer starts hidden. It is added to the list here and can later be removed by
        // finishLoading(false).
        loadingView.setVisibility(View.GONE);
        listView.addFooterView(loadingView);

        listView.setOnItemClickListener(this);
        listView.enablePull();

        pullView.setListPullRefreshListener(new PullRefreshListener(this));

        listView.setOnSrollToBottomListener(new ScrollToBottomListener(this));

        loadingView.setOnClickListener(new LoadingClickListener(this));

        // The adapter holds the same DonateData object the listener merges into, so
        // notifyDataSetChanged alone is enough to show new rows.
        adapter = new DonateListAdapter(getActivity());
        listView.setAdapter(adapter);
        donateData = new DonateData();
        adapter.setDonateData(donateData);
        // Starts the first load as a pull refresh, so the first request carries the refresh flag
        // and its reply replaces the list.
        listView.startPullRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        try {
            UserProfileData user = (UserProfileData) adapter.getItem(paramInt);
            // Wraps the tapped user and the number 124 into jump data for the profile router.
            ProfileJumpData userProfileJump = new ProfileJumpData(user, 124);
            ProfileRouter.INSTANCE.openDetails(getActivity(), userProfileJump);

        } catch (ClassCastException localClassCastException) {
            // items that are not users (e.g. footer) are ignored
        }
    }

    /**
     * Runs on every pull refresh. If no request could be built, the loading state is ended right
     * away so the pull indicator does not hang.
     */
    @Override
    public void onCategoryChanged() {
        if (!requestRefresh()) {
            finishLoading(true);
        }
    }


    /**
     * Applied after each merge. The footer is hidden once users are present and the server reports
     * no more pages. A nonzero isSelf reveals the edit button, which requires the host to be
     * MyDonateListActivity or the cast fails.
     */
    final void onDataUpdated() {
        if (donateData.userList.getUser() != null && donateData.userList.getHasMore() == 0) {
            loadingView.setVisibility(View.GONE);
        }
        if (donateData.isSelf != 0) {
            ((MyDonateListActivity) getActivity()).showSelfMode();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Scrolling to the bottom and tapping the footer both land here. The loading flag drops repeat
     * calls until finishLoading clears it.
     */
    public void loadMore() {
        if (this.loading) {
            return;
        }
        if (!requestNextPage()) {
            finishLoading(true);
        } else {
            loadingView.showLoading();
            this.loading = true;
        }
    }

    /**
     * Passing true keeps the footer but hides its spinner. Passing false takes the footer out of
     * the list, which the listener does when a refresh comes back empty or as the last page.
     */
    public void finishLoading(boolean paramBoolean) {
        this.loading = false;
        listView.completePullRefresh();
        if (paramBoolean) {
            loadingView.hideLoading();
        } else {
            listView.removeFooterView(loadingView);
        }
    }

    private boolean requestRefresh() {
        BaseWaterFlowMessage localMessage = new BaseWaterFlowMessage(1024003);
        if (localMessage == null) {
            return false;
        }
        localMessage.addParam("yUId", this.userId);
        localMessage.addParam("type", this.type);
        // The refresh flag is what makes the reply handler clear the old rows before merging.
        localMessage.setIsRefresh(true);
        // A next page still on its way belongs to the old list, so its answer is dropped.
        MessageManager.getInstance().removeMessage(localMessage.getCmd(), this.getUniqueId());
        this.sendMessage(localMessage);
        return true;
    }

    /**
     * Cancels any request of this command still pending from this fragment before checking
     * hasMore. A cancel happens even when no new page is sent.
     */
    public boolean requestNextPage() {
        BaseWaterFlowMessage localMessage = new BaseWaterFlowMessage(1024003);
        if (localMessage == null) {
            return false;
        }
        MessageManager.getInstance().removeMessage(localMessage.getCmd(), this.getUniqueId());
        if (donateData.userList.getHasMore() == 0) {
            return false;
        }
        // The next page's key and value come from the last reply. If it gave key K and value 3,
        // the parameter K="3" is added. With no key, only user id and type are sent.
        if (donateData.userList.getPageKey() != null) {
            localMessage.addParam(donateData.userList.getPageKey(), String.valueOf(donateData.userList.getPageValue()));
        }
        localMessage.addParam("yUId", this.userId);
        localMessage.addParam("type", this.type);
        localMessage.setIsRefresh(false);
        this.sendMessage(localMessage);
        return true;
    }

    /**
     * Forwards to the adapter. The activity calls this on all three tabs at once.
     */
    public void setEditMode(boolean mode) {
        adapter.setManageMode(mode);
    }

    /**
     * Ignores the refreshing argument and always starts a fresh load.
     */
    static class PullRefreshListener implements BdIListCommonPullView.ListPullRefreshListener {
        final MyDonatefragment owner;

        PullRefreshListener(MyDonatefragment fragment) {
            owner = fragment;
        }

        @Override
        public void onListPullRefresh(boolean refreshing) {
            owner.onCategoryChanged();
        }
    }

    static class ScrollToBottomListener implements BdListView.OnScrollToBottomListener {
        final MyDonatefragment owner;

        ScrollToBottomListener(MyDonatefragment fragment) {
            owner = fragment;
        }

        @Override
        public void onScrollToBottom() {
            owner.loadMore();
        }
    }

    static class LoadingClickListener implements View.OnClickListener {
        final MyDonatefragment owner;

        LoadingClickListener(MyDonatefragment fragment) {
            owner = fragment;
        }

        @Override
        public void onClick(View v) {
            owner.loadMore();
        }
    }

    /**
     * All three tabs register this listener on the same command, so replies are matched to a
     * fragment by comparing the request's tag with its unique id.
     */
    static class DonateListListener extends HttpMessageListener {
        final MyDonatefragment owner;

        DonateListListener(MyDonatefragment fragment, int cmdId) {
            super(cmdId);
            owner = fragment;
        }

        @Override
        public void onMessage(HttpResponsedMessage httpResponsedMessage) {
            // The toast and pull-refresh completion run for any failing reply on this command.
            // Only the fragment that sent the request resets its loading flag and footer.
            if (httpResponsedMessage.hasError()) {
                BdUtilHelper.showToast(owner.getContext(), httpResponsedMessage.getErrorString());
                owner.listView.completePullRefresh();
                if (httpResponsedMessage.getOrginalMessage().getTag() == owner.getUniqueId()) {
                    owner.finishLoading(true);
                }
            } else if (httpResponsedMessage.getOrginalMessage().getTag() == owner.getUniqueId()) {
                if (httpResponsedMessage instanceof DonateListResponseMsg) {
                    DonateData donateData = ((DonateListResponseMsg) httpResponsedMessage).getData();

                    // Loading is ended first with the footer kept. A refresh that is empty or
                    // last-page then removes the footer. For example, a refresh returning 5 users
                    // with hasMore 0 removes the footer and hides the empty tip.
                    owner.finishLoading(true);
                    if (httpResponsedMessage != null && ((BaseWaterFlowMessage) httpResponsedMessage.getOrginalMessage()).isRefresh()) {
                        if (donateData == null || donateData.userList.getUser().size() == 0 || donateData.userList.getHasMore() == 0) {
                            owner.finishLoading(false);
                        }
                        if (donateData == null || donateData.userList.getUser().size() == 0) {
                            owner.emptyTipView.setVisibility(View.VISIBLE);
                        } else {
                            owner.emptyTipView.setVisibility(View.GONE);
                        }
                    }
                    BaseWaterFlowMessage msg = (BaseWaterFlowMessage) httpResponsedMessage.getOrginalMessage();
                    if (msg != null && msg.isRefresh()) {
                        // Only a refresh clears the rows. A next-page reply appends to what is
                        // already there.
                        owner.donateData.userList.getUser().clear();
                    }
                    // A null payload leaves the old data as it is, but the adapter is still
                    // notified below.
                    if (donateData != null) {
                        owner.donateData.userList.mergeList(donateData.userList);
                        owner.donateData.isSelf = donateData.isSelf;
                        owner.donateData.totalGainNum = donateData.totalGainNum;
                    }
                    owner.onDataUpdated();
                }
            }
        }
    }

    /**
     * Shows the server's message when an add-admin call fails with text and hides the tip on
     * success. A failure with an empty message leaves the tip unchanged. Failing HTTP replies are
     * ignored, and no tag check is made.
     */
    static class AddAdminListener extends HttpMessageListener {
        final MyDonatefragment owner;

        AddAdminListener(MyDonatefragment fragment, int cmdId) {
            super(cmdId);
            owner = fragment;
        }

        @Override
        public void onMessage(HttpResponsedMessage httpResponsedMessage) {
            if (!httpResponsedMessage.hasError()) {
                if (httpResponsedMessage instanceof AddAdminResMessage) {
                    AddAdminResMessage addAdminResMessage = (AddAdminResMessage) httpResponsedMessage;
                    if (!addAdminResMessage.isSucc() && StringHelper.isNotEmpty(addAdminResMessage.getMsg())) {
                        owner.tipView.setText(addAdminResMessage.getMsg());
                        BdAnimUtils.showView(owner.tipView);
                    } else if (addAdminResMessage.isSucc()) {
                        BdAnimUtils.hideView(owner.tipView);
                    }
                }
            }
        }
    }
}
