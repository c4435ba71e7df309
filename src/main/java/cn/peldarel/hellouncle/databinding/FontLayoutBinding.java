/*
 * Binds the font list screen: a root LinearLayout holding a TitleBar, an ImageView, a BdListView
 * and a text view, exposed as titleBar, remindDivider, fontList and weiboText. No variables are
 * bound, so the only state is the dirty flag that invalidateAll sets and executeBindings clears.
 */
package cn.peldarel.hellouncle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adp.widget.listView.BdListView;
import cn.peldarel.hellouncle.R;

public class FontLayoutBinding extends ViewDataBinding {

    private static final IncludedLayouts includes = null;
    private static final SparseIntArray viewIds;

    static {
        viewIds = new SparseIntArray();
        // Ids map to slots 1 to 4; slot 0 is the root, the only view whose tag is cleared.
        viewIds.put(R.id.title_bar, 1);
        viewIds.put(R.id.remind_divid, 2);
        viewIds.put(R.id.font_list, 3);
        viewIds.put(R.id.weibo, 4);
    }

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final ImageView remindDivider;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final TextView weiboText;
    @NonNull
    public final BdListView fontList;

    private long dirtyFlags = -1;

    public FontLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);

        // Five slots: slot 0 plus the four ids above.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, this.includes, viewIds);

        this.fontList = (BdListView)bindings[3];

        this.rootLayout = (LinearLayout)bindings[0];
        this.rootLayout.setTag(null);

        this.remindDivider = (ImageView)bindings[2];

        this.titleBar = (TitleBar)bindings[1];

        this.weiboText = (TextView)bindings[4];

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 alone marks a full refresh.
                dirtyFlags = 0x1L;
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

        // Every id is reported as accepted, although nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Clearing the flag is the whole pass; no view reads it.
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
