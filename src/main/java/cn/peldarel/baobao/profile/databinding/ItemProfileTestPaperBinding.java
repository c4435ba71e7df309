/*
 * Binds one Paper to a card made of an image and a status button inside a FrameLayout. setPaper
 * stores the paper, marks bit 0x1 and requests a rebind. executeBindings copies and clears the
 * bits under the lock and reads the lock value, image URL and status tag. It shows the status
 * button only for an unlocked paper, and image loading goes through
 * DataBindingImageUtil.setImageUrl.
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
import android.widget.FrameLayout;

import cn.peldarel.baobao.personal.data.Paper;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.devlib.widget.BBImageView;

public class ItemProfileTestPaperBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final BBImageView imageView;
    @NonNull
    public final Button statusButton;

    @Nullable
    private Paper paper;
    @NonNull
    private final FrameLayout container;
    // bit 0x1: bound data changed, bit 0x2: full rebind requested
    private long dirtyFlags = -1L;

    public ItemProfileTestPaperBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: 0 is the root FrameLayout, 1 the image and 2 the status button; all are
        // found by tag, none by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.imageView = (BBImageView) bindings[1];
        this.imageView.setTag(null);
        this.statusButton = (Button) bindings[2];
        this.statusButton.setTag(null);
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
        // Bit 0x2 forces the first pass. With no paper set, it shows the button with no text and
        // passes a null URL to the image loader.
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
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 2 is recognised; other ids return false.
        if (2 == variableId) {
            setPaper((Paper) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPaper(@Nullable Paper paper) {
        this.paper = paper;
        // The lock covers only the dirty bits; executeBindings reads the field after taking them.
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and reset under one lock, so a setPaper during the pass is kept for the next
        // pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int paperIsLock = 0;
        String paperImgUrl = null;
        String paperPaperStatusTag = null;
        boolean unlocked = false;
        int statusVisibility = 0;
        Paper paper = this.paper;

        if ((dirtyFlags & 0x3L) != 0) {


            // With no paper, isLock stays 0, so the card is treated as unlocked.
            if (paper != null) {
                // read paper.isLock
                paperIsLock = paper.isLock();
                // read paper.imgUrl
                paperImgUrl = paper.getImgUrl();
                // read paper.paperStatusTag
                paperPaperStatusTag = paper.getPaperStatusTag();
            }


            // read (paper.isLock) == (0)
            unlocked = (paperIsLock) == (0);


            if ((dirtyFlags & 0x3L) != 0) {
                if (unlocked) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }


            // read (paper.isLock) == (0)  ? View.VISIBLE : View.GONE
            statusVisibility = ((unlocked)
                    ? (View.VISIBLE)
                    : (View.GONE));

        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // The URL is null when no paper is bound.
            DataBindingImageUtil.setImageUrl(this.imageView, paperImgUrl);
            TextViewBindingAdapter.setText(this.statusButton, paperPaperStatusTag);
            // isLock 0 gives View.VISIBLE; isLock 1 or any other non-zero value gives View.GONE,
            // so the button takes no space in the card.
            this.statusButton.setVisibility(statusVisibility);
        }
    }
}
