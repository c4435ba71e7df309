/*
 * Binds each row's item into its data binding, then walks the row's views to register child click
 * listeners. Empty views passed to setEmptyView are only stored here and reach the base adapter on
 * the next setNewData call. The item-based remove and notifyItemChanged find items with indexOf,
 * which uses equals, and add the header count to get adapter positions.
 */
package cn.peldarel.adk.core.widget.recyclerview2

import android.view.View
import android.widget.Button
import android.widget.ImageButton

import cn.peldarel.adk.BR
import cn.peldarel.devlib.view.BBViewHelper

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 想支持点击事件，可以调用addClickableViewId(id)
 * item支持button和ImageButton的点击。
 */
open class CommonRecyclerViewDragAdapter<T>(data: MutableList<T>) : BaseItemDraggableAdapter<T, BaseViewHolder>(data) {
    /**
     * Every holder is a BaseBindingViewHolder, which the cast in convert relies on.
     */
    override fun createBaseViewHolder(view: View): BaseViewHolder = BaseBindingViewHolder(view)
    override fun convert(helper: BaseViewHolder, item: T) {
        convert(helper as BaseBindingViewHolder, item)
    }
    protected open fun convert(helper: BaseBindingViewHolder, item: T) {
        val binding = helper.mBinding
        binding?.setVariable(BR.bindingId, item)
        binding?.executePendingBindings()
        BBViewHelper.doViewProcess(binding?.root, BBViewHelper.IViewProcess {
            // Views with id 0 or with their own click listener are skipped.
            if (it.id!=0 && !it.hasOnClickListeners() && (it is Button || it is ImageButton || mClickTable.contains(it.id))) {
                helper.addOnClickListener(it.id);
            }
        })
    }

    internal var mClickTable =HashSet<Int>();
    fun addClickableViewId(id: Int) {
        mClickTable.add(id);
    }

    override fun getItemViewType(position: Int): Int {
        val type = super.getItemViewType(position);
        if (multiTypeDelegate != null)
            // Maps each type to a layout id equal to the type value itself.
            multiTypeDelegate.registerItemType(type, type);
        return type;
    }

    fun remove(item: T) {
        // Only the first equal item is removed; data index 2 with one header notifies position 3.
        val index = data.indexOf(item);
        if (index >= 0) {
            data.remove(item);
            notifyItemRemoved(headerLayoutCount + index);
        }
    }

    /**
     * 获取点击时候的item
     */
    fun getItemData(index:Int):T?{
        // index is an adapter position; header positions give null.
        val position =  index - headerLayoutCount;
        return if (position < 0) null else getItem(position);
    }

    private var layout_id: Int = 0
    private var mEmptyView: View? = null;
    override fun setEmptyView(emptyView: View) {
        mEmptyView = emptyView;
    }

    override fun setEmptyView(layoutResId: Int) {
        layout_id = layoutResId;
    }


    override fun setNewData(data: MutableList<T>?) {
        // A stored layout id takes priority over a stored view.
        if(layout_id > 0){
            super.setEmptyView(layout_id);
        }else if(mEmptyView != null){
            super.setEmptyView(mEmptyView as View);
        }
        super.setNewData(data)
    }

    fun notifyItemChanged(obj: T){
        // Silently does nothing if the item is not in data.
        val index = data.indexOf(obj);
        if (index >= 0) {
            notifyItemChanged(headerLayoutCount + index);
        }

    }
}
