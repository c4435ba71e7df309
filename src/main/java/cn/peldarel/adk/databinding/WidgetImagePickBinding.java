/*
 * Holds an image-picker layout: a RelativeLayout root around a CommonRecyclerView found by
 * resource id. It has no variables, so invalidateAll sets a single bit, 0x1, and executeBindings
 * just clears it; callers set up the list through the public listView field.
 */
package cn.peldarel.adk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import cn.peldarel.adk.core.widget.recyclerview2.CommonRecyclerView;
import cn.peldarel.redpacket.R;

public class WidgetImagePickBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // The list id is looked up from the redpacket R class into slot 1.
        viewIdMap.put(R.id.list, 1);
    }
    @NonNull
    public final CommonRecyclerView listView;
    @NonNull
    private final RelativeLayout rootLayout;

    private long dirtyFlags = -1L;
    public WidgetImagePickBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Two slots: the root at 0 and the list at 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, includes, viewIdMap);
        this.listView = (CommonRecyclerView) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Only the root's tag is cleared; the list is matched by id.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single dirty bit is enough, since there are no variables to track separately.
                dirtyFlags = 0X1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and zeroing the flags under the lock is what makes hasPendingBindings return
            // false afterwards.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

}
