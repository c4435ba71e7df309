/*
 * Binds a PaperDetail and an Integer progress into the reminder screen shown before a test: the
 * paper title fills mboundView2, and backButton is visible only when progress is 0. Each setter
 * sets a bit and requests a rebind. executeBindings takes the bits under the lock and updates only
 * the views they reach. goToTestButton is found by id and receives no bound values.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.baobao.personal.data.PaperDetail;
import cn.peldarel.baobao.profile.R;

public class ActivityProfileTestRemindBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    
    @NonNull
    public final ImageButton backButton;
    @NonNull
    public final Button goToTestButton;
    
    
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final TextView mboundView2;
    @Nullable
    private PaperDetail mPaperDetail;
    @Nullable
    private Integer mProgress;
    
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only goToTestButton is found by id; slots 0 to 2 hold the tagged root, backButton and
        // mboundView2.
        sViewsWithIds.put(R.id.go_to_test, 3);
    }
    
    public ActivityProfileTestRemindBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots, indexes 0 to 3, matching the highest index used.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.backButton = (ImageButton) bindings[1];
        this.backButton.setTag(null);
        this.goToTestButton = (Button) bindings[3];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // The first pass is requested only after every field is assigned, through bit 0x4.
        invalidateAll();
    }
    
    /**
     * Replacing the flags with 0x4 is enough, since both the 0x5 and 0x6 masks include it.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * An unrecognized id returns false, while a known id given a value of the wrong type throws
     * from the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (14 == variableId) {
            setPaperDetail((PaperDetail) variable);
        }
        else if (11 == variableId) {
            setProgress((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    
    /**
     * Bit 0x1 reaches only mboundView2's text.
     */
    public void setPaperDetail(@Nullable PaperDetail PaperDetail) {
        this.mPaperDetail = PaperDetail;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    /**
     * Returns the last stored value, which may be null and may not yet be on screen while a rebind
     * is pending.
     */
    @Nullable
    public PaperDetail getPaperDetail() {
        return mPaperDetail;
    }
    /**
     * Bit 0x2 reaches only backButton's visibility, and a null value counts as 0 when bound.
     */
    public void setProgress(@Nullable Integer Progress) {
        this.mProgress = Progress;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Zeroing the flags while reading them means bits set during this pass survive for the
        // next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Integer progress1 = mProgress;
        String paperDetailPaperTitle = null;
        boolean progressEqual0 = false;
        int progressEqual0BooleanViewVisibleGone = 0;
        PaperDetail paperDetail = mPaperDetail;
    
        if (((dirtyFlags & 0x5L) != 0)) {
        
        
            if (paperDetail != null) {
                // read paperDetail.paperTitle
                paperDetailPaperTitle = paperDetail.getPaperTitle();
            }
        
        }
        // With progress null or 0, backButton is VISIBLE; any other value, for example 2, makes it
        // GONE.
        if (((dirtyFlags & 0x6L) != 0)) {
        
                // read progress == 0
                progressEqual0 = ViewDataBinding.safeUnbox(progress1) == 0;
        if((dirtyFlags & 0x6L) != 0) {
            if(progressEqual0) {
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
        }
            
                // read progressEqual0 ? View.VISIBLE : View.GONE
                progressEqual0BooleanViewVisibleGone = progressEqual0 ? 0 : 8;
        }
    
        if ((dirtyFlags & 0x6L) != 0) {
            this.backButton.setVisibility(progressEqual0BooleanViewVisibleGone);
        }
        // A null paperDetail still writes a null title into mboundView2.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, paperDetailPaperTitle);
        }
    }
    
    /**
     * No observed fields exist, so no field change can require a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flags: 0x1 paperDetail, 0x2 progress, 0x4 invalidate all
    private long mDirtyFlags = 0xffffffffffffffffL;
}
