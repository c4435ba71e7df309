/*
 * Binds an advert item layout: a root LinearLayout holding a content layout, an image and a
 * description text, all exposed as fields. An AdvertInfo can be handed in through setAdvertInfo,
 * or through setVariable with id 2, but it is only stored. executeBindings clears the dirty flags
 * without writing any view from it.
 */
package cn.peldarel.hellouncle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.data.AdvertInfo;
import cn.peldarel.devlib.widget.BBImageView;
import cn.peldarel.hellouncle.R;

public class AdvertinfoViewLayoutBinding extends ViewDataBinding {

    private static final IncludedLayouts includes = null;
    private static final SparseIntArray viewIds;

    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.root, 1);
        viewIds.put(R.id.image, 2);
        viewIds.put(R.id.desc, 3);
    }

    @NonNull
    public final TextView descText;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final BBImageView imageView;

    @NonNull
    private final LinearLayout rootLayout;
    @Nullable
    private AdvertInfo advertInfo;

    private long dirtyFlags = -1;

    public AdvertinfoViewLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);

        // Four slots: 0 is the root, found through its cleared tag, and 1 to 3 come from the ids
        // in viewIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, this.includes, viewIds);

        this.descText = (TextView)bindings[3];

        this.imageView = (BBImageView)bindings[2];

        this.rootLayout = (LinearLayout)bindings[0];
        this.rootLayout.setTag(null);

        this.contentLayout = (LinearLayout)bindings[1];

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Marks everything dirty with bit 1; setAdvertInfo does not touch the flags, so
                // only this call schedules a rebind.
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
            // 2 is the advertInfo variable id; other ids are refused with false.
            if (2 == variableId) {
                setAdvertInfo((AdvertInfo) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setAdvertInfo(@Nullable AdvertInfo advertInfo) {
        // Stores the value only: no dirty bit, no change notice and no rebind request follow.
        this.advertInfo = advertInfo;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // The flags are reset, but no view depends on them, so the pass has no visible effect.
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
