/*
 * Wraps a pull-to-refresh list whose adapter shows the whisper list from BaseWaterFlowData, with a
 * loading footer below it and a tip text that starts hidden. Controllers bind data, hook up
 * pull-refresh and scroll-to-bottom listeners, and report the outcome of each load through
 * setLoadMoreState, which ends the pull animation and hides the footer indicator. It also handles
 * scrolling back to the top and jumping to a given whisper, converting adapter indexes into list
 * positions.
 */
package cn.peldarel.baobao.waterflow;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.BaseView;
import cn.peldarel.adk.core.helper.ViewHelper;
import cn.peldarel.adk.core.widget.BBListViewPullView;
import cn.peldarel.adk.core.widget.LoadingView;
import cn.peldarel.adk.data.BaseWaterFlowData;
import cn.peldarel.adk.data.WhisperData;
import cn.peldarel.adp.widget.listView.BdIListCommonPullView;
import cn.peldarel.adp.widget.listView.BdListView;

public class BaseWaterFlowView extends BaseView {

    protected BaseWaterFlowAdapter adapter;
    protected BdListView listView;
    protected View.OnClickListener clickListener;
    protected BBListViewPullView pullView;
    protected LoadingView loadingView;
    protected TextView tipView;

    private int lastPosition = 0;

    public BaseWaterFlowView(Context context, int layoutId) {
        super(context, layoutId);
        listView = (BdListView) view.findViewById(R.id.water_flow_list);
        adapter = new BaseWaterFlowAdapter(context);
        listView.setAdapter(adapter);

        pullView = new BBListViewPullView(context);
        listView.setPullRefresh(pullView);

        loadingView = new LoadingView(context);
        // The footer is added invisible so it keeps its space, and bindData later sets it to GONE
        // once the data reports no more pages.
        loadingView.setVisibility(View.INVISIBLE);
        listView.addFooterView(loadingView);

        tipView = (TextView) view.findViewById(R.id.text_tip);
        tipView.setVisibility(View.GONE);
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        adapter.setItemClickListener(this.clickListener);
    }

    public void bindData(BaseWaterFlowData data) {
        adapter.setWhisperList(data.getListData());

        // The list is handed to the adapter before this null check, so only the footer update is
        // skipped when no list exists.
        if (data.getListData() != null) {
            if (data.getListData().getHasMore() == 0) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    public void setLoadMoreState(boolean success) {
        // Both outcomes end the pull-refresh header and hide the footer indicator in the same way.
        listView.completePullRefresh();
        if (success) {
            loadingView.hideLoading();
        } else {
            loadingView.hideLoading();
        }
    }

    public void scrollToTop(){
        // Already at the top, so a pull refresh is started instead of scrolling.
        if (listView.getFirstVisiblePosition() == 0) {
            listView.startPullRefresh();
        } else {
            // A long jump is shortened first: with the first visible row at 20, the list is placed
            // at row 3, so the smooth scroll to 0 covers only a few rows.
            if (listView.getFirstVisiblePosition() >= 4) {
                listView.setSelection(3);
            }

            // Any fling in progress is halted so it does not fight the smooth scroll.
            ViewHelper.stopScroll((AbsListView) listView);
            listView.smoothScrollToPosition(0);

        }
    }

    public void refreshAdapter(){
        adapter.notifyDataSetChanged();
    }

    public void setPullRefreshListener(BdIListCommonPullView.ListPullRefreshListener listener){
        pullView.setListPullRefreshListener(listener);
    }

    public void setOnScrollToBottomListener(BdListView.OnScrollToBottomListener listener){
        listView.setOnSrollToBottomListener(listener);
    }

    public void startRefresh(){
        listView.startPullRefresh();
    }

    public void resetLoadingView(){
        // Shows the footer indicator again after setLoadMoreState has hidden it.
        loadingView.showLoading();
    }

    public void scrollToWhisper(WhisperData data){
        // Adapter indexes do not count header views, so the header count is added: with one
        // header, whisper index 5 becomes list position 6; a negative index means the whisper is
        // absent and nothing moves.
        int baseIndex = listView.getHeaderViewsCount();

        int index = adapter.indexOfWhisper(data);
        if(index >= 0){
            listView.setSelection(index + baseIndex);
        }

    }
}
