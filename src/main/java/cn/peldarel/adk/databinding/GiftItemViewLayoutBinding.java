/*
 * Shows one gift entry: a name text, and a price text that is hidden when no item is set. The
 * price text reads the gift_free string for gift ids 54 and 96, and otherwise shows the price as a
 * decimal integer. setGiftItem stores the item, marks bit 0x1 and requests a rebind.
 * executeBindings then copies and clears the flags, derives the values and writes them to nameText
 * and priceText. The gift image, tag, left icon and discount views are only located and exposed,
 * so callers set them directly.
 */
package cn.peldarel.adk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.data.GiftItemData;
import cn.peldarel.devlib.widget.BBImageView;

public class GiftItemViewLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        // Slots 3 to 6 are views with an id but no expression. Slots 1 and 2, the price and name
        // texts, are found by their binding tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gift, 3);
        sViewsWithIds.put(R.id.tag, 4);
        sViewsWithIds.put(R.id.left_icon, 5);
        sViewsWithIds.put(R.id.discount, 6);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;

    // variables
    @Nullable
    private GiftItemData mGiftItem;

    /**
     * Bit 0x1 means giftItem changed and 0x2 means full invalidation. Bits 0x4 to 0x80 are only
     * set on the local copy in executeBindings, to record which side of each condition was taken.
     */
    private long mDirtyFlags = -1L;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GiftItemData giftItem = mGiftItem;
        String giftItemName = null;
        int giftItemGiftId = 0;
        boolean giftItemJavaLangObjectNull = false;
        int giftItemJavaLangObjectNullViewGONEViewVISIBLE = 0;
        boolean giftItemGiftId54 = false;
        boolean giftItemGiftId96 = false;
        boolean isFree = false;
        int giftItemPrice = 0;
        String priceString = null;

        // The mask 0x3 is true when either the item changed or everything was invalidated.
        // Otherwise every derived value keeps its default.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null item the name stays null and giftId stays 0, so neither free id can
                // match.
                if (giftItem != null) {
                    // read giftItem.name
                    giftItemName = giftItem.name;
                    // read giftItem.giftId
                    giftItemGiftId = giftItem.giftId;
                }

                // read (giftItem) == (null)
                giftItemJavaLangObjectNull = (giftItem) == (null);
            // Bit 0x8 records a null item and 0x4 a present one; neither bit is read later in this
            // method.
            if((dirtyFlags & 0x3L) != 0) {
                if(giftItemJavaLangObjectNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // read giftItem.giftId == 54
                giftItemGiftId54 = giftItemGiftId == 54;
                // read (giftItem == null) ? (View.GONE) : (View.VISIBLE)
                giftItemJavaLangObjectNullViewGONEViewVISIBLE = ((giftItemJavaLangObjectNull) ? (View.GONE) : (View.VISIBLE));
            // Bit 0x20 records id 54 and 0x10 records anything else. Only 0x10 lets the id-96
            // check below run.
            if((dirtyFlags & 0x3L) != 0) {
                if(giftItemGiftId54) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }
        // For example, giftId 96 fails the 54 test, so 0x10 is set; this line then yields true,
        // and isFree becomes true.
        if((dirtyFlags & 0x10L) != 0) {
                // read giftItem.giftId == 96
                giftItemGiftId96 = giftItemGiftId == 96;
        }
        if((dirtyFlags & 0x3L) != 0) {
                // gifts 54 and 96 are shown as free
                isFree = giftItemGiftId54 || giftItemGiftId96;
            // Bit 0x80 records a free gift and 0x40 a priced one; only 0x40 leads to reading the
            // price.
            if((dirtyFlags & 0x3L) != 0) {
                if(isFree) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }
        // A null item with 0x40 set gives price 0, so the string is "0". That only happens when
        // the item is null, and the price text is GONE in that case.
        if((dirtyFlags & 0x40L) != 0) {
                if(giftItem != null) {
                    // read giftItem.price
                    giftItemPrice = giftItem.price;
                }
                priceString = Integer.toString(giftItemPrice);
        }
        // For a free gift the resource string replaces the numeric text. It is read through
        // priceText's resources, the view that will show it.
        if((dirtyFlags & 0x3L) != 0) {
                if(isFree) {
                        priceString = this.priceText.getResources().getString(R.string.gift_free);
                }
        }
        else {
                priceString = null;
        }
        // When neither 0x1 nor 0x2 was set, all writes are skipped and the views keep their
        // previous values.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, giftItemName);
            this.priceText.setVisibility(giftItemJavaLangObjectNullViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.priceText, priceString);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x2 alone still satisfies the 0x3 mask, so the next pass recomputes
                // every view.
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Id 2 is the giftItem variable. Any other id returns false to signal that this layout
        // does not declare it.
        if (2 == variableId) {
            setGiftItem((GiftItemData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setGiftItem(@Nullable GiftItemData GiftItem) {
        this.mGiftItem = GiftItem;
        synchronized(this) {
            // The bit is set before requestRebind so the scheduled pass sees the change.
            mDirtyFlags |= 0x1L;
        }
        // This notifies anyone observing this binding that the giftItem property changed.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // GiftItemData is not observed, so changing its fields does not rebind; call setGiftItem
        // again after changing it.
        return false;
    }

    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final BBImageView giftImage;
    @NonNull
    public final ImageView tagImage;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView priceText;
    @NonNull
    public final ImageView discountIcon;
    public GiftItemViewLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means this binding observes no local fields.
        super(bindingComponent, root, 0);
        // There are 7 slots: root 0, price 1, name 2, and the four views found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.leftIcon = (ImageView) bindings[5];
        this.giftImage = (BBImageView) bindings[3];
        this.tagImage = (ImageView) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        // Tags are cleared only on the views located through them (root, name and price); the
        // id-based views keep theirs.
        this.rootLayout.setTag(null);
        this.nameText = (TextView) bindings[2];
        this.nameText.setTag(null);
        this.priceText = (TextView) bindings[1];
        this.priceText.setTag(null);
        this.discountIcon = (ImageView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }
}
