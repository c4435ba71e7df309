/*
 * Holds the views of the earnings screen. These are the title bar, five TextViews (the earnings
 * number, the two export figures, exchange and the description) and the withdrawal container. The
 * constructor maps all of them by id into an eight-slot array and casts each slot to its field. A
 * single dirty bit, guarded by the instance lock, links invalidateAll to executeBindings. Nothing
 * is bound, so setting text or click handlers on these views is left to the code that uses the
 * public fields.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.peldarel.adk.core.widget.TitleBar;

import cn.peldarel.hellouncle.R;

/**
 * Binding of my_gain_layout. The earnings screen: the earnings, the totals, exchange and withdrawal.
 */
public class MyGainLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Seven ids fill slots 1 to 7, and slot 0 is the root. That makes eight slots, which is
        // the count passed to mapBindings. Adding an id means raising that count too.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.gainNum, 2);
        sViewsWithIds.put(R.id.export_total, 3);
        sViewsWithIds.put(R.id.export_today, 4);
        sViewsWithIds.put(R.id.exchange, 5);
        sViewsWithIds.put(R.id.desc, 6);
        sViewsWithIds.put(R.id.withdrawal_layout, 7);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final TextView gainNum;
    @NonNull
    public final TextView exportTotal;
    @NonNull
    public final TextView exportToday;
    @NonNull
    public final TextView exchange;
    @NonNull
    public final TextView desc;
    @NonNull
    public final LinearLayout withdrawalLayout;
    // bit 0x1: full rebind requested
    private long mDirtyFlags = -1;

    public MyGainLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root, the others come by id.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleBar = (TitleBar) bindings[1];
        this.gainNum = (TextView) bindings[2];
        this.exportTotal = (TextView) bindings[3];
        this.exportToday = (TextView) bindings[4];
        this.exchange = (TextView) bindings[5];
        this.desc = (TextView) bindings[6];
        this.withdrawalLayout = (LinearLayout) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps this write from interleaving with the read-and-clear in executeBindings.
        // requestRebind is called outside the lock, so the flag is already set when a rebind is
        // scheduled.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from invalidateAll until executeBindings resets the flag to 0.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reads and zeroes the flag in one locked step. An invalidateAll that comes after this
            // step sets the bit again and stays pending.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // nothing in this layout is bound to a variable
    }
}
