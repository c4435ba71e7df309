/*
 * Exposes a settings screen's views as fields looked up once by id: a title bar, a divider and
 * five ProfileItemView rows for blacklist, clear, invite, help_feedback and logout. No values are
 * bound; the dirty mask only drives the base class's cycle, set to 0x1 by invalidateAll and
 * cleared by executeBindings.
 */
package cn.peldarel.hellouncle.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.peldarel.hellouncle.R;

public class SettingLayoutBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds
            = new android.util.SparseIntArray();
    static {
        // The constructor reads these same indexes back, for example invite at 5 and help_feedback
        // at 6, so both places must change together.
        sViewsWithIds.put(R.id.titlebar, 1);
        sViewsWithIds.put(R.id.remind_divid, 2);
        sViewsWithIds.put(R.id.blacklist, 3);
        sViewsWithIds.put(R.id.clear, 4);
        sViewsWithIds.put(R.id.invite, 5);
        sViewsWithIds.put(R.id.help_feedback, 6);
        sViewsWithIds.put(R.id.logout, 7);
    }
    // views
    @NonNull
    public final cn.peldarel.hellouncle.widget.ProfileItemView blacklistItem;
    @NonNull
    public final cn.peldarel.hellouncle.widget.ProfileItemView clearItem;
    @NonNull
    public final cn.peldarel.hellouncle.widget.ProfileItemView helpFeedbackItem;
    @NonNull
    public final cn.peldarel.hellouncle.widget.ProfileItemView inviteItem;
    @NonNull
    public final cn.peldarel.hellouncle.widget.ProfileItemView logoutItem;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.ImageView remindDivider;
    @NonNull
    public final cn.peldarel.adk.core.widget.TitleBar titleBar;

    /**
     * Starts with every bit set, so the binding is pending until the constructor's invalidateAll
     * narrows the mask to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SettingLayoutBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 8 slots: the root at 0 and the seven id-mapped views at 1 to 7.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.blacklistItem = (cn.peldarel.hellouncle.widget.ProfileItemView) bindings[3];
        this.clearItem = (cn.peldarel.hellouncle.widget.ProfileItemView) bindings[4];
        this.helpFeedbackItem = (cn.peldarel.hellouncle.widget.ProfileItemView) bindings[6];
        this.inviteItem = (cn.peldarel.hellouncle.widget.ProfileItemView) bindings[5];
        this.logoutItem = (cn.peldarel.hellouncle.widget.ProfileItemView) bindings[7];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's lookup tag is cleared before setRootTag stores this binding on the root.
        this.rootLayout.setTag(null);
        this.remindDivider = (android.widget.ImageView) bindings[2];
        this.titleBar = (cn.peldarel.adk.core.widget.TitleBar) bindings[1];
        setRootTag(root);
        // Schedules one bind pass, which only resets the mask.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until the first executeBindings clears the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {

            // Reports every id as accepted without storing it.
            return true;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the mask is the whole bind; no view is written.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Reports no field change for any id, so nothing here marks the binding dirty.
        return false;
    }
}
