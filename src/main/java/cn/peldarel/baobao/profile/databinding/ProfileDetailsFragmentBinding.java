/*
 * Turns a UserProfileData into the state of a row of action buttons shown with a list: whether the
 * whole row is visible, which of the friend, follow and chat buttons show, and which image the
 * follow button carries. setUserProfile or setVariable with id 25 stores the profile and requests
 * a rebind. executeBindings then reads isSelf, userFriend.isFriend and userFollow.hasFollow,
 * compares each with 1 or 0, and writes visibilities and a drawable. The recycler list is only
 * exposed as a reference. Nested changes inside the profile are not observed, so the buttons
 * refresh only when the profile is set again or invalidateAll runs.
 */
package cn.peldarel.baobao.profile.databinding;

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

import cn.peldarel.adk.core.widget.recyclerview2.CommonRecyclerView;
import cn.peldarel.adk.data.UserFollow;
import cn.peldarel.adk.data.UserFriend;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.redpacket.R;

public class ProfileDetailsFragmentBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The recycler list has an id but no bound expression, so it is found by id into slot 5
        // and keeps its tag.
        sViewsWithIds.put(R.id.list, 5);
    }

    /**
     * Bit 0x1 marks a new profile and bit 0x2 a full invalidation; -1 until the constructor's
     * invalidateAll sets 0x2.
     */
    private long mDirtyFlags = -1;

    @NonNull
    public final LinearLayout buttonContainer;

    @NonNull
    public final ImageView friendButton;

    @NonNull
    public final ImageView followButton;

    @NonNull
    public final ImageView chatButton;

    @NonNull
    public final CommonRecyclerView recyclerList;

    @NonNull
    private final LinearLayout rootLayout;

    @Nullable
    private UserProfileData userProfile;
    public ProfileDetailsFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots: root 0, button row 1, follow button 2, chat button 3, friend button 4, list
        // 5; the casts below depend on this order.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.buttonContainer = (LinearLayout) bindings[1];
        this.buttonContainer.setTag(null);
        this.friendButton = (ImageView) bindings[4];
        this.friendButton.setTag(null);
        this.followButton = (ImageView) bindings[2];
        this.followButton.setTag(null);
        this.chatButton = (ImageView) bindings[3];
        this.chatButton.setTag(null);
        this.recyclerList = (CommonRecyclerView) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all bits with 0x2, which the 0x3 mask in executeBindings treats like a
                // new profile.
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
        // 25 is the only accepted id, the same one sent to notifyPropertyChanged; other ids return
        // false and change nothing.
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
            // ORs rather than assigns, so 0x2 from a pending invalidation stays set.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen under one lock, so a setter call during this pass raises a
            // bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These start at 0 and stay 0 when the profile, userFriend or userFollow is null, so
        // missing data is treated exactly like isSelf 0, isFriend 0 and hasFollow 0.
        int userProfileIsSelf = 0;
        Drawable androidDatabindingAdapterImageViewBindingAdapterSetImageDrawableFollowButtonAndroidGraphicsDrawableDrawable = null;
        UserProfileData userProfile = this.userProfile;
        int userFriendIsFriend = 0;
        UserFriend userFriend = null;
        int userFriendIsFriendViewVISIBLEViewGONE = 0;
        int userFriendIsFriend0ViewVISIBLEViewGONE = 0;
        int userProfileIsSelfViewGONEViewVISIBLE = 0;
        int userFollowHasFollow = 0;
        UserFollow userFollow = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null profile leaves userFriend and userFollow null too, so the two later null
                // checks also skip.
                if (userProfile != null) {
                    // read userProfile.isSelf
                    userProfileIsSelf = userProfile.isSelf;
                    // read userProfile.userFriend
                    userFriend = userProfile.userFriend;
                    // read userProfile.userFollow
                    userFollow = userProfile.userFollow;
                }


                // read userProfile.isSelf == 1
                boolean userProfileIsSelf1 = (userProfileIsSelf) == (1);
            if((dirtyFlags & 0x3L) != 0) {
                if(userProfileIsSelf1) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

                // Read only when userFriend exists; otherwise isFriend stays 0, which makes the
                // follow and chat buttons visible.
                if (userFriend != null) {
                    // read userProfile.userFriend.isFriend
                    userFriendIsFriend = userFriend.isFriend;
                }
                // A missing userFollow keeps hasFollow at 0, which selects the
                // btn_bottom_data_follow_n image.
                if (userFollow != null) {
                    // read userProfile.userFollow.hasFollow
                    userFollowHasFollow = userFollow.hasFollow;
                }

                // read userProfile.userFriend.isFriend == 1
                boolean userFriendIsFriend1 = (userFriendIsFriend) == (1);
                // read userProfile.userFriend.isFriend == 0
                boolean userFriendIsFriend0 = (userFriendIsFriend) == (0);
                // read userProfile.userFollow.hasFollow == 1
                boolean userFollowHasFollowUserProfile = (userFollowHasFollow) == (1);
            if((dirtyFlags & 0x3L) != 0) {
                if(userFriendIsFriend1) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(userFriendIsFriend0) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(userFollowHasFollowUserProfile) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                // read userProfile.isSelf == 1 ? View.GONE : View.VISIBLE
                userProfileIsSelfViewGONEViewVISIBLE = userProfileIsSelf1 ? View.GONE : View.VISIBLE;
                // read userProfile.userFriend.isFriend == 1 ? View.VISIBLE : View.GONE
                userFriendIsFriendViewVISIBLEViewGONE = userFriendIsFriend1 ? View.VISIBLE : View.GONE;
                // read userProfile.userFriend.isFriend == 0 ? View.VISIBLE : View.GONE
                userFriendIsFriend0ViewVISIBLEViewGONE = userFriendIsFriend0 ? View.VISIBLE : View.GONE;
                // read userProfile.userFollow.hasFollow == 1
                androidDatabindingAdapterImageViewBindingAdapterSetImageDrawableFollowButtonAndroidGraphicsDrawableDrawable = getDrawableFromResource(followButton, userFollowHasFollowUserProfile ? cn.peldarel.baobao.profile.R.drawable.btn_bottom_data_follow_s : cn.peldarel.baobao.profile.R.drawable.btn_bottom_data_follow_n);
        }
        // Example: isSelf 0, isFriend 0, hasFollow 1 shows the row, hides the friend button, shows
        // the follow and chat buttons, and gives the follow button btn_bottom_data_follow_s. With
        // isFriend 1 the friend button shows and follow and chat are GONE; any other isFriend
        // value, such as 2, hides all three.
        if ((dirtyFlags & 0x3L) != 0) {

                // isSelf equal to 1 hides the whole button row; every other value, including 0
                // from a null profile, shows it.
                this.buttonContainer.setVisibility(userProfileIsSelfViewGONEViewVISIBLE);
                this.friendButton.setVisibility(userFriendIsFriendViewVISIBLEViewGONE);
                // Follow and chat buttons share one visibility value, both tied to isFriend == 0.
                this.followButton.setVisibility(userFriendIsFriend0ViewVISIBLEViewGONE);
                // The drawable was resolved from the follow button's resources during the read
                // phase, before any view is touched.
                ImageViewBindingAdapter.setImageDrawable(this.followButton, androidDatabindingAdapterImageViewBindingAdapterSetImageDrawableFollowButtonAndroidGraphicsDrawableDrawable);
                this.chatButton.setVisibility(userFriendIsFriend0ViewVISIBLEViewGONE);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so nothing is handled here.
        return false;
    }
}
