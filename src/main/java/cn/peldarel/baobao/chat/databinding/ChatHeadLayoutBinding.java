/*
 * Binding for the chat list header layout, exposing a new-friend row and a remind row, each a
 * ConstraintLayout with a title and a count TextView. The constructor maps the view tree once into
 * a seven-slot array, with slot 0 as the private root LinearLayout. With no variables, dirtyFlags
 * only tracks a pending rebind: invalidateAll sets it and requests one, and executeBindings just
 * clears it.
 */
package cn.peldarel.baobao.chat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.baobao.chat.R;

public class ChatHeadLayoutBinding extends ViewDataBinding {
    @android.support.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.new_friend, 1);
        viewIdMap.put(R.id.friend_title, 2);
        viewIdMap.put(R.id.new_friend_num, 3);
        viewIdMap.put(R.id.remind_msg, 4);
        viewIdMap.put(R.id.remind_title, 5);
        viewIdMap.put(R.id.new_remind_num, 6);
    }
    // views
    @NonNull
    public final TextView friendTitle;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final ConstraintLayout newFriendLayout;
    @NonNull
    public final TextView newFriendNum;
    @NonNull
    public final TextView newRemindNum;
    @NonNull
    public final ConstraintLayout remindLayout;
    @NonNull
    public final TextView remindTitle;

    /**
     * Starts with all bits set so the binding reads as pending until executeBindings first runs.
     */
    private long dirtyFlags = -1L;
    public ChatHeadLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 7 is the slot count: the root plus the six ids above.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewIdMap);
        this.friendTitle = (TextView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on the root view.
        this.rootLayout.setTag(null);
        this.newFriendLayout = (ConstraintLayout) bindings[1];
        this.newFriendNum = (TextView) bindings[3];
        this.newRemindNum = (TextView) bindings[6];
        this.remindLayout = (ConstraintLayout) bindings[4];
        this.remindTitle = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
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
        // Reports true for every id, yet stores nothing.
        boolean variableSet = true;
            return variableSet;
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
    }
}
