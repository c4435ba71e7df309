package cn.peldarel.adk.widget

import android.app.Activity
import android.content.Context
import android.databinding.BindingAdapter
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import cn.peldarel.adk.R
import cn.peldarel.adk.data.PhotoWallItemData
import cn.peldarel.adk.databinding.ItemImageViewBinding
import cn.peldarel.adk.databinding.ItemPickImageEditBinding
import cn.peldarel.adp.lib.util.BdLog
import com.mlsdev.rximagepicker.RxImagePicker
import com.mlsdev.rximagepicker.Sources

/**
 * A grid of pictures. Bound through [bindImageList] it shows a whisper's pictures. Once a callback
 * is set it is a picker (the post screen): it ends with an add cell that picks a picture from the
 * gallery, a tap on a picture removes it, and the callback hears each addition and removal.
 */
class ImageGridWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    interface ImageCallback {
        fun onImageAdd(data: PhotoWallItemData?, position: Int)

        fun onImageDelete(data: PhotoWallItemData, position: Int)
    }

    /** The pictures shown, in order. */
    val mData: MutableList<PhotoWallItemData> = mutableListOf()
    val mAdapter = GridAdapter()
    private var callback: ImageCallback? = null

    init {
        layoutManager = GridLayoutManager(context, COLUMNS)
        adapter = mAdapter
    }

    /** Makes the grid a picker that reports to the callback. */
    fun setCallback(callback: ImageCallback) {
        this.callback = callback
        mAdapter.notifyDataSetChanged()
    }

    /** Shows these pictures instead of the current ones; null shows none. */
    fun setImages(images: List<PhotoWallItemData>?) {
        mData.clear()
        images?.let { mData.addAll(it) }
        mAdapter.notifyDataSetChanged()
    }

    fun addImage(data: PhotoWallItemData) {
        mData.add(data)
        mAdapter.notifyItemInserted(mData.size - 1)
        callback?.onImageAdd(data, mData.size - 1)
    }

    fun removeImage(position: Int) {
        val data = mData.removeAt(position)
        mAdapter.notifyItemRemoved(position)
        callback?.onImageDelete(data, position)
    }

    /** Picks a picture from the gallery and adds it by its file path (what the upload reads). */
    private fun pickImage() {
        val activity = context as? Activity ?: return
        RxImagePicker.with(activity.fragmentManager).requestImage(Sources.GALLERY)
            .subscribe({ uri -> addImage(PhotoWallItemData(mData.size, uri.path)) },
                { BdLog.e(it.toString()) })
    }

    class BindingHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    /** The pictures, and in a picker the add cell after them. */
    inner class GridAdapter : RecyclerView.Adapter<BindingHolder>() {

        override fun getItemCount() = mData.size + if (callback != null) 1 else 0

        override fun getItemViewType(position: Int) = when {
            position >= mData.size -> R.layout.item_pick_image_add
            callback != null -> R.layout.item_pick_image_edit
            else -> R.layout.item_image_view
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {
            val binding: ViewDataBinding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.context), viewType, parent, false)
            return BindingHolder(binding)
        }

        override fun onBindViewHolder(holder: BindingHolder, position: Int) {
            val binding = holder.binding
            when (binding) {
                is ItemImageViewBinding -> binding.data = mData[position]
                is ItemPickImageEditBinding -> {
                    binding.data = mData[position]
                    binding.root.setOnClickListener { removeImage(holder.adapterPosition) }
                }
                else -> binding.root.setOnClickListener { pickImage() }
            }
            binding.executePendingBindings()
        }
    }

    companion object {
        private const val COLUMNS = 3
    }
}

/** Binding adapter of ImageGridWidget (the bound layouts' `image_list` attribute). */
@BindingAdapter("image_list")
fun bindImageList(view: ImageGridWidget, images: List<PhotoWallItemData>?) {
    view.setImages(images)
}
