/*
 * Holds direct references to the menu layout's root and its four id-tagged text views, found once
 * by mapBindings in the constructor. No layout variable exists, so setVariable rejects every id
 * and executeBindings only clears mDirtyFlags without touching any view. mDirtyFlags is the shared
 * pending-work state: invalidateAll sets it, hasPendingBindings reads it and executeBindings
 * resets it, each under the object's lock.
 */
package cn.peldarel.adk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.R;

/**
 * Binding of item_image_edit_layout. The picture menu of the image grid: take a photo, pick from the gallery, delete, cancel.
 */
public class ItemImageEditLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the array mapBindings returns; slots run from 1 to 4,
        // so with the root at 0 the array needs 5 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.camera_view, 1);
        sViewsWithIds.put(R.id.gallery_view, 2);
        sViewsWithIds.put(R.id.delete_view, 3);
        sViewsWithIds.put(R.id.cancel_view, 4);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView cameraView;
    @NonNull
    public final TextView galleryView;
    @NonNull
    public final TextView deleteView;
    @NonNull
    public final TextView cancelView;
    // bit 0x1: full rebind requested
    private long mDirtyFlags = -1;

    public ItemImageEditLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // No observable fields are registered with the base class.
        super(bindingComponent, root, 0);
        // Slot 0 is the root, the others come by id.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag once it has been matched, before setRootTag links the root to this
        // binding.
        this.mboundView0.setTag(null);
        this.cameraView = (TextView) bindings[1];
        this.galleryView = (TextView) bindings[2];
        this.deleteView = (TextView) bindings[3];
        this.cancelView = (TextView) bindings[4];
        setRootTag(root);
        // Schedules a first binding pass, so hasPendingBindings reports work until it runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The snapshot and the reset happen under one lock, so a flag set after the reset
            // survives for the next pass.
            mDirtyFlags = 0;
        }
        // nothing in this layout is bound to a variable
    }
}
