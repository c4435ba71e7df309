/*
 * Backs the hot tag list: each row shows a StagData's name and picture, and the row view carries
 * that StagData as its tag so click handlers can read it. setData swaps in the whole StagListData
 * and tells the list to redraw.
 */
package cn.peldarel.hellouncle.stag.hot;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.peldarel.adk.core.data.StagData;
import cn.peldarel.adk.data.StagListData;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;
import cn.peldarel.hellouncle.R;

public class HotStagAdapter extends BaseAdapter {

    private StagListData data;

    @Override
    public int getCount() {
        // A missing list or missing stag field counts as empty, so the list shows no rows before
        // data arrives.
        if (data != null && data.stag != null) {
            return data.stag.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (data != null && data.stag != null) {
            return data.stag.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A row is inflated only when there is no recycled view. A recycled row is refilled in
        // full, including its background and tag, so no old values show.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.stag_sel_hot_item, null);
        }
        TextView text = view.findViewById(R.id.text);
        BBImageView image = view.findViewById(R.id.stag_image);
        StagData stag = (StagData) getItem(i);
        text.setText(stag.name);

        BBImageLoader.displayImage(image, stag.picUrl);

        view.setBackgroundColor(Color.TRANSPARENT);
        view.setTag(stag);

        return view;
    }

    public void setData(StagListData stagList) {
        data = stagList;
        this.notifyDataSetChanged();
    }
}
