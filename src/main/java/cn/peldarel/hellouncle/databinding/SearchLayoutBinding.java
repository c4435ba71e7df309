/*
 * Exposes the views of a search screen, namely a title bar, search field, clear button and list,
 * as fields looked up once by id, with no data bound to them. The mask still follows the base
 * class's cycle: invalidateAll sets bit 0x1 and asks for a rebind, and executeBindings only clears
 * it, so hasPendingBindings turns false after one pass.
 */
package cn.peldarel.hellouncle.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.peldarel.hellouncle.R;

public class SearchLayoutBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds
            = new android.util.SparseIntArray();
    static {
        // Each id gets a slot in the array mapBindings returns, and the constructor reads the same
        // slot numbers back, so a change here needs a matching change there.
        sViewsWithIds.put(R.id.titleBar, 1);
        sViewsWithIds.put(R.id.search, 2);
        sViewsWithIds.put(R.id.clear, 3);
        sViewsWithIds.put(R.id.list, 4);
    }
    // views
    @NonNull
    public final android.widget.ImageView clearButton;
    @NonNull
    public final cn.peldarel.adk.core.widget.BBListView listView;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.EditText searchEditText;
    @NonNull
    public final cn.peldarel.adk.core.widget.TitleBar titleBar;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public SearchLayoutBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root at 0 plus the four id-mapped views at 1 to 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.clearButton = (android.widget.ImageView) bindings[3];
        this.listView = (cn.peldarel.adk.core.widget.BBListView) bindings[4];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Only the root has its lookup tag cleared; the other views are found by id.
        this.rootLayout.setTag(null);
        this.searchEditText = (android.widget.EditText) bindings[2];
        this.titleBar = (cn.peldarel.adk.core.widget.TitleBar) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {

            // Reports every id as accepted without storing it.
            return true;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the mask is the whole bind; no view is written.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Reports no field change for any id, so nothing here marks the binding dirty.
        return false;
    }
}
