/*
 * Gives typed access to the views of a contact-us settings screen, namely an icon, several texts
 * and a chat button, each looked up once by id. No data is bound, so the binding cycle only
 * manages its mask: invalidateAll sets bit 0x1 and asks for a rebind, and executeBindings resets
 * the mask to 0.
 */
package cn.peldarel.hellouncle.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.peldarel.hellouncle.R;

public class SettingContactusLayoutBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds
            = new android.util.SparseIntArray();
    static {
        // Seven ids map to slots 1 to 7, with slot 0 left for the root; the constructor casts each
        // slot to a fixed widget class, so the layout's view types must match these casts or
        // construction throws ClassCastException.
        sViewsWithIds.put(R.id.remind_divid, 1);
        sViewsWithIds.put(R.id.app_icon, 2);
        sViewsWithIds.put(R.id.app_icon_text, 3);
        sViewsWithIds.put(R.id.us_text, 4);
        sViewsWithIds.put(R.id.chat_button, 5);
        sViewsWithIds.put(R.id.company_text, 6);
        sViewsWithIds.put(R.id.coryright_text, 7);
    }
    // views
    @NonNull
    public final android.widget.ImageView appIcon;
    @NonNull
    public final android.widget.TextView appIconText;
    @NonNull
    public final android.widget.Button chatButton;
    @NonNull
    public final android.widget.TextView companyText;
    @NonNull
    public final android.widget.TextView coryrightText;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.ImageView remindDivider;
    @NonNull
    public final android.widget.TextView usText;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public SettingContactusLayoutBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // mapBindings fills 8 slots from the root's view tree.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.appIcon = (android.widget.ImageView) bindings[2];
        this.appIconText = (android.widget.TextView) bindings[3];
        this.chatButton = (android.widget.Button) bindings[5];
        this.companyText = (android.widget.TextView) bindings[6];
        this.coryrightText = (android.widget.TextView) bindings[7];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root carries the layout's lookup tag, which is cleared before setRootTag stores this
        // binding on it.
        this.rootLayout.setTag(null);
        this.remindDivider = (android.widget.ImageView) bindings[1];
        this.usText = (android.widget.TextView) bindings[4];
        setRootTag(root);
        // Marks the binding pending once, so a first bind pass runs and clears the mask.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

            // Reports every id as accepted without storing it.
            return true;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the mask is the whole bind; no view is written.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Reports no field change for any id, so nothing here marks the binding dirty.
        return false;
    }
}
