/*
 * Exposes the TitleBar and ViewPager of a layout whose root is a LinearLayout. The root stays
 * private. The constructor takes the views from the mapBindings array, where slot 0 is the root
 * and slots 1 and 2 come from the id map. The layout has no variables, so setVariable,
 * onFieldChange and executeBindings bind nothing. The only state is mDirtyFlags, which
 * invalidateAll sets and executeBindings clears under the object's lock.
 */
package cn.peldarel.adk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import cn.peldarel.adk.core.widget.TitleBar;

public class ActivityImageGalleryBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final ViewPager viewPager;
    private long mDirtyFlags = -1;
    @NonNull
    private final LinearLayout root;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(cn.peldarel.adk.R.id.title_layout, 1);
        // The two ids come from two different R classes; mapBindings matches whichever id value
        // the inflated view actually carries.
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.view_pager, 2);
    }

    public ActivityImageGalleryBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Array size 3 gives one slot to the root plus one slot for each entry in sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.titleBar = (TitleBar) bindings[1];
        this.viewPager = (ViewPager) bindings[2];
        setRootTag(root);
        // Runs last, so the rebind it requests only happens after every field has been assigned.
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
