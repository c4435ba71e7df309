package cn.peldarel.devlib.widget.recyclerview;

import com.chad.library.adapter.base.BaseViewHolder;

import cn.peldarel.devlib.data.BaseItemData;

/**
 * The rows a CommonRecyclerViewAdapter can show: their layouts (each layout id is also the item
 * type of the items shown with it) and how an item is bound to its row.
 */
public interface CommonRecyclerViewTable {
    int[] getLayoutIds();

    void convert(BaseViewHolder holder, BaseItemData data);
}
