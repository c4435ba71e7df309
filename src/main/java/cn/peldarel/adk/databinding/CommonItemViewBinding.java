/*
 * Binds a row layout: a RelativeLayout root holding a thin top View, key and value TextViews, and
 * an arrow ImageView. The static block assigns each child id a slot from 1 to 4. The constructor
 * casts each slot to its field, clears the root tag and registers the binding on the root. No
 * variables exist, so setVariable and onFieldChange change nothing, and executeBindings only
 * resets the dirty flag under the lock.
 */
package cn.peldarel.adk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CommonItemViewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView arrow;
    @NonNull
    public final TextView itemKey;
    @NonNull
    public final TextView itemValue;
    private long mDirtyFlags = -1;
    @NonNull
    private final RelativeLayout root;
    @NonNull
    public final View topLine;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(cn.peldarel.adk.R.id.top_line, 1);
        sViewsWithIds.put(cn.peldarel.adk.R.id.item_key, 2);
        sViewsWithIds.put(cn.peldarel.adk.R.id.item_value, 3);
        // Slot 4; the id comes from a different R class than the other three ids.
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.arrow, 4);
    }

    public CommonItemViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root plus the four mapped children.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.arrow = (ImageView) bindings[4];
        this.itemKey = (TextView) bindings[2];
        this.itemValue = (TextView) bindings[3];
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.topLine = (View) bindings[1];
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
