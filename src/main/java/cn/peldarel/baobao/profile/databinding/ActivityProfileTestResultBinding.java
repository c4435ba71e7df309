/*
 * Binds the profile test result screen. The constructor finds the close and share buttons, the
 * title bar, the image and the root layout in the inflated view tree. The only bound value is a
 * PaperResult, whose report URL is loaded into the image. setPaperResult stores the result, marks
 * bit 0x1 dirty and schedules a rebind. executeBindings later takes and clears the flags under the
 * lock and pushes the URL. Bit 0x2 means everything is stale and is set by invalidateAll, so the
 * first pass after construction runs even before any result is set.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.peldarel.baobao.personal.data.PaperResult;
import cn.peldarel.baobao.profile.R;

public class ActivityProfileTestResultBinding extends ViewDataBinding{

    public final android.widget.ImageButton closeButton;

    public final cn.peldarel.devlib.widget.BBImageView image;

    private final android.widget.RelativeLayout rootLayout;

    public final android.widget.ImageButton shareButton;

    public final cn.peldarel.adk.core.widget.TitleBar titleBar;
    /**
     * Always null, because the layout has no included sub-layouts.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts includedLayouts;

    private static final android.util.SparseIntArray viewIds;

    static {
        includedLayouts = null;
        // Maps the ids of the close button, share button and title bar to their slots in the
        // bindings array; the root and image take slots 0 and 1 and are not listed here.
        viewIds = new android.util.SparseIntArray();
        viewIds.put(R.id.close, 2);
        viewIds.put(R.id.share, 3);
        viewIds.put(R.id.title_layout, 4);
    }

    private @Nullable
    PaperResult paperResult;

    /**
     * Starts with every bit set until the constructor's invalidateAll narrows it to 0x2.
     */
    private long dirtyFlags = -1L;

    public ActivityProfileTestResultBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        super(bindingComponent, root, 0);

        // Fills an array of 5 slots, one for each view index cast below, with the root at index 0.
        Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, viewIds);

        this.closeButton = (android.widget.ImageButton) bindings[2];
        this.image = (cn.peldarel.devlib.widget.BBImageView) bindings[1];
        // Clears the tag that the mapping step read to find this view.
        this.image.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.shareButton = (android.widget.ImageButton) bindings[3];
        this.titleBar = (cn.peldarel.adk.core.widget.TitleBar) bindings[4];

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        } 
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including the initial value before the constructor
            // finishes.
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 20 is the binding variable id of the paper result
        if (20 == variableId) {
            // A value of another type throws ClassCastException here, while null is accepted.
            setPaperResult((PaperResult) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPaperResult(@Nullable PaperResult paperResult) {
        this.paperResult = paperResult;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs during this pass marks
            // new bits for the next pass instead of losing them.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String paperResultDownloadReportUrl = null;
        cn.peldarel.baobao.personal.data.PaperResult paperResult = this.paperResult;

        // Mask 0x3 covers both the variable bit and the invalidate-all bit; after construction
        // plus one setPaperResult the flags are 0x2 | 0x1 = 0x3.
        if ((dirtyFlags & 0x3L) != 0) {


                if (paperResult != null) {
                    // read paperResult.downloadReportUrl
                    paperResultDownloadReportUrl = paperResult.getDownloadReportUrl();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Receives a null URL whenever paperResult is null.
            cn.peldarel.common.databinding.DataBindingImageUtil.setImageUrl(this.image, paperResultDownloadReportUrl);
        }
    }
}
