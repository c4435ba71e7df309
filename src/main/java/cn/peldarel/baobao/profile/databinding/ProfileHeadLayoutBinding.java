/*
 * Fills the profile head from a UserProfileData. setUserProfile, or setVariable with id 25, stores
 * the object, sets dirty bit 0x1 and requests a rebind. executeBindings then writes the user
 * base's portrait URL, nickname and bbid into three views. Views 3 to 5 are found by their binding
 * tags and the rest by id, all in one nine-slot array. invalidateAll sets bit 0x2 instead, and
 * either bit makes executeBindings rewrite those three views. The back and edit buttons, the exam
 * icon, the edit label and the base info list are only exposed as fields for callers to wire up.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.devlib.widget.BBImageView;

import cn.peldarel.hellouncle.R;

/**
 * Binding of profile_head_layout. The head of a profile: the bound user's portrait, nickname and bbid, the edit buttons and the base info list.
 */
public class ProfileHeadLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 3, 4 and 5 are missing from this map because those views hold bound expressions
        // and are located by tag instead. The highest slot is 8, so mapBindings is given 9.
        sViewsWithIds.put(R.id.back_button, 1);
        sViewsWithIds.put(R.id.edit_button, 2);
        sViewsWithIds.put(R.id.exam_icon, 6);
        sViewsWithIds.put(R.id.edit_label, 7);
        sViewsWithIds.put(R.id.base_info, 8);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final TextView editButton;
    @NonNull
    public final BBImageView portrait;
    @NonNull
    public final TextView nickName;
    @NonNull
    public final TextView profileId;
    @NonNull
    public final ImageView examIcon;
    @NonNull
    public final TextView editLabel;
    @NonNull
    public final RecyclerView baseInfo;
    /**
     * Held only as a reference. Changes made inside the object are not observed, so they reach the
     * views only after setUserProfile or invalidateAll.
     */
    @Nullable
    private UserProfileData userProfile;
    // bit 0x1: userProfile changed, bit 0x2: full rebind requested
    private long mDirtyFlags = -1;

    public ProfileHeadLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root, 3 to 5 the views tagged binding_3 to binding_5, the others come by id.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.backButton = (ImageView) bindings[1];
        this.editButton = (TextView) bindings[2];
        this.portrait = (BBImageView) bindings[3];
        // Clears the binding tag that was used to find the portrait. The nickname and id views are
        // handled the same way in the next lines.
        this.portrait.setTag(null);
        this.nickName = (TextView) bindings[4];
        this.nickName.setTag(null);
        this.profileId = (TextView) bindings[5];
        this.profileId.setTag(null);
        this.examIcon = (ImageView) bindings[6];
        this.editLabel = (TextView) bindings[7];
        this.baseInfo = (RecyclerView) bindings[8];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Uses bit 0x2, not 0x1, so a full rebind is kept apart from the userProfile-changed
            // bit. Either bit passes the 0x3 mask in executeBindings.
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
        // 25 is the id of userProfile; any other id is not taken
        if (25 == variableId) {
            setUserProfile((UserProfileData) variable);
            return true;
        }
        return false;
    }

    public void setUserProfile(@Nullable UserProfileData userProfile) {
        // The field is assigned before the flag is set, so a rebind that sees bit 0x1 reads the
        // new object.
        this.userProfile = userProfile;
        synchronized (this) {
            // ORs the bit rather than assigning it, so a pending full rebind is kept. For example,
            // 0x2 | 0x1 gives 0x3.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that property 25 changed, then schedules the rebind
        // itself.
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Nullable
    public UserProfileData getUserProfile() {
        return userProfile;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UserProfileData userProfile = this.userProfile;
        // a changed userProfile (0x1) or a full rebind (0x2) rewrites the views
        java.lang.String userProfileUserBaseNickName = null;
        java.lang.String userProfileUserBasePortraitUrl = null;
        long userProfileUserBaseBbid = 0;
        // If dirtyFlags is 0x1, 0x2 or 0x3, the mask gives a nonzero value and all three views are
        // rewritten. If it is 0, for example on a second executeBindings with no change in
        // between, the views are left as they are.
        if ((dirtyFlags & 0x3L) != 0) {
            // If userProfile or its userBase is null, the defaults stay: a null URL, a null
            // nickname and a bbid of 0. The id text is then still formatted, with 0.
            if (userProfile != null) {
                // read userProfile.userBase
                cn.peldarel.adk.data.UserBaseData userProfileUserBase = userProfile.userBase;
                if (userProfileUserBase != null) {
                    // read userProfile.userBase.nickName, userProfile.userBase.portraitUrl, userProfile.userBase.bbid
                    userProfileUserBaseNickName = userProfileUserBase.nickName;
                    userProfileUserBasePortraitUrl = userProfileUserBase.portraitUrl;
                    userProfileUserBaseBbid = userProfileUserBase.bbid;
                }
            }
            cn.peldarel.common.databinding.DataBindingImageUtil.setImageUrl(this.portrait, userProfileUserBasePortraitUrl);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nickName, userProfileUserBaseNickName);
            // The long bbid is passed as the format argument of R.string.profile_id_text, and the
            // string is read from the view's resources on each rebind.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.profileId,
                    this.profileId.getResources().getString(R.string.profile_id_text, userProfileUserBaseBbid));
        }
    }
}
