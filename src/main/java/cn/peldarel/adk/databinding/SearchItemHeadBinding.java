/*
 * Binding that shows a bound SchoolData's schoolName in a TextView. setData stores the object,
 * sets dirty bit 0x1, notifies property 2 and asks for a rebind. executeBindings takes the flags
 * under the lock and rewrites the text when either bit is set. Binding variable id 2 maps to
 * setData through setVariable.
 */
package cn.peldarel.adk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.peldarel.adk.data.SchoolData;

/**
 * Binding of search_item_head. One school found by a search: the bound SchoolData's name.
 */
public class SearchItemHeadBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView schoolName;
    @Nullable
    private SchoolData data;
    // bit 0x1: data changed, bit 0x2: full rebind requested
    private long mDirtyFlags = -1;

    public SearchItemHeadBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root, 1 the view tagged binding_1.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Public, so holders can reach the name view directly.
        this.schoolName = (TextView) bindings[1];
        this.schoolName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 2 is the id of data; any other id is not taken
        if (2 == variableId) {
            setData((SchoolData) variable);
            return true;
        }
        return false;
    }

    public void setData(@Nullable SchoolData data) {
        // The field is written outside the lock; only the dirty bit is guarded.
        this.data = data;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells callbacks registered on this binding that property 2 changed.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Nullable
    public SchoolData getData() {
        return data;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the field once, so every read in this pass sees one object; a setData during the
        // pass sets 0x1 again for the next pass.
        SchoolData data = this.data;
        // a changed data (0x1) or a full rebind (0x2) rewrites the views
        java.lang.String dataSchoolName = null;
        // Right after construction the flags are 0x2 and 0x2 & 0x3 is nonzero, so the name is
        // written. After setData alone they are 0x1, which also passes.
        if ((dirtyFlags & 0x3L) != 0) {
            // With null data the text is set to null, which empties the view.
            if (data != null) {
                // read data.schoolName
                dataSchoolName = data.getSchoolName();
            }
            android.databinding.adapters.TextViewBindingAdapter.setText(this.schoolName, dataSchoolName);
        }
    }
}
