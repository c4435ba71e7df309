/*
 * Exposes the TitleBar and RectSelectImageView of a portrait-editing layout rooted in a
 * RelativeLayout. The root field is private; callers reach only the two children. The constructor
 * builds the three-slot bindings array, assigns fields from slots 0 to 2, then tags the root and
 * requests the first rebind. The layout binds no variables, so executeBindings resets the flag and
 * does nothing more.
 */
package cn.peldarel.adk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import cn.peldarel.adk.core.widget.RectSelectImageView;
import cn.peldarel.adk.core.widget.TitleBar;

public class EditPortraitActivityBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * All bits set at first, so the binding counts as pending until executeBindings clears it.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final RelativeLayout root;
    @NonNull
    public final RectSelectImageView photoEditor;
    @NonNull
    public final TitleBar titleBar;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.title_bar, 1);
        // The photo editor takes slot 2 and the title bar slot 1, matching the casts in the
        // constructor.
        sViewsWithIds.put(cn.peldarel.adk.R.id.photo_editor, 2);
    }

    public EditPortraitActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.photoEditor = (RectSelectImageView) bindings[2];
        this.titleBar = (TitleBar) bindings[1];
        setRootTag(root);
        // Called after setRootTag, so the binding is attached to its root before the rebind is
        // scheduled.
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
