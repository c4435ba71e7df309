/*
 * Shows a grid of photos whose behaviour is fixed at construction by the edit_mode attribute. Mode
 * 0 only opens a gallery on tap. Mode 1 opens bottom dialogs for camera, gallery or delete from an
 * item or from the add tile in the footer. Mode 2 adds from the gallery, deletes through an item's
 * child view and supports drag reordering. New photos are never inserted here; they are handed to
 * ImageCallback, which must put them into the data, while the widget only hides the add tile once
 * mMaxNum is reached. The item click handler, removeSelectedItem, takePhoto and chooseImage share
 * mSelectedItem and the two dialogs.
 */
package cn.peldarel.adk.widget

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.databinding.DataBindingUtil
import android.net.Uri
import android.provider.MediaStore
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import cn.peldarel.adk.R
import cn.peldarel.adk.base.BaseActivity
import cn.peldarel.adk.core.widget.recyclerview2.CommonMultiTypeDelegate
import cn.peldarel.adk.core.widget.recyclerview2.CommonRecyclerView
import cn.peldarel.adk.core.widget.recyclerview2.CommonRecyclerViewDragAdapter
import cn.peldarel.adk.data.PhotoWallItemData
import cn.peldarel.adk.databinding.ItemAddImageLayoutBinding
import cn.peldarel.adk.databinding.ItemImageEditLayoutBinding
import cn.peldarel.adk.databinding.ItemPickImageAddBinding
import cn.peldarel.baobao.dialog.DialogHelper
import cn.peldarel.baobao.router.BaseRouter
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.jakewharton.rxbinding2.view.RxView
import com.mlsdev.rximagepicker.RxImagePicker
import com.mlsdev.rximagepicker.Sources
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File

/**
 * Lint's ignored-result check is suppressed because every subscribe call here drops its
 * Disposable.
 */
@SuppressLint("CheckResult")
open class CommonImageGridWidget : CommonRecyclerView {
    /**
     * The add tile shown as the adapter footer, inflated only in modes 1 and 2, so code touching
     * it must run only in those modes.
     */
    lateinit var addImage: ItemPickImageAddBinding
    /**
     * Contents of the per-item bottom dialog, inflated only in mode 1.
     */
    lateinit var mImageEditBinding: ItemImageEditLayoutBinding
    /**
     * Contents of the add bottom dialog, inflated only in mode 1.
     */
    lateinit var mImageAddBinding: ItemAddImageLayoutBinding
    /**
     * Built in initView over the current mData list instance, so both start as the same list.
     */
    lateinit var mAdapter: CommonRecyclerViewDragAdapter<PhotoWallItemData>
    var mImageItemDialog: Dialog? = null
    var mAddItemDialog: Dialog? = null
    /**
     * Once the data reaches this size the add tile is removed; with the value 6 and six photos the
     * footer disappears.
     */
    var mMaxNum: Int = 6
    /**
     * Default of 3 unless the column attribute overrides it before the GridLayoutManager is built.
     */
    var mColNum: Int = 3

    var mData: MutableList<PhotoWallItemData> = mutableListOf()
        set(value) {
            field = value
            // This setter hides the add tile in mode 1 only and never puts it back when a shorter
            // list is assigned.
            if (value.size >= mMaxNum && mMode == 1) {
                mAdapter.removeAllFooterView()
            }
            // Only the adapter's own list instance triggers a refresh. Any other list replaces the
            // adapter data.
            if (field === mAdapter.data) {
                mAdapter.notifyDataSetChanged()
            } else {
                mAdapter.setNewData(value)
            }
        }

    /**
     * It is read once in initView, so later assignments do not rewire the listeners set up there.
     */
    var mMode: Int = 0
    /**
     * Set by the mode 1 item click; removeSelectedItem and the edit dialog act on it.
     */
    var mSelectedItem: PhotoWallItemData? = null

    var callback: ImageCallback? = null

    /**
     * Without attributes the widget stays in mode 0 with three columns.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        initView(attr)
    }

    /**
     * The attributes must be read before anything else, because the mode and column count decide
     * every later step.
     */
    fun initView(attr: AttributeSet? = null) {
        attr?.let {
            val array = context.obtainStyledAttributes(attr, R.styleable.CommonImageGridWidget)
            mMode = array.getInteger(R.styleable.CommonImageGridWidget_edit_mode, 0)
            mColNum = array.getInteger(R.styleable.CommonImageGridWidget_column, mColNum)
            array.recycle()
        }

        // The context must be a BaseActivity, otherwise this cast throws; pickFromGallery relies
        // on the same cast.
        val rxPermissions = RxPermissions(context as BaseActivity)
        mAdapter = CommonRecyclerViewDragAdapter(mData)
        mAdapter.openLoadAnimation()
        setAdapter(mAdapter)
        layoutManager = GridLayoutManager(context, mColNum)

        val multiTypeDelegate = CommonMultiTypeDelegate<PhotoWallItemData>()
        // mode 0: view only, 1: edit through dialogs, 2: pick with delete and drag
        if (mMode == 0) {
            mAdapter.setOnItemClickListener { _, _, position ->
                BaseRouter.openImageGallery(context, mData, position, mMode)
            }

            multiTypeDelegate.registViewType(PhotoWallItemData::class.java, R.layout.item_pick_image_view)

        } else if (mMode == 1) {
            // Inflated without a parent because these views live inside dialogs, not the grid.
            mImageEditBinding = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.item_image_edit_layout, null, false
            )

            mImageAddBinding = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.item_add_image_layout, null, false
            )
            RxView.clicks(mImageEditBinding.deleteView).subscribe {
                removeSelectedItem()
            }

