/*
 * Binds a title bar layout to a UserProfileData, showing the nick name from its userBase in an
 * EmojiTextView and exposing the back and operate buttons for callers to wire up. The constructor
 * maps the view tree into a fixed four-slot array, then invalidateAll marks the binding dirty and
 * schedules a rebind. setUserProfile, or setVariable with id 25, stores the profile and sets bit
 * 0x1, while invalidateAll sets bit 0x2. executeBindings later takes and clears these bits under
 * the object's lock and writes the text when either bit is set.
 */
package cn.peldarel.adk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.peldarel.adk.data.UserBaseData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.common.emoji.widget.EmojiTextView;
import cn.peldarel.redpacket.R;

public class TitleLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // The back and operate buttons are found by resource id, not by tag, into slots 2 and 3;
        // back comes from the redpacket R class and operate from the adk one.
        viewIdMap.put(R.id.back, 2);
        viewIdMap.put(cn.peldarel.adk.R.id.operate, 3);
    }
    @NonNull
    public final ImageButton backButton;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final EmojiTextView nickNameView;
    @NonNull
    public final ImageButton operateButton;
    @Nullable
    private UserProfileData userProfile;

    /**
     * All bits are set, so the binding counts as pending until the constructor's invalidateAll
     * replaces the value with 0x2.
     */
    private long dirtyFlags = -1L;
    public TitleLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root and slot 1 the nick name view; a length of 4 covers the highest slot
        // index, 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewIdMap);
        this.backButton = (ImageButton) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nickNameView = (EmojiTextView) bindings[1];
        this.nickNameView.setTag(null);
        this.operateButton = (ImageButton) bindings[3];
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so earlier bits are dropped; 0x2 alone still
                // passes the 0x3 test in executeBindings, so every bound view is rewritten.
                dirtyFlags = 0X2L;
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
        // Only variable id 25 is accepted and any other id returns false; a value of the wrong
        // type fails the cast with a ClassCastException.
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
            // Bit 0x1 means the profile changed; it is set under the same lock executeBindings
            // uses to clear flags, so the change is not lost mid-pass.
            dirtyFlags |= 0X1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The snapshot and reset happen together under the lock, so a setter running during
            // this pass sets fresh bits that trigger another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        UserProfileData userProfile = this.userProfile;
        java.lang.String userProfileUserBaseNickName = null;

        if ((dirtyFlags & 0x3L) != 0) {


            // A null profile or a null userBase leaves the name null, so setText gets null instead
            // of a stale name.
            if (userProfile != null) {
                // read userProfile.userBase
                UserBaseData userProfileUserBase = userProfile.userBase;

                if (userProfileUserBase != null) {
                    // read userProfile.userBase.nickName
                    userProfileUserBaseNickName = userProfileUserBase.nickName;
                }
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.nickNameView, userProfileUserBaseNickName);
        }
    }

}
