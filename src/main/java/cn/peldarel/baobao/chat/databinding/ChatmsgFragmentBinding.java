/*
 * Binding for the chat message screen: it maps the keyboard-aware root, the message list, the post
 * area, the record view and the remind divider, plus an included title layout with its own
 * TitleLayoutBinding. That child is made a contained binding, and this class forwards
 * invalidation, pending checks, the lifecycle owner and each rebind to it. chatData can be set but
 * is only stored; it marks nothing dirty, and executeBindings does not read it.
 */
package cn.peldarel.baobao.chat.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.adk.core.widget.KeyboardRelativeLayout;
import cn.peldarel.adk.data.ChatData;
import cn.peldarel.adk.databinding.TitleLayoutBinding;
import cn.peldarel.adk.post.voice.RecordView;
import cn.peldarel.adk.post.widget.PostFrameLayout;
import cn.peldarel.baobao.chat.R;

public class ChatmsgFragmentBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(6);
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // The root, at index 0, includes title_layout into slot 1, inflated from
        // R.layout.title_layout.
        includes.setIncludes(0, 
            new String[] {"title_layout"},
            new int[] {1},
            new int[] {R.layout.title_layout});
        viewIdMap.put(R.id.remind_divid, 2);
        viewIdMap.put(R.id.chatmsg_list, 3);
        // These two ids come from another module's R class.
        viewIdMap.put(cn.peldarel.hellouncle.R.id.post_layout, 4);
        viewIdMap.put(cn.peldarel.hellouncle.R.id.record_view, 5);
    }
    // views
    @NonNull
    public final KeyboardRelativeLayout keyboardLayout;
    @NonNull
    public final BBListView chatList;
    @NonNull
    public final PostFrameLayout postLayout;
    @NonNull
    public final RecordView recordView;
    @NonNull
    public final ImageView remindDivider;
    @Nullable
    public final TitleLayoutBinding titleBinding;
    // variables
    @Nullable
    private ChatData chatData;

    private long dirtyFlags = -1L;
    public ChatmsgFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the local field count; onFieldChange treats local field 0 as the title binding.
        super(bindingComponent, root, 1);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, viewIdMap);
        this.keyboardLayout = (KeyboardRelativeLayout) bindings[0];
        this.keyboardLayout.setTag(null);
        this.chatList = (BBListView) bindings[3];
        this.postLayout = (PostFrameLayout) bindings[4];
        this.recordView = (RecordView) bindings[5];
        this.remindDivider = (ImageView) bindings[2];
        this.titleBinding = (TitleLayoutBinding) bindings[1];
        // Links the title binding to this one as its container.
        setContainedBinding(this.titleBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 marks a full refresh; bit 0x1 is set by title binding changes.
                dirtyFlags = 0x4L;
        }
        // Without this, the included title would keep its old bindings on a full refresh.
        titleBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the title binding counts as pending here too.
        if (titleBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setChatData((ChatData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setChatData(@Nullable ChatData chatData) {
        // This setter sets no dirty bit and requests no rebind, so no view changes when it is
        // called.
        this.chatData = chatData;
    }
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The title binding gets the same owner, so it observes under the same lifecycle.
        this.titleBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTitleBinding((TitleLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitleBinding(TitleLayoutBinding TitleBinding, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 marks this binding dirty; any other id returns false.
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
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
            // Runs the title binding's own pending bindings as part of this pass.
            executeBindingsOn(titleBinding);
    }
}
