/*
 * Binds the feedback screen: a root LinearLayout with a TitleBar, an ImageView and an EditText,
 * exposed as titleBar, imageView and feedbackText. There are no variables, so the dirty flag is
 * set by invalidateAll and cleared by executeBindings without touching any view.
 */
package cn.peldarel.hellouncle.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.hellouncle.R;

public class FeedbackLayoutBinding extends ViewDataBinding {

    private static final IncludedLayouts includes = null;
    private static final SparseIntArray viewIds;

    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.titlebar, 1);
        viewIds.put(R.id.remind_divid, 2);
        viewIds.put(R.id.edit_text, 3);
    }

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final EditText feedbackText;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TitleBar titleBar;

    private long dirtyFlags = -1;

    public FeedbackLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);

        // Four slots: 0 is the root, and 1 to 3 are found through viewIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, this.includes, viewIds);

        this.feedbackText = (EditText)bindings[3];

        this.rootLayout = (LinearLayout)bindings[0];
        this.rootLayout.setTag(null);

        // imageView holds the view with id remind_divid.
        this.imageView = (ImageView)bindings[2];

        this.titleBar = (TitleBar)bindings[1];

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 exists here, marking a full refresh.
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

        boolean variableSet = true;
        // Accepts every id without storing anything, as this binding holds no variables.
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed fields passed to super, no field change can arrive.
        return false;
    }
}
