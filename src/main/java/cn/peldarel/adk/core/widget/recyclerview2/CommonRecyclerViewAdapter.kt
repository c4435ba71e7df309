package cn.peldarel.adk.core.widget.recyclerview2

/**
 * The list adapter of CommonRecyclerView: a CommonRecyclerViewDragAdapter over the caller's list
 * (a read-only list is copied, so items can still be added later).
 */
open class CommonRecyclerViewAdapter<T>(data: List<T>) :
    CommonRecyclerViewDragAdapter<T>(if (data is ArrayList<*>) data as MutableList<T> else ArrayList(data))
