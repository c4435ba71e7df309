/*
 * Builds the hot tag screen layout: a BdListView with a search header row on top and a
 * HotStagAdapter behind it. The activity pushes list data in through setData and attaches its
 * listeners through the two setter methods.
 */
package cn.peldarel.hellouncle.stag.hot;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.BaseView;
import cn.peldarel.adk.data.StagListData;
import cn.peldarel.adp.widget.listView.BdListView;
import cn.peldarel.hellouncle.R;

public class HotStagSelView extends BaseView {

    private BdListView listView = null;


    private HotStagAdapter adapter = null;
    private View headerView = null;

    public HotStagSelView(BaseActivity activity) {
        super(activity, R.layout.stag_hot_activity_layout);

        headerView = LayoutInflater.from(activity).inflate(R.layout.stag_hot_search, null);
        listView = (BdListView)view.findViewById(R.id.stag_sel_list);
        listView.addHeaderView(headerView);
        adapter = new HotStagAdapter();
        listView.setAdapter(adapter);
    }

    public void setData(StagListData hotStag) {
        adapter.setData(hotStag);
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        super.setClickListener(clickListener);
        // The same listener is also set on the header, so tapping the search header runs it.
        headerView.setOnClickListener(clickListener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        // Item clicks go straight to the list; each row carries its StagData as a tag for the
        // handler.
        listView.setOnItemClickListener(onItemClickListener);
    }
}
