/*
 * Binds a user list row to a UserProfileData: the avatar from userBase.portraitUrl and the name
 * from userBase.nickName, plus an attention button that is exposed but not bound. The avatar and
 * name are found by tag, and the button by resource id into slot 3. setUserProfile sets bit 0x1
 * and requests a rebind, and invalidateAll sets 0x2. executeBindings takes and clears both bits
 * under the lock and writes the two views when either is set.
 */
package cn.peldarel.adk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.peldarel.adk.R;
import cn.peldarel.adk.data.UserBaseData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.common.emoji.widget.EmojiTextView;
import cn.peldarel.devlib.widget.BBImageView;

public class WidgetUserItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // Only the attention button needs an id lookup; the other children are found by their
        // tags.
        viewIdMap.put(R.id.attention, 3);
    }
    @NonNull
    public final ImageButton attentionButton;
    @NonNull
    public final BBImageView avatarView;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final EmojiTextView nameView;
    @Nullable
    private UserProfileData userProfile;

    /**
     * -1L keeps the binding pending until invalidateAll replaces it with 0x2.
     */
    private long dirtyFlags = -1L;
    public WidgetUserItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewIdMap);
        // The button's tag is left as it is, unlike the tag-mapped views below, whose tags are
        // cleared.
        this.attentionButton = (ImageButton) bindings[3];
        this.avatarView = (BBImageView) bindings[1];
        this.avatarView.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameView = (EmojiTextView) bindings[2];
        this.nameView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Id 25 maps to the profile setter; any other id returns false.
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
            // The bit is set under the lock, so it survives an executeBindings running at the same
            // time that clears flags.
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        UserProfileData userProfile = this.userProfile;
        java.lang.String userProfileUserBaseNickName = null;
        java.lang.String userProfileUserBasePortraitUrl = null;

        if ((dirtyFlags & 0x3L) != 0) {


            // A null profile or a null userBase leaves both strings null, so the avatar receives a
            // null URL and the name view null text.
            if (userProfile != null) {
                // read userProfile.userBase
                UserBaseData userProfileUserBase = userProfile.userBase;

                if (userProfileUserBase != null) {
                    // read userProfile.userBase.nickName
                    userProfileUserBaseNickName = userProfileUserBase.nickName;
                    // read userProfile.userBase.portraitUrl
                    userProfileUserBasePortraitUrl = userProfileUserBase.portraitUrl;
                }
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Both views are rewritten whenever 0x1 or 0x2 is set, even if only an unrelated part
            // of the profile changed.
            DataBindingImageUtil.setImageUrl(this.avatarView, userProfileUserBasePortraitUrl);
            this.nameView.setText(userProfileUserBaseNickName);
        }
    }

}
