/*
 * Binds a LinearLayout root that contains two included header layouts, each with its own binding,
 * plus a tab view found by id. The class has no variables of its own. Its work is to forward
 * lifecycle owner, invalidation, pending checks and rebind passes to the two included bindings. A
 * local dirty-flag word records changes those children report through onFieldChange. In the
 * constructor, mapBindings fills the view slots and setContainedBinding registers the children;
 * invalidateAll then schedules the first pass.
 */
package cn.peldarel.adk.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class GiftDialogLayoutBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // There are four view slots: 0 is the root, 1 and 2 are the included headers, and 3 is the
        // tab view. The setIncludes call on slot 0 says the children at indexes 1 and 2 are
        // inflated from those two layouts.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[]{"gift_tab_header_layout", "wolf_gift_header_layout"}, new int[]{1, 2}, new int[]{cn.peldarel.adk.R.layout.gift_tab_header_layout, cn.peldarel.adk.R.layout.wolf_gift_header_layout});

        sViewsWithIds = new android.util.SparseIntArray();
        // The table view has no binding expression. It is still kept in slot 3 so the constructor
        // can expose it as giftTabLayout.
        sViewsWithIds.put(cn.peldarel.adk.R.id.table, 3);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    /**
     * The value -1 sets every bit until the constructor's invalidateAll replaces it. Bit 0x1 means
     * the gift tab header changed, 0x2 means the wolf header changed, and 0x4 means full
     * invalidation.
     */
    private long mDirtyFlags = -1L;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change flagged during this pass
        // lands in a fresh word. This pass does not read the copy; it only runs the children's
        // bindings.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // executeBindingsOn runs any pending work of an included binding now, so the child updates
        // in the same pass as its parent.
        executeBindingsOn(giftTabHeader);
        executeBindingsOn(wolfGiftHeader);
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so invalidation replaces any earlier partial
                // bits.
                mDirtyFlags = 0x4L;
        }
        // The children are invalidated as well, so the whole tree rebinds, not just this level.
        giftTabHeader.invalidateAll();
        wolfGiftHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The parent counts as pending if either included binding still has work, even when its
        // own flags are zero.
        if (giftTabHeader.hasPendingBindings()) {
            return true;
        }
        if (wolfGiftHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The owner is passed to each included binding so both children share the parent's owner.
        super.setLifecycleOwner(lifecycleOwner);
        giftTabHeader.setLifecycleOwner(lifecycleOwner);
        wolfGiftHeader.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 0 and 1 match the two included bindings, as the casts show. Any other id is not
        // observed here and returns false.
        switch (localFieldId) {
            case 0:
                return onChangeGiftTabHeader((GiftTabHeaderLayoutBinding) object, fieldId);
            case 1:
                return onChangeWolfGiftHeader((WolfGiftHeaderLayoutBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeGiftTabHeader(GiftTabHeaderLayoutBinding binding, int fieldId) {
        // Only fieldId 0, a change to the whole child binding, marks bit 0x1. Returning true tells
        // the base class to schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeWolfGiftHeader(WolfGiftHeaderLayoutBinding binding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // There are no variables, so any id is accepted and nothing is stored.
        return true;
    }

    @Nullable
    public final GiftTabHeaderLayoutBinding giftTabHeader;
    @NonNull
    public final cn.peldarel.baobao.gift.view.GiftTabLayout giftTabLayout;
    @Nullable
    public final WolfGiftHeaderLayoutBinding wolfGiftHeader;
    public GiftDialogLayoutBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // The 2 is the number of observed local fields, one for each included binding that
        // onFieldChange handles.
        super(bindingComponent, root, 2);
        // The 4 must match the slot count given to IncludedLayouts, or the included indexes 1 and
        // 2 would not fit.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.giftTabHeader = (cn.peldarel.adk.databinding.GiftTabHeaderLayoutBinding) bindings[1];
        setContainedBinding(this.giftTabHeader);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's tag was only needed to locate it during mapping; clearing it leaves the
        // view's tag free.
        this.rootLayout.setTag(null);
        this.giftTabLayout = (cn.peldarel.baobao.gift.view.GiftTabLayout) bindings[3];
        this.wolfGiftHeader = (cn.peldarel.adk.databinding.WolfGiftHeaderLayoutBinding) bindings[2];
        setContainedBinding(this.wolfGiftHeader);
        // This links the binding to root so it can be looked up from the view later.
        setRootTag(root);
        invalidateAll();
    }
}
