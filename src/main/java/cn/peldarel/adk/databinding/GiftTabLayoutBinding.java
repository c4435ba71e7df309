/*
 * Styles a gift tab panel from tabType. A value of 2 gives the home_poi_color title, the
 * icon_arrow_right_gray arrow and the common_background background. Any other value, including
 * null, gives a white title, icon_jiantou_right_8 and personal_trans_black. setTabType stores the
 * value, marks bit 0x1 and requests a rebind. executeBindings derives all three values from one
 * comparison and applies them together. The pager, indicator, send button, combo layout and
 * frequency text are only located, for callers to drive directly.
 */
package cn.peldarel.adk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adp.widget.IndicatorMultiView;
import cn.peldarel.redpacket.R;

public class GiftTabLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        sViewsWithIds = new SparseIntArray();
        // Slots 3 to 7 hold views found by id only. Slots 1 and 2, the title and arrow, have
        // expressions and are found by tag.
        sViewsWithIds.put(R.id.view_pager, 3);
        sViewsWithIds.put(cn.peldarel.adk.R.id.indicator, 4);
        sViewsWithIds.put(cn.peldarel.adk.R.id.send_gift, 5);
        sViewsWithIds.put(cn.peldarel.adk.R.id.combo_click, 6);
        sViewsWithIds.put(cn.peldarel.adk.R.id.frequency, 7);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    // variables
    @Nullable
    private Integer mTabType;

    /**
     * Bit 0x1 means tabType changed and 0x2 means full invalidation. Bits 0x4 to 0x80 are set only
     * on the local copy, to record branches.
     */
    private long mDirtyFlags = -1L;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Integer tabType = mTabType;
        int titleStatusJavaLangIntegerIntegerValue = 0;
        Drawable titleStatusIconIntegerValueJavaLangObjectArrowIconGetContextGetDrawableRDrawableIconArrowRight8ArrowIconGetContextGetDrawableRDrawableIconArrowRightGray = null;
        int titleStatusRootBackgroundInteger0ResColorCommonBackgroundView0ResColorPersonalTransBlack = 0;
        int titleStatusTitleColorJavaLangIntegerIntegerValueRootLayoutGetContextGetColorRColorHomePoiColorTitleTextGetContextGetColorRColorWhite = 0;
        boolean tabTypeIntValue2 = false;


        if ((dirtyFlags & 0x3L) != 0) {





                // A null tabType keeps the default 0 instead of unboxing null, which would throw.
                // So null is styled like any value other than 2.
                if (tabType != null) {
                    // read tabType.intValue()
                    titleStatusJavaLangIntegerIntegerValue = tabType.intValue();
                }


                // read tabType.intValue() == 2
                tabTypeIntValue2 = (titleStatusJavaLangIntegerIntegerValue) == (2);
            // Each of the three derived values gets its own branch bit: 0x8, 0x20 and 0x80 for the
            // value 2, and 0x4, 0x10 and 0x40 otherwise. None of them is read later.
            if((dirtyFlags & 0x3L) != 0) {
                if(tabTypeIntValue2) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }


                // read tabType.intValue() == 2 ? @color/home_poi_color : @color/white
                titleStatusTitleColorJavaLangIntegerIntegerValueRootLayoutGetContextGetColorRColorHomePoiColorTitleTextGetContextGetColorRColorWhite = ((tabTypeIntValue2) ? (getColorFromResource(titleText, cn.peldarel.hellouncle.R.color.home_poi_color)) : (getColorFromResource(titleText, cn.peldarel.hellouncle.R.color.white)));
                // read tabType.intValue() == 2 ? @drawable/icon_arrow_right_gray : @drawable/icon_jiantou_right_8
                titleStatusIconIntegerValueJavaLangObjectArrowIconGetContextGetDrawableRDrawableIconArrowRight8ArrowIconGetContextGetDrawableRDrawableIconArrowRightGray = ((tabTypeIntValue2) ? (getDrawableFromResource(arrowIcon, cn.peldarel.adk.R.drawable.icon_arrow_right_gray)) : (getDrawableFromResource(arrowIcon, cn.peldarel.adk.R.drawable.icon_jiantou_right_8)));
                // read tabType.intValue() == 2 ? @color/common_background : @color/personal_trans_black
                titleStatusRootBackgroundInteger0ResColorCommonBackgroundView0ResColorPersonalTransBlack = ((tabTypeIntValue2) ? (getColorFromResource(rootLayout, cn.peldarel.adk.R.color.common_background)) : (getColorFromResource(rootLayout, cn.peldarel.adk.R.color.personal_trans_black)));
        }
        // All three writes happen together, so the title color, arrow and background always match
        // the same tabType.
        if ((dirtyFlags & 0x3L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.arrowIcon, titleStatusIconIntegerValueJavaLangObjectArrowIconGetContextGetDrawableRDrawableIconArrowRight8ArrowIconGetContextGetDrawableRDrawableIconArrowRightGray);
            this.titleText.setTextColor(titleStatusTitleColorJavaLangIntegerIntegerValueRootLayoutGetContextGetColorRColorHomePoiColorTitleTextGetContextGetColorRColorWhite);
            // The background is held as a color int and becomes a ColorDrawable only here, when it
            // is applied.
            ViewBindingAdapter.setBackground(this.rootLayout, Converters.convertColorToDrawable(titleStatusRootBackgroundInteger0ResColorCommonBackgroundView0ResColorPersonalTransBlack));
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x2 alone satisfies the 0x3 mask, so the next pass restyles all three
                // views.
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
        // Id 23 is the tabType variable; other ids return false.
        if (23 == variableId) {
            setTabType((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTabType(@Nullable Integer TabType) {
        this.mTabType = TabType;
        synchronized(this) {
            // The flag is set before requestRebind so the scheduled pass restyles with the new
            // value.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @NonNull
    public final ImageView arrowIcon;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final LinearLayout comboClickLayout;
    @NonNull
    public final TextView frequencyText;
    @NonNull
    public final IndicatorMultiView indicatorView;
    @NonNull
    public final Button sendGiftButton;
    @NonNull
    public final ViewPager viewPager;
    public GiftTabLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // There are 8 slots: root 0, title 1, arrow 2, and five views found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.arrowIcon = (ImageView) bindings[2];
        this.arrowIcon.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.comboClickLayout = (LinearLayout) bindings[6];
        this.frequencyText = (TextView) bindings[7];
        this.indicatorView = (IndicatorMultiView) bindings[4];
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Tags are cleared on the root, title and arrow, the views located by their tags.
        this.rootLayout.setTag(null);
        this.sendGiftButton = (Button) bindings[5];
        this.viewPager = (ViewPager) bindings[3];
        setRootTag(root);
        invalidateAll();
    }
}
