/*
 * Binds the submit screen layout to Java fields and keeps its location row in step with an
 * optional Poi. The constructor maps nine views out of the inflated tree, then invalidateAll marks
 * everything dirty so the first executeBindings pass fills the row. Later, setLocation, or
 * setVariable with id 15, sets bit 0 and asks for another pass. executeBindings takes and clears
 * dirtyFlags under the lock. It then derives the icon, arrow and picker visibility, text colour
 * and text from whether location is null, and writes them to the views together.
 */
package cn.peldarel.hellouncle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.emoji.widget.EmojiconEditText;
import cn.peldarel.adk.widget.ImageGridWidget;
import cn.peldarel.hellouncle.R;

import com.baidu.location.Poi;

public class ActivitySubmitBinding extends ViewDataBinding {

    private static final IncludedLayouts includes = null;
    /**
     * Maps layout ids to slots 5 to 8 of the array returned by mapBindings; the remaining slots 0
     * to 4 are the views whose tags the constructor clears.
     */
    private static final SparseIntArray viewIds;

    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.title_layout, 5);
        viewIds.put(R.id.content_text, 6);
        viewIds.put(R.id.image_picker, 7);
        viewIds.put(R.id.location, 8);
    }

    @NonNull
    public final ImageView pickerIcon;
    @NonNull
    public final EmojiconEditText contentText;
    @NonNull
    public final ImageView locationIcon;
    @NonNull
    public final ImageGridWidget imagePicker;
    @NonNull
    public final LinearLayout locationView;
    @NonNull
    public final TitleBar titleBar;

    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final ImageView arrowIcon;
    /**
     * Current location, or null when none is chosen; null drives the "not selected" look in
     * executeBindings.
     */
    @Nullable
    private Poi location;
    @NonNull
    public final TextView locationText;

    // bit 0: location changed, bit 1: everything invalidated
    private long dirtyFlags = -1;

    public ActivitySubmitBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);

        // Nine is the slot count: indices 0 to 8, matching the highest id stored in viewIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, this.includes, viewIds);

        this.pickerIcon = (ImageView)bindings[4];
        this.pickerIcon.setTag(null);

        this.contentText = (EmojiconEditText)bindings[6];

        this.locationIcon = (ImageView)bindings[1];
        this.locationIcon.setTag(null);

        this.imagePicker = (ImageGridWidget)bindings[7];

        this.locationView = (LinearLayout)bindings[8];

        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag(null);

        this.arrowIcon = (ImageView)bindings[3];
        this.arrowIcon.setTag(null);

        this.locationText = (TextView)bindings[2];
        this.locationText.setTag(null);

        this.titleBar = (TitleBar)bindings[5];

        setRootTag(root);

        // Sets bit 1 so the first rebind runs the full view update even before any location is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the flags; bit 1 alone is enough because every view
                // update tests the 0x3 mask.
                dirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {

        boolean variableSet = true;
            // 15 is the id of the location variable; any other id leaves state untouched and
            // returns false.
            if (15 == variableId) {
                setLocation((Poi) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setLocation(@Nullable Poi location) {
        this.location = location;
        synchronized(this) {
            // Bit 0 marks the location as changed; it is OR-ed in so a pending full invalidation
            // (bit 1) is kept.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        // Schedules executeBindings rather than running it now, so several setter calls before the
        // next pass share one update.
        super.requestRebind();
    }
    @Nullable
    public Poi getLocation() {
        return this.location;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset under the lock, so a setter running during this pass re-marks the
            // flags for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read once so every view in this pass sees the same location.
        Poi location = this.location;
        boolean locationIsNull = false;
        int pickerIconVisibility = 0;
        int locationTextColor = 0;
        int arrowIconVisibility = 0;
        Drawable locationIconDrawable = null;

        // 0x3 covers both the location bit and the full-invalidation bit; either one recomputes
        // the row.
        if ((dirtyFlags & 0x3L) != 0) {
                locationIsNull = location == null;

            if ((dirtyFlags & 0x3L) != 0) {
                // Widens the local copy with per-branch bits: null sets 0x8, 0x20, 0x80, 0x200 and
                // 0x800, non-null sets 0x4, 0x10, 0x40, 0x100 and 0x400. Of these, only 0x100 is
                // read later, to decide whether the name is fetched.
                dirtyFlags = locationIsNull
                        ? dirtyFlags | 0x8L | 0x20L | 0x80L | 0x200L | 0x800L
                        : dirtyFlags | 0x4L | 0x10L | 0x40L | 0x100L | 0x400L;
            }

                // no location selected yet: show the "find" icon, the arrow and the hint colour
                locationIconDrawable = locationIsNull ? getDrawableFromResource(locationIcon, R.drawable.icon_find_location) : getDrawableFromResource(locationIcon, R.drawable.icon_bottom_chat_position);
                arrowIconVisibility = locationIsNull ? View.VISIBLE : View.GONE;
                locationTextColor = locationIsNull ? getColorFromResource(locationText, R.color.text_black) : getColorFromResource(locationText, R.color.blue);
                // The picker icon is the inverse of the arrow: shown only once a location exists.
                pickerIconVisibility = locationIsNull ? View.GONE : View.VISIBLE;
        }

        String locationName = null;
        // 0x100 is set only on the non-null branch, so the name is read only when a location
        // exists; e.g. after setLocation(p) the local flags are 0x1 | 0x400 | 0x100 | ... and
        // getName() runs.
        if ((dirtyFlags & 0x100L) != 0 && location != null) {
            locationName = location.getName();
        }

        String locationTextValue = null;
        if ((dirtyFlags & 0x3L) != 0) {
                // A null location shows the select prompt string; otherwise the name read above,
                // which is null if getName returns null.
                locationTextValue = locationIsNull ? locationText.getResources().getString(R.string.location_selct) : locationName;
        }

        // All five view writes happen in one block, so icon, arrow, picker, text and colour always
        // reflect the same location.
        if ((dirtyFlags & 0x3L) != 0) {
            this.pickerIcon.setVisibility(pickerIconVisibility);
            ImageViewBindingAdapter.setImageDrawable(this.locationIcon, locationIconDrawable);
            this.arrowIcon.setVisibility(arrowIconVisibility);
            TextViewBindingAdapter.setText(this.locationText, locationTextValue);
            this.locationText.setTextColor(locationTextColor);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the constructor passes 0), so there is no field
        // change to handle.
        return false;
    }
}
