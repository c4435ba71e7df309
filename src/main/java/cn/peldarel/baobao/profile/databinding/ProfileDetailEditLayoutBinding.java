/*
 * Holds typed references to the views of a profile editing layout and copies nine text fields from
 * a UserProfileData's userBase into nine ProfileItemView rows. A caller hands in the profile
 * through setUserProfile or setVariable, which marks the binding dirty and asks for a rebind. The
 * data binding runtime later calls executeBindings, which reads and clears mDirtyFlags under the
 * lock and then pushes the values into the rows. The title bar and image grid are only exposed as
 * references and receive no values here. Changes made inside the profile object after it is set
 * are not observed, so callers must set it again or call invalidateAll to refresh the rows.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.UserBaseData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adk.widget.CommonImageGridWidget;
import cn.peldarel.hellouncle.widget.ProfileItemView;
import cn.peldarel.hellouncle.widget.ProfileItemViewKt;
import cn.peldarel.redpacket.R;

public class ProfileDetailEditLayoutBinding extends ViewDataBinding {

    /**
     * No included sub-layouts, so mapBindings has no include slots to fill.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps the ids of views that carry no bound expression to their slot in the bindings array, so
     * mapBindings can place them by id alone.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        // Gives the title bar slot 10 and the image picker slot 11; the constructor's casts read
        // exactly these slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 10);
        sViewsWithIds.put(cn.peldarel.baobao.profile.R.id.image_picker, 11);
    }

    /**
     * Bit 0x1 means the profile variable changed and bit 0x2 means a full invalidation;
     * executeBindings writes the rows when either bit of the 0x3 mask is set. It starts at -1 so
     * hasPendingBindings reports true until the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1;

    @NonNull
    public final ProfileItemView salaryYear;

    @NonNull
    public final ProfileItemView birthday;

    @NonNull
    public final ProfileItemView career;

    @NonNull
    public final ProfileItemView height;

    @NonNull
    public final ProfileItemView homeSecond;

    @NonNull
    public final CommonImageGridWidget imageGrid;

    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final ProfileItemView nickName;

    @NonNull
    public final ProfileItemView schoolName;

    @NonNull
    public final ProfileItemView tag;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final ProfileItemView weight;

    /**
     * Read again on every binding pass; a null value makes every row receive null.
     */
    @Nullable
    private UserProfileData userProfile;
    public ProfileDetailEditLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The trailing 0 tells the base class that no observable fields are tracked, which is why
        // onFieldChange never has anything to react to.
        super(bindingComponent, root, 0);
        // Walks the inflated hierarchy into a 12-slot array; the slot indices used in the casts
        // below must match the layout's binding tags and sViewsWithIds, or a cast fails or picks
        // the wrong view.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.salaryYear = (ProfileItemView) bindings[8];
        // Clears the tag the lookup relied on once the view is held; the title bar and image grid
        // are found by id and keep their tags.
        this.salaryYear.setTag(null);
        this.birthday = (ProfileItemView) bindings[4];
        this.birthday.setTag(null);
        this.career = (ProfileItemView) bindings[7];
        this.career.setTag(null);
        this.height = (ProfileItemView) bindings[2];
        this.height.setTag(null);
        this.homeSecond = (ProfileItemView) bindings[5];
        this.homeSecond.setTag(null);
        this.imageGrid = (CommonImageGridWidget) bindings[11];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nickName = (ProfileItemView) bindings[1];
        this.nickName.setTag(null);
        this.schoolName = (ProfileItemView) bindings[6];
        this.schoolName.setTag(null);
        this.tag = (ProfileItemView) bindings[9];
        this.tag.setTag(null);
        this.titleBar = (TitleBar) bindings[10];
        this.weight = (ProfileItemView) bindings[3];
        this.weight.setTag(null);
        // Stores this binding on the root view so it can later be fetched from that view.
        setRootTag(root);
        // Schedules the first pass; without it the rows would stay unbound until a profile is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any earlier bits are replaced; 0x2 still lies inside
                // the 0x3 mask, so the next pass rewrites every row.
                mDirtyFlags = 0x2L;
        }
        // Defers executeBindings to a later frame instead of running it now, so several setter
        // calls collapse into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial -1, means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the only variable id accepted; any other id leaves state untouched and returns
        // false. A non-UserProfileData object passed with id 2 throws ClassCastException at the
        // cast.
        if (2 == variableId) {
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
            // ORs bit 0x1 so a pending invalidation's 0x2 bit survives; for example 0x2 becomes
            // 0x3.
            mDirtyFlags |= 0x1L;
        }
        // Uses id 2, the same id setVariable accepts.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and resets the flags under the same lock the setters use, so a flag raised after
        // this point is kept for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userBaseSalaryYear = null;
        java.lang.String userBaseBirthday = null;
        java.lang.String userBaseCareer = null;
        java.lang.String userBaseHeight = null;
        java.lang.String userBaseHomeSecond = null;
        java.lang.String userBaseSchoolName = null;
        UserBaseData userBase = null;
        java.lang.String userBaseTag = null;
        java.lang.String userBaseWeight = null;
        java.lang.String userBaseNickName = null;
        UserProfileData userProfile = this.userProfile;

        // Both bits lead to the same reads, so either a new profile or a full invalidation
        // refreshes all nine values.
        if ((dirtyFlags & 0x3L) != 0) {

                // Each step of the chain is null-checked; a null profile or userBase leaves every
                // string null.
                if (userProfile != null) {
                    // read userProfile.userBase
                    userBase = userProfile.userBase;
                }

                if (userBase != null) {
                    // read userProfile.userBase.salaryYear
                    userBaseSalaryYear = userBase.salaryYear;
                    // read userProfile.userBase.birthday
                    userBaseBirthday = userBase.birthday;
                    // read userProfile.userBase.career
                    userBaseCareer = userBase.career;
                    // read userProfile.userBase.height
                    userBaseHeight = userBase.height;
                    // read userProfile.userBase.homeSecond
                    userBaseHomeSecond = userBase.homeSecond;
                    // read userProfile.userBase.schoolName
                    userBaseSchoolName = userBase.schoolName;
                    // read userProfile.userBase.tag
                    userBaseTag = userBase.tag;
                    // read userProfile.userBase.weight
                    userBaseWeight = userBase.weight;
                    // read userProfile.userBase.nickName
                    userBaseNickName = userBase.nickName;
                }
        }
        // Every row is written on each dirty pass, whether or not its value changed.
        if ((dirtyFlags & 0x3L) != 0) {

                // Values may be null here; how a null is displayed is decided inside
                // bindItemValue.
                ProfileItemViewKt.bindItemValue(this.salaryYear, userBaseSalaryYear);
                ProfileItemViewKt.bindItemValue(this.birthday, userBaseBirthday);
                ProfileItemViewKt.bindItemValue(this.career, userBaseCareer);
                ProfileItemViewKt.bindItemValue(this.height, userBaseHeight);
                ProfileItemViewKt.bindItemValue(this.homeSecond, userBaseHomeSecond);
                ProfileItemViewKt.bindItemValue(this.nickName, userBaseNickName);
                ProfileItemViewKt.bindItemValue(this.schoolName, userBaseSchoolName);
                ProfileItemViewKt.bindItemValue(this.tag, userBaseTag);
                ProfileItemViewKt.bindItemValue(this.weight, userBaseWeight);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false because the constructor registered no observable fields.
        return false;
    }
}
