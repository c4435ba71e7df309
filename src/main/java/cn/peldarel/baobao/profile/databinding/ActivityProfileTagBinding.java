/*
 * Binds a layout whose root is a LinearLayout holding a title bar. The static map gives the
 * title_layout view slot 1, and mapBindings fills a two-slot array with the root in slot 0. There
 * are no variables, so the single dirty bit set by invalidateAll is only cleared by
 * executeBindings, and no view is updated.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ActivityProfileTagBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();

    static {
        viewIdMap.put(cn.peldarel.baobao.profile.R.id.title_layout, 1);
    }

    // views
    @NonNull
    public final cn.peldarel.adk.core.widget.TitleBar titleBar;
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    /**
     * Starts with every bit set, and the constructor's invalidateAll then narrows it to 0x1.
     */
    private long dirtyFlags = -1;

    public ActivityProfileTagBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, includedLayouts, viewIdMap);
        this.rootLayout = (android.widget.LinearLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.titleBar = (cn.peldarel.adk.core.widget.TitleBar) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only reads and clears the flags under the lock, which makes hasPendingBindings return
        // false afterwards.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

}
