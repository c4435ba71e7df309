/*
 * Binds a friend-request list item to a UserProfileData: nick name, portrait image, position text,
 * an age view, and a paper tag view whose visibility follows whether the tag text is non-empty.
 * viewIdMap is null, so all five children are found by tag into slots 1 to 5, with the root in
 * slot 0. setUserProfile sets dirty bit 0x1 and requests a rebind, and invalidateAll sets 0x2.
 * executeBindings takes and clears the bits, reads fields from profile.userBase with null checks,
 * then writes every view when either bit is present.
 */
package cn.peldarel.adk.databinding;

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
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.common.emoji.widget.EmojiTextView;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.devlib.widget.BBImageView;
import cn.peldarel.hellouncle.widget.AgeView;
import cn.peldarel.hellouncle.widget.AgeViewKt;
import cn.peldarel.hellouncle.widget.PaperTagView;
import cn.peldarel.hellouncle.widget.PaperTagViewKt;

public class UserApplyFriendBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = null;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final EmojiTextView nickNameView;
    @NonNull
    public final BBImageView portraitView;
    @NonNull
    public final TextView positionView;
    @NonNull
    public final AgeView ageView;
    @NonNull
    public final PaperTagView paperTagView;
    @Nullable
    private UserProfileData userProfile;

    /**
     * -1L keeps hasPendingBindings true until the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1L;
    public UserApplyFriendBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // A length of 6 covers slots 0 to 5; the slots follow the tag numbering, so portrait is 1
        // and position is 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewIdMap);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nickNameView = (EmojiTextView) bindings[2];
        this.nickNameView.setTag(null);
        this.portraitView = (BBImageView) bindings[1];
        this.portraitView.setTag(null);
        this.positionView = (TextView) bindings[5];
        this.positionView.setTag(null);
        this.ageView = (AgeView) bindings[3];
        this.ageView.setTag(null);
        this.paperTagView = (PaperTagView) bindings[4];
        this.paperTagView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This overwrites any pending bits with 0x2, which still matches the 0x3 test and
                // forces a full rebind.
                dirtyFlags = 0X2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 25 goes to setUserProfile; any other id returns false.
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
            // The bit is set under the lock shared with executeBindings, so either the current
            // pass sees it or it is left for the next one.
            dirtyFlags |= 0X1L;
        }
        // notifyPropertyChanged tells observers of this binding that the profile changed;
        // requestRebind then schedules executeBindings.
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Nullable
    public UserProfileData getUserProfile() {
        // Returns the reference as it was last set, which may be null.
        return userProfile;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        UserProfileData userProfile = this.userProfile;
        java.lang.String userProfileUserBasePosition = null;
        java.lang.String userProfileUserBaseNickName = null;
        java.lang.String userProfileUserBasePortraitUrl = null;
        // The default 0 equals View.VISIBLE, but it is recomputed before it is applied, since both
        // happen only under the 0x3 test.
        int userProfileIsPaperUserIntVisibility = 0;
        java.lang.String userProfileUserBasePaperTag = null;

        if ((dirtyFlags & 0x3L) != 0) {


            // With a null profile or a null userBase, the text and URL values stay null, so the
            // views get null text and a null URL.
            if (userProfile != null) {
                // read userProfile.userBase
                UserBaseData userProfileUserBase = userProfile.userBase;

                if (userProfileUserBase != null) {
                    // read userProfile.userBase.position
                    userProfileUserBasePosition = userProfileUserBase.position;
                    // read userProfile.userBase.nickName
                    userProfileUserBaseNickName = userProfileUserBase.nickName;
                    // read userProfile.userBase.portraitUrl
                    userProfileUserBasePortraitUrl = userProfileUserBase.portraitUrl;
                    // read userProfile.userBase.paperTag
                    userProfileUserBasePaperTag = userProfileUserBase.paperTag;
                }
            }
            // read StringHelper.isNotEmpty(userProfile.userBase.paperTag)
            boolean userProfileUserBasePaperTagBoolean = StringHelper.isNotEmpty(userProfileUserBasePaperTag);
            // Records the chosen branch in the local copy of the flags: 0x8 for a non-empty tag,
            // 0x4 otherwise.
            if((dirtyFlags & 0x3L) != 0) {
                if(userProfileUserBasePaperTagBoolean) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read StringHelper.isNotEmpty(userProfile.userBase.paperTag) ? View.VISIBLE : View.GONE
                userProfileIsPaperUserIntVisibility = ((userProfileUserBasePaperTagBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.nickNameView, userProfileUserBaseNickName);
            DataBindingImageUtil.setImageUrl(this.portraitView, userProfileUserBasePortraitUrl);
            TextViewBindingAdapter.setText(this.positionView, userProfileUserBasePosition);
            // bindUser receives the whole profile, which may be null, not a field from userBase.
            AgeViewKt.bindUser(this.ageView, userProfile);
            PaperTagViewKt.bindData(this.paperTagView, userProfileUserBasePaperTag);
            // Visibility is set after bindData, and both use the same paperTag, so the view shown
            // or hidden always matches the data just bound.
            this.paperTagView.setVisibility(userProfileIsPaperUserIntVisibility);
        }
    }

}
