/*
 * Binds the profile_school layout: the constructor maps the root and six id-tagged views into
 * final fields, and only the school EditText takes a value from data. setUserProfile and
 * invalidateAll set dirty bits under the lock and ask for a rebind. executeBindings later takes
 * and clears those bits and writes userProfile.userBase.schoolName into the EditText. The title
 * bar, clear button, enrollment row and result list carry no bound values and are left for the
 * screen to drive.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import cn.peldarel.adk.core.widget.recyclerview2.CommonRecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.UserProfileData;

import cn.peldarel.hellouncle.R;

/**
 * Binding of profile_school. The school editor: the bound user's school, the search results and the enrollment year.
 */
public class ProfileSchoolBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slots 1 to 6 here match the casts
        // in the constructor, so an added view needs a new slot and a larger count passed to
        // mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titlebar, 1);
        sViewsWithIds.put(R.id.school, 2);
        sViewsWithIds.put(R.id.clear, 3);
        sViewsWithIds.put(R.id.enrollment_layout, 4);
        sViewsWithIds.put(R.id.school_enrollment, 5);
        sViewsWithIds.put(R.id.list, 6);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TitleBar titlebar;
    @NonNull
    public final EditText school;
    @NonNull
    public final ImageView clear;
    @NonNull
    public final LinearLayout enrollmentLayout;
    @NonNull
    public final TextView schoolEnrollment;
    @NonNull
    public final CommonRecyclerView list;
    @Nullable
    private UserProfileData userProfile;
    // bit 0x1: userProfile changed, bit 0x2: full rebind requested
    private long mDirtyFlags = -1;

    public ProfileSchoolBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root, the others come by id.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's data-binding tag once mapBindings has found it, so the tag is not
        // mistaken for a bound view later.
        this.mboundView0.setTag(null);
        this.titlebar = (TitleBar) bindings[1];
        this.school = (EditText) bindings[2];
        this.clear = (ImageView) bindings[3];
        this.enrollmentLayout = (LinearLayout) bindings[4];
        this.schoolEnrollment = (TextView) bindings[5];
        this.list = (CommonRecyclerView) bindings[6];
        setRootTag(root);
        // Sets the full-rebind bit so the first binding pass writes the school text, as null, even
        // if setUserProfile is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs; a pending 0x1 is dropped harmlessly because executeBindings
            // treats 0x1 and 0x2 alike.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 25 is the id of userProfile; any other id is not taken
        if (25 == variableId) {
            // A value of another type throws ClassCastException here rather than returning false.
            setUserProfile((UserProfileData) variable);
            return true;
        }
        return false;
    }

    public void setUserProfile(@Nullable UserProfileData userProfile) {
        // The field is written outside the lock; only the dirty bit is guarded, and
        // executeBindings reads the field after taking the bits.
        this.userProfile = userProfile;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        // Only schedules the pass; the EditText changes later in executeBindings, not on return.
        super.requestRebind();
    }

    @Nullable
    public UserProfileData getUserProfile() {
        return userProfile;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so mutating schoolName inside the bound object
        // shows nothing until setUserProfile or invalidateAll runs again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and zeroing the bits in one locked step means a setter racing with this pass
            // sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UserProfileData userProfile = this.userProfile;
        // a changed userProfile (0x1) or a full rebind (0x2) rewrites the views
        java.lang.String userProfileUserBaseSchoolName = null;
        // Example: after setUserProfile the bits are 0x1, and 0x1 & 0x3 is 1, so the text is
        // rewritten; a pass with no bits set skips it.
        if ((dirtyFlags & 0x3L) != 0) {
            if (userProfile != null) {
                // read userProfile.userBase
                cn.peldarel.adk.data.UserBaseData userProfileUserBase = userProfile.userBase;
                if (userProfileUserBase != null) {
                    // read userProfile.userBase.schoolName
                    userProfileUserBaseSchoolName = userProfileUserBase.schoolName;
                }
            }
            // A null profile or userBase writes null, emptying the field. The adapter leaves the
            // EditText alone when the text is unchanged, so the cursor survives rebinds.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.school, userProfileUserBaseSchoolName);
        }
    }
}
