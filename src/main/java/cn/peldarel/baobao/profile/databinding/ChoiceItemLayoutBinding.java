/*
 * Binds a ChoiceItemData to a selectable row: its value fills the text view and its selected flag
 * shows or hides the check icon. setItem stores the item, sets bit 0x1 and schedules a rebind.
 * executeBindings reads the item's fields once per pass and writes both views together. A null
 * item leaves the text null and the icon hidden, because the selected flag defaults to false.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.peldarel.adk.data.ChoiceItemData;
import cn.peldarel.baobao.profile.R;

public class ChoiceItemLayoutBinding extends ViewDataBinding{

    public final android.view.View divider;

    private final android.widget.RelativeLayout rootLayout;

    public final android.widget.ImageView selectedIcon;

    public final android.widget.TextView valueText;
    private static final android.databinding.ViewDataBinding.IncludedLayouts includedLayouts;

    private static final android.util.SparseIntArray viewIds;

    static {
        includedLayouts = null;
        viewIds = new android.util.SparseIntArray();
        // Only the divider needs an id lookup; the root, text and icon are found through their
        // tags.
        viewIds.put(R.id.divider, 3);
    }

    private @Nullable
    ChoiceItemData item;

    private long dirtyFlags = -1L;

    public ChoiceItemLayoutBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        super(bindingComponent, root, 0);

        // Four slots: 0 is the root, 1 the value text, 2 the selected icon and 3 the divider.
        Object[] bindings = mapBindings(bindingComponent, root, 4, includedLayouts, viewIds);

        this.divider = (android.view.View) bindings[3];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.selectedIcon = (android.widget.ImageView) bindings[2];
        this.selectedIcon.setTag(null);
        this.valueText = (android.widget.TextView) bindings[1];
        this.valueText.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 marks everything stale, and 0x1 is kept for the item.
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
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the binding variable id of the item
        if (2 == variableId) {
            // Casts to ChoiceItemData, so any other type throws ClassCastException.
            setItem((ChoiceItemData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable ChoiceItemData item) {
        this.item = item;
        synchronized(this) {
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean itemSelected = false;
        // Starts as 0, which equals View.VISIBLE, but it is reassigned inside the same block that
        // writes the views.
        int selectedIconVisibility = 0;
        java.lang.String itemItemValue = null;
        cn.peldarel.adk.data.ChoiceItemData item = this.item;

        if ((dirtyFlags & 0x3L) != 0) {


                // Both values keep their defaults of null and false when no item is set.
                if (item != null) {
                    // read item.itemValue
                    itemItemValue = item.getItemValue();
                    // read item.selected
                    itemSelected = item.isSelected();
                }
            // Records the selected branch as bit 0x8 or 0x4 in the local copy of the flags only;
            // the write below tests bits 0x3.
            if((dirtyFlags & 0x3L) != 0) {
                if(itemSelected) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read item.selected ? View.VISIBLE : View.GONE
                selectedIconVisibility = ((itemSelected) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // An item with selected true and value "A" makes the icon VISIBLE and the text "A";
            // with selected false the icon is GONE and takes no space in the RelativeLayout.
            this.selectedIcon.setVisibility(selectedIconVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, itemItemValue);
        }
    }
}
