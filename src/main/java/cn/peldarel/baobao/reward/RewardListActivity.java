/*
 * Lists coin reward entries with pull-to-refresh and paging, all on command 1025002. Refresh and
 * load-more each send a BaseWaterFlowMessage after first dropping any pending request from this
 * page. The listener reads the isRefresh flag back from the original message to decide whether to
 * clear userList before merging the new page, and then refreshUi hands the list to the adapter.
 * The loading flag and finishLoading keep the footer spinner, the pull animation and the paging
 * state in step.
 */
package cn.peldarel.baobao.reward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.message.BaseWaterFlowMessage;
import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.adk.core.widget.BBListViewPullView;
import cn.peldarel.adk.core.widget.LoadingView;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.ProfileJumpData;
import cn.peldarel.adk.data.UserList;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.widget.listView.BdIListCommonPullView;
import cn.peldarel.adp.widget.listView.BdListView;
import cn.peldarel.baobao.adapter.RewardListAdapter;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.baobao.relation.UserListResponseMsg;
import cn.peldarel.baobao.router.ProfileRouter;

public class RewardListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static void start(Activity context) {
        Intent intent = new Intent(context, RewardListActivity.class);
        context.startActivity(intent);
    }

    private TitleBar titleBar;
    private RewardListAdapter adapter;
    private View dataView;

    /**
     * Shared by the listener and the adapter; every reply is merged into this one object, and item
     * clicks index into it by position.
     */
    UserList userList = new UserList();
    private BBListView listView;
    private LoadingView loadingView;
    /**
     * True only while a load-more request is outstanding; it stops scroll-to-bottom and footer
     * taps from sending duplicates.
     */
    private boolean loading = false;
    TextView tipText;

    private BBListViewPullView pullView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_list_layout);
        registerListener(messageListener);
        sendRefreshRequest();
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setText(getResources().getString(R.string.coin_reward_total));
        dataView = findViewById(R.id.data);
        listView = (BBListView)findViewById(R.id.list);
        tipText = (TextView)findViewById(R.id.text_tip);
        tipText.setText(getResources().getString(R.string.coin_reward_none));
        pullView = new BBListViewPullView(this);
        listView.setPullRefresh(pullView);
        loadingView = new LoadingView(this);
        loadingView.setVisibility(View.INVISIBLE);
        // The footer doubles as a tap-to-load-more control and is removed once a refresh shows
        // there are no more pages.
        listView.addFooterView(loadingView);
        listView.setOnItemClickListener(this);
        pullView.setListPullRefreshListener(new BdIListCommonPullView.ListPullRefreshListener() {
            @Override
            public void onListPullRefresh(boolean isSubView) {
                refresh();
            }

        });
        listView.setOnSrollToBottomListener(new BdListView.OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom() {
                loadMore();
            }

        });
        loadingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadMore();
            }
        });

        refresh();
        adapter = new RewardListAdapter(this);
        listView.setAdapter(adapter);
        adapter.setUserList(userList);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ProfileRouter.INSTANCE.openDetails(
                this,
                new ProfileJumpData(userList.getUser().get(position), 124));
    }

    final void refresh() {
        // If no request went out, the pull animation is stopped and the footer spinner is hidden.
        if (!sendRefreshRequest()) {
            finishLoading(true);
        }
    }

    final void refreshUi() {
        // The data area is shown once there is at least one entry; this method never hides it
        // again.
        if (userList.getUser() != null && userList.getUser().size() > 0) {
            dataView.setVisibility(View.VISIBLE);
        }
        adapter.setUserList(userList);

        if (userList.getUser()!=null && userList.getHasMore() == 0) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void loadMore() {
        // Ignored while a previous page is still loading, so only one page is requested at a time.
        if (loading) {
            return;
        }
        // When no request is sent, for example because hasMore is 0, the spinner is hidden;
        // otherwise it spins until the reply calls finishLoading.
        if (!sendLoadMoreRequest()) {
            finishLoading(true);
        } else {
            loadingView.showLoading();
            loading = true;
        }
    }

    public void finishLoading(boolean isShowFoot) {
        loading = false;
        listView.completePullRefresh();
        // true keeps the footer but hides its spinner; false removes the footer entirely, which
        // ends tap-to-load-more.
        if (isShowFoot) {
            loadingView.hideLoading();
        } else {
            listView.removeFooterView(loadingView);
        }
    }

    private boolean sendRefreshRequest() {
        BaseWaterFlowMessage msg = new BaseWaterFlowMessage(1025002);
        if (msg == null) {
            return false;
        }
        // The listener reads this flag back from the original message to choose between replacing
        // the list and merging into it.
        msg.setIsRefresh(true);
        // A next page still on its way belongs to the old list, so its answer is dropped.
        MessageManager.getInstance().removeMessage(msg.getCmd(), getUniqueId());
        sendMessage(msg);
        return true;
    }

    public boolean sendLoadMoreRequest() {
        BaseWaterFlowMessage msg = new BaseWaterFlowMessage(1025002);
        if (msg == null) {
            return false;
        }
        // The pending request is dropped even when the method then returns false because hasMore
        // is 0.
        MessageManager.getInstance().removeMessage(msg.getCmd(), getUniqueId());
        if (userList.getHasMore() == 0) {
            return false;
        }
        // The page key and value from the last reply are sent back so the server returns the
        // following page; with no key, the request goes out without paging parameters.
        if (userList.getPageKey() != null) {
            msg.addParam(userList.getPageKey(), userList.getPageValue());
        }
        msg.setIsRefresh(false);
        sendMessage(msg);
        return true;
    }

    private HttpMessageListener messageListener = new HttpMessageListener(1025002) {

        @Override
        public void onMessage(ResponsedMessage msg) {
            handleResponse((HttpResponsedMessage) msg);
        }

        public void handleResponse(HttpResponsedMessage msg) {
            // The toast is shown before the tag check, so it appears for any error reply this
            // listener receives; loading state is reset only when the reply answers this page's
            // own request.
            if(msg.hasError()){
                BdUtilHelper.showToast(RewardListActivity.this, msg.getErrorString());
                if (msg.getOrginalMessage().getTag() == RewardListActivity.this.getUniqueId()) {
                    finishLoading(true);
                }
                return;
            }
            if (msg.getOrginalMessage().getTag() == RewardListActivity.this.getUniqueId()) {
                if (msg instanceof UserListResponseMsg) {
                    UserList rsp = ((UserListResponseMsg) msg).getData();
                    // Loading ends first; for a refresh that is empty or is the last page,
                    // finishLoading(false) then removes the footer as well.
                    finishLoading(true);

                    if(msg!=null && ((BaseWaterFlowMessage)msg.getOrginalMessage()).isRefresh()){
                        if(rsp==null  || rsp.getUser().size()==0 || rsp.getHasMore()==0){
                            finishLoading(false);
                        }
                        if(rsp == null || rsp.getUser().size()==0){
                            tipText.setVisibility(View.VISIBLE);
                        }else{
                            tipText.setVisibility(View.GONE);
                        }
                    }

                    BaseWaterFlowMessage req = (BaseWaterFlowMessage) msg.getOrginalMessage();
                    // A refresh clears the list before merging, so its reply replaces the old
                    // entries; a load-more reply is merged into the entries already there.
                    if (req != null && req.isRefresh()) {
                        userList.clear();
                    }
                    userList.mergeList(rsp);

                    refreshUi();
                }
            }
        }

    };


}
