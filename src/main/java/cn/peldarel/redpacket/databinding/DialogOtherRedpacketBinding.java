/*
 * Binds a dialog layout to two inputs, a Red packet and a UserProfileData. The packet's amount in
 * cents becomes a yuan string in one text view, and the profile's user base fills a portrait image
 * and a nickname text. Each setter stores its value, ORs its own bit into mDirtyFlags and requests
 * a rebind. executeBindings then takes and clears the flags under the lock and refreshes only the
 * views tied to the bits that were set. The close and confirm views are exposed for the caller but
 * never bound.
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

public class DialogOtherRedpacketBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Views that have an id but no binding expression; each value is that view's slot in the
        // array mapBindings returns, after the bound slots 0 to 3.
        sViewsWithIds.put(R.id.confirm, 4);
        sViewsWithIds.put(R.id.close, 5);
    }

    @NonNull
    public final TextView closeView;

    @NonNull
    public final TextView confirmView;

    @NonNull
    public final BBImageView portraitView;
    // bit 0: redPacket changed, bit 1: userProfile changed, bit 2: full rebind
    private long mDirtyFlags = -1;

    @NonNull
    private final LinearLayout rootLayout;

    @NonNull
    private final TextView nicknameView;

    @NonNull
    private final TextView amountView;
    @Nullable
    private UserProfileData userProfile;

    @Nullable
    private Red redPacket;

    public DialogOtherRedpacketBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // mapBindings returns six views indexed by slot: 0 root, 1 portrait, 2 nickname, 3 amount,
        // 4 confirm, 5 close.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, sViewsWithIds);
        this.closeView = (TextView) bindings[5];
        this.confirmView = (TextView) bindings[4];
        this.portraitView = (BBImageView) bindings[1];
        this.portraitView.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nicknameView = (TextView) bindings[2];
        this.nicknameView.setTag(null);
        this.amountView = (TextView) bindings[3];
        this.amountView.setTag(null);
        setRootTag(root);
        // Sets the full-rebind bit so the first binding pass fills all three bound views even if
        // no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, because bit 2 alone is enough: both the 0x5 and 0x6
                // masks in executeBindings include it.
                mDirtyFlags = 0x4L;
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
        // Any other id returns false, telling the caller this layout has no such variable; an
        // object of the wrong type for a matched id throws ClassCastException at the cast.
        if (17 == variableId) {
            setRedPacket((Red) variable);
        }
        else if (13 == variableId) {
            setUserProfile((UserProfileData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so edits made inside the packet or profile after
        // they are set are not seen; call the setter again to refresh the views.
        return false;
    }

    public void setRedPacket(@Nullable Red redPacket) {
        this.redPacket = redPacket;
        synchronized(this) {
            // ORed rather than assigned so a profile bit or full-rebind bit still pending from
            // before is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    public void setUserProfile(@Nullable UserProfileData userProfile) {
        this.userProfile = userProfile;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copy and clear under the lock so that a setter running during this pass sets fresh
            // bits and triggers another pass instead of being lost.
            mDirtyFlags = 0;
        }
        Red redPacket = this.redPacket;
        UserProfileData userProfile = this.userProfile;
        String redPacketAmountToYuan = null;
        String userBaseNickName = null;
        String userBasePortraitUrl = null;
        UserBaseData userBase = null;

        // Mask 0x5 means packet changed or full rebind. A null packet leaves the amount at 0,
        // which shows as 0.0 followed by the yuan string.
        if ((dirtyFlags & 0x5L) != 0) {
                int redPacketAmount = 0;

                if (redPacket != null) {
                    // read redPacket.amount
                    redPacketAmount = redPacket.amount;
                }
                // The amount is in cents: 1234 becomes 12.34f and shows as 12.34 plus the yuan
                // resource text, while 500 shows as 5.0 because Float.toString keeps at least one
                // decimal.
                redPacketAmountToYuan = Float.toString(redPacketAmount / 100f) + amountView.getResources().getString(R.string.yuan);
        }
        // Mask 0x6 means profile changed or full rebind. A null profile or a null user base leaves
        // both nickname and portrait URL null, and those nulls are still passed to the views.
        if ((dirtyFlags & 0x6L) != 0) {

                if (userProfile != null) {
                    // read userProfile.userBase
                    userBase = userProfile.userBase;
                }

                if (userBase != null) {
                    // read userProfile.userBase.nickName
                    userBaseNickName = userBase.nickName;
                    // read userProfile.userBase.portraitUrl
                    userBasePortraitUrl = userBase.portraitUrl;
                }
        }
        // Each write group uses the same mask as the block that computed its values, so a view
        // never receives a null that was left over from a skipped block.
        if ((dirtyFlags & 0x6L) != 0) {
            DataBindingImageUtil.setImageUrl(this.portraitView, userBasePortraitUrl);
            TextViewBindingAdapter.setText(this.nicknameView, userBaseNickName);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.amountView, redPacketAmountToYuan);
        }
    }
}
