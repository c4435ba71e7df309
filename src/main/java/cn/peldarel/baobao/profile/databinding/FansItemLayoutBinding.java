/*
 * Binds one UserProfileData to a row showing a portrait, a nickname, an age view, a tag view and a
 * follow-state label. setUserProfile stores the profile, marks bit 0x1 dirty and asks for a
 * rebind. executeBindings then copies and clears the dirty bits under the object lock. It reads
 * the profile's userBase and userFollow with null guards and writes the results into the views.
 * The label's background is picked from the two follow flags, and the views are resolved once in
 * the constructor and held as final fields.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.data.UserBaseData;
import cn.peldarel.adk.data.UserFollow;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.common.emoji.widget.EmojiTextView;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.devlib.widget.BBImageView;
import cn.peldarel.hellouncle.R;
import cn.peldarel.hellouncle.widget.AgeView;
import cn.peldarel.hellouncle.widget.AgeViewKt;
import cn.peldarel.hellouncle.widget.PaperTagView;
import cn.peldarel.hellouncle.widget.PaperTagViewKt;

public class FansItemLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // follow_btn is looked up by its id and lands in slot 6 of the bindings array; slots 0 to
        // 5 hold the root and the views found by tag.
        sViewsWithIds.put(R.id.follow_btn, 6);
    }

    @NonNull
    public final TextView followStateText;
    @NonNull
    public final RelativeLayout followButton;
    @NonNull
    public final EmojiTextView nickNameText;
    @NonNull
    public final BBImageView portraitImage;
    @NonNull
    public final AgeView ageView;
    @NonNull
    public final PaperTagView paperTagView;
    @Nullable
    private UserProfileData userProfile;
    @NonNull
    private final LinearLayout container;
    // bit 0x1: bound data changed, bit 0x2: full rebind requested
    private long dirtyFlags = -1L;

    public FansItemLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // mapBindings fills a 7-slot array: index 0 is the root LinearLayout, 1 to 5 the bound
        // views and 6 the follow button. Each cast below must match the view type at its slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.followStateText = (TextView) bindings[5];
        // Clears the tag mapBindings used to find this view; followButton was found by id and
        // keeps its tag.
        this.followStateText.setTag(null);
        this.followButton = (RelativeLayout) bindings[6];
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.nickNameText = (EmojiTextView) bindings[2];
        this.nickNameText.setTag(null);
        this.portraitImage = (BBImageView) bindings[1];
        this.portraitImage.setTag(null);
        this.ageView = (AgeView) bindings[3];
        this.ageView.setTag(null);
        this.paperTagView = (PaperTagView) bindings[4];
        this.paperTagView.setTag(null);
        setRootTag(root);
        // Leaves bit 0x2 set, so the first executeBindings fills every view even if setUserProfile
        // is never called. With a null profile the texts and image URL are null and the label gets
        // icon_my_fensi_gz.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment replaces any pending 0x1, since 0x2 already refreshes every view.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 2 is accepted; any other id returns false and leaves the binding
        // untouched. A value of the wrong type fails the cast with ClassCastException.
        if (2 == variableId) {
            setUserProfile((UserProfileData) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setUserProfile(@Nullable UserProfileData userProfile) {
        // The field is written outside the lock; only the dirty bits are guarded, and
        // executeBindings reads this.userProfile after taking them.
        this.userProfile = userProfile;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the field in one locked block means a setter running after this
        // point sets a fresh bit for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String userProfileUserBasePortraitUrl = null;
        UserBaseData userProfileUserBase = null;
        UserFollow userProfileUserFollow = null;
        boolean followed = false;
        boolean following = false;
        boolean mutualFollow = false;
        String userProfileUserBaseNickName = null;
        Drawable followDrawable = null;
        String userProfileUserBasePaperTag = null;
        UserProfileData userProfile = this.userProfile;
        int hasFollowed = 0;
        int hasFollow = 0;

        // Mask 0x3 covers both a new profile (0x1) and a full refresh (0x2).
        if ((dirtyFlags & 0x3L) != 0) {


            if (userProfile != null) {
                // read userProfile.userFollow
                userProfileUserFollow = userProfile.userFollow;
                // read userProfile.userBase
                userProfileUserBase = userProfile.userBase;
            }


            // With no userFollow both counters stay 0, so the row shows as not following.
            if (userProfileUserFollow != null) {
                // read userProfile.userFollow.hasFollow
                hasFollow = userProfileUserFollow.hasFollow;
                // read userProfile.userFollow.hasFollowed
                hasFollowed = userProfileUserFollow.hasFollowed;
            }
            // read (userProfile.userBase != null) ? userProfile.userBase.portraitUrl : null
            userProfileUserBasePortraitUrl = ((userProfileUserBase != null) ? userProfileUserBase.portraitUrl : null);
            // read (userProfile.userBase != null) ? userProfile.userBase.paperTag : null
            userProfileUserBasePaperTag = ((userProfileUserBase != null) ? userProfileUserBase.paperTag : null);
            // read (userProfile.userBase != null) ? userProfile.userBase.nickName : null
            userProfileUserBaseNickName = ((userProfileUserBase != null) ? userProfileUserBase.nickName : null);

            // Only the exact value 1 counts as set; 0, 2 or any other value is treated as false.
            followed = (hasFollowed) == (1);


            following = (hasFollow) == (1);
            if ((dirtyFlags & 0x4L) != 0) {
                if (following) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }


            // Example: hasFollow 1 and hasFollowed 1 give mutualFollow true and bit 0x8. hasFollow
            // 1 and hasFollowed 0 give bit 0x4, which selects followDrawable below.
            mutualFollow = followed & following;
            if ((dirtyFlags & 0x3L) != 0) {
                if (mutualFollow) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
        }


        // Bit 0x4 is set above only when the follow is not mutual, so the one-way icon is loaded
        // only when it will be shown.
        if ((dirtyFlags & 0x4L) != 0) {

            if (following) {
                // following true (hasFollow 1) picks icon_my_fensi_ygz; otherwise icon_my_fensi_gz
                // is used.
                followDrawable = getDrawableFromResource(followStateText, cn.peldarel.baobao.profile.R.drawable.icon_my_fensi_ygz);
            } else {
                followDrawable = getDrawableFromResource(followStateText, cn.peldarel.baobao.profile.R.drawable.icon_my_fensi_gz);
            }
        }

        Drawable backgroundDrawable = null;
        if ((dirtyFlags & 0x3L) != 0) {
            // A mutual follow uses icon_my_fensi_hxgz. followDrawable is null in that case, which
            // is why the mutual test is checked first.
            backgroundDrawable = (mutualFollow) ? (getDrawableFromResource(followStateText, cn.peldarel.baobao.profile.R.drawable.icon_my_fensi_hxgz)) : (followDrawable);
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            ViewBindingAdapter.setBackground(this.followStateText, backgroundDrawable);
            TextViewBindingAdapter.setText(this.nickNameText, userProfileUserBaseNickName);
            DataBindingImageUtil.setImageUrl(this.portraitImage, userProfileUserBasePortraitUrl);
            // AgeView receives the whole profile rather than one field, and receives null when no
            // profile is set.
            AgeViewKt.bindUser(this.ageView, userProfile);
            PaperTagViewKt.bindData(this.paperTagView, userProfileUserBasePaperTag);
        }
    }
}
