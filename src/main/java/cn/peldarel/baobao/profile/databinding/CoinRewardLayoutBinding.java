/*
 * Gives typed access to the coin reward screen: invite button, reward total and rule texts, title
 * bar, a FrameLayout wrapping the total, and an optional guide view. It binds no variables. The
 * constructor finds the views, and each binding pass only clears the dirty flags.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.peldarel.hellouncle.R;

public class CoinRewardLayoutBinding extends ViewDataBinding{

    public final android.widget.Button inviteButton;

    /**
     * Marked nullable, so mapBindings may leave slot 2 empty, and callers must check it before
     * use.
     */
    @Nullable
    public final android.view.View guideView;

    private final android.widget.LinearLayout rootLayout;

    /**
     * Held in slot 1 and found through its tag rather than by id, which is why the constructor
     * clears its tag.
     */
    private final android.widget.FrameLayout wrapLayout;

    public final android.widget.TextView rewardTotalText;

    public final android.widget.TextView ruleText;

    public final cn.peldarel.adk.core.widget.TitleBar titleBar;

    public final android.widget.FrameLayout totalRewardWrap;
    private static final android.databinding.ViewDataBinding.IncludedLayouts includedLayouts;

    private static final android.util.SparseIntArray viewIds;

    static {
        includedLayouts = null;
        // Ids come from two resource classes; slot 1 is not listed because the wrap layout is
        // found by its tag.
        viewIds = new android.util.SparseIntArray();
        viewIds.put(R.id.invite_guide, 2);
        viewIds.put(cn.peldarel.redpacket.R.id.title_bar, 3);
        viewIds.put(R.id.total_reward_wrap, 4);
        viewIds.put(R.id.reward_total, 5);
        viewIds.put(R.id.invite, 6);
        viewIds.put(R.id.rule, 7);
    }

    private long dirtyFlags = -1L;

    public CoinRewardLayoutBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        super(bindingComponent, root, 0);

        // Eight slots: 0 is the root, 1 the wrap layout, and 2 to 7 the listed ids.
        Object[] bindings = mapBindings(bindingComponent, root, 8, includedLayouts, viewIds);

        this.inviteButton = (android.widget.Button) bindings[6];
        this.guideView = (android.view.View) bindings[2];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.wrapLayout = (android.widget.FrameLayout) bindings[1];
        this.wrapLayout.setTag(null);
        this.rewardTotalText = (android.widget.TextView) bindings[5];
        this.ruleText = (android.widget.TextView) bindings[7];
        this.titleBar = (cn.peldarel.adk.core.widget.TitleBar) bindings[3];
        this.totalRewardWrap = (android.widget.FrameLayout) bindings[4];

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit, and it means invalidate all.
            dirtyFlags = 0x1L;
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
        // Accepts every id and value without storing them.
        boolean variableSet = true;
            return variableSet;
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
            // Clearing the flags is the entire binding pass.
            this.dirtyFlags = 0;
        }
    }
}
