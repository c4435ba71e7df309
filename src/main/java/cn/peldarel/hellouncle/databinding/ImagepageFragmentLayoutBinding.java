/*
 * Binds the image page fragment layout: a KeyboardRelativeLayout root with an included whisper
 * image title (its own WhisperImageTitleLayoutBinding), a divider, a CommonRefreshLayout, a
 * CommonRecyclerView and a PostFrameLayout. The included binding is registered as a child.
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings forward to it, so its
 * updates run as part of this binding's pass. Change notices from the child come in as local field
 * 0 and set bit 0.
 */
package cn.peldarel.hellouncle.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import cn.peldarel.adk.core.widget.KeyboardRelativeLayout;
import cn.peldarel.adk.core.widget.recyclerview2.CommonRecyclerView;
import cn.peldarel.adk.core.widget.recyclerview2.CommonRefreshLayout;
import cn.peldarel.adk.post.widget.PostFrameLayout;
import cn.peldarel.hellouncle.R;

public class ImagepageFragmentLayoutBinding extends ViewDataBinding {

    private static final IncludedLayouts includes;
    private static final SparseIntArray viewIds;

    static {
        // Six slots; the include on root slot 0 puts the title binding in slot 1, and the ids fill
        // slots 2 to 5.
        includes = new IncludedLayouts(6);
        includes.setIncludes(0, 
            new String[] {"whisper_image_title_layout"},
            new int[] {1},
            new int[] {R.layout.whisper_image_title_layout});
        viewIds = new SparseIntArray();
        viewIds.put(R.id.divider, 2);
        viewIds.put(R.id.refreshlayout, 3);
        viewIds.put(R.id.list, 4);
        viewIds.put(R.id.post_layout, 5);
    }

    @Nullable
    public final WhisperImageTitleLayoutBinding titleLayout;
    @NonNull
    public final PostFrameLayout postLayout;
    @NonNull
    public final CommonRecyclerView recyclerView;
    @NonNull
    public final CommonRefreshLayout refreshLayout;
    @NonNull
    public final KeyboardRelativeLayout rootLayout;
    @NonNull
    public final View divider;

    private long dirtyFlags = -1;

    public ImagepageFragmentLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed local field, index 0, is reserved for the included title binding.
        super(bindingComponent, root, 1);

        final Object[] bindings = mapBindings(bindingComponent, root, 6, this.includes, viewIds);

        this.titleLayout = (WhisperImageTitleLayoutBinding)bindings[1];
        // Sets this binding as the child's container, which is why calls are forwarded to it
        // below.
        setContainedBinding(this.titleLayout);

        this.divider = (View)bindings[2];

        this.recyclerView = (CommonRecyclerView)bindings[4];

        this.postLayout = (PostFrameLayout)bindings[5];

        this.refreshLayout = (CommonRefreshLayout)bindings[3];

        this.rootLayout = (KeyboardRelativeLayout)bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 marks everything; bit 0 is set by changes reported from the child.
                dirtyFlags = 0x2L;
        }
        // Invalidating the child as well makes the first pass refresh the title too.
        titleLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // The child's pending work is reported here because it runs through executeBindingsOn in
        // this binding's pass.
        if (titleLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {

        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Keeps the title bound to the same lifecycle as this layout.
        titleLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the child title binding; any other id returns false.
                return onWhisperTitleChange((WhisperImageTitleLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onWhisperTitleChange(WhisperImageTitleLayoutBinding whisperTitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // A field 0 change in the child sets bit 0 and returns true, so a rebind
                        // of this layout follows.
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
        // The flags drive no view here; the pass only runs the child's bindings, e.g. after
        // onWhisperTitleChange set bit 0.
        executeBindingsOn(titleLayout);
    }
}
