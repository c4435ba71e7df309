/*
 * Binds a list item to a Red packet. The packet's user base supplies a nickname and a portrait,
 * and whether leftTime is zero switches the item between a running look and a finished look.
 * setRedPacket stores the packet, sets bit 0 and requests a rebind. executeBindings takes and
 * clears the flags under the lock, derives every value from that packet and writes all five bound
 * views together. This binding only sets the count-down view's visibility.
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
import cn.peldarel.redpacket.view.CountDownView;

public class RedpacketItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final TextView nicknameView;

    @NonNull
    public final CountDownView countDownView;

    @NonNull
    public final ImageView finishedView;

    @NonNull
    public final ImageView runningView;

    @NonNull
    public final BBImageView portraitView;

    @NonNull
    public final RelativeLayout rootLayout;
    // bit 0: redPacket changed, bit 1: full rebind
    private long mDirtyFlags = -1;
    @Nullable
    private Red redPacket;

    public RedpacketItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots: 0 root, 1 portrait, 2 count-down, 3 running, 4 finished, 5 nickname.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, sViewsWithIds);
        this.nicknameView = (TextView) bindings[5];
        this.nicknameView.setTag(null);
        this.countDownView = (CountDownView) bindings[2];
        this.countDownView.setTag(null);
        this.finishedView = (ImageView) bindings[4];
        this.finishedView.setTag(null);
        this.runningView = (ImageView) bindings[3];
        this.runningView.setTag(null);
        this.portraitView = (BBImageView) bindings[1];
        this.portraitView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks a full rebind so the visibilities and texts are set on the first pass even with no
        // packet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 alone is enough because the 0x3 mask in executeBindings covers it.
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
        // Fields of the packet are not observed, so a falling leftTime does not update the icons
        // until setRedPacket is called again.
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
            // Copy and clear under the lock so a setter called during this pass schedules another
            // pass.
            mDirtyFlags = 0;
        }
        Red redPacket = this.redPacket;
        String userBaseNickName = null;
        int countDownViewVisibility = 0;
        int runningViewVisibility = 0;
        int finishedViewVisibility = 0;
        String userBasePortraitUrl = null;
        UserProfileData redPacketUser = null;
        int redPacketLeftTime = 0;
        UserBaseData userBase = null;
        boolean redPacketLeftTimeInt0;

        // Only leftTime exactly 0 counts as finished: running becomes INVISIBLE, finished VISIBLE
        // and count-down GONE. Any other value, negative included, gives the reverse with
        // count-down VISIBLE. A null packet leaves leftTime at 0, so it shows as finished, with a
        // null nickname and portrait.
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

                // The user and user base are each null-checked, so a missing one only leaves the
                // nickname and portrait URL null.
                if (redPacketUser != null) {
                    // read redPacket.user.userBase
                    userBase = redPacketUser.userBase;
                }

                // read redPacket.leftTime == 0 ? View.INVISIBLE : View.VISIBLE
                runningViewVisibility = ((redPacketLeftTimeInt0) ? (View.INVISIBLE) : (View.VISIBLE));
                // read redPacket.leftTime == 0 ? View.VISIBLE : View.INVISIBLE
                finishedViewVisibility = ((redPacketLeftTimeInt0) ? (View.VISIBLE) : (View.INVISIBLE));
                // read redPacket.leftTime == 0 ? View.GONE : View.VISIBLE
                countDownViewVisibility = ((redPacketLeftTimeInt0) ? (View.GONE) : (View.VISIBLE));

                if (userBase != null) {
                    // read redPacket.user.userBase.portraitUrl
                    userBasePortraitUrl = userBase.portraitUrl;
                    // read redPacket.user.userBase.nickName
                    userBaseNickName = userBase.nickName;
                }
        }
        // All five views are written in one group, so text, portrait and state icons always come
        // from the same copy of the packet.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.nicknameView, userBaseNickName);
            this.countDownView.setVisibility(countDownViewVisibility);
            this.finishedView.setVisibility(finishedViewVisibility);
            this.runningView.setVisibility(runningViewVisibility);
            DataBindingImageUtil.setImageUrl(this.portraitView, userBasePortraitUrl);
        }
    }
}
