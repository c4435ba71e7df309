/*
 * Shows one tab's image, loaded from the imgUrl of an FmTab. setFmTab, or setVariable with id 4,
 * stores the tab and marks bit 0; invalidateAll marks bit 1. executeBindings clears the flags and,
 * when either bit was set, passes the URL to DataBindingImageUtil.
 */
package cn.peldarel.baobao.chat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import cn.peldarel.adk.data.FmTab;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.devlib.widget.BBImageView;

public class FamilyTabItemLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id-mapped views, mapBindings fills its two slots from the layout alone: the root at
     * 0 and the image at 1.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @Nullable
    private FmTab fmTab;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final BBImageView tabImage;
    private long dirtyFlags = -1;

    public FamilyTabItemLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tabImage = (BBImageView) bindings[1];
        this.tabImage.setTag(null);
        setRootTag(root);
        // Setting bit 1 here makes the first pass run with a null tab, which passes a null URL to
        // the image loader.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 4 is handled; any other id returns false.
        if (4 == variableId) {
            setFmTab((FmTab) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The view is not touched here; requestRebind schedules executeBindings, which reads this
     * field.
     */
    public void setFmTab(@Nullable FmTab fmTab) {
        this.fmTab = fmTab;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String fmTabImgUrl = null;
        FmTab fmTab = this.fmTab;
        // A null tab leaves the URL null, and that null is still passed to setImageUrl below.
        if ((dirtyFlags & 3) != 0 && fmTab != null) {
            fmTabImgUrl = fmTab.imgUrl;
        }
        if ((dirtyFlags & 3) != 0) {
            DataBindingImageUtil.setImageUrl(this.tabImage, fmTabImgUrl);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
