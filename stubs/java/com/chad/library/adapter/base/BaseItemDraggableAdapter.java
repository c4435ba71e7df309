// Part of the small working replacement of the BaseRecyclerViewAdapterHelper library (2.x API):
// an adapter whose rows can be dragged to a new place in the list, moving their items with them.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.Collections;
import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private ItemTouchHelper mItemTouchHelper;
    private OnItemDragListener mOnItemDragListener;

    public BaseItemDraggableAdapter(List<T> data) {
        super(data);
    }

    /** Rows can be dragged from now on, by a long press, through this helper. */
    public void enableDragItem(ItemTouchHelper itemTouchHelper) {
        mItemTouchHelper = itemTouchHelper;
    }

    public boolean isItemDraggable() {
        return mItemTouchHelper != null;
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        mOnItemDragListener = listener;
    }

    private int dataIndex(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition() - getHeaderLayoutCount();
    }

    public void onItemDragStart(RecyclerView.ViewHolder holder) {
        if (mOnItemDragListener != null) {
            mOnItemDragListener.onItemDragStart(holder, dataIndex(holder));
        }
    }

    /** Moves the dragged item to the target's place, shifting the items between. */
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = dataIndex(source);
        int to = dataIndex(target);
        if (from >= 0 && to >= 0 && from < mData.size() && to < mData.size() && from != to) {
            if (from < to) {
                Collections.rotate(mData.subList(from, to + 1), -1);
            } else {
                Collections.rotate(mData.subList(to, from + 1), 1);
            }
            notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        }
        if (mOnItemDragListener != null) {
            mOnItemDragListener.onItemDragMoving(source, from, target, to);
        }
    }

    public void onItemDragEnd(RecyclerView.ViewHolder holder) {
        if (mOnItemDragListener != null) {
            mOnItemDragListener.onItemDragEnd(holder, dataIndex(holder));
        }
    }
}
