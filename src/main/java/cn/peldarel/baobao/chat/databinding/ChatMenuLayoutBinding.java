/*
 * Binding for a layout whose root is itself the menu grid, exposed as menuGrid in slot 0. No view
 * needs an id lookup, so viewIdMap is null, and with no variables dirtyFlags only records a
 * pending rebind, which executeBindings clears without updating any view.
 */
package cn.peldarel.baobao.chat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import cn.peldarel.adk.core.widget.MeasureGridView;

public class ChatMenuLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = null;
    // views
    @NonNull
    public final MeasureGridView menuGrid;

    /**
     * All bits are set at start, so a pending rebind shows before the first pass.
     */
    private long dirtyFlags = -1L;
    public ChatMenuLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // One slot, since the array holds only the root grid.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 1, includes, viewIdMap);
        this.menuGrid = (MeasureGridView) bindings[0];
        // Clears the grid's tag before setRootTag stores this binding on it.
        this.menuGrid.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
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
        // Every id reports true, though nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
