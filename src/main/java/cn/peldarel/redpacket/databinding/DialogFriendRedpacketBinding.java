package cn.peldarel.redpacket.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.peldarel.adk.data.UserBaseData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.devlib.widget.BBImageView;
import cn.peldarel.redpacket.R;

/**
 * Binds the friend red packet dialog layout and shows the user's portrait in the avatar view.
 * Setting userProfile, directly or through setVariable with id 25, marks it dirty and asks for a
 * rebind; executeBindings then reads userProfile.userBase.portraitUrl and passes it to
 * DataBindingImageUtil.setImageUrl. Bit 0x1 marks a changed profile and bit 0x2 a full
 * invalidation; either one triggers the image update.
 */
public class DialogFriendRedpacketBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The listed ids fill slots 2 to 4; slot 1, the avatar, has no entry in this table.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back_image, 2);
        sViewsWithIds.put(R.id.close, 3);
        sViewsWithIds.put(R.id.confirm, 4);
    }
    // views
    @NonNull
    public final ImageView backImage;
    @NonNull
    public final ImageView close;
    @NonNull
    public final ImageView confirm;
    @NonNull
    public final BBImageView avatar;
    @NonNull
    private final LinearLayout rootLayout;
    // variables
    @Nullable
    private UserProfileData userProfile;

    public DialogFriendRedpacketBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.backImage = (ImageView) bindings[2];
        this.close = (ImageView) bindings[3];
        this.confirm = (ImageView) bindings[4];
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
        // Only id 25 is accepted; any other id leaves the binding unchanged and returns false.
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
            // OR adds bit 0x1 to any pending bits, so a change made before the first rebind gives
            // 0x3, on top of the constructor's 0x2.
            mDirtyFlags |= 0x1L;
        }
        // Listeners on property 25 are notified before the rebind is requested.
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
            // The flags are copied and cleared under the lock, so a change made while this pass
            // runs sets a fresh bit and causes another pass.
            mDirtyFlags = 0;
        }
        UserProfileData userProfile = this.userProfile;
        java.lang.String userPortraitUrl = null;

        // Each link is null-checked: a null profile or a null userBase leaves the URL null, and
        // null is still passed to setImageUrl.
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
        // Example: after construction and one setUserProfile call the flags are 0x3; 0x3 & 0x3 is
        // nonzero, so the avatar is loaded from the new portrait URL.
        if ((dirtyFlags & 0x3L) != 0) {

            cn.peldarel.common.databinding.DataBindingImageUtil.setImageUrl(this.avatar, userPortraitUrl);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
