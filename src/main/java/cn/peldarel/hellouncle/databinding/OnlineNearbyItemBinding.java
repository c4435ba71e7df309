/*
 * Binds one user profile to the views of a list row. The constructor looks up the row's views
 * once, setProfile stores the profile and sets a dirty bit, and executeBindings later copies
 * fields of profile.userBase into the views. One long mask records what is stale: bit 0x1 means
 * the profile changed, bit 0x2 means a full redraw, and higher bits note which side of each
 * visibility test was taken. Writers set bits while holding this binding's lock, and
 * executeBindings takes and clears the mask under the same lock before touching any view, so a
 * change that arrives during a bind is kept for the next pass.
 */
package cn.peldarel.hellouncle.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.peldarel.hellouncle.R;

public class OnlineNearbyItemBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds
            = new android.util.SparseIntArray();
    static {
        // The timestamp view has an id but no bound value; it is still mapped, into slot 10, which
        // the constructor reads back as timestampView.
        sViewsWithIds.put(R.id.timestamp, 10);
    }
    // views
    @NonNull
    public final android.widget.TextView feedView;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.ImageView statusIcon;
    @NonNull
    private final android.widget.TextView positionView;
    @NonNull
    private final android.view.View positionContainer;
    @NonNull
    private final cn.peldarel.hellouncle.widget.StagView stagView;
    @NonNull
    public final cn.peldarel.common.emoji.widget.EmojiTextView nickNameView;
    @NonNull
    public final cn.peldarel.devlib.widget.BBImageView portraitView;
    @NonNull
    public final cn.peldarel.hellouncle.widget.AgeView ageView;
    @NonNull
    public final cn.peldarel.hellouncle.widget.PaperTagView paperTagView;
    @NonNull
    public final android.widget.TextView timestampView;
    // variables
    @Nullable
    private cn.peldarel.adk.data.UserProfileData mProfile;

    /**
     * Starts with every bit set, so the binding counts as pending from the moment it exists; the
     * constructor's invalidateAll then narrows it to the full-redraw bit.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public OnlineNearbyItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // mapBindings walks the root's view tree and fills 11 slots, one per tagged or id-mapped
        // view, with the root itself in slot 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.feedView = (android.widget.TextView) bindings[9];
        // Clearing the tag drops the lookup marker the layout put on the view, leaving the tag
        // free for other code.
        this.feedView.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.statusIcon = (android.widget.ImageView) bindings[2];
        this.statusIcon.setTag(null);
        this.positionView = (android.widget.TextView) bindings[4];
        this.positionView.setTag(null);
        this.positionContainer = (android.view.View) bindings[5];
        this.positionContainer.setTag(null);
        this.stagView = (cn.peldarel.hellouncle.widget.StagView) bindings[7];
        this.stagView.setTag(null);
        this.nickNameView = (cn.peldarel.common.emoji.widget.EmojiTextView) bindings[3];
        this.nickNameView.setTag(null);
        this.portraitView = (cn.peldarel.devlib.widget.BBImageView) bindings[1];
        this.portraitView.setTag(null);
        this.ageView = (cn.peldarel.hellouncle.widget.AgeView) bindings[6];
        this.ageView.setTag(null);
        this.paperTagView = (cn.peldarel.hellouncle.widget.PaperTagView) bindings[8];
        this.paperTagView.setTag(null);
        this.timestampView = (android.widget.TextView) bindings[10];
        // Stores this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // Forces a first full bind, so the views are filled even if setProfile is never called;
        // with no profile every text is set to null and the status icon is hidden, because app
        // stays 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-redraw bit; it passes the 0x3 test in executeBindings, so all
                // views are refreshed even when the profile itself is unchanged.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, from a new profile or from a full invalidation, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the profile's variable id here; any other id leaves the binding untouched and
        // returns false.
        if (2 == variableId) {
            setProfile((cn.peldarel.adk.data.UserProfileData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setProfile(@Nullable cn.peldarel.adk.data.UserProfileData Profile) {
        // Only the dirty bit is guarded by the lock; the field write comes before it.
        this.mProfile = Profile;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners on this binding that property 2 changed, then schedules
        // executeBindings instead of writing views now, so several setter calls before the next
        // frame lead to one bind.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the mask in one locked step means a setProfile that races with
            // this bind sets a fresh bit that survives for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String profileUserBasePaperTag = null;
        java.lang.String profileUserBasePortraitUrl = null;
        java.lang.String profileUserBasePosition = null;
        cn.peldarel.adk.data.UserBaseData profileUserBase = null;
        int statusIconVisibility = 0;
        int positionViewVisibility = 0;
        java.lang.String profileUserBaseNickName = null;
        cn.peldarel.adk.data.UserProfileData profile = mProfile;
        java.lang.String profileUserBaseFeed = null;
        int profileUserBaseApp = 0;
        boolean profileUserBasePositionBoolean = false;
        boolean profileUserBaseAppInt1 = false;

        // 0x3 covers the profile-changed and full-redraw bits; either one makes every derived
        // value be recomputed.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null profile or null userBase leaves every string null and app at 0, so the
                // views are blanked rather than the bind failing.
                if (profile != null) {
                    // read profile.userBase
                    profileUserBase = profile.userBase;
                }


                if (profileUserBase != null) {
                    // read profile.userBase.paperTag
                    profileUserBasePaperTag = profileUserBase.paperTag;
                    // read profile.userBase.portraitUrl
                    profileUserBasePortraitUrl = profileUserBase.portraitUrl;
                    // read profile.userBase.nickName
                    profileUserBaseNickName = profileUserBase.nickName;
                    // read profile.userBase.feed
                    profileUserBaseFeed = profileUserBase.feed;
                    // read profile.userBase.position
                    profileUserBasePosition = profileUserBase.position;
                    // read profile.userBase.app
                    profileUserBaseApp = profileUserBase.app;
                }


            // read StringHelper.isNotEmpty(profile.userBase.position)
            profileUserBasePositionBoolean = cn.peldarel.adp.lib.util.StringHelper.isNotEmpty(profileUserBasePosition);
            // read profile.userBase.app == 1
            profileUserBaseAppInt1 = (profileUserBaseApp) == (1);
            // Records in the local mask which side each test took: 0x20 when position is not
            // empty, else 0x10, and below 0x8 when app equals 1, else 0x4.
            if((dirtyFlags & 0x3L) != 0) {
                if(profileUserBasePositionBoolean) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(profileUserBaseAppInt1) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read StringHelper.isNotEmpty(profile.userBase.position) ? View.VISIBLE : View.GONE
                positionViewVisibility = ((profileUserBasePositionBoolean) ? (View.VISIBLE) : (View.GONE));
                // read profile.userBase.app == 1 ? View.VISIBLE : View.GONE
                statusIconVisibility = ((profileUserBaseAppInt1) ? (View.VISIBLE) : (View.GONE));
        }
        // Views are written only when bit 0x1 or 0x2 was set. The position test drives
        // positionContainer, not positionView, so the whole position block appears or goes. For
        // example, app 1 shows statusIcon, while app 0 or 2 sets it to GONE.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.feedView, profileUserBaseFeed);
            this.statusIcon.setVisibility(statusIconVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.positionView, profileUserBasePosition);
            this.positionContainer.setVisibility(positionViewVisibility);
            // StagView and AgeView receive the whole profile, which may be null, while the other
            // views get single userBase fields.
            cn.peldarel.hellouncle.widget.StagViewKt.bindData(this.stagView, profile);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nickNameView, profileUserBaseNickName);
            cn.peldarel.common.databinding.DataBindingImageUtil.setImageUrl(this.portraitView, profileUserBasePortraitUrl);
            cn.peldarel.hellouncle.widget.AgeViewKt.bindUser(this.ageView, profile);
            cn.peldarel.hellouncle.widget.PaperTagViewKt.bindData(this.paperTagView, profileUserBasePaperTag);
        }
    }
}
