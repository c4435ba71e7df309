/*
 * Shows a single text line in a FrameLayout, falling back to a string resource when no text is
 * set. setText stores the value, sets dirty bit 1 and requests a rebind. invalidateAll sets bit 2.
 * executeBindings snapshots and clears the flags, then writes the text if either bit was set. Both
 * views are located by mapBindings without an id map, and their tags are cleared afterwards.
 */
package cn.peldarel.adk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.peldarel.adk.R;

public class CommonNoDataBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1;
    @NonNull
    private final FrameLayout root;
    @Nullable
    private String text;
    @NonNull
    public final TextView textView;

    static {
        sIncludes = null;
        // No id map: both views are found by mapBindings without ids, as shown by both tags being
        // cleared in the constructor.
        sViewsWithIds = null;
    }

    public CommonNoDataBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.textView = (TextView) bindings[1];
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 forces a full rebind; it is distinct from bit 1, which setText uses, and
            // executeBindings acts on either bit through the mask 3.
            this.mDirtyFlags = 2;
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
        // Only variable id 2 is accepted; any other id returns false and leaves the state
        // unchanged.
        if (2 != variableId) {
            return false;
        }
        setText((String) variable);
        return true;
    }

    public void setText(@Nullable String Text) {
        this.text = Text;
        synchronized (this) {
            // ORed rather than assigned, so a pending invalidateAll bit 2 is not lost.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String textJavaLangObjectNull = null;
        String text = this.text;
        boolean textNullText = false;
        // Example: right after construction the flags are 2, 2 & 3 = 2 is non-zero and text is
        // null, so the fallback string is shown. After setText("abc") the flags are 1, and "abc"
        // is written.
        if ((dirtyFlags & 3) != 0) {
            textNullText = text == null;
            if ((dirtyFlags & 3) != 0) {
                if (textNullText) {
                    dirtyFlags |= 8;
                } else {
                    dirtyFlags |= 4;
                }
            }
        }
        if ((dirtyFlags & 3) != 0) {
            textJavaLangObjectNull = textNullText ? this.textView.getResources().getString(R.string.whisper_no_data) : text;
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.textView, textJavaLangObjectNull);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
