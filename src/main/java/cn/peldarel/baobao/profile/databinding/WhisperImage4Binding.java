/*
 * Binds a WhisperData item and a visible flag to a LinearLayout that wraps an ImageGridWidget. The
 * setters record which input changed as a bit in mDirtyFlags (1 for visible, 2 for data) and ask
 * for a rebind. executeBindings reads and clears the bits, then sets the container visibility when
 * bit 1 or 4 is set and rebinds the grid's picture list when bit 2 or 4 is set. The constructor
 * ends with invalidateAll, so the first pass fills both views.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import cn.peldarel.adk.data.PhotoWallItemData;
import cn.peldarel.adk.data.WhisperData;
import cn.peldarel.adk.widget.ImageGridWidget;
import cn.peldarel.adk.widget.ImageGridWidgetKt;

import java.util.List;

public class WhisperImage4Binding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViews = null;
    // bit 1: visible, bit 2: data, bit 4: invalidate all
    private long mDirtyFlags;
    @NonNull
    private final LinearLayout container;
    @NonNull
    public final ImageGridWidget imageGrid;
    private boolean visible;
    @Nullable
    private WhisperData data;

    public WhisperImage4Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // The layout must yield two bound views, with the LinearLayout at index 0 and the grid at
        // index 1. The casts below fail if it does not.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViews);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.imageGrid = (ImageGridWidget) bindings[1];
        this.imageGrid.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 4 instead of OR-ing replaces any pending bits. Bit 4 lies in both masks 5
            // and 6, so the next pass rewrites the visibility and the picture list.
            this.mDirtyFlags = 4L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only ids 9 and 2 are handled. The return value tells the caller whether the variable was
        // accepted, and any other id returns false.
        if (9 == variableId) {
            this.setVisible(((Boolean) variable).booleanValue());
        } else {
            if (2 != variableId) {
                return false;
            }

            this.setData((WhisperData) variable);
        }

        return true;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(9);
        super.requestRebind();
    }

    public void setData(@Nullable WhisperData data) {
        this.data = data;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the flags in one locked step means a concurrent setter either
            // lands before the snapshot or leaves a fresh bit for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        boolean visible = this.visible;
        WhisperData data = this.data;
        long dirtyFlags5 = dirtyFlags & 5L;
        int visibility = 0;
        if (dirtyFlags5 != 0L) {
            if (dirtyFlags5 != 0L) {
                if (visible) {
                    dirtyFlags |= 16L;
                } else {
                    dirtyFlags |= 8L;
                }
            }

            if (!visible) {
                // A false flag gives 8, View.GONE, and a true flag keeps 0, View.VISIBLE. For
                // example, after invalidateAll the flags are 4, 4 & 5 is nonzero, and the
                // container is set from the current flag.
                visibility = 8;
            }
        }

        List<PhotoWallItemData> picUrls = null;
        long dirtyFlags6 = dirtyFlags & 6L;
        // If data is null when bit 2 or 4 is set, the grid still gets bindImageList with a null
        // list.
        if (dirtyFlags6 != 0L && data != null) {
            picUrls = data.getPicUrls();
        }

        if ((dirtyFlags & 5L) != 0L) {
            this.container.setVisibility(visibility);
        }

        if (dirtyFlags6 != 0L) {
            ImageGridWidgetKt.bindImageList(this.imageGrid, picUrls);
        }

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
