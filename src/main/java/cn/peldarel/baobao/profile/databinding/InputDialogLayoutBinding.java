/*
 * Holds references to the views of an input dialog layout: a title, an edit field, a clear icon,
 * cancel and confirm buttons and two divider images. No data is bound, so the dirty flag only
 * moves the binding from pending to idle after its first pass. Callers work with the public view
 * fields directly.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adp.R;

public class InputDialogLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Every child view is located by id, with the ids taken from several R classes; slot 0 of
        // the bindings array stays for the root.
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(cn.peldarel.hellouncle.R.id.input, 2);
        sViewsWithIds.put(cn.peldarel.baobao.profile.R.id.clear, 3);
        sViewsWithIds.put(cn.peldarel.redpacket.R.id.cancel, 4);
        sViewsWithIds.put(cn.peldarel.adk.R.id.confirm, 5);
        sViewsWithIds.put(cn.peldarel.baobao.profile.R.id.line, 6);
        sViewsWithIds.put(cn.peldarel.baobao.profile.R.id.divider, 7);
    }

    @NonNull
    public final TextView cancelButton;
    @NonNull
    public final ImageView clearButton;
    @NonNull
    public final TextView confirmButton;
    @NonNull
    public final ImageView dividerView;
    @NonNull
    public final EditText inputEdit;
    @NonNull
    public final ImageView lineView;
    @NonNull
    public final TextView titleText;
    @NonNull
    private final RelativeLayout rootLayout;
    private long dirtyFlags = -1L;

    public InputDialogLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eight slots: index 0 is the root RelativeLayout and 1 to 7 are the id-mapped views in
        // the order registered above.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.cancelButton = (TextView) bindings[4];
        this.clearButton = (ImageView) bindings[3];
        this.confirmButton = (TextView) bindings[5];
        this.dividerView = (ImageView) bindings[7];
        this.inputEdit = (EditText) bindings[2];
        this.lineView = (ImageView) bindings[6];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Only the root's tag is cleared; the id-mapped children keep theirs.
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // With no variables, a single bit is enough to mark that one binding pass is still
            // owed.
            dirtyFlags = 0x1L;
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
        // Accepts any id and reports success without storing anything, since no variables exist
        // here to set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the only work done here; it makes hasPendingBindings return false
        // after the first pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // batch finished
    }
}
