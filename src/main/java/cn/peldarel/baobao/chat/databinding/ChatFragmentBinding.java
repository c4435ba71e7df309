/*
 * Binding for the chat fragment layout: the constructor resolves the view tree once into a
 * four-slot array and keeps the title, refresh layout and recycler view as fields. No variables
 * are bound, so dirtyFlags only marks that a rebind is pending: invalidateAll sets it and requests
 * a rebind, hasPendingBindings reports it, and executeBindings clears it without touching any
 * view.
 */
package cn.peldarel.baobao.chat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.core.widget.recyclerview2.CommonRecyclerView;
import cn.peldarel.adk.core.widget.recyclerview2.CommonRefreshLayout;
import cn.peldarel.baobao.chat.R;

public class ChatFragmentBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.title, 1);
        viewIdMap.put(R.id.refreshlayout, 2);
        // This id comes from another module's R class.
        viewIdMap.put(cn.peldarel.redpacket.R.id.list, 3);
    }
    // views
    @NonNull
    public final CommonRecyclerView recyclerView;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final CommonRefreshLayout refreshLayout;
    @NonNull
    public final TextView titleView;

    /**
     * All bits start set so the binding counts as pending even before the constructor's
     * invalidateAll runs.
     */
    private long dirtyFlags = -1L;
    public ChatFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewIdMap);
        this.recyclerView = (CommonRecyclerView) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.refreshLayout = (CommonRefreshLayout) bindings[2];
        this.titleView = (TextView) bindings[1];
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
        // Accepts any id and reports true without storing anything.
        boolean variableSet = true;
            return variableSet;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags under the lock is all that happens, since no expression
        // depends on them.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
