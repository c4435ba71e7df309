/*
 * Binds the big-image screen: a KeyboardRelativeLayout root holding an included title layout with
 * its own TitleLayoutBinding, a ScrollControlViewPager and a PostFrameLayout. The included binding
 * is registered as a child. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each forward to it, so the title's bindings run whenever this one does. Its
 * change notices arrive through onFieldChange as local field 0 and set bit 0 of dirtyFlags.
 */
package cn.peldarel.hellouncle.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import cn.peldarel.adk.core.ScrollControlViewPager;
import cn.peldarel.adk.core.widget.KeyboardRelativeLayout;
import cn.peldarel.adk.databinding.TitleLayoutBinding;
import cn.peldarel.adk.post.widget.PostFrameLayout;
import cn.peldarel.hellouncle.R;

public class BigImageLayoutBinding extends ViewDataBinding {

    private static final IncludedLayouts includes;
    private static final SparseIntArray viewIds;

    static {
        // Four slots; the include on root slot 0 places the title_layout binding in slot 1.
        includes = new IncludedLayouts(4);
        includes.setIncludes(0, 
            new String[] {"title_layout"},
            new int[] {1},
            new int[] {R.layout.title_layout});
        viewIds = new SparseIntArray();
        viewIds.put(R.id.image_page, 2);
        viewIds.put(R.id.post_layout, 3);
    }

    @Nullable
    public final TitleLayoutBinding titleLayout;
    @NonNull
    public final ScrollControlViewPager imagePager;
    @NonNull
    public final KeyboardRelativeLayout rootLayout;
    @NonNull
    public final PostFrameLayout postLayout;

    private long dirtyFlags = -1;

    public BigImageLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observed local field, index 0, which is the included title binding.
        super(bindingComponent, root, 1);

        final Object[] bindings = mapBindings(bindingComponent, root, 4, this.includes, viewIds);

        this.titleLayout = (TitleLayoutBinding)bindings[1];
        // Makes this binding the container of the title binding, which is why the methods below
        // forward calls to it.
        setContainedBinding(this.titleLayout);

        this.imagePager = (ScrollControlViewPager)bindings[2];

        this.postLayout = (PostFrameLayout)bindings[3];

        this.rootLayout = (KeyboardRelativeLayout)bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        // The child is invalidated too, so the first pass refreshes the included title as well.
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
        // Pending work in the child counts as pending here, since the child's pass runs through
        // executeBindingsOn below.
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
        // Forwarded so the included title observes the same lifecycle.
        titleLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the included title binding reserved by the constructor's count
                // of 1.
                return onTitleLayoutChange((TitleLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onTitleLayoutChange(TitleLayoutBinding titleLayout, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Field 0 of the child is taken as a change of the child; bit 0 is set and
                        // true is returned so a rebind follows.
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
        // No view here depends on the flags; the pass exists to run the title binding's own
        // pending updates.
        executeBindingsOn(titleLayout);
    }
}
