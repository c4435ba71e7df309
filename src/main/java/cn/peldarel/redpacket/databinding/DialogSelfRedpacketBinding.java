/*
 * Binds a dialog layout to a single Red packet. The amount in cents becomes a yuan string in one
 * text view, and the portrait of the packet's own user, reached through redPacket.user.userBase,
 * goes to the image view. setRedPacket stores the packet, sets bit 0 and requests a rebind.
 * executeBindings takes and clears the flags under the lock; when either bit is set, it recomputes
 * both values and writes both views together. The content, confirm and invite views are only
 * exposed for the caller to use.
 */
package cn.peldarel.redpacket.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.data.UserBaseData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.common.data.Red;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.devlib.widget.BBImageView;
import cn.peldarel.redpacket.R;

public class DialogSelfRedpacketBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Id-only views that have no binding expression, placed in slots 3 to 5 after the bound
        // root, portrait and amount.
        sViewsWithIds.put(R.id.content, 3);
        sViewsWithIds.put(R.id.confirm, 4);
        sViewsWithIds.put(R.id.invite_friend, 5);
    }

    @NonNull
    public final TextView confirmView;

    @NonNull
    public final TextView contentView;

    @NonNull
    public final BBImageView portraitView;

    @NonNull
    public final LinearLayout inviteFriendView;
    // bit 0: redPacket changed, bit 1: full rebind
    private long mDirtyFlags = -1;

    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    private final TextView amountView;
    @Nullable
    private Red redPacket;

    public DialogSelfRedpacketBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots: 0 root, 1 portrait, 2 amount, 3 content, 4 confirm, 5 invite.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, sViewsWithIds);
        this.confirmView = (TextView) bindings[4];
        this.contentView = (TextView) bindings[3];
        this.portraitView = (BBImageView) bindings[1];
        this.portraitView.setTag(null);
        this.inviteFriendView = (LinearLayout) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.amountView = (TextView) bindings[2];
        this.amountView.setTag(null);
        setRootTag(root);
        // Marks a full rebind so the first pass fills the portrait and amount even if setRedPacket
        // is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 is the full-rebind bit; the 0x3 mask in executeBindings covers it together
                // with the packet bit.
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
        // The only variable id this layout accepts; any other id returns false.
        if (17 == variableId) {
            setRedPacket((Red) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing inside the packet is observed, so changing its amount or user later needs
        // another setRedPacket call.
        return false;
    }

    public void setRedPacket(@Nullable Red redPacket) {
        this.redPacket = redPacket;
        synchronized(this) {
            // ORed so that a pending full-rebind bit is not cleared.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copy and clear under the lock so a setter racing with this pass schedules a new pass
            // instead of being dropped.
            mDirtyFlags = 0;
        }
        int redPacketAmount = 0;
        Red redPacket = this.redPacket;
        String redPacketAmountToYuan = null;
        String userBasePortraitUrl = null;
        UserBaseData userBase = null;
        UserProfileData redPacketUser = null;

        // Either bit recomputes everything, since both views depend only on the packet. A null
        // packet leaves the amount at 0 and the user null, giving 0.0 plus the yuan text and a
        // null portrait URL.
        if ((dirtyFlags & 0x3L) != 0) {

                if (redPacket != null) {
                    // read redPacket.amount
                    redPacketAmount = redPacket.amount;
                    // read redPacket.user
                    redPacketUser = redPacket.user;
                }

                // read (redPacket.amount) / (100f)
                float redPacketAmountInYuan = ((redPacketAmount) / (100f));

                // Each step of the user-to-userBase chain is null-checked on its own, so a missing
                // user or user base only leaves the URL null.
                if (redPacketUser != null) {
                    // read redPacket.user.userBase
                    userBase = redPacketUser.userBase;
                }

                // For example, 2550 cents gives 25.5f and the text 25.5 followed by the yuan
                // resource string.
                redPacketAmountToYuan = Float.toString(redPacketAmountInYuan) + amountView.getResources().getString(R.string.yuan);

                if (userBase != null) {
                    // read redPacket.user.userBase.portraitUrl
                    userBasePortraitUrl = userBase.portraitUrl;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            DataBindingImageUtil.setImageUrl(this.portraitView, userBasePortraitUrl);
            TextViewBindingAdapter.setText(this.amountView, redPacketAmountToYuan);
        }
    }
}
