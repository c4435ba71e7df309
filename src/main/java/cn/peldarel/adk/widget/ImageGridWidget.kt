package cn.peldarel.adk.widget

import android.content.Context
import android.databinding.BindingAdapter
import android.support.v7.widget.GridLayoutManager
import android.util.AttributeSet

import cn.peldarel.adk.data.PhotoWallItemData

/**
 * The image grid of a whisper: shows its pictures (mode 0) or, with edit_mode 2, lets the user
 * pick up to mMaxNum pictures, delete and reorder them. Unlike CommonImageGridWidget it keeps
 * mData itself: a picked picture is added to the grid and a deleted one removed, and the
 * ImageCallback is told afterwards with the position.
 */
class ImageGridWidget : CommonImageGridWidget {

    private var imageCallback: ImageCallback? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    fun setCallback(callback: ImageCallback) {
        imageCallback = callback
        setImageCallback(object : CommonImageGridWidget.ImageCallback {
            override fun onItemEdit(item: PhotoWallItemData?) {
                item?.let { addImage(it) }
            }

            override fun onItemAdd(item: PhotoWallItemData?) {
                item?.let { addImage(it) }
            }

            override fun onItemDelete(item: PhotoWallItemData?) {
                val position = mData.indexOf(item ?: return)
                // The grid removes the item after this call; the callback hears of it once it is gone.
                post { imageCallback?.onImageDelete(item, position) }
            }

            override fun onItemPreview(item: PhotoWallItemData?) {}

            override fun onItemSelect(item: PhotoWallItemData?) {}
        })
    }

    /**
     * Adds a picked picture at the end; refused (false) once mMaxNum pictures are there. Reaching
     * mMaxNum drops the add footer.
     */
    fun addImage(item: PhotoWallItemData): Boolean {
        if (mData.size >= mMaxNum) {
            return false
        }
        mData.add(item)
        mAdapter.notifyDataSetChanged()
        if (mData.size >= mMaxNum) {
            mAdapter.removeAllFooterView()
        }
        imageCallback?.onImageAdd(item, mData.size - 1)
        return true
    }

    interface ImageCallback {
        fun onImageDelete(data: PhotoWallItemData, position: Int)

        fun onImageAdd(data: PhotoWallItemData?, position: Int)
    }
}

/**
 * Shows a whisper's pictures: one picture takes the whole row, four are laid out two by two, any
 * other count three in a row. null shows none.
 */
@BindingAdapter("imageList")
fun bindImageList(view: ImageGridWidget, list: List<PhotoWallItemData>?) {
    val data = list?.toMutableList() ?: mutableListOf()
    (view.layoutManager as? GridLayoutManager)?.spanCount = when (data.size) {
        1 -> 1
        4 -> 2
        else -> view.mColNum
    }
    view.mData = data
}
