// Part of the small working replacement of the BaseRecyclerViewAdapterHelper library (2.x API),
// which no registry serves: an item that says which kind of row it is.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
