/*
 * Binds one reply record to a list row: the author's portrait, nickname, age and tag from
 * reply.user.userBase, the reply text and its time, and a quoted text that is shown only in some
 * cases. setReply stores the record and sets bit 0x1, invalidateAll sets 0x2, and executeBindings
 * takes the mask under the lock. If either bit is set, it recomputes every value from the current
 * record and writes them all to the views. A null reply, user or userBase leaves the values after
 * it null or 0, so the views are cleared rather than the bind failing.
 */
package cn.peldarel.hellouncle.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.peldarel.hellouncle.R;

public class ReplyItemLayoutBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds
            = new android.util.SparseIntArray();
    static {
        // center_view has no bound value; it is mapped by id into slot 8 and exposed as
        // contentLayout.
        sViewsWithIds.put(R.id.center_view, 8);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout contentLayout;
    @NonNull
    public final cn.peldarel.common.emoji.widget.EmojiTextView contentView;
    @NonNull
    public final android.widget.RelativeLayout headerLayout;
    @NonNull
    public final cn.peldarel.common.emoji.widget.EmojiTextView nickNameView;
    @NonNull
    public final cn.peldarel.devlib.widget.BBImageView portraitView;
    @NonNull
    public final cn.peldarel.common.emoji.widget.EmojiTextView replyContentView;
    @NonNull
    public final cn.peldarel.hellouncle.widget.AgeView ageView;
    @NonNull
    public final android.widget.TextView timeView;
    @NonNull
    public final cn.peldarel.hellouncle.widget.PaperTagView paperTagView;
    // variables
    @Nullable
    private cn.peldarel.adk.data.ReplyData mReply;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public ReplyItemLayoutBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 9 slots: the header layout root at 0, the bound views at 1 to 7 and the id-mapped
        // contentLayout at 8; only the bound views have their lookup tags cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.contentLayout = (android.widget.LinearLayout) bindings[8];
        this.contentView = (cn.peldarel.common.emoji.widget.EmojiTextView) bindings[6];
        this.contentView.setTag(null);
        this.headerLayout = (android.widget.RelativeLayout) bindings[0];
        this.headerLayout.setTag(null);
        this.nickNameView = (cn.peldarel.common.emoji.widget.EmojiTextView) bindings[2];
        this.nickNameView.setTag(null);
        this.portraitView = (cn.peldarel.devlib.widget.BBImageView) bindings[1];
        this.portraitView.setTag(null);
        this.replyContentView = (cn.peldarel.common.emoji.widget.EmojiTextView) bindings[7];
        this.replyContentView.setTag(null);
        this.ageView = (cn.peldarel.hellouncle.widget.AgeView) bindings[3];
        this.ageView.setTag(null);
        this.timeView = (android.widget.TextView) bindings[5];
        this.timeView.setTag(null);
        this.paperTagView = (cn.peldarel.hellouncle.widget.PaperTagView) bindings[4];
        this.paperTagView.setTag(null);
        setRootTag(root);
        // First full bind; with no reply set every text becomes null and replyContentView is
        // hidden, because wId stays 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-redraw bit, which passes the 0x3 test in executeBindings even if
                // no reply was set.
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
        // Id 2 is this layout's reply variable; any other id returns false without storing
        // anything.
        if (2 == variableId) {
            setReply((cn.peldarel.adk.data.ReplyData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setReply(@Nullable cn.peldarel.adk.data.ReplyData Reply) {
        this.mReply = Reply;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Announces that property 2 changed and schedules a rebind instead of writing the views
        // now.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the mask under the lock keeps a bit set by a concurrent setReply
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cn.peldarel.adk.data.UserProfileData replyUser = null;
        java.lang.String replyContent = null;
        java.lang.String replyUserUserBasePaperTag = null;
        int replyReplyContentViewVisibility = 0;
        java.lang.String replyUserUserBasePortraitUrl = null;
        java.lang.String replyTime = null;
        cn.peldarel.adk.data.ReplyData reply = mReply;
        java.lang.String replyReplyContent = null;
        java.lang.String replyUserUserBaseNickName = null;
        long replyWId = 0;
        int replyReplyContentLengthInt = 0;
        boolean replyReplyContentLengthInt0Boolean = false;
        boolean replyReplyContentVisible = false;
        cn.peldarel.adk.data.UserBaseData replyUserUserBase = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // The reply's own fields are read first, then user is followed down to userBase;
                // each step is guarded, so a missing link leaves the later values null.
                if (reply != null) {
                    // read reply.time
                    replyTime = reply.time;
                    // read reply.content
                    replyContent = reply.content;
                    // read reply.user
                    replyUser = reply.user;
                    // read reply.replyContent
                    replyReplyContent = reply.replyContent;
                    // read reply.wId
                    replyWId = reply.wId;
                }


                if (replyUser != null) {
                    // read reply.user.userBase
                    replyUserUserBase = replyUser.userBase;
                }
            // read reply.replyContent.length()
            replyReplyContentLengthInt = replyReplyContent != null ? replyReplyContent.length() : 0;
            // read (reply.replyContent.length()) > (0)
            replyReplyContentLengthInt0Boolean = (replyReplyContentLengthInt) > (0);


                if (replyUserUserBase != null) {
                    // read reply.user.userBase.nickName
                    replyUserUserBaseNickName = replyUserUserBase.nickName;
                    // read reply.user.userBase.paperTag
                    replyUserUserBasePaperTag = replyUserUserBase.paperTag;
                    // read reply.user.userBase.portraitUrl
                    replyUserUserBasePortraitUrl = replyUserUserBase.portraitUrl;
                }
            // read (reply.wId != 0) & (reply.replyContent != null) & (reply.replyContent.length() > 0)
            replyReplyContentVisible = (replyWId != 0L) & (replyReplyContent != null) & replyReplyContentLengthInt0Boolean;
            // The quoted text shows only when all three hold: wId is not 0, replyContent is not
            // null and its length is above 0. For example, wId 7 with "ok" gives VISIBLE, while
            // wId 0 with "ok", or wId 7 with "", gives GONE. Bit 0x8 or 0x4 records the chosen
            // side in the local mask.
            if((dirtyFlags & 0x3L) != 0) {
                if(replyReplyContentVisible) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read (reply.wId != 0) & (reply.replyContent != null) & (reply.replyContent.length() > 0) ? View.VISIBLE : View.GONE
                replyReplyContentViewVisibility = ((replyReplyContentVisible) ? (View.VISIBLE) : (View.GONE));
        }
        // Views are written only when bit 0x1 or 0x2 was set. contentView gets reply.content while
        // replyContentView gets reply.replyContent, and AgeView receives the whole user profile,
        // which may be null.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.contentView, replyContent);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nickNameView, replyUserUserBaseNickName);
            cn.peldarel.common.databinding.DataBindingImageUtil.setImageUrl(this.portraitView, replyUserUserBasePortraitUrl);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.replyContentView, replyReplyContent);
            this.replyContentView.setVisibility(replyReplyContentViewVisibility);
            cn.peldarel.hellouncle.widget.AgeViewKt.bindUser(this.ageView, replyUser);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.timeView, replyTime);
            cn.peldarel.hellouncle.widget.PaperTagViewKt.bindData(this.paperTagView, replyUserUserBasePaperTag);
        }
    }
}
