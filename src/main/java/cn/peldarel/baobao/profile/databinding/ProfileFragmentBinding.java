/*
 * Fills a profile screen header from a UserProfileData: portrait image, nickname, a paper tag view
 * and three counters for friends, follows and fans. setUserProfile or setVariable with id 25
 * stores the profile and requests a rebind. executeBindings then reads the userFollow counts and
 * userBase fields, turns each count into text and writes everything into the views. The header,
 * buttons, layouts and viewer list are exposed as references only and take no values. No fields
 * inside the profile are observed, so new counts show only after the profile is set again or
 * invalidateAll is called.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.core.widget.recyclerview2.CommonRecyclerView;
import cn.peldarel.adk.data.UserBaseData;
import cn.peldarel.adk.data.UserFollow;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.common.emoji.widget.EmojiTextView;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.devlib.widget.BBImageView;
import cn.peldarel.hellouncle.widget.PaperTagView;
import cn.peldarel.hellouncle.widget.PaperTagViewKt;

public class ProfileFragmentBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        // Ten views found by id go into slots 7 to 16; they carry no bound values and keep their
        // tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.total_header, 7);
        sViewsWithIds.put(R.id.edit, 8);
        sViewsWithIds.put(R.id.friend, 9);
        sViewsWithIds.put(R.id.follow, 10);
        sViewsWithIds.put(R.id.fans, 11);
        sViewsWithIds.put(R.id.whisper, 12);
        sViewsWithIds.put(R.id.test, 13);
        sViewsWithIds.put(R.id.browser, 14);
        sViewsWithIds.put(R.id.viewer_list, 15);
        sViewsWithIds.put(R.id.setting, 16);
    }

    /**
     * Bit 0x1 marks a new profile and bit 0x2 a full invalidation; -1 until the constructor's
     * invalidateAll sets 0x2.
     */
    private long mDirtyFlags = -1;

    @NonNull
    public final LinearLayout browserLayout;

    @NonNull
    public final TextView editButton;

    @NonNull
    public final LinearLayout fansLayout;

    @NonNull
    public final LinearLayout followLayout;

    @NonNull
    public final LinearLayout friendLayout;

    @NonNull
    private final FrameLayout rootLayout;

    /**
     * The three counters are private, so outside code cannot reach them and only executeBindings
     * writes them.
     */
    @NonNull
    private final TextView friendNumText;

    @NonNull
    private final TextView followNumText;

    @NonNull
    private final TextView fansNumText;

    @NonNull
    public final EmojiTextView nicknameText;

    @NonNull
    public final BBImageView portraitImage;

    @NonNull
    public final TextView settingButton;

    @NonNull
    public final PaperTagView paperTagView;

    @NonNull
    public final TextView testButton;

    @NonNull
    public final RelativeLayout totalHeader;

    @NonNull
    public final CommonRecyclerView viewerList;

    @NonNull
    public final TextView whisperButton;

    @Nullable
    private UserProfileData userProfile;
    public ProfileFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seventeen slots: root 0, portrait 1, nickname 2, paper tag 3, friend, follow and fans
        // counters 4 to 6, and 7 to 16 from sViewsWithIds; the casts below depend on these
        // indices.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.browserLayout = (LinearLayout) bindings[14];
        this.editButton = (TextView) bindings[8];
        this.fansLayout = (LinearLayout) bindings[11];
        this.followLayout = (LinearLayout) bindings[10];
        this.friendLayout = (LinearLayout) bindings[9];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.friendNumText = (TextView) bindings[4];
        this.friendNumText.setTag(null);
        this.followNumText = (TextView) bindings[5];
        this.followNumText.setTag(null);
        this.fansNumText = (TextView) bindings[6];
        this.fansNumText.setTag(null);
        this.nicknameText = (EmojiTextView) bindings[2];
        this.nicknameText.setTag(null);
        this.portraitImage = (BBImageView) bindings[1];
        this.portraitImage.setTag(null);
        this.settingButton = (TextView) bindings[16];
        this.paperTagView = (PaperTagView) bindings[3];
        this.paperTagView.setTag(null);
        this.testButton = (TextView) bindings[13];
        this.totalHeader = (RelativeLayout) bindings[7];
        this.viewerList = (CommonRecyclerView) bindings[15];
        this.whisperButton = (TextView) bindings[12];
        setRootTag(root);
        invalidateAll();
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
        // 25 is the only accepted id, matching notifyPropertyChanged below; other ids return
        // false.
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
            // ORs rather than assigns, so a pending 0x2 invalidation bit is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset share the setters' lock, so no flag raised afterwards is lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The counts start at 0 and stay 0 when the profile or userFollow is null.
        int userFollowFriendNum = 0;
        java.lang.String userFollowFansNumText = null;
        java.lang.String userFollowFriendNumText = null;
        java.lang.String userFollowFollowNumText = null;
        UserFollow userFollow = null;
        UserProfileData userProfile = this.userProfile;
        java.lang.String userBasePortraitUrl = null;
        java.lang.String userBasePaperTag = null;
        java.lang.String userBaseNickName = null;
        int userFollowFollowNum = 0;
        UserBaseData userBase = null;
        int userFollowFansNum = 0;

        if ((dirtyFlags & 0x3L) != 0) {

                if (userProfile != null) {
                    // read userProfile.userFollow
                    userFollow = userProfile.userFollow;
                    // read userProfile.userBase
                    userBase = userProfile.userBase;
                }

                // With userFollow missing, each counter later shows "0".
                if (userFollow != null) {
                    // read userProfile.userFollow.friendNum
                    userFollowFriendNum = userFollow.friendNum;
                    // read userProfile.userFollow.fansNum
                    userFollowFansNum = userFollow.fansNum;
                    // read userProfile.userFollow.followNum
                    userFollowFollowNum = userFollow.followNum;
                }
            if((dirtyFlags & 0x3L) != 0) {
                // Converts each count to decimal text, for example friendNum 12 becomes "12" and
                // -3 becomes "-3". Passing text matters because TextView.setText(int) would look
                // the number up as a string resource.
                userFollowFriendNumText = String.valueOf(userFollowFriendNum);
                userFollowFollowNumText = String.valueOf(userFollowFollowNum);
                userFollowFansNumText = String.valueOf(userFollowFansNum);
            }

                // A null profile or userBase leaves portrait url, paper tag and nickname null.
                if (userBase != null) {
                    // read userProfile.userBase.portraitUrl
                    userBasePortraitUrl = userBase.portraitUrl;
                    // read userProfile.userBase.paperTag
                    userBasePaperTag = userBase.paperTag;
                    // read userProfile.userBase.nickName
                    userBaseNickName = userBase.nickName;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

                TextViewBindingAdapter.setText(this.friendNumText, userFollowFriendNumText);
                TextViewBindingAdapter.setText(this.followNumText, userFollowFollowNumText);
                TextViewBindingAdapter.setText(this.fansNumText, userFollowFansNumText);
                // The nickname goes to the EmojiTextView through the plain TextView adapter.
                TextViewBindingAdapter.setText(this.nicknameText, userBaseNickName);
                // The portrait url may be null; loading is left to DataBindingImageUtil.
                DataBindingImageUtil.setImageUrl(this.portraitImage, userBasePortraitUrl);
                // The paper tag string, possibly null, is handed to PaperTagViewKt.bindData, which
                // decides how the tag view shows it.
                PaperTagViewKt.bindData(this.paperTagView, userBasePaperTag);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so nothing is handled here.
        return false;
    }

    @Nullable
    public UserProfileData getUserProfile() {
        // Returns the stored reference, null until a profile is set.
        return userProfile;
    }
}
