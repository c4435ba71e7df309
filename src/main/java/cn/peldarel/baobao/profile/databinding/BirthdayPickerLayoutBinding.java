/*
 * Gives typed access to a birthday picker layout: confirm and cancel texts, year and month
 * pickers, a date picker and the root RelativeLayout. Its view ids come from three different
 * resource classes. It binds no variables, so each binding pass only clears the dirty flags.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.peldarel.adk.R;

public class BirthdayPickerLayoutBinding extends ViewDataBinding{

    public final android.widget.TextView cancelText;

    public final android.widget.TextView confirmText;

    public final android.widget.DatePicker datePicker;

    private final android.widget.RelativeLayout rootLayout;

    public final cn.peldarel.common.widget.NumberPickerView monthPicker;

    public final cn.peldarel.common.widget.NumberPickerView yearPicker;
    private static final android.databinding.ViewDataBinding.IncludedLayouts includedLayouts;

    private static final android.util.SparseIntArray viewIds;

    static {
        includedLayouts = null;
        // Each slot number must match the cast for that index in the constructor; slot 5 comes
        // from the day_picker id and is cast to DatePicker and stored as datePicker.
        viewIds = new android.util.SparseIntArray();
        viewIds.put(R.id.confirm, 1);
        viewIds.put(cn.peldarel.redpacket.R.id.cancel, 2);
        viewIds.put(cn.peldarel.baobao.profile.R.id.year_picker, 3);
        viewIds.put(cn.peldarel.baobao.profile.R.id.month_picker, 4);
        viewIds.put(cn.peldarel.baobao.profile.R.id.day_picker, 5);
    }

    private long dirtyFlags = -1L;

    public BirthdayPickerLayoutBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        super(bindingComponent, root, 0);

        // Six slots, with the root at 0 and the five listed views at 1 through 5.
        Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewIds);

        this.cancelText = (android.widget.TextView) bindings[2];
        this.confirmText = (android.widget.TextView) bindings[1];
        // Whatever view has the day_picker id must be a DatePicker, or this cast throws
        // ClassCastException.
        this.datePicker = (android.widget.DatePicker) bindings[5];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.monthPicker = (cn.peldarel.common.widget.NumberPickerView) bindings[4];
        this.yearPicker = (cn.peldarel.common.widget.NumberPickerView) bindings[3];

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the invalidate-all bit, since no variable bits exist.
            dirtyFlags = 0x1L;
        } 
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports every id as set without storing anything.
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
            // The flags are cleared under the same lock that invalidateAll and hasPendingBindings
            // use.
            this.dirtyFlags = 0;
        }
    }
}
