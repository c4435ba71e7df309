/*
 * Holds the views of an update dialog: a description text and a row holding cancel and
 * direct-download buttons, plus a SyncData variable. All four child views are found by resource id
 * into slots 1 to 4 of a five-slot array, with the root in slot 0. setSyncData only stores the
 * value, and executeBindings only clears the pending bits, so this class writes no view content
 * and callers fill and wire the views through the public fields.
 */
package cn.peldarel.adk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.data.SyncData;
import cn.peldarel.redpacket.R;

public class UpdateDialogBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // These ids come from the redpacket R class, except buttons, which uses the adk R class.
        viewIdMap.put(R.id.desc, 1);
        viewIdMap.put(cn.peldarel.adk.R.id.buttons, 2);
        viewIdMap.put(R.id.cancel, 3);
        viewIdMap.put(R.id.down_direct, 4);
    }
    @NonNull
    public final LinearLayout buttonsLayout;
    @NonNull
    public final Button cancelButton;
    @NonNull
    public final TextView descView;
    @NonNull
    public final Button downDirectButton;
    @NonNull
    private final LinearLayout rootLayout;
    @Nullable
    private SyncData syncData;

    private long dirtyFlags = -1L;
    public UpdateDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // A length of 5 covers slot indexes 0 to 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewIdMap);
        this.buttonsLayout = (LinearLayout) bindings[2];
        this.cancelButton = (Button) bindings[3];
        this.descView = (TextView) bindings[1];
        this.downDirectButton = (Button) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        // Only the root's tag is cleared; the children found by id keep theirs.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 makes hasPendingBindings report true until the next executeBindings pass
                // clears it.
                dirtyFlags = 0X2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 24 is the only one accepted; any other id returns false.
        if (24 == variableId) {
            setSyncData((SyncData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSyncData(@Nullable SyncData syncData) {
        this.syncData = syncData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and zeroing happen under one lock, so hasPendingBindings turns false once
            // this pass has run.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

}
