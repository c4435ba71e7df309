/*
 * Wraps the MeasureGridView from gift_grid_layout, which is fed by a GridGiftAdapter created in
 * the constructor. setData, setOffset and setOnItemClickListener pass their arguments straight on
 * to the adapter or the grid.
 */
package cn.peldarel.baobao.gift.view;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.peldarel.adk.R;
import cn.peldarel.adk.core.widget.MeasureGridView;
import cn.peldarel.adk.data.GiftItemData;
import cn.peldarel.baobao.live.adapter.GridGiftAdapter;

import java.util.LinkedList;

public class GiftView extends LinearLayout {

    private LinkedList<GiftItemData> itemList;
    private MeasureGridView gridView;
    private GridGiftAdapter adapter;

    public GiftView(Context context) {
        super(context);
        inflate(getContext(), R.layout.gift_grid_layout, this);
        gridView = (MeasureGridView) findViewById(R.id.grid_view);
        adapter = new GridGiftAdapter();
        gridView.setAdapter(adapter);
    }


    public void setData(LinkedList<GiftItemData> list) {
        // The list is stored as given and handed to the adapter, so getData returns the same list
        // object the caller passed in.
        itemList = list;
        adapter.setItems(itemList);
    }

    public GridGiftAdapter getAdapter() {
        return adapter;
    }

    public LinkedList<GiftItemData> getData() {
        return itemList;
    }

    public void setOffset(int offset) {
        adapter.setOffset(offset);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }
}
