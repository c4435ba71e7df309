/*
 * Fills one family member row from a UserProfileData: portrait, nickname, donation count and,
 * through helper binders, grade, role and sex texts. setUserProfile, or setVariable with id 25,
 * stores the profile, sets dirty bit 0 and requests a rebind; invalidateAll sets bit 1.
 * executeBindings swaps the flags to zero under the lock and, if either bit was set, recomputes
 * every value from the stored profile and writes all six bound views. Nothing inside the profile
 * is observed, so later edits to it appear only after another set or invalidation.
 */
package cn.peldarel.baobao.chat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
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

public class FamilyUserItemViewLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TextView donateText;
    @NonNull
    public final TextView followText;
    @NonNull
    public final LinearLayout infoLayout;
    @NonNull
    public final TextView nickNameText;
    @NonNull
    public final BBImageView portraitImage;
    @NonNull
    public final TextView profileText;
    @NonNull
    public final LinearLayout llInfo;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView userInfoText;
    @NonNull
    public final TextView userTagText;
    @Nullable
    private UserProfileData userProfile;
    private long dirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        // Three views with no binding expression, info, ll_info and follow, are found by id and
        // placed in slots 7 to 9.
        sViewsWithIds.put(R.id.info, 7);
        sViewsWithIds.put(R.id.ll_info, 8);
        sViewsWithIds.put(R.id.follow, 9);
    }

    public FamilyUserItemViewLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Ten slots: the root at 0, the six bound views at 1 to 6, and the three id-mapped views
        // after them; the casts below depend on these indices.
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.donateText = (TextView) bindings[6];
        this.donateText.setTag(null);
        // followText and infoLayout come from id-mapped slots, and unlike the bound views their
        // tags are not cleared here.
        this.followText = (TextView) bindings[9];
        this.infoLayout = (LinearLayout) bindings[7];
        this.nickNameText = (TextView) bindings[2];
        this.nickNameText.setTag(null);
        this.portraitImage = (BBImageView) bindings[1];
        this.portraitImage.setTag(null);
        this.profileText = (TextView) bindings[4];
        this.profileText.setTag(null);
        this.llInfo = (LinearLayout) bindings[8];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.userInfoText = (TextView) bindings[5];
        this.userInfoText.setTag(null);
        this.userTagText = (TextView) bindings[3];
        this.userTagText.setTag(null);
        setRootTag(root);
        // Leaving bit 1 set means the first executeBindings writes the row even with no profile.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending means some bit was set since the last executeBindings; the initial -1 is
            // replaced in the constructor.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 25 is accepted; other ids return false and change nothing.
        if (25 == variableId) {
            setUserProfile((UserProfileData) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The field is stored before the locked flag update, so a bind triggered by this call already
     * sees the new profile.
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
            // Reading and zeroing in one locked step keeps a concurrent set from being lost: that
            // set raises a new bit and requests another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int userFamilyDonateNum = 0;
        String userBaseNickName = null;
        UserProfileData userProfile = this.userProfile;
        String userBasePortraitUrl = null;
        String stringDonateNum = null;
        if ((dirtyFlags & 3) != 0) {
            UserFamily userProfileUserFamily;
            UserBaseData userProfileUserBase;
            // A null profile yields donation 0 and a null nickname and portrait URL, so the row
            // still binds.
            if (userProfile != null) {
                userProfileUserFamily = userProfile.userFamily;
                userProfileUserBase = userProfile.userBase;
            } else {
                userProfileUserFamily = null;
                userProfileUserBase = null;
            }
            if (userProfileUserFamily != null) {
                userFamilyDonateNum = userProfileUserFamily.donateNum;
            }
            if (userProfileUserBase != null) {
                userBaseNickName = userProfileUserBase.nickName;
                userBasePortraitUrl = userProfileUserBase.portraitUrl;
            }
            // The number comes first, then the family_donate string: donateNum 5 gives "5"
            // followed by that string.
            stringDonateNum = String.valueOf(userFamilyDonateNum) + this.donateText.getResources().getString(R.string.family_donate);
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.donateText, stringDonateNum);
            // The helper binders take the whole profile, possibly null, and derive their own text.
            DataBindingWerewolfUtil.bindGrade(this.profileText, userProfile);
            TextViewBindingAdapter.setText(this.nickNameText, userBaseNickName);
            DataBindingImageUtil.setImageUrl(this.portraitImage, userBasePortraitUrl);
            DataBindingUserUtil.bindFamilyRole(this.userInfoText, userProfile);
            DataBindingUserUtil.bindSex(this.userTagText, userProfile);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
