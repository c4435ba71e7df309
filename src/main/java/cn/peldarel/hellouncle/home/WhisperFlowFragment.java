package cn.peldarel.hellouncle.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.peldarel.adk.core.BaseFragment;
import cn.peldarel.adk.data.WhisperData;
import cn.peldarel.adk.data.WhisperWaterFlowData;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.baobao.router.MainRouter;
import cn.peldarel.baobao.waterflow.BaseWaterFlowModel;
import cn.peldarel.baobao.waterflow.BaseWaterFlowView;
import cn.peldarel.baobao.waterflow.WhisperView;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.hellouncle.R;
import cn.peldarel.hellouncle.nearby.NearbyService;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * One page of the whisper tab: the "recommend" flow (GET /hu/whisperreclist) or the "follow" flow
 * (GET /hu/whisperfollowlist), newest first, shown two whispers a row as WhisperViews
 * (BaseWaterFlowView), as RelateFragment shows a tag's whispers. A tap opens the whisper's detail;
 * pulling down reloads, the end of the list asks for the next page below the last wId.
 * WhisperFragment reloads it when the category changes, the app comes back, or a whisper was posted.
 */
public class WhisperFlowFragment extends BaseFragment {

    private static final String FLOW_KEY = "flow";

    BaseWaterFlowView view;
    final BaseWaterFlowModel model = new BaseWaterFlowModel(getUniqueId());
    private final NearbyService service = RetrofitClient.INSTANCE.getRetrofit().create(NearbyService.class);
    /** The next page on its way; a reload drops it, as it belongs to the old list. */
    private Disposable nextPage;

    public static WhisperFlowFragment newInstance(String flow) {
        WhisperFlowFragment fragment = new WhisperFlowFragment();
        Bundle arguments = new Bundle();
        arguments.putString(FLOW_KEY, flow);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new BaseWaterFlowView(getActivity(), R.layout.whisper_flow_fragment);
        view.setClickListener(clickListener);
        view.setPullRefreshListener(isNext -> load());
        view.setOnScrollToBottomListener(this::loadMore);
        load();
        return view.getView();
    }

    private final View.OnClickListener clickListener = v -> {
        WhisperData data = ((WhisperView) v).getData();
        if (data != null) {
            MainRouter.INSTANCE.openWhisperDetail(getContext(), data);
        }
    };

    /** The first page of the flow; an empty wId asks for the newest. */
    private void load() {
        if (nextPage != null) {
            nextPage.dispose();
        }
        request("").subscribe(data -> show(data, true), this::fail);
    }

    /** The page below the last one shown, while the server says there are more. */
    private void loadMore() {
        if (model.getData().getListData().getHasMore() == 0) {
            return;
        }
        nextPage = request(model.getData().getListData().getPageValue()).subscribe(data -> show(data, false), this::fail);
    }

    private Observable<WhisperWaterFlowData> request(String wId) {
        return "follow".equals(getArguments().getString(FLOW_KEY))
                ? service.getWhisperFollowList(wId)
                : service.getWhisperRecList(wId, null);
    }

    private void fail(Throwable error) {
        view.setLoadMoreState(false);
        BdUtilHelper.showToast(getContext(), error.getMessage());
    }

    /** A refused request keeps the list as it was and shows why; a first page replaces the list. */
    private void show(WhisperWaterFlowData data, boolean refresh) {
        view.setLoadMoreState(!data.getHasError());
        if (data.getHasError()) {
            BdUtilHelper.showToast(getContext(), data.getError().getUsermsg());
            return;
        }
        if (refresh) {
            model.getData().clearData();
        }
        model.getData().getListData().mergeList(data.getWhisperList());
        view.bindData(model.getData());
    }

    public void onCategoryChanged() {
        load();
    }

    @Override
    public void onReload() {
        load();
    }

    /** The new whisper heads the flow once it is read again from the server. */
    public void onWhisperPosted(long wId) {
        load();
    }
}
