/*
 * Binds a dialog layout to one UserProfileData and uses it only to load the user base's portrait
 * URL into the image view. setUserProfile stores the profile, sets bit 0 and requests a rebind.
 * executeBindings takes and clears the flags under the lock; when either bit is set, it walks from
 * profile to user base to URL and hands the result to the image helper. The back, close and
 * confirm image views are exposed for the caller but never bound.
 */
package cn.peldarel.redpacket.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.peldarel.adk.data.UserBaseData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.devlib.widget.BBImageView;
import cn.peldarel.redpacket.R;

public class DialogWerewolfRedpacketBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Id-only views without binding expressions, placed after the bound slots 0 and 1.
        sViewsWithIds.put(R.id.back_image, 2);
        sViewsWithIds.put(R.id.close, 3);
        sViewsWithIds.put(R.id.confirm, 4);
    }

    @NonNull
    public final ImageView backImageView;

    @NonNull
    public final ImageView closeView;

    @NonNull
    public final ImageView confirmView;

    @NonNull
    public final BBImageView portraitView;
    // bit 0: userProfile changed, bit 1: full rebind
    private long mDirtyFlags = -1;

    @NonNull
    private final LinearLayout rootLayout;
    @Nullable
    private UserProfileData userProfile;

    public DialogWerewolfRedpacketBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: 0 root, 1 portrait, 2 back image, 3 close, 4 confirm.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, sViewsWithIds);
        this.backImageView = (ImageView) bindings[2];
        this.closeView = (ImageView) bindings[3];
        this.confirmView = (ImageView) bindings[4];
        this.portraitView = (BBImageView) bindings[1];
        this.portraitView.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks a full rebind so the portrait is set on the first pass even without a profile.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 alone is enough because the 0x3 mask in executeBindings includes it.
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
        // The only variable id this layout accepts; any other id returns false and leaves the
        // state unchanged.
        if (25 == variableId) {
            setUserProfile((UserProfileData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing inside the profile is observed; a new portrait URL is shown only after
        // setUserProfile is called again.
        return false;
    }

    public void setUserProfile(@Nullable UserProfileData userProfile) {
        this.userProfile = userProfile;
        synchronized(this) {
            // ORed so that a pending full-rebind bit survives.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear under the lock so a setter called during this pass triggers a fresh
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UserProfileData userProfile = this.userProfile;
        String userBasePortraitUrl = null;
        UserBaseData userBase = null;

        // A null profile or a null user base leaves the URL null, which is still passed to the
        // image helper.
        if ((dirtyFlags & 0x3L) != 0) {

                if (userProfile != null) {
                    // read userProfile.userBase
                    userBase = userProfile.userBase;
                }

                if (userBase != null) {
                    // read userProfile.userBase.portraitUrl
                    userBasePortraitUrl = userBase.portraitUrl;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            DataBindingImageUtil.setImageUrl(this.portraitView, userBasePortraitUrl);
        }
    }
}
