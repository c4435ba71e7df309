/*
 * Binds one line of text into a list item. setText stores the string, marks bit 0x1 dirty and
 * schedules a rebind, and executeBindings copies it into the salary TextView. Bit 0x2 is the
 * invalidate-all bit set by the constructor, so the view is written once even if no text was ever
 * set.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class AnnualSalaryItemLayoutBinding extends ViewDataBinding{

    private final android.widget.LinearLayout rootLayout;

    private final android.widget.TextView salaryText;
    private static final android.databinding.ViewDataBinding.IncludedLayouts includedLayouts;

    private static final android.util.SparseIntArray viewIds;

    static {
        includedLayouts = null;
        // Null because both views this binding keeps are found through their tags instead of by
        // id.
        viewIds = null;
    }

    private @Nullable
    java.lang.String text;

    private long dirtyFlags = -1L;

    public AnnualSalaryItemLayoutBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        super(bindingComponent, root, 0);

        // Two slots, with the root LinearLayout at 0 and the salary TextView at 1.
        Object[] bindings = mapBindings(bindingComponent, root, 2, includedLayouts, viewIds);

        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.salaryText = (android.widget.TextView) bindings[1];
        this.salaryText.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 marks everything stale, while bit 0x1 belongs to the text variable.
            dirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // 2 is the binding variable id of the text
        if (2 == variableId) {
            // Casts to String, so any other type throws ClassCastException.
            setText((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setText(@Nullable java.lang.String text) {
        this.text = text;
        synchronized(this) {
            dirtyFlags |= 0x1L;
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
        synchronized(this) {
            // Takes and clears the flags in one locked step, so a concurrent setText is kept for
            // the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String text = this.text;

        // True on the first pass (0x2) and after any setText (0x1); a null text is passed straight
        // to the adapter.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.salaryText, text);
        }
    }
}
