/*
 * Shows a paged list of whispers for one tag. It connects a RelateModel, which builds requests and
 * holds the list, to a RelateView, which draws it. Pull-to-refresh, scrolling to the bottom and
 * reload go to the model. Responses come back through an HTTP listener registered in onCreateView
 * for message id 1012003, the same id the model's requests use, and are merged into the model's
 * data and rebound to the view. The loaded flag lets a visibility change refresh only after
 * setStagInfo has set a new tag.
 */
package cn.peldarel.hellouncle.home.relate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.message.BaseWaterFlowMessage;
import cn.peldarel.adk.core.BaseFragment;
import cn.peldarel.adk.data.StagWhisperData;
import cn.peldarel.adk.data.WhisperData;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.widget.listView.BdIListCommonPullView;
import cn.peldarel.adp.widget.listView.BdListView;
import cn.peldarel.baobao.router.MainRouter;
import cn.peldarel.baobao.waterflow.WhisperView;
import cn.peldarel.hellouncle.stag.message.StagWhisperResponsedMessage;

public class RelateFragment extends BaseFragment {

    RelateModel model = null;
    RelateView view = null;
    /**
     * The field is static, so it is shared by all instances. The next onResume of any instance
     * restarts the list and clears the field.
     */
    public static boolean needsRefresh = false;
    private BaseActivity activity;
    private boolean loaded = false;

    /**
     * If the view does not exist yet, the tag is kept only in the model and createView shows it
     * later. Clearing loaded makes the next visibility change request the new tag's list.
     */
    public void setStagInfo(int stagId, String stag) {
        model.setStag(stagId, stag);
        loaded = false;
        if(view != null)
            view.setStagInfo(stag, stagId);
    }

    public RelateFragment() {
        model = new RelateModel(this.getUniqueId());
    }

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        // This is set here because createView already starts a refresh, so the following
        // visibility change must not start a second one.
        loaded = true;
        this.registerListener(messageListener);
        activity = (BaseActivity) this.getActivity();
        return createView(mInflater);
    }

    @Override
    public void onVisibilityChanged(boolean b) {
        super.onVisibilityChanged(b);
        if(!loaded) {
            model.refresh();
        }
        loaded = true;
    }

    public void onReselected() {
        view.scrollToTop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            view.startRefresh();

            needsRefresh = false;
        } else if (model.isSelectedChanged()) {
            view.scrollToWhisper(model.getData().getSelectedItem());
            model.setSelectedChanged(false);
        }
        view.refreshAdapter();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Whisper cards carry their data directly, while plain text views carry it as their
            // tag. A missing item makes the click do nothing.
            if(v instanceof WhisperView) {
                WhisperData data = ((WhisperView) v).getData();
                if(data == null)
                    return;
                MainRouter.INSTANCE.openWhisperDetail(getContext(), data);

            } else if(v instanceof TextView) {
                WhisperData data = (WhisperData) v.getTag();
                if(data == null)
                    return;
                MainRouter.INSTANCE.openWhisperDetail(getContext(),data);

            }
        }
    };

    private View createView(LayoutInflater mInflater) {
        view = new RelateView(activity);
        view.setClickListener(clickListener);
        view.setPullRefreshListener(new BdIListCommonPullView.ListPullRefreshListener() {
            @Override
            public void onListPullRefresh(boolean isNext) {
                onPullRefresh();
            }
        });

        view.setOnScrollToBottomListener(new BdListView.OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom() {
                loadMore();
            }
        });

        //加载数据
        view.startRefresh();
        view.setStagInfo(model.getStag(), model.getStagId());
        return view.getView();
    }

    public void onPullRefresh() {
        //加载数据
        if (!model.refresh()) {
            view.setLoadMoreState(true);
        }
    }

    public void loadMore() {
        if (!model.loadNextPage()) {
            view.setLoadMoreState(true);
        } else {
            view.resetLoadingView();
        }
    }
    
    /**
     * The list is cleared and redrawn before the request, so old items are not shown while the new
     * page loads.
     */
    @Override
    public void onReload() {
        //刷新数据
        model.getData().clearData();
        view.refreshAdapter();
        if (!model.refresh()) {
            view.setLoadMoreState(true);
        }
    }

    private HttpMessageListener messageListener = new HttpMessageListener(1012003) {
        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleResponse((HttpResponsedMessage)responsedMessage);
        }

        public void handleResponse(HttpResponsedMessage responseMessage) {
            if (!(responseMessage instanceof StagWhisperResponsedMessage)) {
                return;
            }

            // Responses whose original request carries a tag other than this fragment's unique id,
            // which is the tag the model was built with, are dropped. A response with no original
            // message passes this check.
            if (responseMessage.getOrginalMessage() != null && responseMessage.getOrginalMessage().getTag() != getUniqueId()) {
                return;
            }

            // An error only shows a toast; the response is still processed below.
            if (responseMessage.hasError()) {
                BdUtilHelper.showToast(getContext(), responseMessage.getErrorString());
            }

            StagWhisperResponsedMessage message = (StagWhisperResponsedMessage) responseMessage;
            StagWhisperData data = message.getData();
            // An empty or missing result keeps the current list and rebinds it, with the load-more
            // state set to false.
            if (data == null || data.getListData() == null || data.getListData().getSize() == 0) {
                view.bindData(model.getData());
                view.setLoadMoreState(false);
                return;
            }

            view.setLoadMoreState(true);
            BaseWaterFlowMessage req = (BaseWaterFlowMessage) message.getOrginalMessage();
            // A refresh request replaces the list. A next-page request, or one whose original
            // message is gone, appends through mergeList.
            if (req != null && req.isRefresh()) {
                model.getData().clearData();
                model.getData().setListData(data.getListData());
            } else {
                model.getData().getListData().mergeList(data.getListData());
            }


            view.bindData(model.getData());
            // The header is updated from the response's tag info, so the count comes from the
            // server, not the launching intent.
            view.setStagInfo(data.stagInfo.name, data.stagInfo.usedNum);
        }
    };
}
