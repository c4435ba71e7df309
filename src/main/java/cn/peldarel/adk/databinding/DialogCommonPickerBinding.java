/*
 * Binds a picker dialog layout: confirm and cancel TextViews and a NumberPickerView inside a
 * RelativeLayout root. The static map fixes each child's slot in the array that mapBindings fills.
 * The constructor copies each slot into its field with a cast, clears the root tag and attaches
 * the binding before the first invalidateAll. Without variables, executeBindings only clears the
 * dirty flag and makes no change to the views.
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

import cn.peldarel.common.widget.NumberPickerView;

public class DialogCommonPickerBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TextView cancel;
    @NonNull
    public final TextView confirm;
    private long mDirtyFlags = -1;
    @NonNull
    private final RelativeLayout root;
    @NonNull
    public final NumberPickerView numberPicker;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(cn.peldarel.adk.R.id.confirm, 1);
        // The cancel id comes from a different R class than the other two; its slot is 2, although
        // the cancel field is declared first.
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.cancel, 2);
        sViewsWithIds.put(cn.peldarel.adk.R.id.number_picker, 3);
    }

    public DialogCommonPickerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root plus three mapped ids.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.cancel = (TextView) bindings[2];
        this.confirm = (TextView) bindings[1];
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.numberPicker = (NumberPickerView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting 1 rather than ORing is enough here, because no other dirty bit is ever used.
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
