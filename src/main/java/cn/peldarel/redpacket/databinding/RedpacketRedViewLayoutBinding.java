/*
 * Binds a red-packet view to a Red packet. The layout has two copies of the nickname and portrait,
 * a main pair and a shadow pair. Whether leftTime is zero decides which pair is shown and whether
 * the running icon, the finished icon or the count-down is visible. setRedPacket stores the
 * packet, sets bit 0 and requests a rebind. executeBindings takes and clears the flags under the
 * lock, computes one nickname, one URL and three visibility values, then writes all eight bound
 * views in one group.
 */
package cn.peldarel.redpacket.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.data.UserBaseData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.common.data.Red;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.devlib.widget.BBImageView;
import cn.peldarel.redpacket.R;
import cn.peldarel.redpacket.view.CountDownView;

public class RedpacketRedViewLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The portrait id marks the only view without a binding expression; mapBindings places it
        // in slot 8, which is read below as the portrait layout.
        sViewsWithIds.put(R.id.portrait, 8);
    }

    @NonNull
    public final TextView nicknameView;

    @NonNull
    public final TextView nicknameShadowView;

    @NonNull
    public final CountDownView countDownView;

    @NonNull
    public final ImageView runningView;

    @NonNull
    public final ImageView finishedView;

    @NonNull
    public final RelativeLayout portraitLayout;

    @NonNull
    public final BBImageView portraitView;

    @NonNull
    public final BBImageView portraitShadowView;
    // bit 0: redPacket changed, bit 1: full rebind
    private long mDirtyFlags = -1;

    @NonNull
    public final RelativeLayout rootLayout;
    @Nullable
    private Red redPacket;

    public RedpacketRedViewLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Nine slots: 0 root, 1 portrait shadow, 2 portrait, 3 finished, 4 running, 5 nickname
        // shadow, 6 count-down, 7 nickname, 8 portrait layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, includedLayouts, sViewsWithIds);
        this.nicknameView = (TextView) bindings[7];
        this.nicknameView.setTag(null);
        this.nicknameShadowView = (TextView) bindings[5];
        this.nicknameShadowView.setTag(null);
        this.countDownView = (CountDownView) bindings[6];
        this.countDownView.setTag(null);
        this.runningView = (ImageView) bindings[4];
        this.runningView.setTag(null);
        this.finishedView = (ImageView) bindings[3];
        this.finishedView.setTag(null);
        this.portraitLayout = (RelativeLayout) bindings[8];
        this.portraitView = (BBImageView) bindings[2];
        this.portraitView.setTag(null);
        this.portraitShadowView = (BBImageView) bindings[1];
        this.portraitShadowView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks a full rebind so the first pass sets every text, URL and visibility even with no
        // packet.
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
        // Fields of the packet are not observed, so the pending-to-finished switch happens only
        // when setRedPacket is called again.
        return false;
    }

    public void setRedPacket(@Nullable Red redPacket) {
        this.redPacket = redPacket;
        synchronized(this) {
            // ORed so that a pending full-rebind bit is kept.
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
            // Copy and clear under the lock so a setter called during this pass triggers another
            // pass.
            mDirtyFlags = 0;
        }
        Red redPacket = this.redPacket;
        String userBaseNickName = null;
        int countDownViewVisibility = 0;
        int pendingVisibility = 0;
        int finishedVisibility = 0;
        String userBasePortraitUrl = null;
        UserProfileData redPacketUser = null;
        int redPacketLeftTime = 0;
        UserBaseData userBase = null;
        boolean redPacketLeftTimeInt0;

        // Only leftTime exactly 0 counts as finished, which gives pendingVisibility INVISIBLE,
        // finishedVisibility VISIBLE and count-down GONE. Any other value, negative included,
        // reverses the first two and shows the count-down. A null packet leaves leftTime at 0 and
        // so renders as finished.
        if ((dirtyFlags & 0x3L) != 0) {

                if (redPacket != null) {
                    // read redPacket.leftTime
                    redPacketLeftTime = redPacket.leftTime;
                    // read redPacket.user
                    redPacketUser = redPacket.user;
                }

                // read redPacket.leftTime == 0
                redPacketLeftTimeInt0 = (redPacketLeftTime) == (0);
            if((dirtyFlags & 0x3L) != 0) {
                if(redPacketLeftTimeInt0) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }

                // A null user leaves the user base null, and then the nickname and URL stay null.
                if (redPacketUser != null) {
                    // read redPacket.user.userBase
                    userBase = redPacketUser.userBase;
                }

                // read redPacket.leftTime == 0 ? View.INVISIBLE : View.VISIBLE
                pendingVisibility = ((redPacketLeftTimeInt0) ? (View.INVISIBLE) : (View.VISIBLE));
                // read redPacket.leftTime == 0 ? View.VISIBLE : View.INVISIBLE
                finishedVisibility = ((redPacketLeftTimeInt0) ? (View.VISIBLE) : (View.INVISIBLE));
                // read redPacket.leftTime == 0 ? View.GONE : View.VISIBLE
                countDownViewVisibility = ((redPacketLeftTimeInt0) ? (View.GONE) : (View.VISIBLE));

                // Nickname and URL are read together, so both are null or both come from the same
                // user base.
                if (userBase != null) {
                    // read redPacket.user.userBase.portraitUrl
                    userBasePortraitUrl = userBase.portraitUrl;
                    // read redPacket.user.userBase.nickName
                    userBaseNickName = userBase.nickName;
                }
        }
        // Main and shadow views get the same nickname and URL. pendingVisibility drives the shadow
        // pair and the running icon, and finishedVisibility drives the main pair and the finished
        // icon. Because the two values are always opposite, exactly one copy of the nickname and
        // of the portrait is visible at a time.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.nicknameView, userBaseNickName);
            this.nicknameView.setVisibility(finishedVisibility);
            TextViewBindingAdapter.setText(this.nicknameShadowView, userBaseNickName);
            this.nicknameShadowView.setVisibility(pendingVisibility);
            this.countDownView.setVisibility(countDownViewVisibility);
            this.runningView.setVisibility(pendingVisibility);
            this.finishedView.setVisibility(finishedVisibility);
            DataBindingImageUtil.setImageUrl(this.portraitView, userBasePortraitUrl);
            this.portraitView.setVisibility(finishedVisibility);
            DataBindingImageUtil.setImageUrl(this.portraitShadowView, userBasePortraitUrl);
            this.portraitShadowView.setVisibility(pendingVisibility);
        }
    }
}
