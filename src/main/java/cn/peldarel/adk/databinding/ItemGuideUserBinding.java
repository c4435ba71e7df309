/*
 * Holds a user row with a head image, grade icon, user name, remind text and checkbox. It also
 * keeps a GuideData reference set through setVariable id 10. executeBindings writes nothing to the
 * views, so callers fill them through the public fields. setGuideData only stores the reference;
 * it sets no dirty bit and requests no rebind.
 */
package cn.peldarel.adk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.baobao.share.GuideData;
import cn.peldarel.devlib.widget.BBImageView;

public class ItemGuideUserBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        sViewsWithIds = new SparseIntArray();
        // All five content views are found by id only, in slots 1 to 5, with the root in slot 0.
        sViewsWithIds.put(R.id.head, 1);
        sViewsWithIds.put(R.id.grade, 2);
        sViewsWithIds.put(R.id.user_name, 3);
        sViewsWithIds.put(R.id.user_remind, 4);
        sViewsWithIds.put(R.id.check_box, 5);
    }

    // views
    @NonNull
    public final CheckBox checkBox;
    @NonNull
    public final BBImageView headImage;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final BBImageView gradeIcon;

    // variables
    @Nullable
    private GuideData mGuideData;

    /**
     * invalidateAll sets bit 0x2; no other method in this class changes the flags.
     */
    private long mDirtyFlags = -1L;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The pass only clears the flags, since no view is computed from guideData.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 10 is the guideData variable; other ids return false.
        if (10 == variableId) {
            setGuideData((GuideData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setGuideData(@Nullable GuideData GuideData) {
        this.mGuideData = GuideData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @NonNull
    public final TextView userNameText;
    @NonNull
    public final TextView remindText;
    public ItemGuideUserBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // There are 6 slots, matching the root plus the five ids registered above.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.checkBox = (CheckBox) bindings[5];
        this.headImage = (BBImageView) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Only the root was located by its tag, so only its tag is cleared.
        this.rootLayout.setTag(null);
        this.gradeIcon = (BBImageView) bindings[2];
        this.userNameText = (TextView) bindings[3];
        this.remindText = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }
}
