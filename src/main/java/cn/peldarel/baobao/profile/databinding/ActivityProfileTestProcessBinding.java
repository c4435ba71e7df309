/*
 * Binds a PaperDetail and an Integer progress into the test-in-progress screen: the paper title
 * goes to titleText, and backButton shows only while progress is 0. Each setter marks one bit in
 * mDirtyFlags and requests a rebind. executeBindings takes and clears those bits under the lock
 * and touches only the views that depend on them. The id-only views, such as the pager and the
 * progress views, are exposed as fields without bound values.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.peldarel.adk.core.ScrollControlViewPager;
import cn.peldarel.baobao.personal.data.PaperDetail;
import cn.peldarel.baobao.profile.R;

public class ActivityProfileTestProcessBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    
    @NonNull
    public final ImageButton backButton;
    @NonNull
    public final SeekBar progressBar;
    @NonNull
    public final LinearLayout progressLayout;
    @NonNull
    public final TextView progressText;
    @NonNull
    public final ScrollControlViewPager viewPager;
    @NonNull
    public final TextView titleText;
    
    
    @NonNull
    private final ConstraintLayout mboundView0;
    @Nullable
    private PaperDetail mPaperDetail;
    @Nullable
    private Integer mProgress;
    
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Id-only views fill slots 3 to 6, after the tagged root, backButton and titleText in
        // slots 0 to 2.
        sViewsWithIds.put(R.id.progress_layout, 3);
        sViewsWithIds.put(R.id.progress, 4);
        sViewsWithIds.put(R.id.progress_text, 5);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.view_pager, 6);
    }
    
    public ActivityProfileTestProcessBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The slot count is the highest index used, 6, plus one.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.backButton = (ImageButton) bindings[1];
        this.backButton.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar = (SeekBar) bindings[4];
        this.progressLayout = (LinearLayout) bindings[3];
        this.progressText = (TextView) bindings[5];
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        this.viewPager = (ScrollControlViewPager) bindings[6];
        setRootTag(root);
        // Schedules the first pass with bit 0x4, which both the 0x5 and 0x6 masks include.
        invalidateAll();
    }
    
    /**
     * Overwrites any pending bits with 0x4 alone; that is enough because every mask in
     * executeBindings contains it.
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
     * Ids 14 and 11 select the two setters; any other id returns false without effect.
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
     * Bit 0x1 reaches only titleText, through the 0x5 mask.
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
     * Bit 0x2 reaches only backButton, through the 0x6 mask; a null Integer is treated as 0 when
     * bound.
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
        // Taking and zeroing the flags together keeps a setter's bit for the next pass if that
        // setter runs concurrently.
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
        
        
            // A null paperDetail leaves the title null, and that null is still passed to
            // titleText.
            if (paperDetail != null) {
                // read paperDetail.paperTitle
                paperDetailPaperTitle = paperDetail.getPaperTitle();
            }
        
        }
        // safeUnbox turns a null progress into 0, so an unset progress shows backButton. For
        // example, progress 0 gives VISIBLE and progress 3 gives GONE.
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
    
        // Each view is written only when its own variable's bit or the invalidate bit is among the
        // taken flags.
        if ((dirtyFlags & 0x6L) != 0) {
            this.backButton.setVisibility(progressEqual0BooleanViewVisibleGone);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, paperDetailPaperTitle);
        }
    }
    
    /**
     * Nothing is observed here, so no field change can arrive and false is returned.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flags: 0x1 paperDetail, 0x2 progress, 0x4 invalidate all
    private long mDirtyFlags = 0xffffffffffffffffL;
}
