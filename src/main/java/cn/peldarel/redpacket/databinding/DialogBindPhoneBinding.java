/*
 * Holds direct references to the views of the bind-phone dialog layout. A static table maps each
 * view id to a slot in the array that mapBindings fills, with slot 0 as the root layout, and the
 * constructor casts each slot to its view type. The class declares no binding variables, so its
 * rebind pass only clears the dirty flags.
 */
package cn.peldarel.redpacket.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.peldarel.common.widget.CuntdownButton;
import cn.peldarel.redpacket.R;

public class DialogBindPhoneBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers here must match the indexes read in the constructor; for example R.id.close
        // is slot 2 and is read as bindings[2] into an ImageView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scroll_view, 1);
        sViewsWithIds.put(R.id.close, 2);
        sViewsWithIds.put(R.id.country_sel, 3);
        sViewsWithIds.put(R.id.country, 4);
        sViewsWithIds.put(R.id.phone_input, 5);
        sViewsWithIds.put(R.id.phone_vcode, 6);
        sViewsWithIds.put(R.id.count_down, 7);
        sViewsWithIds.put(R.id.complete, 8);
    }
    // views
    @NonNull
    public final ImageView close;
    @NonNull
    public final TextView complete;
    @NonNull
    public final CuntdownButton countDown;
    @NonNull
    public final TextView country;
    @NonNull
    public final LinearLayout countrySel;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final EditText phoneInput;
    @NonNull
    public final EditText phoneVcode;
    @NonNull
    public final ScrollView scrollView;

    public DialogBindPhoneBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The array size 9 covers slots 0 to 8: the root plus the eight ids listed above.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.close = (ImageView) bindings[2];
        this.complete = (TextView) bindings[8];
        this.countDown = (CuntdownButton) bindings[7];
        this.country = (TextView) bindings[4];
        this.countrySel = (LinearLayout) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.phoneInput = (EditText) bindings[5];
        this.phoneVcode = (EditText) bindings[6];
        this.scrollView = (ScrollView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag in use; any nonzero value makes hasPendingBindings
                // report true until executeBindings clears it.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id without storing anything, since the class declares no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        // This pass only resets the flags under the lock; no view is updated.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
