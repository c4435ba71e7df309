/*
 * Shows the name of one Baidu location Poi in a single TextView inside a LinearLayout row. setPoi
 * stores the Poi, marks bit 0x1 and requests a rebind. executeBindings copies and clears the bits
 * under the lock, reads getName() when a Poi is present and writes it to the text view. Nothing is
 * mapped by id; both views are found by tag.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.Poi;

public class ItemPoiBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final TextView addressText;
    @NonNull
    private final LinearLayout rootLayout;
    @Nullable
    private Poi poi;
    // bit 0x1: bound data changed, bit 0x2: full rebind requested
    private long dirtyFlags = -1L;

    public ItemPoiBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Two slots: index 0 is the root LinearLayout and index 1 the address TextView.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.addressText = (TextView) bindings[1];
        this.addressText.setTag(null);
        setRootTag(root);
        // Bit 0x2 forces the first pass to write the text, which is null until a Poi is set.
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
            setPoi((Poi) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPoi(@Nullable Poi poi) {
        // Only the dirty bit is changed under the lock; the field itself is read again in
        // executeBindings.
        this.poi = poi;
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
        // Copying and zeroing the bits in one locked block keeps a setPoi that arrives during the
        // pass for the next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String poiText = null;
        Poi poi = this.poi;

        if ((dirtyFlags & 0x3L) != 0) {


            // A null Poi leaves the text null, which clears any address already shown.
            if (poi != null) {
                // read poi.getName()
                poiText = poi.getName();
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.addressText, poiText);
        }
    }
}
