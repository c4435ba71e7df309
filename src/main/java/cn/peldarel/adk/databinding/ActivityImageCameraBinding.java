/*
 * Holds direct references to the views of a layout with a RelativeLayout root, a
 * RectSelectImageView and two TextViews. The constructor fills the public fields once, from the
 * array that mapBindings builds: slot 0 is the root and slots 1 to 3 follow the id map in the
 * static block. The layout declares no variables, so the dirty-flag methods only record whether a
 * rebind is pending. executeBindings clears that flag and touches no view.
 */
package cn.peldarel.adk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.core.widget.RectSelectImageView;

public class ActivityImageCameraBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TextView confirm;
    @NonNull
    public final RectSelectImageView photoEditor;
    @NonNull
    public final TextView retry;
    @NonNull
    public final RelativeLayout root;
    /**
     * Starts with every bit set, so hasPendingBindings reports true from construction until the
     * first executeBindings resets the value to 0.
     */
    private long mDirtyFlags = -1;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each value is the slot in the bindings array where mapBindings places the view with that
        // id. The casts in the constructor rely on these slots, so a changed slot needs a matching
        // change to its cast.
        sViewsWithIds.put(cn.peldarel.adk.R.id.photo_editor, 1);
        sViewsWithIds.put(cn.peldarel.adk.R.id.retry, 2);
        sViewsWithIds.put(cn.peldarel.adk.R.id.confirm, 3);
    }

    public ActivityImageCameraBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.confirm = (TextView) bindings[3];
        this.photoEditor = (RectSelectImageView) bindings[1];
        this.retry = (TextView) bindings[2];
        this.root = (RelativeLayout) bindings[0];
        // Clears the root's tag after mapBindings has used it, before setRootTag attaches this
        // binding to the root view.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
