/*
 * Renders one answer option of a test as a single TextView. Its label, text colour and background
 * depend on the bound TestOption. setTestOption stores the option, marks bit 0x1 and requests a
 * rebind. executeBindings copies and clears the bits under the lock, reads the selected flag,
 * number and title, and picks the colour and drawable from the selected flag. The TextView is both
 * the root and the only bound view.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.baobao.personal.data.TestOption;
import cn.peldarel.hellouncle.R;

public class ItemProfileTestOptionBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final TextView optionText;
    @Nullable
    private TestOption testOption;
    // bit 0x1: bound data changed, bit 0x2: full rebind requested
    private long dirtyFlags = -1L;

    public ItemProfileTestOptionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // One slot: the root TextView at index 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.optionText = (TextView) bindings[0];
        this.optionText.setTag(null);
        setRootTag(root);
        // Bit 0x2 makes the first pass style the text as unselected, since selected stays false
        // until an option is set.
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
            setTestOption((TestOption) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setTestOption(@Nullable TestOption testOption) {
        this.testOption = testOption;
        // The lock guards only the dirty bits; executeBindings reads the field after copying them.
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
        // Snapshot and reset under one lock, so a setter running during this pass marks the next
        // pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String optionNum = null;
        boolean selected = false;
        String optionTitle = null;
        int optionTextColor = 0;
        Drawable optionBackground = null;
        TestOption testOption = this.testOption;
        String optionLabel = null;

        if ((dirtyFlags & 0x3L) != 0) {


            // With no option, selected stays false and both strings stay null.
            if (testOption != null) {
                // read testOption.mSelected
                selected = testOption.getMSelected();
                // read testOption.optionNum
                optionNum = testOption.getOptionNum();
                // read testOption.optionTitle
                optionTitle = testOption.getOptionTitle();
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (selected) {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x10L;
                }
            }



            // read (testOption.mSelected) ? (@color/white) : (@color/nearby_user)
            optionTextColor = ((selected) ? (getColorFromResource(optionText, R.color.white)) : (getColorFromResource(optionText, cn.peldarel.baobao.profile.R.color.nearby_user)));
            // A selected option gets rect_round_blue_solid_croner_6 and white text. An unselected
            // one gets rect_round_white_solid_croner_6 and the nearby_user colour, both resolved
            // against the view.
            optionBackground = ((selected) ? (getDrawableFromResource(optionText, cn.peldarel.baobao.profile.R.drawable.rect_round_blue_solid_croner_6)) : (getDrawableFromResource(optionText, cn.peldarel.baobao.profile.R.drawable.rect_round_white_solid_croner_6)));

            // Java string concatenation: optionNum "A" and optionTitle "Yes" give "A. Yes". A null
            // part is written as the text null, so with no option bound the label reads "null.
            // null".
            optionLabel = ((optionNum) + (". "))
                    + (optionTitle);
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // Background, text and colour are all set in the same pass, so a change of selection
            // restyles the whole option at once.
            ViewBindingAdapter.setBackground(this.optionText, optionBackground);
            TextViewBindingAdapter.setText(this.optionText, optionLabel);
            this.optionText.setTextColor(optionTextColor);
        }
    }
}
