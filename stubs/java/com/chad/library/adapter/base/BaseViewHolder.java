// Part of the small working replacement of the BaseRecyclerViewAdapterHelper library (2.x API),
// which no registry serves: a row's holder that finds its views and reports clicks on them to the
// adapter's child-click listener.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public View convertView;
    private final SparseArray<View> views = new SparseArray<>();
    private BaseQuickAdapter<?, ?> adapter;

    public BaseViewHolder(View view) {
        super(view);
        convertView = view;
    }

    void setAdapter(BaseQuickAdapter<?, ?> adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /** A click on the view viewId goes to the adapter's OnItemChildClickListener with the item's position. */
    public BaseViewHolder addOnClickListener(int viewId) {
        View view = getView(viewId);
        if (view != null) {
            view.setClickable(true);
            view.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (adapter != null && adapter.getOnItemChildClickListener() != null && position != RecyclerView.NO_POSITION) {
                    adapter.getOnItemChildClickListener().onItemChildClick(adapter, v, position - adapter.getHeaderLayoutCount());
                }
            });
        }
        return this;
    }
}
