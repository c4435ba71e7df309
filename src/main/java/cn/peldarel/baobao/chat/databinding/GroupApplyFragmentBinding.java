/*
 * Holds the views of a list screen: a root FrameLayout containing a BBListView and a tip TextView,
 * with no bound variables. The two child views are found by id and exposed for the calling code to
 * fill, and executeBindings only clears the dirty flag.
 */
package cn.peldarel.baobao.chat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.redpacket.R;

public class GroupApplyFragmentBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray viewIds;
    static {
        // The list id comes from cn.peldarel.redpacket.R and the tip id from the chat module's R,
        // and they fill slots 1 and 2.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.list, 1);
        viewIds.put(cn.peldarel.baobao.chat.R.id.text_tip, 2);
    }
    private long dirtyFlags = -1;
    @NonNull
    public final BBListView listView;

    @NonNull
    private final FrameLayout rootLayout;

    @NonNull
    public final TextView tipText;

    public GroupApplyFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: the tagged root in slot 0 plus the two id lookups. Only the root's tag is
        // cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, viewIds);
        this.listView = (BBListView) bindings[1];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tipText = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every variable id as set without storing anything.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        // Snapshots and clears the flags. No view depends on them.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }
}
