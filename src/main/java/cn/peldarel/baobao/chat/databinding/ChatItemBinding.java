/*
 * Binds one chat row to a ChatData. setChatData stores the item, sets bit 0x1 and requests a
 * rebind, and invalidateAll sets bit 0x2. On either bit, executeBindings reads the unread count
 * and the user's base profile and writes the last message, age, paper tag, unread badge, nickname
 * and portrait into the views. A null chatData, user or userBase leaves the text, tag and URL
 * values null and the count at 0, so the badge text is "0" but the badge is hidden.
 */
package cn.peldarel.baobao.chat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.data.ChatData;
import cn.peldarel.adk.data.UserBaseData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.common.emoji.widget.EmojiTextView;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.chat.widget.LastMsgView;
import cn.peldarel.baobao.chat.chat.widget.LastMsgViewKt;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.devlib.widget.BBImageView;
import cn.peldarel.hellouncle.widget.AgeView;
import cn.peldarel.hellouncle.widget.AgeViewKt;
import cn.peldarel.hellouncle.widget.PaperTagView;
import cn.peldarel.hellouncle.widget.PaperTagViewKt;

public class ChatItemBinding extends ViewDataBinding {
    @android.support.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // Only the time view is found by id, in slot 7; slots 1 to 6 hold the data-bound views,
        // whose tags the constructor clears along with the root's.
        viewIdMap.put(R.id.last_time, 7);
    }
    // views
    @NonNull
    public final LastMsgView lastMsgView;
    @NonNull
    public final TextView lastTimeView;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final AgeView ageView;
    @NonNull
    private final PaperTagView paperTagView;
    @NonNull
    public final TextView unReadNumView;
    @NonNull
    public final EmojiTextView nickNameView;
    @NonNull
    public final BBImageView portraitView;
    // variables
    @Nullable
    private ChatData chatData;

    /**
     * Bit 0x1 means chatData changed and 0x2 means a full refresh; all bits start set so the row
     * counts as pending.
     */
    private long dirtyFlags = -1L;
    public ChatItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewIdMap);
        this.lastMsgView = (LastMsgView) bindings[6];
        this.lastMsgView.setTag(null);
        this.lastTimeView = (TextView) bindings[7];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.ageView = (AgeView) bindings[4];
        this.ageView.setTag(null);
        this.paperTagView = (PaperTagView) bindings[5];
        this.paperTagView.setTag(null);
        this.unReadNumView = (TextView) bindings[2];
        this.unReadNumView.setTag(null);
        this.nickNameView = (EmojiTextView) bindings[3];
        this.nickNameView.setTag(null);
        this.portraitView = (BBImageView) bindings[1];
        this.portraitView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 2 is chatData; any other id returns false and changes nothing.
        if (2 == variableId) {
            setChatData((ChatData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Views are not touched here; they change when the requested rebind runs executeBindings.
     */
    public void setChatData(@Nullable ChatData chatData) {
        this.chatData = chatData;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Tells any observer of this binding that property 2 changed.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a setChatData that arrives during
        // binding sets a new bit and triggers a later rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read once into a local so the whole pass uses one item even if setChatData runs
        // meanwhile.
        ChatData chatData = this.chatData;
        int unReadNumVisibility = View.VISIBLE;
        UserProfileData localUser = null;
        String nickName = null;
        String unReadNumText = null;
        String paperTag = null;
        String portraitUrl = null;

        if ((dirtyFlags & 0x3L) != 0) {
            int chatDataUnReadNum = 0;
            if (chatData != null) {
                // localUser keeps the full profile because the age view is bound from it, while
                // the other fields come from its userBase.
                localUser = chatData.user;
                chatDataUnReadNum = chatData.unReadNum;
            }
            UserBaseData chatDataUserUserBase = null;
            if (localUser != null) {
                chatDataUserUserBase = localUser.userBase;
            }
            // Example: unReadNum 3 yields the text "3" with the badge visible; 0 or a negative
            // count yields its own text with the badge GONE.
            unReadNumText = String.valueOf(chatDataUnReadNum);
            boolean hasUnRead = chatDataUnReadNum > 0;
            if ((dirtyFlags & 0x3L) != 0) {
                if (hasUnRead) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if (chatDataUserUserBase != null) {
                nickName = chatDataUserUserBase.nickName;
                paperTag = chatDataUserUserBase.paperTag;
                portraitUrl = chatDataUserUserBase.portraitUrl;
            }
            if (!hasUnRead) {
                unReadNumVisibility = View.GONE;
            }
        }
        // All seven views are written in one pass from the values derived above, including any
        // nulls left by a missing item, user or userBase.
        if ((dirtyFlags & 0x3L) != 0) {
            LastMsgViewKt.bindData(this.lastMsgView, chatData);
            AgeViewKt.bindUser(this.ageView, localUser);
            PaperTagViewKt.bindData(this.paperTagView, paperTag);
            TextViewBindingAdapter.setText(this.unReadNumView, unReadNumText);
            this.unReadNumView.setVisibility(unReadNumVisibility);
            TextViewBindingAdapter.setText(this.nickNameView, nickName);
            DataBindingImageUtil.setImageUrl(this.portraitView, portraitUrl);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
