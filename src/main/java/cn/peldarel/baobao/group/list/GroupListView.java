/*
 * Wraps the group_list_fragment layout: a PinnedHeaderListView backed by a GroupListAdapter, a
 * pull-to-refresh header, and a LoadingView used as a footer for loading further pages. The
 * fragment passes in its listeners and pushes each response through updateData, which rebuilds the
 * adapter's rows and decides whether the footer is shown.
 */
package cn.peldarel.baobao.group.list;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import cn.peldarel.adk.base.BaseView;
import cn.peldarel.adk.core.helper.ViewHelper;
import cn.peldarel.adk.core.widget.BBListViewPullView;
import cn.peldarel.adk.core.widget.LoadingView;
import cn.peldarel.adk.data.GroupCreateInfo;
import cn.peldarel.adk.data.GroupListData;
import cn.peldarel.adk.data.GroupNearbyInfo;
import cn.peldarel.adp.widget.PinnedHeaderListView;
import cn.peldarel.adp.widget.listView.BdIListCommonPullView;
import cn.peldarel.adp.widget.listView.BdListView;
import cn.peldarel.baobao.chat.R;

public class GroupListView extends BaseView {

    private Context context;
    private PinnedHeaderListView listView = null;
    private GroupListAdapter adapter = null;
    private BBListViewPullView pullView = null;
    private LoadingView loadingView;

    public GroupListView(Context context) {
        super(context, R.layout.group_list_fragment);
        this.context = context;
        listView = (PinnedHeaderListView) view.findViewById(R.id.list);
        adapter = new GroupListAdapter(this.context);
        listView.setAdapter(adapter);
        pullView = new BBListViewPullView(this.context);
        listView.setPullRefresh(pullView);
        loadingView = new LoadingView(this.context);
    }

    public void setPullRefreshListener(BdIListCommonPullView.ListPullRefreshListener listener) {
        pullView.setListPullRefreshListener(listener);
    }

    public void setScrollToBottomListener(final BdListView.OnScrollToBottomListener listener) {
        listView.setOnSrollToBottomListener(listener);
        // Tapping the footer fires the same callback as scrolling to the bottom, so a further page
        // can also be requested by hand.
        loadingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onScrollToBottom();
            }
        });
    }

    public void refreshAdapter() {
        adapter.notifyDataChanged();
    }

    public void startPullRefresh() {
        listView.startPullRefresh();
    }

    public void finishLoading() {
        // Stops both the pull-refresh header and the footer spinner, whichever kind of request was
        // in flight.
        listView.completePullRefresh();
        loadingView.hideLoading();
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
    }

    public void updateData(GroupListData listData, GroupNearbyInfo nearbyInfo, GroupCreateInfo createInfo) {
        finishLoading();
        // The footer is removed first and re-added only while hasMore is non-zero, so it appears
        // at most once and disappears after the last page.
        listView.removeFooterView(loadingView);
        // Each adapter setter rebuilds the rows. The order does not change the final rows, because
        // every rebuild reads all stored inputs.
        adapter.setListData(listData);
        adapter.setNearbyInfo(nearbyInfo);
        adapter.setCreateInfo(createInfo);
        // listData must not be null here.
        if (listData.hasMore != 0) {
            listView.addFooterView(loadingView);
        }
    }

    public void scrollToTop() {
        // At the top, a pull refresh starts instead of a scroll.
        if (listView.getFirstVisiblePosition() == 0) {
            listView.startPullRefresh();
        } else {
            ViewHelper.stopScroll((AbsListView) listView);
            // Example: with row 40 first visible, the list stops its fling, jumps to row 2 and
            // then animates only the last two rows back to 0, which avoids a long smooth scroll.
            if (listView.getFirstVisiblePosition() >= 3) {
                listView.setSelection(2);
            }
            listView.smoothScrollToPosition(0);
        }
    }

    public void setItemClickListener(GroupListFragment fragment) {
        listView.setOnItemClickListener(fragment);
    }


    public GroupListAdapter getAdapter(){
        return adapter;
    }

}
