/*
 * Binds an optional TopicGuideNewData to a LinearLayout that wraps one Button, and shows the
 * item's text string on that button. Changes are only recorded as dirty bits under the instance
 * lock: 0x1 for a new data object and 0x2 for a full invalidation. executeBindings applies them
 * later in one batch. The constructor ends with invalidateAll, so the text is written on the first
 * pass even if no data is ever set.
 */
package cn.peldarel.hellouncle.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import cn.peldarel.adk.data.TopicGuideNewData;

public class TopicGuideNewLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final Button textButton;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    // variables
    @Nullable
    private TopicGuideNewData data;

    public TopicGuideNewLayoutBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Index 0 is the root layout and index 1 is the button. The include and id tables are null
        // because the layout has neither.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textButton = (android.widget.Button) bindings[1];
        this.textButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This overwrites rather than ORs, which turns the all-ones field initializer into
            // just the full-rebind bit.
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
        // Only variable id 2 is handled here. Any other id changes nothing and returns false.
        if (2 == variableId) {
            setData((TopicGuideNewData) variable);
        } else {
            variableSet = false;
            }
        return variableSet;
    }

    public void setData(@Nullable TopicGuideNewData Data) {
        this.data = Data;
        synchronized(this) {
            // Bit 0x1 is added without clearing 0x2, so a pending full rebind is not lost.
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
        // Taking and zeroing the flags under the lock means later changes mark new bits for the
        // following pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataText = null;
        TopicGuideNewData data = this.data;

        // Either bit in mask 0x3 lands here. With null data, dataText stays null and the button is
        // left with empty text.
        if ((dirtyFlags & 0x3L) != 0) {

                if (data != null) {
                    // read data.text
                    dataText = data.text;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textButton, dataText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
