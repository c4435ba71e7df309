// Part of the small working replacement of the BaseRecyclerViewAdapterHelper library (2.x API):
// picks each item's view type, and the layout registered for that type.
package com.chad.library.adapter.base.util;

import android.util.SparseIntArray;

import java.util.List;

public abstract class MultiTypeDelegate<T> {
    private final SparseIntArray layouts = new SparseIntArray();

    protected abstract int getItemType(T item);

    public int getDefItemViewType(List<T> data, int position) {
        return getItemType(data.get(position));
    }

    /** The layout registered for viewType, or 0. */
    public int getLayoutId(int viewType) {
        return layouts.get(viewType, 0);
    }

    public MultiTypeDelegate<T> registerItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
        return this;
    }
}
