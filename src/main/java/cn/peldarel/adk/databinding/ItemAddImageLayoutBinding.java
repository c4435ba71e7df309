/*
 * Holds a LinearLayout of three text options: camera, gallery and cancel. It has no variables or
 * expressions, so binding passes only clear the dirty flag. Callers attach behaviour through the
 * public text fields.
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

import cn.peldarel.adk.R;

public class ItemAddImageLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        sViewsWithIds = new SparseIntArray();
        // Each option is found by id only: camera in slot 1, gallery in slot 2 and cancel in slot
        // 3, with the root in slot 0.
        sViewsWithIds.put(R.id.camera, 1);
        sViewsWithIds.put(R.id.gallery, 2);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.cancel, 3);
    }

    // views
    @NonNull
    public final TextView cameraText;
    @NonNull
    public final TextView cancelText;
    @NonNull
    public final TextView galleryText;
    @NonNull
    private final LinearLayout rootLayout;

    /**
     * The only bit used is 0x1, set by invalidateAll; nothing else ever marks this binding dirty.
     */
    private long mDirtyFlags = -1L;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The pass copies and clears the flags and then does nothing more, since no view depends
        // on data.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // There are no variables, so any id is accepted and nothing is stored.
        return true;
    }

    public ItemAddImageLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // There are 4 slots, matching the root plus the three ids registered above.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.cameraText = (TextView) bindings[1];
        this.cancelText = (TextView) bindings[3];
        this.galleryText = (TextView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root was located by its tag, so its tag is cleared; the id-based texts keep theirs.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
