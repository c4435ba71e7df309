/*
 * Holds the views of an image detail screen: a PhotoImageView and a ProgressBar inside a
 * RelativeLayout. It has no variables or expressions, so a binding pass only clears the dirty
 * flag. Callers show the image and the progress state through the two public fields.
 */
package cn.peldarel.adk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.peldarel.adk.core.widget.PhotoImageView;
import cn.peldarel.adp.R;

public class ImageDetailShowerLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        sViewsWithIds = new SparseIntArray();
        // Both views are found by id only: the image in slot 1 and the progress bar in slot 2.
        sViewsWithIds.put(R.id.image, 1);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.progress, 2);
    }

    // views
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final PhotoImageView imageView;
    @NonNull
    private final RelativeLayout rootLayout;

    /**
     * The only bit used is 0x1, set by invalidateAll; it makes hasPendingBindings true until the
     * next pass.
     */
    private long mDirtyFlags = -1L;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flag is the whole pass, and it makes hasPendingBindings return false
        // afterwards.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // There are no variables, so any id is accepted and nothing is stored.
        return true;
    }

    public ImageDetailShowerLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // There are 3 slots: root 0, image 1 and progress 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.progressBar = (ProgressBar) bindings[2];
        this.imageView = (PhotoImageView) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root was the only view located by tag, so it is the only one whose tag is cleared.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
