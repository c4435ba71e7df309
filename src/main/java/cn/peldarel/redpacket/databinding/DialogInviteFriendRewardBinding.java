package cn.peldarel.redpacket.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import cn.peldarel.adk.data.UserBaseData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.devlib.widget.BBImageView;

/**
 * Binds a layout with a single BBImageView avatar in slot 1 under a LinearLayout root in slot 0,
 * and loads the user's portrait into it. Setting userProfile, directly or via setVariable with id
 * 25, sets dirty bit 0x1, notifies property 25 and requests a rebind. executeBindings then walks
 * userProfile.userBase.portraitUrl null-safely and hands the result to
 * DataBindingImageUtil.setImageUrl.
 */
public class DialogInviteFriendRewardBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Neither view has an id entry here; both slots are read by index in the constructor.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final BBImageView avatar;
    @NonNull
    private final LinearLayout rootLayout;
    // variables
    @Nullable
    private UserProfileData userProfile;

    public DialogInviteFriendRewardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Size 2 holds the root in slot 0 and the avatar in slot 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.avatar = (BBImageView) bindings[1];
        this.avatar.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Construction leaves 0x2 set, so the first rebind pass loads the avatar even if
                // no profile was ever set, passing a null URL.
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
        if (25 == variableId) {
            setUserProfile((UserProfileData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUserProfile(@Nullable UserProfileData userProfile) {
        this.userProfile = userProfile;
        synchronized(this) {
            // OR keeps any pending 0x2 bit, giving 0x3 when the profile is set before the first
            // pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock lets a later setUserProfile set a new bit for the next pass.
            mDirtyFlags = 0;
        }
        UserProfileData userProfile = this.userProfile;
        java.lang.String userPortraitUrl = null;

        if ((dirtyFlags & 0x3L) != 0) {
            UserBaseData userBase = null;
            if (userProfile != null) {
                // read userProfile.userBase
                userBase = userProfile.userBase;
            }


            if (userBase != null) {
                // read userProfile.userBase.portraitUrl
                userPortraitUrl = userBase.portraitUrl;
            }
        }
        // Mask 0x3 covers both bits, so both a full invalidation and a profile change redraw the
        // avatar.
        if ((dirtyFlags & 0x3L) != 0) {

            cn.peldarel.common.databinding.DataBindingImageUtil.setImageUrl(this.avatar, userPortraitUrl);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
