/*
 * Binds an optional NewAdData to a layout made of a LinearLayout holding one Button, and copies
 * the item's desc string onto the button. setData and invalidateAll only record dirty bits in
 * mDirtyFlags under the instance lock and then ask for a rebind. executeBindings later takes and
 * clears those bits and does the view work. The constructor ends with invalidateAll, so the first
 * pass always writes the text.
 */
package cn.peldarel.hellouncle.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import cn.peldarel.adk.data.NewAdData;

public class NewAdViewLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final Button descButton;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    // variables
    @Nullable
    private NewAdData data;

    public NewAdViewLayoutBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Two views are mapped: the root is at index 0 and the button at index 1. There are no
        // included layouts and no extra id table, so both of those arguments are null.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.descButton = (android.widget.Button) bindings[1];
        this.descButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns the flags instead of ORing them in, so it replaces the all-ones initial
            // value with the single full-rebind bit 0x2.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setData((NewAdData) variable);
        } else {
            variableSet = false;
            }
        return variableSet;
    }

    public void setData(@Nullable NewAdData Data) {
        this.data = Data;
        synchronized(this) {
            // ORing in bit 0x1 keeps any pending 0x2, so both causes reach the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared in one locked step. A setData that arrives during the
        // view update sets a fresh bit and gets its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataDesc = null;
        NewAdData data = this.data;

        // Mask 0x3 covers both bits, so a new data object or a full invalidation leads here. A
        // null data object leaves dataDesc null, which clears the button text.
        if ((dirtyFlags & 0x3L) != 0) {

                if (data != null) {
                    // read data.desc
                    dataDesc = data.desc;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.descButton, dataDesc);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
