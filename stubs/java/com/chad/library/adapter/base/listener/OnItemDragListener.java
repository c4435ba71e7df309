// Part of the small working replacement of the BaseRecyclerViewAdapterHelper library (2.x API):
// told when a row is picked up, moved and dropped; positions count data items only.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;

public interface OnItemDragListener {
    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
