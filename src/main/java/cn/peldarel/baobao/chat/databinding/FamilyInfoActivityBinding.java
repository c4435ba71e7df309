/*
 * Binds a family chat, sync data and a family profile onto a family info screen in a deferred way:
 * each setter marks a bit and requests a rebind, and executeBindings snapshots the bits and
 * refreshes only the matching view groups. The chat fills the name, id, member count and avatar;
 * the sync config decides whether the cash panel shows; the profile's join state picks the action
 * text and shows or hides the join icon and button. Bit 8, set by invalidateAll, makes all three
 * groups run.
 */
package cn.peldarel.baobao.chat.databinding;

import android.content.res.Resources;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.adk.data.SyncextData;
import cn.peldarel.adk.data.UserFamily;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adk.data.WfAppConfig;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.devlib.widget.BBImageView;
import cn.peldarel.devlib.widget.recyclerview.CommonRecyclerView;

public class FamilyInfoActivityBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TextView actionText;
    @NonNull
    public final ImageButton backButton;
    @NonNull
    public final BBImageView familyAvatar;
    @NonNull
    public final TextView familyIdText;
    @NonNull
    public final BBListView familyMemberList;
    @NonNull
    public final TextView familyNameText;
    @NonNull
    private final RelativeLayout root;
    @NonNull
    private final LinearLayout cashPanel;
    @Nullable
    private FamilyChatData familyChat;
    @Nullable
    private UserProfileData familyProfile;
    @NonNull
    public final ImageButton joinButton;
    @NonNull
    public final ImageView joinIcon;
    @NonNull
    public final TextView memberNumText;
    @NonNull
    public final TextView noRedText;
    @NonNull
    public final LinearLayout patriarchList;
    @NonNull
    public final CommonRecyclerView redpacketList;
    @Nullable
    private SyncextData syncext;
    @NonNull
    public final RelativeLayout totalHeader;
    /**
     * All bits start set, so pending bindings are reported until the first pass; bits are 1 chat,
     * 2 sync data, 4 family profile and 8 everything.
     */
    private long dirtyFlags = -1L;

    public FamilyInfoActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slots 0 to 8 hold views whose tags are cleared below; slots 9 to 14 hold views found
        // through sViewsWithIds, and casts must match the view type at each slot.
        Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.actionText = (TextView) bindings[8];
        this.actionText.setTag(null);
        this.backButton = (ImageButton) bindings[14];
        this.familyAvatar = (BBImageView) bindings[1];
        this.familyAvatar.setTag(null);
        this.familyIdText = (TextView) bindings[4];
        this.familyIdText.setTag(null);
        this.familyMemberList = (BBListView) bindings[13];
        this.familyNameText = (TextView) bindings[2];
        this.familyNameText.setTag(null);
        this.cashPanel = (LinearLayout) bindings[5];
        this.cashPanel.setTag(null);
        this.memberNumText = (TextView) bindings[3];
        this.memberNumText.setTag(null);
        this.joinIcon = (ImageView) bindings[6];
        this.joinIcon.setTag(null);
        this.joinButton = (ImageButton) bindings[7];
        this.joinButton.setTag(null);
        this.noRedText = (TextView) bindings[11];
        this.patriarchList = (LinearLayout) bindings[10];
        this.redpacketList = (CommonRecyclerView) bindings[12];
        this.totalHeader = (RelativeLayout) bindings[9];
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.total_header, 9);
        sViewsWithIds.put(R.id.patriarch_list, 10);
        sViewsWithIds.put(R.id.no_red, 11);
        sViewsWithIds.put(R.id.redpacket, 12);
        sViewsWithIds.put(R.id.family_member_list, 13);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.back, 14);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 is inside masks 9, 10 and 12, so the next pass refreshes every view group.
            this.dirtyFlags = 8L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Handles ids 3, 21 and 25, the numbers the setters pass to notifyPropertyChanged, and
        // returns false for any other id.
        if (3 == variableId) {
            this.setFamilyChat((FamilyChatData) variable);
        } else if (21 == variableId) {
            this.setSyncext((SyncextData) variable);
        } else {
            if (25 != variableId) {
                return false;
            }
            this.setFamilyProfile((UserProfileData) variable);
        }

        return true;
    }

    /**
     * Stores the chat, marks bit 1 and requests a rebind; the views change later in
     * executeBindings.
     */
    public void setFamilyChat(@Nullable FamilyChatData FamilyChat) {
        this.familyChat = FamilyChat;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(3);
        super.requestRebind();
    }

    public void setSyncext(@Nullable SyncextData Syncext) {
        this.syncext = Syncext;
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        this.notifyPropertyChanged(21);
        super.requestRebind();
    }

    public void setFamilyProfile(@Nullable UserProfileData FamilyProfile) {
        this.familyProfile = FamilyProfile;
        synchronized (this) {
            this.dirtyFlags |= 4L;
        }
        this.notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copies and clears the flags under the lock, so a setter called during this pass sets
            // a fresh bit and causes another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        FamilyChatData familyChatData = this.familyChat;
        SyncextData syncextData = this.syncext;
        UserProfileData userProfileData = this.familyProfile;
        String memberNumVal = null;
        String NumFamilyIdStr = null;
        String fName = null;
        String picUrl = null;

        // Mask 9 is bit 1 plus bit 8; without a chat the id and member count fall back to "0" and
        // the name and picture to null.
        if ((dirtyFlags & 9L) != 0L) {
            long familyId = 0L;
            int memberNum = 0;
            if (familyChatData != null) {
                fName = familyChatData.fName;
                familyId = familyChatData.fId;
                picUrl = familyChatData.picUrl;
                memberNum = familyChatData.memberNum;
            }

            String familyIdStr = String.valueOf(familyId);
            memberNumVal = String.valueOf(memberNum);
            // With fId 1024 the id text is the family_id string followed by "1024".
            NumFamilyIdStr = this.familyIdText.getResources().getString(R.string.family_id) + familyIdStr;
        }

        int visibility1 = 0;
        long dirtyFalg2 = dirtyFlags & 10L;

        if (dirtyFalg2 != 0L) {
            WfAppConfig wfAppConfig = null;
            if (syncextData != null) {
                wfAppConfig = syncextData.wfAppConfig;
            }

            // Only bolMyCash equal to 1 shows the cash panel; a missing sync object or config
            // counts as 0 and hides it.
            boolean myCash = (wfAppConfig != null ? wfAppConfig.bolMyCash : 0) == 1;

            if (dirtyFalg2 != 0L) {
                if (myCash) {
                    dirtyFlags |= 512L;
                } else {
                    dirtyFlags |= 256L;
                }
            }

            if (myCash) {
                visibility1 = 0;
            } else {
                visibility1 = 8;
            }
        }

        String actionStr = null;
        int visibility3 = 0;
        long dirtyFalg3 = dirtyFlags & 12L;
        if (dirtyFalg3 != 0L) {
            UserFamily userFamily = null;
            if (userProfileData != null) {
                userFamily = userProfileData.userFamily;
            }

            // Joined means isJoined is exactly 1; a null profile or family counts as not joined.
            boolean joined = (userFamily != null ? userFamily.isJoined : 0) == 1;

            if (dirtyFalg3 != 0L) {
                if (joined) {
                    dirtyFlags |= 32L;
                    dirtyFlags |= 128L;
                } else {
                    dirtyFlags |= 16L;
                    dirtyFlags |= 64L;
                }
            }

            // Joined shows the family_chat string and makes the join icon and join button visible;
            // otherwise the family_join string is shown and both are set to GONE.
            Resources resources = this.actionText.getResources();
            if (joined) {
                actionStr = resources.getString(R.string.family_chat);
            } else {
                actionStr = resources.getString(cn.peldarel.hellouncle.R.string.family_join);
            }

            if (joined) {
                visibility3 = 0;
            } else {
                visibility3 = 8;
            }
        }

        // Each write block repeats its group's mask, so views of a group that did not run keep
        // their current state.
        if ((dirtyFlags & 12L) != 0L) {
            TextViewBindingAdapter.setText(this.actionText, actionStr);
            this.joinIcon.setVisibility(visibility3);
            this.joinButton.setVisibility(visibility3);
        }

        if ((dirtyFlags & 9L) != 0L) {
            TextViewBindingAdapter.setText(this.familyIdText, NumFamilyIdStr);
            TextViewBindingAdapter.setText(this.familyNameText, fName);
            DataBindingImageUtil.setImageUrl(this.familyAvatar, picUrl);
            TextViewBindingAdapter.setText(this.memberNumText, memberNumVal);
        }

        if ((dirtyFlags & 10L) != 0L) {
            this.cashPanel.setVisibility(visibility1);
        }

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered by the constructor, so field changes never trigger a
        // rebind here.
        return false;
    }
}
