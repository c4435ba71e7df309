/*
 * Holds the views of a reply list header that embeds a whisper item layout, and passes
 * invalidation, pending checks, the lifecycle owner and rebinds on to that nested binding. None of
 * the header's own views gets a value here: executeBindings clears this binding's mask and then
 * runs the nested binding's pending work. setReply stores a reply list in a field, a change
 * reported by the nested binding sets bit 0x1, and invalidateAll sets bit 0x4.
 */
package cn.peldarel.hellouncle.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ReplyHeadLayoutBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The root view, index 0, includes one layout, profile_whisper_item, whose binding is
        // placed in slot 1 of the 4 slots mapBindings fills.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"profile_whisper_item"},
            new int[] {1},
            new int[] {cn.peldarel.hellouncle.R.layout.profile_whisper_item});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(cn.peldarel.hellouncle.R.id.reply_num, 2);
        sViewsWithIds.put(cn.peldarel.hellouncle.R.id.reply_empty, 3);
    }
    // views
    @NonNull
    public final android.widget.TextView emptyView;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.TextView replyNumView;
    @Nullable
    public final cn.peldarel.baobao.profile.databinding.ProfileWhisperItemBinding whisperItem;
    // variables
    @Nullable
    private cn.peldarel.adk.data.ReplyList mReply;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public ReplyHeadLayoutBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of local fields this binding can observe; onFieldChange handles the
        // single id, 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.emptyView = (android.widget.TextView) bindings[3];
        this.replyNumView = (android.widget.TextView) bindings[2];
        this.whisperItem = (cn.peldarel.baobao.profile.databinding.ProfileWhisperItemBinding) bindings[1];
        // Links the nested binding to this one, so its rebinds are driven from this binding's
        // executeBindings rather than scheduled by itself.
        setContainedBinding(this.whisperItem);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // The nested binding is invalidated too, so a full redraw of the header also refreshes the
        // whisper item.
        whisperItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work waiting in the nested binding counts as pending here, since it runs through this
        // binding's executeBindings.
        if (whisperItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 19 is the reply variable's id; any other id returns false.
        if (19 == variableId) {
            setReply((cn.peldarel.adk.data.ReplyList) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setReply(@Nullable cn.peldarel.adk.data.ReplyList Reply) {
        this.mReply = Reply;
    }

    @Override
    public void setLifecycleOwner(@Nullable android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so the whisper item observes data under the same lifecycle as the header.
        this.whisperItem.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeWhisperItem((cn.peldarel.baobao.profile.databinding.ProfileWhisperItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeWhisperItem(cn.peldarel.baobao.profile.databinding.ProfileWhisperItemBinding WhisperItem, int fieldId) {
        // 0 means every property of the included binding changed
        if (fieldId == 0) {
            synchronized(this) {
                    // Sets bit 0x1 so hasPendingBindings reports work and the next pass runs;
                    // returning true reports the change as handled.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the nested binding's pending bindings right away, inside this binding's pass.
        executeBindingsOn(whisperItem);
    }
}
