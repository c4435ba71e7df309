/*
 * Fills one row of a family member list from a UserProfileData: selection icon, portrait,
 * nickname, donation count, and grade, role and sex texts through helper binders. setUserProfile,
 * or setVariable with id 25, stores the profile, marks bit 0 dirty and requests a rebind;
 * invalidateAll marks bit 1. executeBindings reads and clears both bits under the object's lock
 * and, if either was set, recomputes every value from the current profile and writes all seven
 * bound views at once. No field inside the profile is observed, so a change to an already set
 * profile shows only after setUserProfile or invalidateAll is called again.
 */
package cn.peldarel.baobao.chat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.data.UserBaseData;
import cn.peldarel.adk.data.UserFamily;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adk.databinding.DataBindingUserUtil;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.common.databinding.DataBindingWerewolfUtil;
import cn.peldarel.devlib.widget.BBImageView;

public class FamilyManagerItemViewLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TextView donateText;
    @NonNull
    public final TextView nickNameText;
    @NonNull
    public final TextView profileText;
    @NonNull
    public final ImageView selectIcon;
    @NonNull
    public final BBImageView portraitImage;
    @NonNull
    public final LinearLayout llInfo;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView userExtraText;
    @NonNull
    public final TextView userInfoText;
    @Nullable
    private UserProfileData userProfile;
    private long dirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        // llInfo has no binding expression, so it is found by its id and placed in slot 8, after
        // the bound views.
        sViewsWithIds.put(R.id.ll_info, 8);
    }

    public FamilyManagerItemViewLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Nine slots: the root at 0, the seven bound views at 1 to 7 and llInfo at 8; if these
        // indices drift from the layout, the casts below fail or pick the wrong view.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.donateText = (TextView) bindings[7];
        this.donateText.setTag(null);
        this.nickNameText = (TextView) bindings[3];
        this.nickNameText.setTag(null);
        this.portraitImage = (BBImageView) bindings[2];
        this.portraitImage.setTag(null);
        this.profileText = (TextView) bindings[5];
        this.profileText.setTag(null);
        this.selectIcon = (ImageView) bindings[1];
        this.selectIcon.setTag(null);
        this.llInfo = (LinearLayout) bindings[8];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.userExtraText = (TextView) bindings[4];
        this.userExtraText.setTag(null);
        this.userInfoText = (TextView) bindings[6];
        this.userInfoText.setTag(null);
        setRootTag(root);
        // Ending the constructor with everything marked dirty makes the first executeBindings fill
        // the views even if no profile is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 (value 2) requests a full rebind; executeBindings tests it together with the
            // profile bit through the mask 3, so both lead to the same work.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Flags start at -1, but the constructor's invalidateAll overwrites them with 2, so
        // "pending" means a bind was requested since the last executeBindings.
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 25 is accepted; any other id returns false and leaves the binding unchanged.
        if (25 == variableId) {
            setUserProfile((UserProfileData) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The profile is stored outside the lock, and then bit 0 is set inside it.
     * notifyPropertyChanged(25) tells listeners on this binding, and requestRebind schedules
     * executeBindings rather than updating the views now.
     */
    public void setUserProfile(@Nullable UserProfileData userProfile) {
        this.userProfile = userProfile;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and zeroing the flags in one locked step means a setter called during the
            // bind sets a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Drawable selectIconAndroidDrawableIconXuanzeXuanzhongSelectIconAndroidDrawableIconXuanze = null;
        int userFamilyDonateNum = 0;
        String userBaseNickName = null;
        UserProfileData userProfile = this.userProfile;
        String userBasePortraitUrl = null;
        String stringDonateNum = null;
        if ((dirtyFlags & 3) != 0) {
            boolean userProfileMInnerIsSelect;
            UserFamily userProfileUserFamily;
            UserBaseData userProfileUserBase;
            // A null profile leaves the selection false and both nested objects null, so the row
            // still binds: unselected icon, donation count 0, and null nickname and portrait URL.
            if (userProfile != null) {
                userProfileMInnerIsSelect = userProfile.mInnerIsSelect;
                userProfileUserFamily = userProfile.userFamily;
                userProfileUserBase = userProfile.userBase;
            } else {
                userProfileMInnerIsSelect = false;
                userProfileUserFamily = null;
                userProfileUserBase = null;
            }
            if ((dirtyFlags & 3) != 0) {
                if (userProfileMInnerIsSelect) {
                    dirtyFlags |= 8;
                } else {
                    dirtyFlags |= 4;
                }
            }
            // The selection flag picks the drawable: R.drawable.icon_xuanze_xuanzhong when
            // mInnerIsSelect is true, R.drawable.icon_xuanze otherwise.
            selectIconAndroidDrawableIconXuanzeXuanzhongSelectIconAndroidDrawableIconXuanze = userProfileMInnerIsSelect ? getDrawableFromResource(this.selectIcon, R.drawable.icon_xuanze_xuanzhong) : getDrawableFromResource(this.selectIcon, R.drawable.icon_xuanze);
            if (userProfileUserFamily != null) {
                userFamilyDonateNum = userProfileUserFamily.donateNum;
            }
            if (userProfileUserBase != null) {
                userBaseNickName = userProfileUserBase.nickName;
                userBasePortraitUrl = userProfileUserBase.portraitUrl;
            }
            // The count comes before the family_donate string resource, so donateNum 12 gives "12"
            // followed by that string, and a row with no family data starts with "0".
            stringDonateNum = String.valueOf(userFamilyDonateNum) + this.donateText.getResources().getString(R.string.family_donate);
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.donateText, stringDonateNum);
            // The three helper binders receive the whole profile, which may be null, and derive
            // their text from it themselves.
            DataBindingWerewolfUtil.bindGrade(this.profileText, userProfile);
            ImageViewBindingAdapter.setImageDrawable(this.selectIcon, selectIconAndroidDrawableIconXuanzeXuanzhongSelectIconAndroidDrawableIconXuanze);
            TextViewBindingAdapter.setText(this.nickNameText, userBaseNickName);
            DataBindingImageUtil.setImageUrl(this.portraitImage, userBasePortraitUrl);
            DataBindingUserUtil.bindFamilyRole(this.userInfoText, userProfile);
            DataBindingUserUtil.bindSex(this.userExtraText, userProfile);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
