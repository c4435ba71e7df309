/*
 * Binds an empty-result layout showing a nickname, an image, a go-to-test button and a title bar,
 * with one variable, a UserProfileData. setUserProfile stores it, marks dirty bit 0x1 and requests
 * a rebind, while invalidateAll sets bit 0x2. executeBindings clears the flags under the lock and,
 * when either bit is set, copies userProfile.userBase.nickName into the nickname TextView.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.peldarel.adp.R;

public class ActivityProfileTestOtherEmptyResultBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();

    static {
        // Slots 2 to 4 are keyed by id here, slot 0 is the root, and slot 1, which the constructor
        // reads as the nickname TextView, has no entry in this map.
        viewIdMap.put(R.id.image, 2);
        viewIdMap.put(cn.peldarel.baobao.profile.R.id.go_to_test, 3);
        viewIdMap.put(cn.peldarel.baobao.profile.R.id.title_layout, 4);
    }

    // views
    @NonNull
    public final android.widget.ImageButton goToTestButton;
    @NonNull
    public final cn.peldarel.devlib.widget.BBImageView image;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.TextView nickNameView;
    @NonNull
    public final cn.peldarel.adk.core.widget.TitleBar titleBar;
    // variables
    @Nullable
    private cn.peldarel.adk.data.UserProfileData userProfile;

    /**
     * Bit 0x1 marks a new userProfile and bit 0x2 a full invalidate; the constructor replaces the
     * initial -1 with 0x2.
     */
    private long dirtyFlags = -1;

    public ActivityProfileTestOtherEmptyResultBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap);
        this.goToTestButton = (android.widget.ImageButton) bindings[3];
        this.image = (cn.peldarel.devlib.widget.BBImageView) bindings[2];
        this.rootLayout = (android.widget.RelativeLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.nickNameView = (android.widget.TextView)bindings[1];
        this.nickNameView.setTag(null);
        this.titleBar = (cn.peldarel.adk.core.widget.TitleBar) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 25 is recognised, and any other id returns false. The cast throws if
        // the value is not a UserProfileData.
        if (25 == variableId) {
            setUserProfile((cn.peldarel.adk.data.UserProfileData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Does not compare against the old value, so setting the same profile again still schedules a
     * rebind.
     */
    public void setUserProfile(@Nullable cn.peldarel.adk.data.UserProfileData UserProfile) {
        this.userProfile = UserProfile;
        synchronized(this) {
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        cn.peldarel.adk.data.UserProfileData userProfile = this.userProfile;

        java.lang.String userBaseNickName = null;
        cn.peldarel.adk.data.UserBaseData userProfileUserBase = null;

        // The mask 0x3 covers both bits; for example, right after construction the flags are 0x2,
        // so the text is still refreshed.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null profile or a null userBase leaves the nickname null, and setText is then
                // called with null.
                if (userProfile != null) {
                    // read userProfile.userBase
                    userProfileUserBase = userProfile.userBase;
                }


                if (userProfileUserBase != null) {
                    // read userProfile.userBase.nickName
                    userBaseNickName = userProfileUserBase.nickName;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.nickNameView, userBaseNickName);
        }
    }

}
