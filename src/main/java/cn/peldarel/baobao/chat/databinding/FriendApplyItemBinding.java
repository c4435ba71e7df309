/*
 * Binds one friend-request row from a nullable FriendRemindItem that is set through setRemindItem
 * or setVariable. Setting the item marks the binding dirty, and executeBindings later copies the
 * apply message, the time, the sender's nickname and portrait URL, and a status label into the
 * row's views. Dirty bits 0x1 (item replaced) and 0x2 (full invalidation) are shared under a lock
 * between the setters and executeBindings, which snapshots and clears them before it reads the
 * item. The status number decides both visibility and text: 0 shows the action text and hides the
 * status label, and any other value hides the action text and shows a label chosen from string
 * resources.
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

import cn.peldarel.adk.data.FriendRemindItem;
import cn.peldarel.adk.data.UserBaseData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.common.emoji.widget.EmojiTextView;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.devlib.widget.BBImageView;

public class FriendApplyItemBinding extends ViewDataBinding {

    /**
     * No included layouts and no views looked up by id, so every view held here is found through
     * its binding tag.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray viewIds = null;

    /**
     * Starts with every bit set so the binding counts as pending, and the constructor's
     * invalidateAll then replaces it with 0x2. Bit 0x1 means the remind item changed and 0x2 means
     * everything must be redrawn.
     */
    private long dirtyFlags = -1;
    @NonNull
    public final TextView actionText;

    @NonNull
    public final TextView applyMessage;

    @NonNull
    private final LinearLayout itemLayout;

    @NonNull
    public final EmojiTextView nickNameView;

    @NonNull
    public final BBImageView portraitView;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView timeText;

    /**
     * Read once per pass in executeBindings. A null item leaves every text null and the status
     * treated as 0.
     */
    @Nullable
    private FriendRemindItem remindItem;

    /**
     * Finds the seven tagged views, with slot 0 holding the root LinearLayout, and clears each tag
     * once the view is captured. setRootTag ties this binding to the root, and invalidateAll
     * schedules the first bind.
     */
    public FriendApplyItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 passed up means no observable local fields are tracked, which is why onFieldChange
        // has no cases.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includedLayouts, viewIds);
        this.actionText = (TextView) bindings[5];
        this.actionText.setTag(null);
        this.applyMessage = (TextView) bindings[3];
        this.applyMessage.setTag(null);
        this.itemLayout = (LinearLayout) bindings[0];
        this.itemLayout.setTag(null);
        this.nickNameView = (EmojiTextView) bindings[2];
        this.nickNameView.setTag(null);
        this.portraitView = (BBImageView) bindings[1];
        this.portraitView.setTag(null);
        this.statusText = (TextView) bindings[6];
        this.statusText.setTag(null);
        this.timeText = (TextView) bindings[4];
        this.timeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing is enough, because 0x2 alone falls inside the 0x3 mask
            // that every bind step checks.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending work until executeBindings clears the flags. There is no included
            // binding to consult.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 2 is accepted, and a value of another type fails the cast with
        // ClassCastException. Any other id returns false so the caller knows it was not handled.
        if (2 == variableId) {
            setRemindItem((FriendRemindItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setRemindItem(@Nullable FriendRemindItem remindItem) {
        // The field is written outside the lock, and the dirty bit set under the lock is what
        // makes the next executeBindings pick it up.
        this.remindItem = remindItem;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding for property id 2 before the rebind is scheduled.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshots and clears the flags under the lock, so a setter running during this pass
            // sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String applyMsg = null;
        java.lang.String nickName = null;
        java.lang.String portraitUrl = null;
        int actionTextVisibleInt = 0;
        int statusNum = 0;
        boolean isWaiting = false;
        boolean applyBoolean = false;
        boolean isPassed = false;
        java.lang.String timeStr = null;
        cn.peldarel.adk.data.FriendRemindItem remindItem = this.remindItem;
        UserBaseData userBase = null;
        java.lang.String statusTextAndroidStringStatusOutofdateStatusTextAndroidStringStatusPassStatusTextAndroidStringStatusApply = null;
        UserProfileData user = null;
        boolean booleanApplyMsgApplyMsgBooleanTrue = false;
        boolean statusApplyBoolean = false;
        boolean remindItemStatusApply1 = false;
        int applyMessageVisibleBooleanApplyMsgApplyMsgBooleanTrue0 = 0;
        int statusTextVisibleRemindItemStatusApply2Int8Int0 = 0;

        // Item-derived values are computed only when the item changed or a full invalidation is
        // pending. Otherwise every local keeps its default and the view update at the end is
        // skipped.
        if ((dirtyFlags & 0x3L) != 0) {

            if (remindItem != null) {
                // read remindItem.applyMsg
                applyMsg = remindItem.getApplyMsg();
                // read remindItem.timeStr
                timeStr = remindItem.getTimeStr();
                // read remindItem.user
                user = remindItem.getUser();
                // read remindItem.status
                statusNum = remindItem.getStatus();
            }

            // read StringHelper.isNotEmpty(remindItem.applyMsg)
            booleanApplyMsgApplyMsgBooleanTrue = StringHelper.isNotEmpty(applyMsg);
            // read remindItem.status == 0
            isWaiting = statusNum == 0;
            // read remindItem.status != 0
            applyBoolean = statusNum != 0;
            // read remindItem.status == 1
            isPassed = statusNum == 1;
            // The bits OR-ed in from here on live only in the local copy and record which branch
            // of each condition was taken. 0x10 (status is not 1) is the bit that gates the extra
            // status checks below.
            if((dirtyFlags & 0x3L) != 0) {
                if(booleanApplyMsgApplyMsgBooleanTrue) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(isWaiting) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(applyBoolean) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(isPassed) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

            // user and its userBase are each null-checked, so a missing user leaves the nickname
            // and portrait URL null.
            if (user != null) {
                // read remindItem.user.userBase
                userBase = user.userBase;
            }

            // read StringHelper.isNotEmpty(remindItem.applyMsg) ? View.VISIBLE : View.GONE
            applyMessageVisibleBooleanApplyMsgApplyMsgBooleanTrue0 = (booleanApplyMsgApplyMsgBooleanTrue) ? View.VISIBLE : View.GONE;
            // read (remindItem.status == 0) ? View.VISIBLE : View.GONE
            actionTextVisibleInt = (isWaiting) ? View.VISIBLE : View.GONE;
            // read (remindItem.status != 0) ? View.VISIBLE : View.GONE
            statusTextVisibleRemindItemStatusApply2Int8Int0 = (applyBoolean) ? View.VISIBLE : View.GONE;

            if(userBase != null) {
                // read remindItem.user.userBase.nickName
                nickName = userBase.nickName;
                // read remindItem.user.userBase.portraitUrl
                portraitUrl = userBase.portraitUrl;
            }
        }
        // Runs only when status is not 1. Re-reading the status gives the same value already read
        // above when the item is non-null.
        if ((dirtyFlags & 0x10L) != 0) {

            if (remindItem != null) {
                // read remindItem.status
                statusNum = remindItem.getStatus();
            }

            // read remindItem.status == 11
            statusApplyBoolean = statusNum == 11;
            // 0x80 marks status 11, and 0x40 marks any other value besides 1. Only 0x40 leads to
            // the status 12 check below.
            if((dirtyFlags & 0x10L) != 0) {
                if(statusApplyBoolean) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }
        // Reached for a status that is neither 1 nor 11. Status 12 picks status_apply_access, and
        // anything else, including 0 from a null item, picks status_outofdate.
        if ((dirtyFlags & 0x40L) != 0) {

            // read remindItem.status == 12
            remindItemStatusApply1 = statusNum == 12;
            if((dirtyFlags & 0x40L) != 0) {
                if(remindItemStatusApply1) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }

            // read remindItem.status == 12 ? @string/status_apply_access : @string/status_outofdate
            statusTextAndroidStringStatusOutofdateStatusTextAndroidStringStatusPassStatusTextAndroidStringStatusApply = (remindItemStatusApply1)
                    ? (this.statusText.getResources().getString(R.string.status_apply_access))
                    : (this.statusText.getResources().getString(R.string.status_outofdate));
        }
        // Status 11 overrides the text with status_apply. The else branch runs when status is 1 or
        // nothing is dirty, and it clears the text so the status_pass check below starts from
        // null.
        if ((dirtyFlags & 0x10L) != 0) {
            if(statusApplyBoolean) {
                // read @string/status_apply
                statusTextAndroidStringStatusOutofdateStatusTextAndroidStringStatusPassStatusTextAndroidStringStatusApply = this.statusText.getResources().getString(R.string.status_apply);
            }
        }
        else {
            statusTextAndroidStringStatusOutofdateStatusTextAndroidStringStatusPassStatusTextAndroidStringStatusApply = null;
        }
        // Traced end to end: status 1 gives status_pass, 11 gives status_apply, 12 gives
        // status_apply_access, and 5 falls through to status_outofdate. Status 0 also resolves to
        // status_outofdate, but the label is hidden then.
        if ((dirtyFlags & 0x3L) != 0) {
            if (isPassed) {
                // read @string/status_pass
                statusTextAndroidStringStatusOutofdateStatusTextAndroidStringStatusPassStatusTextAndroidStringStatusApply = this.statusText.getResources().getString(R.string.status_pass);
            }
        }
        else {
            statusTextAndroidStringStatusOutofdateStatusTextAndroidStringStatusPassStatusTextAndroidStringStatusApply = null;
        }
        // Views are touched only in a dirty pass, so an executeBindings with no changes leaves
        // them as they are.
        if ((dirtyFlags & 0x3L) != 0) {

            this.actionText.setVisibility(actionTextVisibleInt);
            TextViewBindingAdapter.setText(this.applyMessage, applyMsg);
            this.applyMessage.setVisibility(applyMessageVisibleBooleanApplyMsgApplyMsgBooleanTrue0);
            TextViewBindingAdapter.setText(this.nickNameView, nickName);
            // The portrait URL, which may be null, is handed to the shared image helper for the
            // BBImageView.
            DataBindingImageUtil.setImageUrl(this.portraitView, portraitUrl);
            TextViewBindingAdapter.setText(this.statusText, statusTextAndroidStringStatusOutofdateStatusTextAndroidStringStatusPassStatusTextAndroidStringStatusApply);
            // Visibility is set after the text, so a hidden label still carries the resolved
            // string.
            this.statusText.setVisibility(statusTextVisibleRemindItemStatusApply2Int8Int0);
            TextViewBindingAdapter.setText(this.timeText, timeStr);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so every change notification is declined with
        // false.
        switch (localFieldId) {
            default:
                return false;
        }
    }
}
