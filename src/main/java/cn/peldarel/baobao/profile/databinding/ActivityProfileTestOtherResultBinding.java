/*
 * Holds the views of the test-result screen and writes three bound values into them: the Boolean
 * flags compared and revert, and a PaperExamResult holding two UserExamResult entries, examYuser
 * and examSelf. Each setter stores its value, sets one bit in mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits under the lock and recomputes only the groups
 * of views the set bits reach. The flags decide which panels and which compare text appear. The
 * exam result drives nicknames, colors, sex tag drawables, button text and whether compareText is
 * shown.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.core.widget.recyclerview2.CommonRecyclerView;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.personal.data.PaperExamResult;
import cn.peldarel.baobao.personal.data.UserExamResult;
import cn.peldarel.baobao.personal.test.RadarView;
import cn.peldarel.baobao.profile.R;

public class ActivityProfileTestOtherResultBinding extends ViewDataBinding {
    /**
     * Null because the layout has no included bound layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Places id-only views in slots 11 to 19 of the bindings array, after the tagged views that
     * take slots 0 to 10.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    
    @NonNull
    public final TextView compareText;
    @NonNull
    public final CommonRecyclerView recyclerView;
    @NonNull
    public final ImageView emptyAvatar;
    @NonNull
    public final LinearLayout emptyView;
    @NonNull
    public final Button tryAgainButton;
    
    
    @NonNull
    public final ImageView icon;
    /**
     * Panel shown only when revert and compared are both true.
     */
    @NonNull
    private final LinearLayout mboundView4;
    /**
     * Panel shown only when revert is true and compared is false.
     */
    @NonNull
    private final LinearLayout mboundView2;
    /**
     * Gets the male tag drawable on its left when the other user's sex is "1", and the female tag
     * for any other value, null included.
     */
    @NonNull
    private final TextView mboundView3;
    /**
     * Gets the same left drawable as mboundView3, chosen by the same sex check.
     */
    @NonNull
    private final TextView mboundView5;
    @NonNull
    public final TextView yourNickname;
    /**
     * A null value unboxes to false in executeBindings, so an unset flag behaves as not compared.
     */
    @Nullable
    private Boolean mCompared;
    /**
     * A null value unboxes to false, which hides sameSexTip and both panels and selects the
     * profile_test_compare text.
     */
    @Nullable
    private Boolean mRevert;
    @NonNull
    public final TextView lastExamTag;
    @NonNull
    public final RadarView radar;
    @NonNull
    public final RelativeLayout resultLayout;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final TextView selfNickname;
    /**
     * Visible only while revert is true; its text is either the same-sex or the different-sex tip,
     * chosen from the exam result.
     */
    @NonNull
    private final TextView sameSexTip;
    /**
     * A null result leaves both users null, which hides compareText and takes the "not 1" and "not
     * 2" branches for drawables and colors.
     */
    @Nullable
    private PaperExamResult mExamResult;
    @NonNull
    public final ImageButton testButton;
    @NonNull
    public final TitleBar titlebar;
    
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.empty_view, 11);
        sViewsWithIds.put(R.id.empty_nickname, 12);
        sViewsWithIds.put(R.id.test_btn, 13);
        sViewsWithIds.put(R.id.scroll_view, 14);
        sViewsWithIds.put(R.id.result, 15);
        sViewsWithIds.put(R.id.radar, 16);
        sViewsWithIds.put(cn.peldarel.adp.R.id.icon, 17);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.content, 18);
        sViewsWithIds.put(R.id.titlebar, 19);
    }
    
    /**
     * Resolves every view once from the inflated root and then schedules the first full binding
     * pass.
     */
    public ActivityProfileTestOtherResultBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills 20 slots: a tagged view lands at the index in its tag, and an id-only view at the
        // index from sViewsWithIds. The casts below depend on each slot holding the listed view
        // type.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.compareText = (TextView) bindings[10];
        // The binding tag is needed only while mapBindings looks the view up, so it is cleared
        // afterwards; views reached only by id, such as recyclerView, are left alone.
        this.compareText.setTag(null);
        this.recyclerView = (CommonRecyclerView) bindings[18];
        this.emptyAvatar = (ImageView) bindings[12];
        this.emptyView = (LinearLayout) bindings[11];
        this.tryAgainButton = (Button) bindings[9];
        this.tryAgainButton.setTag(null);
        this.icon = (ImageView) bindings[17];
        this.mboundView2 = (LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.sameSexTip = (TextView) bindings[7];
        this.sameSexTip.setTag(null);
        this.yourNickname = (TextView) bindings[1];
        this.yourNickname.setTag(null);
        this.lastExamTag = (TextView) bindings[8];
        this.lastExamTag.setTag(null);
        this.radar = (RadarView) bindings[16];
        this.resultLayout = (RelativeLayout) bindings[15];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.scrollView = (NestedScrollView) bindings[14];
        this.selfNickname = (TextView) bindings[6];
        this.selfNickname.setTag(null);
        this.testButton = (ImageButton) bindings[13];
        this.titlebar = (TitleBar) bindings[19];
        // Attaches this binding to the root view so it can be found again from that view.
        setRootTag(root);
        // Must come last, because the first pass reads every view field assigned above.
        invalidateAll();
    }
    
    /**
     * Assigns 0x8 instead of OR-ing it in, which is enough because every mask in executeBindings
     * (0xa, 0xc, 0xd) includes that bit. The lock keeps this write from interleaving with
     * executeBindings taking the flags.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
    
    /**
     * Any nonzero bit means a value was set or an invalidate was requested since the last
     * executeBindings cleared the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Routes a value to its typed setter by numeric variable id. An unknown id returns false and
     * changes nothing, while a value of the wrong type for a known id fails the cast with
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (8 == variableId) {
            setCompared((Boolean) variable);
        }
        else if (2 == variableId) {
            setExamResult((PaperExamResult) variable);
        }
        else if (7 == variableId) {
            setRevert((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    
    /**
     * Stores the value outside the lock, then marks bit 0x1 so the next pass recomputes the panels
     * that depend on compared. It also notifies listeners of id 8 and schedules a rebind.
     */
    public void setCompared(@Nullable Boolean Compared) {
        this.mCompared = Compared;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    /**
     * Marks bit 0x4, which falls in both the 0xc and 0xd masks: compareText's string, sameSexTip's
     * visibility and both panels are refreshed.
     */
    public void setRevert(@Nullable Boolean Revert) {
        this.mRevert = Revert;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    /**
     * Marks bit 0x2, which only the 0xa mask covers, so every view fed by the exam result is
     * refreshed and the flag-driven views are not.
     */
    public void setExamResult(@Nullable PaperExamResult ExamResult) {
        this.mExamResult = ExamResult;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    
    /**
     * Turns the dirty bits into view writes in three groups. 0xc (revert) sets compareText's
     * string and sameSexTip's visibility; 0xa (exam result) sets texts, colors, drawables and
     * compareText's visibility; 0xd (compared or revert) sets the two panels. Higher bits are
     * added as branches are taken, and a few of them gate later steps.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one locked step means a setter running during this pass
        // leaves its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean compared1 = mCompared;
        PaperExamResult examResult = mExamResult;
        Boolean revert1 = mRevert;
        // Stays VISIBLE (0) unless the exam-result checks below find a reason to hide compareText.
        int compareTextVisibility = 0;
        int sameSexTipVisibility;
        String compareTextString;
        int mboundView4Visibility;
        int mboundView2Visibility;
    
        // With both flags unset, both panels are GONE, sameSexTip is GONE and compareText reads
        // profile_test_compare.
        if ((dirtyFlags & 0xdL) != 0) {
            // read compared
            boolean compared = ViewDataBinding.safeUnbox(compared1);
            // read revert
            boolean revert = ViewDataBinding.safeUnbox(revert1);
            if ((dirtyFlags & 0xcL) != 0) {
                if (revert) {
                    dirtyFlags |= 0x2000L;
                    dirtyFlags |= 0x200000000L;
                }
                else {
                    dirtyFlags |= 0x1000L;
                    dirtyFlags |= 0x100000000L;
                }
            }
            // read !compared
            boolean notCompared = !compared;
            // read revert & compared
            boolean revertAndCompared = revert & compared;
            if ((dirtyFlags & 0xdL) != 0) {
                if (revertAndCompared) {
                    dirtyFlags |= 0x800L;
                }
                else {
                    dirtyFlags |= 0x400L;
                }
            }
            // read !compared & revert
            boolean notComparedAndRevert = notCompared & revert;
            // read revert & compared ? View.VISIBLE : View.GONE
            mboundView4Visibility = revertAndCompared ? 0 : 8;
            if ((dirtyFlags & 0xdL) != 0) {
                if (notComparedAndRevert) {
                    dirtyFlags |= 0x8000L;
                }
                else {
                    dirtyFlags |= 0x4000L;
                }
            }
            // read !compared & revert ? View.VISIBLE : View.GONE
            mboundView2Visibility = notComparedAndRevert ? 0 : 8;
            // When only compared changed (dirty 0x1), the revert-driven values take the
            // placeholders below. They are never written, because the 0xc check at the end is then
            // false.
            if ((dirtyFlags & 0xcL) != 0) {
                // read revert ? View.VISIBLE : View.GONE
                sameSexTipVisibility = revert ? 0 : 8;
                if (revert) {
                    // read @string/profile_test_revert
                    compareTextString = compareText.getResources().getString(R.string.profile_test_revert);
                }
                else {
                    // read @string/profile_test_compare
                    compareTextString = compareText.getResources().getString(R.string.profile_test_compare);
                }
            }
            else {
                sameSexTipVisibility = 0;
                compareTextString = null;
            }
        }
        else {
            // Placeholders kept only so the variables are definitely assigned. Every write that
            // uses them sits under 0xd or 0xc, and 0xc's bits are a subset of 0xd's, so both
            // checks are false here.
            mboundView2Visibility = 0;
            mboundView4Visibility = 0;
            sameSexTipVisibility = 0;
            compareTextString = null;
        }
        String examYuserLastExamPaperTag;
        UserExamResult examSelf;
        String examYuserNickName;
        Drawable mboundView5Drawable;
        UserExamResult examYuser;
        String examYuserSex;
        Drawable mboundView3Drawable;
        int yourNicknameTextColor;
        int selfNicknameTextColor;
        boolean examYuserIsNull;
        boolean examSelfIsNull;
        // Reads both users from the exam result. A null result or a null user yields null fields,
        // and the rest of this block works from those nulls.
        if ((dirtyFlags & 0xaL) != 0) {
            if (examResult != null) {
                // read examResult.examYuser
                examYuser = examResult.getExamYuser();
                // read examResult.examSelf
                examSelf = examResult.getExamSelf();
            }
            else {
                examSelf = null;
                examYuser = null;
            }
            if (examYuser != null) {
                // read examYuser.lastExamPaperTag
                examYuserLastExamPaperTag = examYuser.getLastExamPaperTag();
                // read examYuser.nickName
                examYuserNickName = examYuser.getNickName();
                // read examYuser.sex
                examYuserSex = examYuser.getSex();
            }
            else {
                examYuserSex = null;
                examYuserLastExamPaperTag = null;
                examYuserNickName = null;
            }
            // read examYuser==null
            examYuserIsNull = examYuser == null;
            // read examSelf==null
            examSelfIsNull = examSelf == null;
            if ((dirtyFlags & 0xaL) != 0) {
                if (examYuserIsNull) {
                    dirtyFlags |= 0x80000000L;
                }
                else {
                    dirtyFlags |= 0x40000000L;
                }
            }
            // Bit 0x1000000 (examSelf present) gates the UId comparison below, and bit 0x400000000
            // gates the sex comparison.
            if ((dirtyFlags & 0xaL) != 0) {
                if (examSelfIsNull) {
                    dirtyFlags |= 0x2000000L;
                    dirtyFlags |= 0x800000000L;
                }
                else {
                    dirtyFlags |= 0x1000000L;
                    dirtyFlags |= 0x400000000L;
                }
            }
            // read "1".equals(examYuser.sex)
            boolean examYuserSexEqual1 = "1".equals(examYuserSex);
            // read "2".equals(examYuser.sex)
            boolean examYuserSexEqual2 = "2".equals(examYuserSex);
            // Sex is matched as the strings "1" and "2", and a null sex matches neither. For
            // example, sex "2" gives the female tag and white nicknames, while "1" gives the male
            // tag and nearby_user nicknames.
            if ((dirtyFlags & 0xaL) != 0) {
                if (examYuserSexEqual1) {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x200000L;
                }
                else {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x100000L;
                }
            }
            // Both nicknames always share one color: white when sex is "2", and nearby_user
            // otherwise, including for "1" and null.
            if ((dirtyFlags & 0xaL) != 0) {
                if (examYuserSexEqual2) {
                    dirtyFlags |= 0x20000L;
                    dirtyFlags |= 0x80000L;
                }
                else {
                    dirtyFlags |= 0x10000L;
                    dirtyFlags |= 0x40000L;
                }
            }
            // read examYuserSexEqual1 ? @drawable/profile_test_male_tag : @drawable/profile_test_female_tag
            mboundView5Drawable = examYuserSexEqual1 ? (getDrawableFromResource(mboundView5, R.drawable.profile_test_male_tag)) : ((getDrawableFromResource(mboundView5, R.drawable.profile_test_female_tag)));
            mboundView3Drawable = examYuserSexEqual1 ? (getDrawableFromResource(mboundView3, R.drawable.profile_test_male_tag)) : ((getDrawableFromResource(mboundView3, R.drawable.profile_test_female_tag)));
            // read examYuserSexEqual2 ? @color/white : @color/nearby_user
            yourNicknameTextColor = examYuserSexEqual2 ? getColorFromResource(yourNickname, cn.peldarel.hellouncle.R.color.white) : getColorFromResource(yourNickname, R.color.nearby_user);
            selfNicknameTextColor = examYuserSexEqual2 ? getColorFromResource(selfNickname, cn.peldarel.hellouncle.R.color.white) : getColorFromResource(selfNickname, R.color.nearby_user);
        }
        else {
            // Placeholders only: every view write that uses them runs under the 0xa mask that just
            // failed.
            selfNicknameTextColor = 0;
            yourNicknameTextColor = 0;
            examYuserIsNull = false;
            examSelfIsNull = false;
            examYuserLastExamPaperTag = null;
            examSelf = null;
            examYuserNickName = null;
            mboundView5Drawable = null;
            examYuser = null;
            examYuserSex = null;
            mboundView3Drawable = null;
        }
        boolean examYuserUIdNotEqualExamSelfUId;
        String examSelfUId;
        String examYuserUId;
        // Runs only when examSelf is present. A null examYuser UId counts as different from
        // examSelf's, so the result is true.
        if ((dirtyFlags & 0x1000000L) != 0) {
            if (examSelf != null) {
                // read examSelf.UId
                examSelfUId = examSelf.getUId();
            }
            else {
                examSelfUId = null;
            }
            if (examYuser != null) {
                // read examYuser.UId
                examYuserUId = examYuser.getUId();
            }
            else {
                examYuserUId = null;
            }
            // read !examYuser.UId.equals(examSelf.UId)
            examYuserUIdNotEqualExamSelfUId = examYuserUId != null ? !examYuserUId.equals(examSelfUId) : true;
        }
        else {
            // Left false here; when examSelf is null, the 0xa block below overrides it to true.
            examYuserUIdNotEqualExamSelfUId = false;
            examYuserUId = null;
            examSelfUId = null;
        }
        boolean examSelfSexEqualExamYuserSex;
        // Runs only when examSelf is present. A null examSelf sex gives false, and equals also
        // gives false when examSelf's sex is non-null but examYuser's is null.
        if ((dirtyFlags & 0x400000000L) != 0) {
            String examSelfSex;
            if (examSelf != null) {
                // read examSelf.sex
                examSelfSex = examSelf.getSex();
            }
            else {
                examSelfSex = null;
            }
            if (examSelfSex != null) {
                // read examSelf.sex.equals(examYuser.sex)
                examSelfSexEqualExamYuserSex = examSelfSex.equals(examYuserSex);
            }
            else {
                examSelfSexEqualExamYuserSex = false;
            }
        }
        else {
            examSelfSexEqualExamYuserSex = false;
        }
        boolean examYuserIsNullOrExamSelfIsNull;
        // A missing user is the first reason to hide compareText; bit 0x400000 marks that both
        // users exist and the UId checks must still run.
        if ((dirtyFlags & 0xaL) != 0) {
            // read examYuser==null ? true : examSelf==null
            examYuserIsNullOrExamSelfIsNull = examYuserIsNull ? true : examSelfIsNull;
            if ((dirtyFlags & 0xaL) != 0) {
                if (examYuserIsNullOrExamSelfIsNull) {
                    dirtyFlags |= 0x800000L;
                }
                else {
                    dirtyFlags |= 0x400000L;
                }
            }
        }
        else {
            examYuserIsNullOrExamSelfIsNull = false;
        }
        String tryAgainButtonText;
        String sameSexTipText;
        // Completes the two ternaries whose true branch is examSelf==null. For example, UIds "a"
        // and "a" give false, so tryAgainButton shows profile_again_test; "b" against "a" gives
        // profile_try_test.
        if ((dirtyFlags & 0xaL) != 0) {
            // read examSelf==null ? true : !examYuser.UId.equals(examSelf.UId)
            if (examSelfIsNull) {
                examYuserUIdNotEqualExamSelfUId = true;
            }
            // read examSelf==null ? true : examSelf.sex.equals(examYuser.sex)
            if (examSelfIsNull) {
                examSelfSexEqualExamYuserSex = true;
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (examYuserUIdNotEqualExamSelfUId) {
                    dirtyFlags |= 0x200L;
                }
                else {
                    dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (examSelfSexEqualExamYuserSex) {
                    dirtyFlags |= 0x8000000L;
                } else {
                    dirtyFlags |= 0x4000000L;
                }
            }
            // read examYuserUIdNotEqualExamSelfUId ? @string/profile_try_test : @string/profile_again_test
            tryAgainButtonText = examYuserUIdNotEqualExamSelfUId ? (tryAgainButton.getResources().getString(R.string.profile_try_test)) : ((tryAgainButton.getResources().getString(R.string.profile_again_test)));
            // read examSelfSexEqualExamYuserSex ? @string/profile_same_sex_tip : @string/profile_diff_sex_tip
            sameSexTipText = examSelfSexEqualExamYuserSex ? (sameSexTip.getResources().getString(R.string.profile_same_sex_tip)) : ((sameSexTip.getResources().getString(R.string.profile_diff_sex_tip)));
        }
        else {
            tryAgainButtonText = null;
            sameSexTipText = null;
        }
        boolean examYuserUIdNotEmpty;
        // Holds the negation of StringHelper.isNotEmpty on examYuser's UId, and runs only when
        // both users exist.
        if ((dirtyFlags & 0x400000L) != 0) {
            if (examYuser != null) {
                // read examYuser.UId
                examYuserUId = examYuser.getUId();
            }
            // read !StringHelper.isNotEmpty(examYuser.UId)
            examYuserUIdNotEmpty = !StringHelper.isNotEmpty(examYuserUId);
        }
        else {
            examYuserUIdNotEmpty = false;
        }
        // Folds in the missing-user case, so from here a true value means compareText will be
        // hidden. Bit 0x10000000 marks that examSelf's UId still has to be checked.
        if ((dirtyFlags & 0xaL) != 0) {
            // read examYuserIsNullOrExamSelfIsNull ? true : examYuserUIdNotEmpty
            if (examYuserIsNullOrExamSelfIsNull) {
                examYuserUIdNotEmpty = true;
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (examYuserUIdNotEmpty) {
                    dirtyFlags |= 0x20000000L;
                }
                else {
                    dirtyFlags |= 0x10000000L;
                }
            }
        }
        else {
            examYuserUIdNotEmpty = false;
        }
        boolean examSelfUIdNotEmpty;
        // Applies the same negated isNotEmpty check to examSelf's UId, reached only when no
        // earlier reason to hide was found.
        if ((dirtyFlags & 0x10000000L) != 0) {
            if (examSelf != null) {
                // read examSelf.UId
                examSelfUId = examSelf.getUId();
            }
            // read !StringHelper.isNotEmpty(examSelf.UId)
            examSelfUIdNotEmpty = !StringHelper.isNotEmpty(examSelfUId);
        }
        else {
            examSelfUIdNotEmpty = false;
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // read examYuserUIdNotEmpty ? true : examSelfUIdNotEmpty
            if (examYuserUIdNotEmpty) {
                examSelfUIdNotEmpty = true;
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (examSelfUIdNotEmpty) {
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x10L;
                }
            }
        }
        else {
            examSelfUIdNotEmpty = false;
        }
        boolean examSelfUIdEqualExamYuserUId;
        // Last check, reached only when both users exist and both UIds pass isNotEmpty. For
        // example, UIds "a" and "a" leave compareText GONE, while "a" against "b" keeps it
        // VISIBLE.
        if ((dirtyFlags & 0x10L) != 0) {
            if (examSelf != null) {
                // read examSelf.UId
                examSelfUId = examSelf.getUId();
            }
            // read examYuser==null ? examYuserUId : examYuser.UId
            String otherUId = examYuser != null ? examYuser.getUId() : examYuserUId;
            if (examSelfUId != null) {
                // read examSelf.UId.equals(otherUId)
                examSelfUIdEqualExamYuserUId = examSelfUId.equals(otherUId);
            }
            else {
                examSelfUIdEqualExamYuserUId = false;
            }
        }
        else {
            examSelfUIdEqualExamYuserUId = false;
        }
        // The chain ends here: compareText is GONE if a user is missing, if either UId fails
        // isNotEmpty, or if the UIds are equal; otherwise it keeps its initial VISIBLE.
        if ((dirtyFlags & 0xaL) != 0) {
            // read examSelfUIdNotEmpty ? true : examSelfUIdEqualExamYuserUId
            if (examSelfUIdNotEmpty) {
                examSelfUIdEqualExamYuserUId = true;
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (examSelfUIdEqualExamYuserUId) {
                    dirtyFlags |= 0x2000000000L;
                }
                else {
                    dirtyFlags |= 0x1000000000L;
                }
            }
            // read examSelfUIdEqualExamYuserUId ? View.GONE : View.VISIBLE
            if (examSelfUIdEqualExamYuserUId) {
                compareTextVisibility = 8;
            }
        }
    
        // Grouping the writes by mask means a change to one variable touches only the views it
        // feeds. For example, setExamResult alone (0x2) skips this group and the panel group.
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.compareText, compareTextString);
            this.sameSexTip.setVisibility(sameSexTipVisibility);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.compareText.setVisibility(compareTextVisibility);
            TextViewBindingAdapter.setText(this.tryAgainButton, tryAgainButtonText);
            TextViewBindingAdapter.setDrawableLeft(this.mboundView3, mboundView3Drawable);
            TextViewBindingAdapter.setDrawableLeft(this.mboundView5, mboundView5Drawable);
            TextViewBindingAdapter.setText(this.sameSexTip, sameSexTipText);
            TextViewBindingAdapter.setText(this.yourNickname, examYuserNickName);
            this.yourNickname.setTextColor(yourNicknameTextColor);
            TextViewBindingAdapter.setText(this.lastExamTag, examYuserLastExamPaperTag);
            this.selfNickname.setTextColor(selfNicknameTextColor);
        }
        // Mask 0xd includes compared, so the panels update when either flag changes.
        if ((dirtyFlags & 0xdL) != 0) {
            this.mboundView2.setVisibility(mboundView2Visibility);
            this.mboundView4.setVisibility(mboundView4Visibility);
        }
    }
    
    /**
     * No observable fields are registered, because the constructor passes 0 to super, so there is
     * no field change to handle and false is returned.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flags: 0x1 compared, 0x2 examResult, 0x4 revert, 0x8 invalidate all; higher bits mark evaluated branches
    private long mDirtyFlags = 0xffffffffffffffffL;
}
