/*
 * Binds a user profile to a title bar, showing the profile's portrait image and nickname while
 * exposing the back, author and operate views as fields for callers to wire up. The constructor
 * maps the inflated views into a six-slot array, clears the binding tags on the bound views and
 * calls invalidateAll to schedule the first bind. setUserProfile, or setVariable with id 25,
 * stores the profile, sets dirty bit 0x1 and requests a rebind. executeBindings then takes and
 * clears the dirty bits under this object's lock and pushes the nickname and portrait URL read
 * from the profile's userBase.
 */
package cn.peldarel.hellouncle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.peldarel.adk.data.UserBaseData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.common.emoji.widget.EmojiTextView;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.devlib.widget.BBImageView;
import cn.peldarel.hellouncle.R;

public class WhisperImageTitleLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Views with ids but no bound expressions get fixed slots 3 to 5 in the bindings array;
        // these indices must match the casts in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back, 3);
        sViewsWithIds.put(R.id.author, 4);
        sViewsWithIds.put(R.id.operate, 5);
    }

    /**
     * Bit 0x1 means the profile changed and bit 0x2 means a full rebind was requested; starting at
     * -1 marks everything dirty until invalidateAll replaces it.
     */
    private long dirtyFlags = -1;
    @Nullable
    private UserProfileData userProfile;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final BBImageView portrait;
    @NonNull
    private final EmojiTextView nickName;
    @NonNull
    public final LinearLayout authorLayout;
    @NonNull
    public final ImageButton backButton;
    @NonNull
    public final ImageButton operateButton;

    public WhisperImageTitleLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root at 0, the portrait at 1, the nickname at 2, and the three id-only
        // views at 3 to 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, sViewsWithIds);
        this.authorLayout = (LinearLayout) bindings[4];
        this.backButton = (ImageButton) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.portrait = (BBImageView) bindings[1];
        this.portrait.setTag(null);
        this.nickName = (EmojiTextView) bindings[2];
        this.nickName.setTag(null);
        this.operateButton = (ImageButton) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of ORing is enough here because executeBindings treats bits 0x1
            // and 0x2 alike through its 0x3 mask.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 25 is the generated id for the userProfile variable; any other id returns false, telling
        // the caller this layout has no such variable.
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
        synchronized (this) {
            // ORing keeps any bits already pending instead of overwriting them.
            dirtyFlags |= 0x1L;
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
        // Taking and clearing the bits inside the lock means a setter that runs during this pass
        // marks fresh bits for the next pass instead of having them wiped.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String userProfileUserBaseNickName = null;
        UserProfileData userProfile = this.userProfile;
        String userProfileUserBasePortraitUrl = null;
        UserBaseData userProfileUserBase = null;

        // Example: after setUserProfile the flags hold 0x1, and 0x1 & 0x3 is nonzero, so the
        // values are read and pushed.
        if ((dirtyFlags & 0x3L) != 0) {
                // A null profile or a null userBase leaves both values null, and null is then
                // passed to both views.
                if (userProfile != null) {
                    // read userProfile.userBase
                    userProfileUserBase = userProfile.userBase;
                }
                if (userProfileUserBase != null) {
                    // read userProfile.userBase.nickName
                    userProfileUserBaseNickName = userProfileUserBase.nickName;
                    // read userProfile.userBase.portraitUrl
                    userProfileUserBasePortraitUrl = userProfileUserBase.portraitUrl;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            DataBindingImageUtil.setImageUrl(this.portrait, userProfileUserBasePortraitUrl);
            TextViewBindingAdapter.setText(this.nickName, userProfileUserBaseNickName);
        }
    }
    /* flag mapping
        flag 0 (0x1L): userProfile
        flag 1 (0x2L): null
    flag mapping end*/
}
