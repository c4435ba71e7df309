/*
 * Shows one music list as a ViewPager page. newInstance stores the page index and the list in the
 * arguments, and onCreate loads the list into a MusicListAdapter. A custom message 2020001, sent
 * by MusicManager when a track finishes downloading, reloads the list from MusicManager by page
 * index. Row taps go to the host activity through OnArticleSelectedListener as a page index and a
 * row position.
 */
package cn.peldarel.hellouncle.music;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.peldarel.adk.core.BaseListFragment;
import cn.peldarel.adk.data.MusicListData;
import cn.peldarel.adp.framework.listener.CustomMessageListener;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.hellouncle.R;

public class MusicListFragment
        extends BaseListFragment {

    private int pageIndex;
    private MusicListAdapter adapter;
    OnArticleSelectedListener listener;

    public MusicListFragment() {
    }

    public static MusicListFragment newInstance(int index, MusicListData list) {
        MusicListFragment fragment = new MusicListFragment();
        Bundle args = new Bundle();
        args.putInt("ARG_PAGE", index);
        args.putSerializable("ARG_DATA", list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerListener(messageListener);
        // The page index also selects MusicManager's list in onCategoryChanged, so the manager's
        // lists must be in the same order as the pages.
        pageIndex = getArguments().getInt("ARG_PAGE");
        adapter = new MusicListAdapter(getActivity());
        adapter.setMusicList((MusicListData) getArguments().getSerializable("ARG_DATA"));
        setListAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on return so play-state changes made meanwhile show.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCategoryChanged() {
        // Replaces the list from the arguments with the manager's list at this page's index.
        adapter.setMusicList(MusicManager.getInstance().getList(pageIndex));
    }

    private CustomMessageListener messageListener = new CustomMessageListener(2020001) {

        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            onUpdateMessage((CustomResponsedMessage) responsedMessage);
        }

        public void onUpdateMessage(CustomResponsedMessage<?> responsedMessage) {
            onCategoryChanged();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface leaves listener null; the cast failure
            // is only printed.
            listener = (OnArticleSelectedListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.list_layout, container, false);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The host gets this page's index and the tapped row's position.
        listener.onMusicSelected(pageIndex, position);
    }

    public interface OnArticleSelectedListener {
        void onMusicSelected(int page, int index);
    }
}
