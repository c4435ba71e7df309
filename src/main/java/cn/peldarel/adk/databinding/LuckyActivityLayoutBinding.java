/*
 * Gives the reward screen direct references to its title bar, its amount and description texts,
 * the two payment rows with their radio icons and labels, and the pay button, all found by id when
 * the binding is built. No layout variable is declared, so the binding fills no view: setVariable
 * refuses every id and executeBindings only clears the dirty flags. mDirtyFlags, guarded by the
 * object's lock, is raised by invalidateAll and read by hasPendingBindings.
 */
package cn.peldarel.adk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.peldarel.adk.core.widget.TitleBar;

import cn.peldarel.adk.R;

/**
 * Binding of lucky_activity_layout. The reward screen: the amount, its description, the two ways to pay and the pay button.
 */
public class LuckyActivityLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each id gets a fixed slot from 1 to 12 in the array mapBindings fills, and the
        // constructor reads the same slots back; for example R.id.pay_text goes to slot 12 and
        // then to payText.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.reward_num, 2);
        sViewsWithIds.put(R.id.desc, 3);
        sViewsWithIds.put(R.id.pay_type_area, 4);
        sViewsWithIds.put(R.id.pay_wx, 5);
        sViewsWithIds.put(R.id.radio_wx, 6);
        sViewsWithIds.put(R.id.text_wx, 7);
        sViewsWithIds.put(R.id.pay_ali, 8);
        sViewsWithIds.put(R.id.radio_ali, 9);
        sViewsWithIds.put(R.id.text_ali, 10);
        sViewsWithIds.put(R.id.pay_btn, 11);
        sViewsWithIds.put(R.id.pay_text, 12);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final TextView rewardNum;
    @NonNull
    public final TextView desc;
    @NonNull
    public final LinearLayout payTypeArea;
    @NonNull
    public final LinearLayout payWx;
    @NonNull
    public final ImageView radioWx;
    @NonNull
    public final TextView textWx;
    @NonNull
    public final LinearLayout payAli;
    @NonNull
    public final ImageView radioAli;
    @NonNull
    public final TextView textAli;
    @NonNull
    public final LinearLayout payBtn;
    @NonNull
    public final TextView payText;
    // bit 0x1: full rebind requested
    private long mDirtyFlags = -1;

    public LuckyActivityLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 observable fields are registered, matching onFieldChange always returning false.
        super(bindingComponent, root, 0);
        // Slot 0 is the root, the others come by id.
        Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's tag is cleared after it is matched; setRootTag below links the root to this
        // binding.
        this.mboundView0.setTag(null);
        this.titleBar = (TitleBar) bindings[1];
        this.rewardNum = (TextView) bindings[2];
        this.desc = (TextView) bindings[3];
        // Slots 4, 5, 8 and 11 hold LinearLayouts while 6 and 9 hold ImageViews; each cast must
        // match the view type in the layout, or construction throws ClassCastException.
        this.payTypeArea = (LinearLayout) bindings[4];
        this.payWx = (LinearLayout) bindings[5];
        this.radioWx = (ImageView) bindings[6];
        this.textWx = (TextView) bindings[7];
        this.payAli = (LinearLayout) bindings[8];
        this.radioAli = (ImageView) bindings[9];
        this.textAli = (TextView) bindings[10];
        this.payBtn = (LinearLayout) bindings[11];
        this.payText = (TextView) bindings[12];
        setRootTag(root);
        // Schedules a first pass, which binds nothing but clears the pending state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
            dirtyFlags = mDirtyFlags;
            // Reset under the lock, after which hasPendingBindings reports false until
            // invalidateAll runs again.
            mDirtyFlags = 0;
        }
        // nothing in this layout is bound to a variable
    }
}
