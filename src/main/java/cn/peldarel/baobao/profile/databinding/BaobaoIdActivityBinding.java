/*
 * Holds typed references to the number text, share button and root layout of the BaobaoId screen.
 * It binds no variables, so each binding pass does nothing beyond clearing its flags.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.peldarel.baobao.profile.R;

public class BaobaoIdActivityBinding extends ViewDataBinding{

    public final android.widget.TextView numberText;

    public final android.widget.Button shareButton;

    private final android.widget.LinearLayout rootLayout;
    private static final android.databinding.ViewDataBinding.IncludedLayouts includedLayouts;

    private static final android.util.SparseIntArray viewIds;

    static {
        includedLayouts = null;
        // Maps the number and share view ids to slots 1 and 2, with the root in slot 0.
        viewIds = new android.util.SparseIntArray();
        viewIds.put(R.id.baobao_num, 1);
        viewIds.put(R.id.bbid_share, 2);
    }

    /**
     * With no variables, 0x1 is the only bit used, and it means invalidate all.
     */
    private long dirtyFlags = -1L;

    public BaobaoIdActivityBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        super(bindingComponent, root, 0);

        // Three slots, matching the indexes cast below.
        Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, viewIds);

        this.numberText = (android.widget.TextView) bindings[1];
        this.shareButton = (android.widget.Button) bindings[2];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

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
            // Stays true from construction until the first binding pass clears the flags.
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id and ignores the value, because there is no variable to set.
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
            // Clearing the flags is the whole pass, and it makes hasPendingBindings report false
            // afterwards.
            this.dirtyFlags = 0;
        }
    }
}
