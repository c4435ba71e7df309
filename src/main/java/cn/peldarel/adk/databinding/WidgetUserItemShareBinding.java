/*
 * Binds one user row from a UserProfileData: a selection icon picked by mInnerIsSelect, an avatar
 * loaded from userBase.portraitUrl, and the text of userBase.nickName. The constructor maps four
 * views and calls invalidateAll. invalidateAll and setUserProfile only set bits in mDirtyFlags and
 * request a rebind. executeBindings later reads and clears those bits under the object's lock and
 * writes the derived values into the views. setVariable forwards the generic variable id to
 * setUserProfile.
 */
package cn.peldarel.adk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.peldarel.adk.R;
import cn.peldarel.adk.data.UserBaseData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.common.emoji.widget.EmojiTextView;
import cn.peldarel.devlib.widget.BBImageView;

public class WidgetUserItemShareBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    public final ImageView selectIcon;
    @NonNull
    public final BBImageView avatar;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final EmojiTextView nickName;
    @Nullable
    private UserProfileData mUserProfile;

    /**
     * Pending-change bits: 0x1 marks a new profile and 0x2 marks a full rebind. The constructor's
     * invalidateAll replaces the initial all-ones value with 0x2.
     */
    private long mDirtyFlags = -1L;

    public WidgetUserItemShareBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Returns the four views as one array with the root at index 0; each cast below expects
        // its index to hold that view type.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.selectIcon = (ImageView) bindings[1];
        this.selectIcon.setTag(null);
        this.avatar = (BBImageView) bindings[2];
        this.avatar.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nickName = (EmojiTextView) bindings[3];
        this.nickName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Set rather than ORed, since 0x2 alone already makes executeBindings rewrite
                // every view.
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
     * Views are not touched here, only in the next executeBindings. Null is accepted and gives the
     * empty state described there.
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
        // Reading and clearing in one locked step means a setter running during this pass sets
        // fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
            // localize variables for thread safety
            // userProfile
            UserProfileData userProfile = mUserProfile;
            // userProfile.mInnerIsSelect
            boolean userProfileIsSelect = false;
            // userProfile.userBase.portraitUrl
            String userProfileUserBasePortraitUrl = null;
            // userProfile.userBase
            UserBaseData userProfileUserBase = null;
            // userProfile.userBase.nickName
            String userProfileUserBaseNickName = null;
            // userProfile.mInnerIsSelect ? @drawable/iocn_select_green_n : @drawable/iocn_select_green_s
            Drawable userProfileIsSelectSelectIconAndroidDrawableIocnSelectGreenNSelectIconAndroidDrawableIocnSelectGreenS = null;

        // Either bit recomputes all three values. With a null profile every local keeps its
        // default, so the flag is false, iocn_select_green_s is chosen, and the avatar URL and
        // nickname stay null.
        if ((dirtyFlags & 0x3L) != 0) {

                if (userProfile != null) {
                    userProfileIsSelect = userProfile.mInnerIsSelect;
                    userProfileUserBase = userProfile.userBase;
                }

                if (userProfileIsSelect) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }

                // read userProfile.mInnerIsSelect ? @drawable/iocn_select_green_n : @drawable/iocn_select_green_s
                    userProfileIsSelectSelectIconAndroidDrawableIocnSelectGreenNSelectIconAndroidDrawableIocnSelectGreenS = (userProfileIsSelect) ? (getDrawableFromResource(this.selectIcon, R.drawable.iocn_select_green_n)) : (getDrawableFromResource(this.selectIcon, R.drawable.iocn_select_green_s));

                // A profile with a null userBase still sets the icon but passes a null nickname
                // and a null URL.
                if (userProfileUserBase != null) {
                    // read userProfile.userBase.nickName
                    userProfileUserBaseNickName = userProfileUserBase.nickName;
                    // read userProfile.userBase.portraitUrl
                    userProfileUserBasePortraitUrl = userProfileUserBase.portraitUrl;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // mInnerIsSelect true shows iocn_select_green_n and false shows iocn_select_green_s;
            // null values go straight to the views.
            ImageViewBindingAdapter.setImageDrawable(this.selectIcon, userProfileIsSelectSelectIconAndroidDrawableIocnSelectGreenNSelectIconAndroidDrawableIocnSelectGreenS);
            DataBindingImageUtil.setImageUrl(this.avatar, userProfileUserBasePortraitUrl);
            this.nickName.setText(userProfileUserBaseNickName);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
