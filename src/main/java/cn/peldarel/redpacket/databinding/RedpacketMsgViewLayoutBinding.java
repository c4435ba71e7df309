/*
 * Binds a chat message layout to one LiveMsgData and uses it only to set the sender's portrait,
 * reached through liveMsg.user.userBase.portraitUrl. setLiveMsg stores the message, sets bit 0 and
 * requests a rebind. executeBindings takes and clears the flags under the lock; when either bit is
 * set, it walks the chain with a null check at each level and passes the URL to the image helper.
 * The content text view is exposed for the caller to fill.
 */
package cn.peldarel.redpacket.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.data.LiveMsgData;
import cn.peldarel.adk.data.UserBaseData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.devlib.widget.BBImageView;
import cn.peldarel.redpacket.R;

public class RedpacketMsgViewLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Content is the only id-only view; it sits in slot 2 after the bound root and portrait.
        sViewsWithIds.put(R.id.content, 2);
    }

    @NonNull
    public final TextView contentView;
    // bit 0: liveMsg changed, bit 1: full rebind
    private long mDirtyFlags = -1;

    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    public final BBImageView portraitView;
    @Nullable
    private LiveMsgData liveMsg;

    public RedpacketMsgViewLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: 0 root, 1 portrait, 2 content.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, sViewsWithIds);
        this.contentView = (TextView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.portraitView = (BBImageView) bindings[1];
        this.portraitView.setTag(null);
        setRootTag(root);
        // Marks a full rebind so the portrait is set on the first pass even with no message.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 alone is enough because the 0x3 mask in executeBindings includes it.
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
        // The only variable id this layout accepts; other ids return false.
        if (12 == variableId) {
            setLiveMsg((LiveMsgData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Fields of the message are not observed, so a changed user needs another setLiveMsg call.
        return false;
    }

    public void setLiveMsg(@Nullable LiveMsgData liveMsg) {
        this.liveMsg = liveMsg;
        synchronized(this) {
            // ORed so that a pending full-rebind bit is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copy and clear under the lock so a setter called during this pass triggers another
            // pass instead of being lost.
            mDirtyFlags = 0;
        }
        LiveMsgData liveMsg = this.liveMsg;
        String userBasePortraitUrl = null;
        UserProfileData liveMsgUser = null;
        UserBaseData userBase = null;

        // A null message, user or user base at any step leaves the URL null, and that null still
        // reaches the image view.
        if ((dirtyFlags & 0x3L) != 0) {

                if (liveMsg != null) {
                    // read liveMsg.user
                    liveMsgUser = liveMsg.user;
                }

                if (liveMsgUser != null) {
                    // read liveMsg.user.userBase
                    userBase = liveMsgUser.userBase;
                }

                if (userBase != null) {
                    // read liveMsg.user.userBase.portraitUrl
                    userBasePortraitUrl = userBase.portraitUrl;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            DataBindingImageUtil.setImageUrl(this.portraitView, userBasePortraitUrl);
        }
    }
}