            // takePhoto runs with its default shouldEdit false, so after onItemEdit the new photo
            // still arrives through onItemAdd.
            RxView.clicks(mImageEditBinding.cameraView).subscribe {
                callback?.onItemEdit(mSelectedItem)
                takePhoto()
            }

            // The three permission requests run in sequence on each click before chooseImage is
            // reached.
            RxView.clicks(mImageEditBinding.galleryView)
                .compose(rxPermissions.ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                .compose(rxPermissions.ensure(Manifest.permission.READ_EXTERNAL_STORAGE))
                .compose(rxPermissions.ensure(Manifest.permission.CAMERA))
                .subscribe {
                    // chooseImage defaults shouldEdit to false, so the picked photo is reported
                    // through onItemAdd.
                    callback?.onItemEdit(mSelectedItem)
                    chooseImage()
                }

            RxView.clicks(mImageEditBinding.cancelView).subscribe {
                mImageItemDialog?.dismiss()
            }

            RxView.clicks(mImageAddBinding.cancelText).subscribe {
                mAddItemDialog?.dismiss()
            }

            RxView.clicks(mImageAddBinding.cameraText).subscribe {
                takePhoto()
            }

            RxView.clicks(mImageAddBinding.galleryText)
                .compose(rxPermissions.ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                .compose(rxPermissions.ensure(Manifest.permission.READ_EXTERNAL_STORAGE))
                .compose(rxPermissions.ensure(Manifest.permission.CAMERA))
                .subscribe {
                    chooseImage()
                }

            addImage = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.item_pick_image_add, null, false
            )

            mAdapter.addFooterView(addImage.root)
            // Tapping the already selected item reopens its dialog. Tapping a different item
            // builds a new dialog and selects that item. Either way onItemSelect fires.
            mAdapter.setOnItemClickListener { _, _, position ->
                if (mSelectedItem == mData[position]) {
                    mImageItemDialog?.show()
                } else {
                    mImageItemDialog =
                            DialogHelper.showViewDialogAt(context, mImageEditBinding.root, Gravity.BOTTOM)
                    mSelectedItem = mData[position]
                }
                callback?.onItemSelect(mSelectedItem)
            }

            RxView.clicks(addImage.root)
                .compose(rxPermissions.ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                .compose(rxPermissions.ensure(Manifest.permission.READ_EXTERNAL_STORAGE))
                .compose(rxPermissions.ensure(Manifest.permission.CAMERA))
                .subscribe {
                    // The add dialog is created on the first tap and reused afterwards.
                    if (mAddItemDialog != null) {
                        mAddItemDialog?.show()
                    } else {
                        mAddItemDialog =
                                DialogHelper.showViewDialogAt(context, mImageAddBinding.root, Gravity.BOTTOM)
                    }
                }

            multiTypeDelegate.registViewType(PhotoWallItemData::class.java, R.layout.item_image_view)

        } else if (mMode == 2) {
            // Mode 2 only reports the tapped item; it opens nothing itself.
            mAdapter.setOnItemClickListener { _, _, position ->
                callback?.onItemPreview(mData[position])
            }

            addImage = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.item_pick_image_add, null, false
            )
            mAdapter.addFooterView(addImage.root)
            RxView.clicks(addImage.root)
                .compose(rxPermissions.ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                .compose(rxPermissions.ensure(Manifest.permission.READ_EXTERNAL_STORAGE))
                .compose(rxPermissions.ensure(Manifest.permission.CAMERA))
                .subscribe {
                    // Called without an argument, so shouldEdit is true and gallery picks arrive
                    // through onItemEdit, not onItemAdd.
                    pickFromGallery()
                }

            multiTypeDelegate.registViewType(PhotoWallItemData::class.java, R.layout.item_pick_image_edit)
            // The click is acted on only when the adapter's item at this position equals mData's;
            // otherwise the dialog is dismissed and nothing is removed.
            mAdapter.setOnItemChildClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as PhotoWallItemData?
                if (item != mData[position]) {
                    mImageItemDialog?.dismiss()
                    return@setOnItemChildClickListener
                }
                callback?.onItemDelete(item)
                mAdapter.remove(position)
                // A detached footer view means the tile was hidden at the limit, so a removal that
                // frees a slot puts it back.
                if (addImage.root.parent == null) {
                    mAdapter.addFooterView(addImage.root)
                }
            }

            val itemDragListener = object : OnItemDragListener {
                override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {

                }

                override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, position: Int) {

                }

                override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, position: Int) {

                }

            }

            // This local callback shadows the property of the same name. The helper attached to
            // this RecyclerView drives dragging, and enableDragItem needs that same helper.
            val callback = ItemDragAndSwipeCallback(mAdapter)
            val touchHelper = ItemTouchHelper(callback)
            touchHelper.attachToRecyclerView(this)
            mAdapter.enableDragItem(touchHelper)
            mAdapter.setOnItemDragListener(itemDragListener)
        }

        // Set after the per-mode branch so the view type registered there is the one the adapter
        // uses.
        mAdapter.setMultiTypeDelegate(multiTypeDelegate)
    }

    /**
     * Requires a selected item (the !! throws otherwise) and an inflated add tile, so it only fits
     * mode 1 after an item tap. mSelectedItem is not cleared afterwards.
     */
    fun removeSelectedItem() {
        callback?.onItemDelete(mSelectedItem)
        mAdapter.remove(mSelectedItem!!)
        if (addImage.root.parent == null) {
            mAdapter.addFooterView(addImage.root)
        }
        mImageItemDialog?.dismiss()
    }

    /**
     * Both dialogs close first so neither stays over the camera. shouldEdit chooses whether the
     * result goes to onItemEdit or onItemAdd.
     */
    fun takePhoto(shouldEdit: Boolean = false) {
        mAddItemDialog?.dismiss()
        mImageItemDialog?.dismiss()
        BaseRouter.openImageCamera(context!!).subscribe {
            if (it.data == null) return@subscribe // the camera closed without a photo
            val item = PhotoWallItemData()
            item.photoUrl = it.data
            if (shouldEdit) {
                callback?.onItemEdit(item)
            } else {
                callback?.onItemAdd(item)
                // The size check runs after onItemAdd, so a callback that appends at once counts
                // the new photo: with mMaxNum 6 and five items, the sixth photo hides the tile.
                mData.let {
                    if (it.size >= mMaxNum) {
                        mAdapter.removeAllFooterView()
                    }
                }
            }
        }
    }

    /**
     * Closes the dialogs, then picks with shouldEdit passed through, which here defaults to false,
     * not to pickFromGallery's true.
     */
    fun chooseImage(shouldEdit: Boolean = false) {
        mImageItemDialog?.dismiss()
        mAddItemDialog?.dismiss()
        pickFromGallery(shouldEdit)
    }

    /**
     * Drops the selection so the next item tap builds a fresh dialog instead of reopening the old
     * one.
     */
    fun clearSelection() {
        mSelectedItem = null
        mImageItemDialog?.dismiss()
        mAddItemDialog?.dismiss()
    }

    /**
     * Unlike takePhoto, this defaults shouldEdit to true.
     */
    fun pickFromGallery(shouldEdit: Boolean = true) {
        // RxImagePicker runs through the activity's fragment manager, which is why the context
        // must be a BaseActivity.
        RxImagePicker.with((context as BaseActivity).fragmentManager)
            .requestImage(Sources.GALLERY)
            .map {
                // The stored URLs take the path of a file Uri built from the picked image's file path.
                Uri.fromFile(File(resolvePath(it)))
            }
            .subscribe({
                val item = PhotoWallItemData()
                item.photoUrl = it.path
                if (shouldEdit) {
                    callback?.onItemEdit(item)
                } else {
                    // As in takePhoto, the limit check follows the callback, so the count includes
                    // a photo the callback added at once.
                    callback?.onItemAdd(item)
                    mData.let {
                        if (it.size >= mMaxNum) {
                            mAdapter.removeAllFooterView()
                        }
                    }
                }
            }, { it.printStackTrace() })
    }

    /**
     * Same as assigning the callback property directly.
     */
    fun setImageCallback(callback: ImageCallback) {
        this.callback = callback
    }

    /**
     * A content Uri is looked up for its DATA column. A non-content scheme, a null cursor, a
     * missing column, an empty cursor or a null value all fall back to uri.path. use closes the
     * cursor on every path.
     */
    private fun resolvePath(uri: Uri): String {
        if (uri.scheme == "content") {
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
                val index = it.getColumnIndex(MediaStore.Images.Media.DATA)
                if (index >= 0 && it.moveToFirst() && !it.isNull(index)) return it.getString(index)
            }
        }
        return uri.path
    }


    /**
     * Every method takes a nullable item; onItemEdit in mode 1 receives the selected item before
     * the replacement photo is chosen.
     */
    interface ImageCallback {

        fun onItemEdit(item: PhotoWallItemData?)

        fun onItemDelete(item: PhotoWallItemData?)

        fun onItemAdd(item: PhotoWallItemData?)

        fun onItemPreview(item: PhotoWallItemData?)

        fun onItemSelect(item: PhotoWallItemData?)
    }


}
