/*
 * Gives typed access to a coin list screen: title bar, money prefix and remaining-coin texts, pay
 * type label, a ConstraintLayout holding wxPayButton and aliPayButton, and a CoinListView. It
 * declares a prefix variable, but the binding pass writes no view from it. setPrefix only stores
 * the string, and executeBindings just clears the dirty flags. Bit 0x2 is the invalidate-all bit
 * set by the constructor.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.peldarel.adk.core.widget.DrawableCenterText;
import cn.peldarel.redpacket.R;

public class CoinListLayoutBinding extends ViewDataBinding{

    public final android.widget.TextView coinLeftText;

    public final cn.peldarel.baobao.personal.CoinListView listView;

    private final android.widget.LinearLayout rootLayout;

    public final android.widget.TextView moneyPrefixText;

    public final DrawableCenterText aliPayButton;

    public final android.widget.TextView payTypeText;

    public final DrawableCenterText wxPayButton;

    public final cn.peldarel.adk.core.widget.TitleBar titleBar;

    public final android.support.constraint.ConstraintLayout typeLayout;
    private static final android.databinding.ViewDataBinding.IncludedLayouts includedLayouts;

    private static final android.util.SparseIntArray viewIds;

    static {
        includedLayouts = null;
        viewIds = new android.util.SparseIntArray();
        // Ids come from two resource classes, and each slot number must match the cast for that
        // slot in the constructor.
        viewIds.put(R.id.title_bar, 1);
        viewIds.put(cn.peldarel.baobao.profile.R.id.money_prefix, 2);
        viewIds.put(cn.peldarel.baobao.profile.R.id.coin_left, 3);
        viewIds.put(cn.peldarel.baobao.profile.R.id.pay_type, 4);
        viewIds.put(cn.peldarel.baobao.profile.R.id.type_view, 5);
        viewIds.put(cn.peldarel.baobao.profile.R.id.pay_wx, 6);
        viewIds.put(cn.peldarel.baobao.profile.R.id.pay_ali, 7);
        viewIds.put(R.id.list, 8);
    }

    private @Nullable
    java.lang.String prefix;

    private long dirtyFlags = -1L;

    public CoinListLayoutBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        super(bindingComponent, root, 0);

        // Nine slots, with the root at 0 and the eight mapped views at 1 through 8.
        Object[] bindings = mapBindings(bindingComponent, root, 9, includedLayouts, viewIds);

        this.coinLeftText = (android.widget.TextView) bindings[3];
        this.listView = (cn.peldarel.baobao.personal.CoinListView) bindings[8];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.moneyPrefixText = (android.widget.TextView) bindings[2];
        // Both pay buttons are DrawableCenterText views, so a view of another type at slot 6 or 7
        // makes these casts throw.
        this.aliPayButton = (DrawableCenterText) bindings[7];
        this.payTypeText = (android.widget.TextView) bindings[4];
        this.wxPayButton = (DrawableCenterText) bindings[6];
        this.titleBar = (cn.peldarel.adk.core.widget.TitleBar) bindings[1];
        this.typeLayout = (android.support.constraint.ConstraintLayout) bindings[5];

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 marks everything stale.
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
        // 2 is the binding variable id of the prefix
        if (2 == variableId) {
            // Returns true for id 2, and a value that is not a String throws ClassCastException.
            setPrefix((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPrefix(@Nullable java.lang.String prefix) {
        // Only stores the value: it sets no dirty bit, notifies no change and requests no rebind,
        // and executeBindings never reads this field.
        this.prefix = prefix;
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
            // No view here depends on a variable, so clearing the flags is the whole pass.
            this.dirtyFlags = 0;
        }
    }
}
