/*
 * Shows the receiver header for a gift tab, loading the portrait URL of the given user profile
 * into portraitView through DataBindingImageUtil.setImageUrl. The nickname, suffix and profile
 * icon views are only located and exposed. setUserProfile stores the profile, marks bit 0x1 and
 * requests a rebind. executeBindings then follows userProfile to userBase to portraitUrl, checking
 * each step for null.
 */
package cn.peldarel.adk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.data.UserBaseData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.devlib.widget.BBImageView;

public class GiftTabHeaderLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        sViewsWithIds = new SparseIntArray();
        // Slots 2 to 4 are found by id. Slot 1, the portrait, is found through its binding tag
        // because it has an expression.
        sViewsWithIds.put(R.id.suffix, 2);
        sViewsWithIds.put(R.id.reciever_nickname, 3);
        sViewsWithIds.put(R.id.reciever_profile, 4);
    }

    // views
    @NonNull
    private final RelativeLayout rootLayout;

    // variables
    @Nullable
    private UserProfileData mUserProfile;

    /**
     * Bit 0x1 means userProfile changed and 0x2 means full invalidation; either one triggers the
     * image update.
     */
    private long mDirtyFlags = -1L;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UserProfileData userProfile = mUserProfile;
        java.lang.String userProfileUserBasePortraitUrl = null;
        UserBaseData userProfileUserBase = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null profile leaves userBase null, and the next check then leaves the URL
                // null.
                if (userProfile != null) {
                    // read userProfile.userBase
                    userProfileUserBase = userProfile.userBase;
                }


                // A missing profile or missing userBase both pass a null URL on to setImageUrl.
                if (userProfileUserBase != null) {
                    // read userProfile.userBase.portraitUrl
                    userProfileUserBasePortraitUrl = userProfileUserBase.portraitUrl;
                }
        }
        // The image call only runs when 0x1 or 0x2 is set, so unrelated passes do not reload the
        // portrait.
        if ((dirtyFlags & 0x3L) != 0) {

            DataBindingImageUtil.setImageUrl(this.portraitView, userProfileUserBasePortraitUrl);
        }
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
        // Id 25 is the userProfile variable; other ids return false.
        if (25 == variableId) {
            setUserProfile((UserProfileData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUserProfile(@Nullable UserProfileData UserProfile) {
        this.mUserProfile = UserProfile;
        synchronized(this) {
            // The flag is set before requestRebind so the scheduled pass includes the new profile.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so changing userBase or portraitUrl inside the profile does not
        // refresh the image until setUserProfile is called again.
        return false;
    }

    @NonNull
    public final TextView receiverNickname;
    @NonNull
    public final BBImageView portraitView;
    @NonNull
    public final ImageView receiverProfileView;
    @NonNull
    public final TextView suffixText;
    public GiftTabHeaderLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // There are 5 slots: root 0, portrait 1, and the three views found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.receiverNickname = (TextView) bindings[3];
        this.portraitView = (BBImageView) bindings[1];
        this.portraitView.setTag(null);
        this.receiverProfileView = (ImageView) bindings[4];
        this.suffixText = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }
}
