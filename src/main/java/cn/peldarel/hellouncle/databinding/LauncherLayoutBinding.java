/*
 * Holds the views of launcher_layout. The constructor maps the view tree into slots once, keeps
 * the root frame and the picture, and marks the layout dirty. invalidateAll, hasPendingBindings
 * and executeBindings share mDirtyFlags under the object's lock: invalidateAll sets the flag and
 * asks for a rebind, and executeBindings clears it, so hasPendingBindings turns false only after a
 * rebind has run.
 */
package cn.peldarel.hellouncle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import cn.peldarel.devlib.widget.BBImageView;

import cn.peldarel.hellouncle.R;

/**
 * Binding of launcher_layout. The launch screen: its picture.
 */
public class LauncherLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The value is the slot that mapBindings fills with the view of this id, so launch_icon
        // lands in slot 1.
        sViewsWithIds.put(R.id.launch_icon, 1);
    }

    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    public final BBImageView launchIcon;
    // bit 0x1: full rebind requested
    private long mDirtyFlags = -1;

    public LauncherLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root, the others come by id.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        // mapBindings has already read the root's tag; clearing it leaves the root with no layout
        // tag.
        this.mboundView0.setTag(null);
        this.launchIcon = (BBImageView) bindings[1];
        setRootTag(root);
        // Sets the dirty bit so the first rebind runs even though nothing is bound.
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
        // The layout declares no variables, so every id is refused.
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
            // Reading and clearing the flags in one locked step means an invalidateAll that comes
            // afterwards sets the bit again and asks for another rebind.
            mDirtyFlags = 0;
        }
        // nothing in this layout is bound to a variable
    }
}
