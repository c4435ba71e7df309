/*
 * Gives a camera screen layout direct access to its controls: four ImageButtons, a
 * PreviewSurfaceView and an ImageView, under a ConstraintLayout root. The static id map sends each
 * view id to a fixed slot. The constructor reads those slots from the mapBindings array and casts
 * each one to its field type. No data variables exist, so binding only flips mDirtyFlags between
 * pending and clear, and no view is updated.
 */
package cn.peldarel.adk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.peldarel.adk.camera.view.PreviewSurfaceView;

public class CameraFragmentBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageButton back;
    @NonNull
    public final ImageButton flashMode;
    @NonNull
    public final PreviewSurfaceView mainView;
    @NonNull
    public final ImageButton switchCamera;
    @NonNull
    public final ImageButton takePic;
    @NonNull
    public final ImageView thumb;
    private long mDirtyFlags = -1;
    @NonNull
    private final ConstraintLayout root;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.back, 1);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.flash_mode, 2);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.main_view, 3);
        // The slots do not follow field order: the id named thum lands in slot 4 and feeds thumb,
        // take_pic is slot 5 and switch_camera is slot 6.
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.thum, 4);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.take_pic, 5);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.switch_camera, 6);
    }

    public CameraFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Size 7 is the root at slot 0 plus the six mapped ids; adding a view means raising this
        // number and adding a map entry.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.back = (ImageButton) bindings[1];
        this.flashMode = (ImageButton) bindings[2];
        this.mainView = (PreviewSurfaceView) bindings[3];
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.switchCamera = (ImageButton) bindings[6];
        this.takePic = (ImageButton) bindings[5];
        this.thumb = (ImageView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Synchronized so that a rebind running on another thread cannot interleave its
        // read-and-reset of the flag with this write.
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }
}
