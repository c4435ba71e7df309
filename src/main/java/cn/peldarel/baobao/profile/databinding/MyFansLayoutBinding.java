/*
 * Holds the views of the fans screen: a title bar in slot 1 and a CommonRecyclerView in slot 2,
 * both found by id from one three-slot array built in the constructor. The binding keeps one dirty
 * bit under the instance lock. invalidateAll sets it and asks for a rebind, and executeBindings
 * clears it without touching any view, because the layout binds no variable.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import cn.peldarel.adk.core.widget.recyclerview2.CommonRecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import cn.peldarel.adk.core.widget.TitleBar;

import cn.peldarel.hellouncle.R;

/**
 * Binding of my_fans_layout. The fans screen: a title and the list.
 */
public class MyFansLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.list, 2);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final CommonRecyclerView list;
    // bit 0x1: full rebind requested
    private long mDirtyFlags = -1;

    public MyFansLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root, the others come by id.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleBar = (TitleBar) bindings[1];
        this.list = (CommonRecyclerView) bindings[2];
        setRootTag(root);
        // Setting the bit and asking for a rebind here means executeBindings runs once after
        // inflation, even though it has nothing to write.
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
        // Returns false for every id, so setting a variable through the generic ViewDataBinding
        // API is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // nothing in this layout is bound to a variable
    }
}
