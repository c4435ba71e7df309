/*
 * Binds four data objects onto a family screen layout: each setter stores its object, marks one
 * bit in dirtyFlags and requests a rebind, and executeBindings later reads and clears those bits
 * under the object's lock and updates only the views tied to the marked inputs. The family chat
 * drives the notice panel, notice text and avatar; the sync data drives the cash row and cash box;
 * the werewolf profile drives the withdraw and hp texts; the family profile drives the donate
 * text, the join and donate panels and the family name. Bit 16 is set by invalidateAll and makes
 * every group rebind. Views are looked up once in the constructor and then held in final fields.
 */
package cn.peldarel.baobao.chat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.adk.data.SyncextData;
import cn.peldarel.adk.data.UserAsset;
import cn.peldarel.adk.data.UserFamily;
import cn.peldarel.adk.data.UserHp;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adk.data.UserWerewolf;
import cn.peldarel.adk.data.WfAppConfig;
import cn.peldarel.common.emoji.widget.EmojiTextView;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.devlib.widget.BBImageView;
import cn.peldarel.devlib.widget.recyclerview.CommonRecyclerView;
import cn.peldarel.redpacket.R;

public class FamilyFragmentBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView addFriend;
    @NonNull
    public final FrameLayout anim;
    @NonNull
    public final FrameLayout announce;
    @NonNull
    public final BBImageView avatar;
    @NonNull
    public final RelativeLayout cashRow;
    @NonNull
    public final LinearLayout cashBox;
    @NonNull
    public final TextView donateText;
    @NonNull
    public final LinearLayout donatePanel;
    @NonNull
    public final EmojiTextView familyName;
    @NonNull
    public final TextView familyTask;
    @NonNull
    public final RelativeLayout hpLayout;
    @NonNull
    public final LinearLayout joinPanel;
    @NonNull
    public final CommonRecyclerView redpacket;
    @NonNull
    public final TextView withdrawText;
    @NonNull
    private final RelativeLayout root;
    @NonNull
    private final TextView hpText;
    @NonNull
    private final View noticeDivider;
    @NonNull
    private final LinearLayout noticePanel;
    @NonNull
    public final EmojiTextView noticeText;
    @Nullable
    private FamilyChatData familyChat;
    @Nullable
    private UserProfileData familyProfile;
    @NonNull
    public final ListView tabList;
    @NonNull
    public final TitleBar titleBar;
    @Nullable
    private SyncextData syncext;
    @Nullable
    private UserProfileData werewolfProfile;
    /**
     * Starts with all bits set, so hasPendingBindings reports true until the first pass; the
     * constructor's invalidateAll then replaces it with 16. Bits are 1 family chat, 2 sync data, 4
     * werewolf profile, 8 family profile and 16 everything.
     */
    private long dirtyFlags = -1L;

    public FamilyFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills a 21-slot array with the layout's views: slots 0 to 12 hold views whose tags are
        // cleared below, and slots 13 to 20 hold views found through sViewsWithIds, so each cast
        // must match the view type at its slot.
        Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.addFriend = (ImageView) bindings[16];
        this.anim = (FrameLayout) bindings[20];
        this.announce = (FrameLayout) bindings[18];
        this.avatar = (BBImageView) bindings[3];
        // Tags are cleared only on views from slots 0 to 12; views found by id keep the tag the
        // layout gave them.
        this.avatar.setTag(null);
        this.cashRow = (RelativeLayout) bindings[10];
        this.cashRow.setTag(null);
        this.cashBox = (LinearLayout) bindings[9];
        this.cashBox.setTag(null);
        this.donateText = (TextView) bindings[5];
        this.donateText.setTag(null);
        this.donatePanel = (LinearLayout) bindings[1];
        this.donatePanel.setTag(null);
        this.familyName = (EmojiTextView) bindings[4];
        this.familyName.setTag(null);
        this.familyTask = (TextView) bindings[14];
        this.hpLayout = (RelativeLayout) bindings[15];
        this.joinPanel = (LinearLayout) bindings[2];
        this.joinPanel.setTag(null);
        this.redpacket = (CommonRecyclerView) bindings[17];
        this.withdrawText = (TextView) bindings[11];
        this.withdrawText.setTag(null);
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.hpText = (TextView) bindings[12];
        this.hpText.setTag(null);
        this.noticeDivider = (View) bindings[6];
        this.noticeDivider.setTag(null);
        this.noticePanel = (LinearLayout) bindings[7];
        this.noticePanel.setTag(null);
        this.noticeText = (EmojiTextView) bindings[8];
        this.noticeText.setTag(null);
        this.tabList = (ListView) bindings[19];
        this.titleBar = (TitleBar) bindings[13];
        // Attaches this binding to the root view so the library can find it from the view later.
        this.setRootTag(root);
        // Schedules the first full binding pass; without it the views would show layout defaults
        // until a setter is called.
        this.invalidateAll();
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 13);
        sViewsWithIds.put(cn.peldarel.baobao.chat.R.id.family_task, 14);
        sViewsWithIds.put(cn.peldarel.baobao.chat.R.id.hp, 15);
        sViewsWithIds.put(cn.peldarel.hellouncle.R.id.add_friend, 16);
        sViewsWithIds.put(cn.peldarel.baobao.chat.R.id.redpacket, 17);
        sViewsWithIds.put(cn.peldarel.baobao.chat.R.id.announce, 18);
        sViewsWithIds.put(cn.peldarel.baobao.chat.R.id.tab_list, 19);
        sViewsWithIds.put(cn.peldarel.baobao.chat.R.id.anim, 20);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 is inside every group mask (17, 18, 20, 24) in executeBindings, so the next
            // pass refreshes all views even if no variable was set.
            this.dirtyFlags = 16L;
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
        // Variable ids are the same numbers each setter passes to notifyPropertyChanged; an
        // unhandled id returns false, and a value of the wrong type for a handled id fails at the
        // cast.
        if (3 == variableId) {
            this.setFamilyChat((FamilyChatData) variable);
        } else if (21 == variableId) {
            this.setSyncext((SyncextData) variable);
        } else if (18 == variableId) {
            this.setWerewolfProfile((UserProfileData) variable);
        } else {
            if (25 != variableId) {
                return false;
            }
            this.setFamilyProfile((UserProfileData) variable);
        }

        return true;
    }

    /**
     * Stores the chat, then marks bit 1 and requests a rebind; the views change later in
     * executeBindings, not here.
     */
    public void setFamilyChat(@Nullable FamilyChatData FamilyChat) {
        this.familyChat = FamilyChat;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Marks bit 2, which only the cash row and cash box visibility depend on.
     */
    public void setSyncext(@Nullable SyncextData Syncext) {
        this.syncext = Syncext;
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        this.notifyPropertyChanged(21);
        super.requestRebind();
    }

    /**
     * Marks bit 4, which refreshes the withdraw and hp texts.
     */
    public void setWerewolfProfile(@Nullable UserProfileData WerewolfProfile) {
        this.werewolfProfile = WerewolfProfile;
        synchronized (this) {
            this.dirtyFlags |= 4L;
        }
        this.notifyPropertyChanged(18);
        super.requestRebind();
    }

    /**
     * Marks bit 8, which refreshes the donate text, both panels and the family name.
     */
    public void setFamilyProfile(@Nullable UserProfileData FamilyProfile) {
        this.familyProfile = FamilyProfile;
        synchronized (this) {
            this.dirtyFlags |= 8L;
        }
        this.notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copies and clears the flags under the lock, so a setter called while this pass runs sets
        // a fresh bit and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        FamilyChatData familyChatData = this.familyChat;
        SyncextData syncextData = this.syncext;
        UserProfileData userProfileData = this.werewolfProfile;
        UserProfileData userProfileData1 = this.familyProfile;
        // Mask 17 is bit 1 plus bit 16: this group runs when the chat changed or everything was
        // invalidated.
        long dirtyFalg1 = dirtyFlags & 17L;
        int visibility1 = 0;
        String notice = null;
        String picUrl = null;
        if (dirtyFalg1 != 0L) {
            if (familyChatData != null) {
                picUrl = familyChatData.picUrl;
                notice = familyChatData.notice;
            }

            // A null notice counts as length zero, so null and empty both hide the notice; a
            // notice of "hi" has length 2 and keeps it shown.
            boolean noticeEmpty = (notice != null ? notice.length() : 0) == 0;

            if (dirtyFalg1 != 0L) {
                if (noticeEmpty) {
                    dirtyFlags |= 4096L;
                } else {
                    dirtyFlags |= 2048L;
                }
            }

            if (noticeEmpty) {
                // 8 is View.GONE and 0 is View.VISIBLE, here and in the other visibility values.
                visibility1 = 8;
            } else {
                visibility1 = 0;
            }
        }

        int visibility2 = 0;
        long dirtyFalg2 = dirtyFlags & 18L;
        if (dirtyFalg2 != 0L) {
            WfAppConfig wfAppConfig = null;
            if (syncextData != null) {
                wfAppConfig = syncextData.wfAppConfig;
            }

            // A missing sync object or config falls back to 0, so the cash row is shown only when
            // bolMyCash is exactly 1.
            boolean myCash = (wfAppConfig != null ? wfAppConfig.bolMyCash : 0) == 1;

            if (dirtyFalg2 != 0L) {
                if (myCash) {
                    dirtyFlags |= 1024L;
                } else {
                    dirtyFlags |= 512L;
                }
            }

            if (myCash) {
                visibility2 = 0;
            } else {
                visibility2 = 8;
            }
        }

        String cashStr = null;
        String hpStr = null;
        // Mask 20 is bit 4 plus bit 16; each missing level of the profile chain leaves its number
        // at 0, so a null profile yields hp "0" and an amount of "0.0".
        if ((dirtyFlags & 20L) != 0L) {
            UserWerewolf userWerewolf = null;
            if (userProfileData != null) {
                userWerewolf = userProfileData.userWerewolf;
            }

            UserHp userHp = null;
            UserAsset userAsset = null;
            if (userWerewolf != null) {
                userHp = userWerewolf.userHp;
                userAsset = userWerewolf.userAsset;
            }

            int userHpHp = 0;
            if (userHp != null) {
                userHpHp = userHp.hp;
            }

            int userAssetCash = 0;
            if (userAsset != null) {
                userAssetCash = userAsset.cashNum;
            }

            hpStr = Integer.toString(userHpHp);
            // cashNum is read in hundredths: 1234 becomes 12.34f and the text "12.34", while 100
            // becomes "1.0" because Float.toString keeps at least one decimal place.
            String yuan = Float.toString(userAssetCash / 100.0f);
            // The withdraw text is the withdraw string, the amount, then the yuan string, all read
            // through withdrawText's resources.
            String numCash = this.withdrawText.getResources().getString(cn.peldarel.baobao.chat.R.string.withdraw) + yuan;
            cashStr = numCash + this.withdrawText.getResources().getString(cn.peldarel.baobao.chat.R.string.yuan);
        }

        // Mask 24 is bit 8 plus bit 16.
        long dirtyFalg4 = dirtyFlags & 24L;
        String donateStr = null;
        String fName = null;
        int visibility3 = 0;
        int visibility4 = 0;
        if (dirtyFalg4 != 0L) {
            UserFamily userFamily = null;
            if (userProfileData1 != null) {
                userFamily = userProfileData1.userFamily;
            }

            int isJoined = 0;
            int donateNum = 0;
            if (userFamily != null) {
                donateNum = userFamily.donateNum;
                isJoined = userFamily.isJoined;
                fName = userFamily.fName;
            }

            String donateNumStr = String.valueOf(donateNum);
            // Only isJoined equal to 1 counts as joined; the 0 left by a null family, or any other
            // value, counts as not joined.
            boolean joined = isJoined == 1;

            if (dirtyFalg4 != 0L) {
                if (joined) {
                    dirtyFlags |= 64L;
                    dirtyFlags |= 256L;
                } else {
                    dirtyFlags |= 32L;
                    dirtyFlags |= 128L;
                }
            }

            // With donateNum 5 the text is the family_donate1 string followed by "5".
            donateStr = this.donateText.getResources().getString(cn.peldarel.baobao.chat.R.string.family_donate1) + donateNumStr;
            if (joined) {
                // Joined hides the donate panel and shows the join panel; not joined does the
                // reverse, so exactly one of the two is visible after this group runs.
                visibility3 = 8;
                visibility4 = 0;
            } else {
                visibility3 = 0;
                visibility4 = 8;
            }
        }

        // Each view-writing block tests the same mask as the block that computed its values, so it
        // never writes the defaults of a group that did not run.
        if ((dirtyFlags & 18L) != 0L) {
            this.cashRow.setVisibility(visibility2);
            this.cashBox.setVisibility(visibility2);
        }

        if ((dirtyFlags & 20L) != 0L) {
            TextViewBindingAdapter.setText(this.withdrawText, cashStr);
            TextViewBindingAdapter.setText(this.hpText, hpStr);
        }

        if ((dirtyFlags & 24L) != 0L) {
            TextViewBindingAdapter.setText(this.donateText, donateStr);
            this.donatePanel.setVisibility(visibility3);
            this.joinPanel.setVisibility(visibility4);
            // fName stays null when there is no family, so the name view is given null text.
            TextViewBindingAdapter.setText(this.familyName, fName);
        }

        if ((dirtyFlags & 17L) != 0L) {
            this.noticeDivider.setVisibility(visibility1);
            this.noticePanel.setVisibility(visibility1);
            TextViewBindingAdapter.setText(this.noticeText, notice);
            // picUrl is null when no chat is set.
            DataBindingImageUtil.setImageUrl(this.avatar, picUrl);
        }

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers zero observable fields, so there are no field changes to react
        // to and this returns false for every call.
        return false;
    }
}
