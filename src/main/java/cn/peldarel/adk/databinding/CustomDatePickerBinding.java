package cn.peldarel.adk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.widget.DatePickerView;

/**
 * Binding without variables for a date picker with year, month and day wheels plus cancel and
 * select buttons.
 */
public class CustomDatePickerBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TextView cancel;
    @NonNull
    public final TextView select;
    @NonNull
    public final DatePickerView dayPicker;
    @NonNull
    public final View divider;
    @NonNull
    public final DatePickerView monthPicker;
    @NonNull
    public final DatePickerView yearPicker;
    /**
     * -1 leaves a bind pending until the first executeBindings.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final RelativeLayout root;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The tv_cancel and tv_select ids fill the cancel and select fields. The wheels follow at
        // slots 4 to 6 in year, month, day order.
        sViewsWithIds.put(cn.peldarel.adk.R.id.tv_cancel, 1);
        sViewsWithIds.put(cn.peldarel.adk.R.id.tv_select, 2);
        sViewsWithIds.put(cn.peldarel.adk.R.id.divider, 3);
        sViewsWithIds.put(cn.peldarel.adk.R.id.year_pv, 4);
        sViewsWithIds.put(cn.peldarel.adk.R.id.month_pv, 5);
        sViewsWithIds.put(cn.peldarel.adk.R.id.day_pv, 6);
    }

    public CustomDatePickerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The size of 7 is six ids plus the root.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        // Fields are assigned out of slot order, so each cast must match the slot given in the
        // static block.
        this.dayPicker = (DatePickerView) bindings[6];
        this.divider = (View) bindings[3];
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.monthPicker = (DatePickerView) bindings[5];
        this.cancel = (TextView) bindings[1];
        this.select = (TextView) bindings[2];
        this.yearPicker = (DatePickerView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Bit 1 is the only flag. Setting it and requesting a rebind runs an empty binding pass.
     */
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

    /**
     * Clears the flags. There are no expressions to apply.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
