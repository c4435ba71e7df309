/*
 * Binds the member list screen's header: one title string decides whether a hint text or a
 * placeholder view is shown, and also fills the hint text. setTitleText, or setVariable with id
 * 22, stores the string, sets dirty bit 0 and requests a rebind; invalidateAll sets bit 1.
 * executeBindings clears the flags under the lock and, when either bit is set, computes both
 * visibilities and the text and applies them together. The title bar and member list are only
 * exposed as fields for the screen to drive.
 */
package cn.peldarel.baobao.chat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.redpacket.R;

public class FamilyUserListActivityBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final BBListView memberList;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final View placeholderView;
    @NonNull
    private final TextView hintText;
    @Nullable
    private String titleText;
    @NonNull
    public final TitleBar titleBar;
    private long dirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        // The title bar and member list have no binding expression, so they are found by id into
        // slots 3 and 4.
        sViewsWithIds.put(R.id.title_bar, 3);
        sViewsWithIds.put(cn.peldarel.baobao.chat.R.id.family_member_list, 4);
    }

    public FamilyUserListActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root at 0, the placeholder at 1, the hint text at 2, then the two
        // id-mapped views.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.memberList = (BBListView) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.placeholderView = (View) bindings[1];
        this.placeholderView.setTag(null);
        this.hintText = (TextView) bindings[2];
        this.hintText.setTag(null);
        this.titleBar = (TitleBar) bindings[3];
        setRootTag(root);
        // Marking the binding dirty here makes the first pass set the visibilities even with a
        // null title.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 22 is accepted; any other id returns false.
        if (22 == variableId) {
            setTitleText((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * requestRebind defers the visibility change and text update to executeBindings.
     */
    public void setTitleText(@Nullable String titleText) {
        this.titleText = titleText;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        int titleTextLength;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int placeholderViewVISIBLEHintTextGONE = 0;
        int hintTextVISIBLEPlaceholderViewGONE = 0;
        String titleText = this.titleText;
        if ((dirtyFlags & 3) != 0) {
            // Null counts as length 0, so null and "" take the same branch.
            if (titleText != null) {
                titleTextLength = titleText.length();
            } else {
                titleTextLength = 0;
            }
            boolean titleTextEmpty = titleTextLength == 0;
            if ((dirtyFlags & 3) != 0) {
                if (titleTextEmpty) {
                    dirtyFlags |= 40;
                } else {
                    dirtyFlags |= 20;
                }
            }
            // An empty text shows the placeholder view and hides the text view.
            hintTextVISIBLEPlaceholderViewGONE = titleTextEmpty ? 8 : 0;
            // The values are View.VISIBLE (0) and View.GONE (8), and exactly one of the two views
            // is visible. A title "Members" (length 7) gives the hint text 0 and the placeholder
            // 8, while null or "" gives the hint text 8 and the placeholder 0.
            placeholderViewVISIBLEHintTextGONE = titleTextEmpty ? 0 : 8;
        }
        if ((dirtyFlags & 3) != 0) {
            this.placeholderView.setVisibility(placeholderViewVISIBLEHintTextGONE);
            // The text is set even when the hint text is hidden, so it always holds the current
            // title, which may be null.
            TextViewBindingAdapter.setText(this.hintText, titleText);
            this.hintText.setVisibility(hintTextVISIBLEPlaceholderViewGONE);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
