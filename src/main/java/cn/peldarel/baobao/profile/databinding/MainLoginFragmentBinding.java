/*
 * Data binding for the first login page. The constructor maps the root LinearLayout and four icon
 * views, one per way to log in. No variable is bound, so executeBindings only clears the dirty
 * flags.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.peldarel.hellouncle.R;

/**
 * Binding of main_login_fragment. The first login page: one button per way to log in.
 */
public class MainLoginFragmentBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids map to slots 1 to 4 in the order wx, qq, weibo, phone; the casts in the constructor
        // read the same slots, so both must change together.
        sViewsWithIds.put(R.id.wx_icon, 1);
        sViewsWithIds.put(R.id.qq_icon, 2);
        sViewsWithIds.put(R.id.weibo_icon, 3);
        sViewsWithIds.put(R.id.phone_icon, 4);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final ImageView wxIcon;
    @NonNull
    public final ImageView qqIcon;
    @NonNull
    public final ImageView weiboIcon;
    @NonNull
    public final ImageView phoneIcon;
    // bit 0x1: full rebind requested
    private long mDirtyFlags = -1;

    public MainLoginFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root, the others come by id.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.wxIcon = (ImageView) bindings[1];
        this.qqIcon = (ImageView) bindings[2];
        this.weiboIcon = (ImageView) bindings[3];
        this.phoneIcon = (ImageView) bindings[4];
        setRootTag(root);
        // mDirtyFlags starts at -1 and is set to 0x1 here, so a new binding always begins with a
        // rebind pending.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from invalidateAll until executeBindings clears the flags.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variable id is refused, as the layout has none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is watched, so no change ever schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Read and clear share one lock so an invalidateAll from another thread is not wiped out
        // between them.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // nothing in this layout is bound to a variable
    }
}
