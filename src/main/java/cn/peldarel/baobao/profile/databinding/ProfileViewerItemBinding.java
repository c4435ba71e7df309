/*
 * Binds profile_viewer_item, a frame holding a single avatar image. setData and invalidateAll set
 * dirty bits under the lock and ask for a rebind. executeBindings takes and clears the bits, then
 * hands data.userBase.portraitUrl to DataBindingImageUtil.setImageUrl for the avatar.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.devlib.widget.BBImageView;

/**
 * Binding of profile_viewer_item. One recent viewer on the profile page: the bound user's portrait.
 */
public class ProfileViewerItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // No id table is needed: the avatar is found by its binding tag, not by id.
        sViewsWithIds = null;
    }

    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    public final BBImageView avatar;
    @Nullable
    private UserProfileData data;
    // bit 0x1: data changed, bit 0x2: full rebind requested
    private long mDirtyFlags = -1;

    public ProfileViewerItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root, 1 the view tagged binding_1.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.avatar = (BBImageView) bindings[1];
        // Clears the avatar's binding tag once mapBindings has found it in slot 1.
        this.avatar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Forces the first pass to set the avatar, even with no data.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 2 is the id of data; any other id is not taken
        if (2 == variableId) {
            // A value that is not a UserProfileData throws ClassCastException.
            setData((UserProfileData) variable);
            return true;
        }
        return false;
    }

    public void setData(@Nullable UserProfileData data) {
        // The reference is stored unguarded; only the dirty bit is set under the lock.
        this.data = data;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that property 2 changed.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Nullable
    public UserProfileData getData() {
        return data;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Changes to fields inside data are not observed; to show a new portrait, call setData
        // again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the bits together keeps a concurrent setData from being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UserProfileData data = this.data;
        // a changed data (0x1) or a full rebind (0x2) rewrites the views
        java.lang.String dataUserBasePortraitUrl = null;
        // Example: after setData the bits are 0x1, and 0x1 & 0x3 is nonzero, so the image is set.
        if ((dirtyFlags & 0x3L) != 0) {
            if (data != null) {
                // read data.userBase
                cn.peldarel.adk.data.UserBaseData dataUserBase = data.userBase;
                if (dataUserBase != null) {
                    // read data.userBase.portraitUrl
                    dataUserBasePortraitUrl = dataUserBase.portraitUrl;
                }
            }
            // When data or its userBase is null, a null address is passed.
            cn.peldarel.common.databinding.DataBindingImageUtil.setImageUrl(this.avatar, dataUserBasePortraitUrl);
        }
    }
}
