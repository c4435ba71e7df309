/*
 * Binds the friend-apply screen, whose root LinearLayout embeds the user_apply_friend layout
 * through an included UserApplyFriendBinding. Invalidation, pending checks, the lifecycle owner
 * and each bind pass are all forwarded to that included binding, and a change it reports sets
 * dirty bit 0x1 here. A UserProfileData can be stored through setUserProfile or variable id 25,
 * but executeBindings pushes nothing from it to the views; it only runs the included binding's
 * pending work.
 */
package cn.peldarel.baobao.chat.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adk.databinding.UserApplyFriendBinding;
import cn.peldarel.baobao.chat.R;

public class FriendApplyLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;

    @Nullable
    private static final SparseIntArray viewIds;
    static {
        // Six binding slots. The include is declared on slot 0 (the root), and its binding,
        // inflated from user_apply_friend, lands in slot 1.
        includedLayouts = new ViewDataBinding.IncludedLayouts(6);
        includedLayouts.setIncludes(
            0, new String[]{"user_apply_friend"},
            new int[]{1},
            new int[]{R.layout.user_apply_friend});
        // Views looked up by id fill slots 2 to 5, and the constructor clears only the root's tag.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.titleBar, 2);
        viewIds.put(R.id.remind_divid, 3);
        viewIds.put(R.id.edit_text, 4);
        viewIds.put(R.id.apply, 5);
    }
    private long dirtyFlags = -1;
    @NonNull
    public final TextView applyButton;

    @NonNull
    public final EditText editText;

    @Nullable
    public final UserApplyFriendBinding userApplyFriend;

    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final ImageView remindDivider;

    @NonNull
    public final TitleBar titleBar;

    @Nullable
    private UserProfileData userProfile;

    public FriendApplyLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 1 reserves one observable local field, id 0, which onFieldChange maps to the included
        // binding.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewIds);
        this.applyButton = (TextView) bindings[5];
        this.editText = (EditText) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.remindDivider = (ImageView) bindings[3];
        this.titleBar = (TitleBar) bindings[2];
        this.userApplyFriend = (UserApplyFriendBinding) bindings[1];
        // Links the included binding to this one as its containing binding.
        setContainedBinding(this.userApplyFriend);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 marks a full invalidation, and the included binding is invalidated as well
            // so both redraw.
            dirtyFlags = 0x4L;
        }
        userApplyFriend.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Work pending in the included binding also counts as pending here.
        if (userApplyFriend.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (25 == variableId) {
            setUserProfile((UserProfileData) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setUserProfile(@Nullable UserProfileData userProfile) {
        // Stores the profile only. No dirty bit is set and no rebind is requested.
        this.userProfile = userProfile;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same lifecycle owner as this one.
        userApplyFriend.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onApplyFriendChanged((UserApplyFriendBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 from the included binding sets bit 0x1 and returns true to signal the change was
     * handled. Other ids return false.
     */
    private boolean onApplyFriendChanged(UserApplyFriendBinding object, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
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
        // The snapshot is cleared but no bit of it is read. The pass consists of running the
        // included binding's own pending bindings.
        executeBindingsOn(userApplyFriend);
    }
}
