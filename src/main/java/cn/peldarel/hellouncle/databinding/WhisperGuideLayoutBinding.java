/*
 * Binds a layout whose root is a FrameLayout and which has no variables, so one dirty flag is its
 * only state: the constructor maps the root and sets the flag, and executeBindings resets it
 * without updating any view.
 */
package cn.peldarel.hellouncle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Binding of whisper_guide_layout. The root of whisper_guide_layout; nothing in it is bound.
 */
public class WhisperGuideLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final FrameLayout mboundView0;
    // bit 0x1: full rebind requested
    private long mDirtyFlags = -1;

    public WhisperGuideLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 watches no observable fields; mapBindings fills a single slot, because no included
        // layouts or views with ids are given.
        super(bindingComponent, root, 0);
        // Slot 0 is the root.
        Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // mDirtyFlags goes from -1 to 0x1, and the first binding pass is requested.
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
            // Returns true at 0x1 after invalidateAll and false at 0 once executeBindings has run.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable id exists in this layout, so false is returned every time.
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
            // The lock shared with invalidateAll makes this read and reset one step, so a
            // concurrent invalidation falls before or after it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // nothing in this layout is bound to a variable
    }
}
