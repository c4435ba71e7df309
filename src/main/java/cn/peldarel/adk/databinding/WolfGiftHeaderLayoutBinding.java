/*
 * Binds a header whose avatar is loaded from a UserProfileData's userBase.portraitUrl;
 * receiverNickname and suffix are exposed as public fields, but nothing here writes to them. The
 * constructor maps four views and calls invalidateAll. setUserProfile marks bit 0x1 and requests a
 * rebind. executeBindings then clears the flags under the object's lock and pushes the URL into
 * the avatar.
 */
package cn.peldarel.adk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.data.UserBaseData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.devlib.widget.BBImageView;

public class WolfGiftHeaderLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps two view ids to their slots in the array that mapBindings returns: suffix to index
        // 2 and reciever_nickname to index 3. The root and avatar take indices 0 and 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.suffix, 2);
        sViewsWithIds.put(R.id.reciever_nickname, 3);
    }
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final TextView receiverNickname;
    @NonNull
    public final BBImageView avatar;
    @NonNull
    public final TextView suffix;
    @Nullable
    private UserProfileData mUserProfile;

    private long mDirtyFlags = -1L;

    public WolfGiftHeaderLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Found by id, so unlike the root and the avatar, this view's tag is left as it is; the
        // same holds for suffix.
        this.receiverNickname = (TextView) bindings[3];
        this.avatar = (BBImageView) bindings[1];
        this.avatar.setTag(null);
        this.suffix = (TextView) bindings[2];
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
        // 25 is the binding id of the userProfile variable
        if (25 == variableId) {
            setUserProfile((UserProfileData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Null is accepted; the next binding pass then hands a null URL to the avatar.
     */
    public void setUserProfile(@Nullable UserProfileData UserProfile) {
        this.mUserProfile = UserProfile;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared together under the lock, so a change made during binding
        // sets new bits and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
            // localize variables for thread safety
            // userProfile
            UserProfileData userProfile = mUserProfile;
            // userProfile.userBase.portraitUrl
            String userProfileUserBasePortraitUrl = null;
            // userProfile.userBase
            UserBaseData userProfileUserBase = null;

        // A null profile or a null userBase leaves the URL null, and
        // DataBindingImageUtil.setImageUrl still receives that null for the avatar.
        if ((dirtyFlags & 0x3L) != 0) {
                if (userProfile != null) {
                    userProfileUserBase = userProfile.userBase;
                }
                if (userProfileUserBase != null) {
                    // read userProfile.userBase.portraitUrl
                    userProfileUserBasePortraitUrl = userProfileUserBase.portraitUrl;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            DataBindingImageUtil.setImageUrl(this.avatar, userProfileUserBasePortraitUrl);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
