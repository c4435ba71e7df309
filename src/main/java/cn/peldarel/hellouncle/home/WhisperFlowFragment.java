package cn.peldarel.hellouncle.home;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.peldarel.adk.core.BaseFragment;
import cn.peldarel.adk.data.WhisperData;
import cn.peldarel.adk.data.WhisperWaterFlowData;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.hellouncle.R;
import cn.peldarel.hellouncle.databinding.WhisperFlowFragmentBinding;
import cn.peldarel.hellouncle.nearby.NearbyService;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * One page of the whisper tab: the "recommend" flow (GET /hu/whisperreclist) or the "follow" flow
 * (GET /hu/whisperfollowlist), newest first, one row (content, then the writer's nickname) each.
 * WhisperFragment reloads it when the category changes, the app comes back, or a whisper was posted.
 */
public class WhisperFlowFragment extends BaseFragment {

    private static final String FLOW_KEY = "flow";

    private WhisperFlowFragmentBinding binding;
    private RecyclerView list;
    private final NearbyService service = RetrofitClient.INSTANCE.getRetrofit().create(NearbyService.class);
    /** The whispers shown, newest first. */
    final List<WhisperData> whispers = new ArrayList<>();

    public static WhisperFlowFragment newInstance(String flow) {
        WhisperFlowFragment fragment = new WhisperFlowFragment();
        Bundle arguments = new Bundle();
        arguments.putString(FLOW_KEY, flow);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.whisper_flow_fragment, container, false);
        list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(new WhisperAdapter());
        ((ViewGroup) binding.getRoot()).addView(list);
        load();
        return binding.getRoot();
    }

    /** The first page of the flow; an empty wId asks for the newest. */
    private void load() {
        Observable<WhisperWaterFlowData> request = "follow".equals(getArguments().getString(FLOW_KEY))
                ? service.getWhisperFollowList("")
                : service.getWhisperRecList("", null);
        request.subscribe(this::show, error -> BdUtilHelper.showToast(getContext(), error.getMessage()));
    }

    /** A refused request keeps the list as it was and shows why. */
    private void show(WhisperWaterFlowData data) {
        if (data.getHasError()) {
            BdUtilHelper.showToast(getContext(), data.getError().getUsermsg());
            return;
        }
        whispers.clear();
        if (!data.isEmpty()) {
            whispers.addAll(data.getWhisperList().getWhispers());
        }
        if (list != null) {
            list.getAdapter().notifyDataSetChanged();
        }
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

    private class WhisperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            WhisperData whisper = whispers.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(whisper.getContent());
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(whisper.getUser().userBase.nickName);
        }

        @Override
        public int getItemCount() {
            return whispers.size();
        }
    }
}
