/*
 * Binds one family chat onto a list item view: the setter marks bit 1 and requests a rebind, and
 * executeBindings fills the name, position, member count, notice and avatar and shows a live count
 * line only when that count is nonzero. Bit 2, set by invalidateAll, forces the same single group
 * to run, so mask 3 covers every update.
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

import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.common.emoji.widget.EmojiTextView;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.devlib.widget.BBImageView;

public class FamilyItemViewLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final BBImageView avatar;
    @NonNull
    public final EmojiTextView familyName;
    @NonNull
    public final LinearLayout infoPanel;
    @NonNull
    public final TextView joinText;
    @NonNull
    public final TextView liveText;
    @NonNull
    public final TextView noticeText;
    @NonNull
    public final TextView memberCountText;
    @NonNull
    public final TextView positionText;
    @NonNull
    private final LinearLayout root;
    @Nullable
    private FamilyChatData familyChat;
    /**
     * All bits start set until the constructor's invalidateAll replaces them with 2; bit 1 marks a
     * new chat.
     */
    private long dirtyFlags = -1L;

    public FamilyItemViewLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slots 0 to 6 hold views whose tags are cleared below; infoPanel and joinText at slots 7
        // and 8 come from sViewsWithIds and executeBindings never writes to them.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.avatar = (BBImageView) bindings[1];
        this.avatar.setTag(null);
        this.familyName = (EmojiTextView) bindings[2];
        this.familyName.setTag(null);
        this.infoPanel = (LinearLayout) bindings[7];
        this.joinText = (TextView) bindings[8];
        this.liveText = (TextView) bindings[5];
        this.liveText.setTag(null);
        this.noticeText = (TextView) bindings[6];
        this.noticeText.setTag(null);
        this.memberCountText = (TextView) bindings[3];
        this.memberCountText.setTag(null);
        this.positionText = (TextView) bindings[4];
        this.positionText.setTag(null);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.info, 7);
        sViewsWithIds.put(R.id.join, 8);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only id 3, the number setFamilyChat passes to notifyPropertyChanged, is accepted; any
        // other id returns false.
        boolean variableSet = true;
        if (3 == variableId) {
            this.setFamilyChat((FamilyChatData) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setFamilyChat(@Nullable FamilyChatData FamilyChat) {
        this.familyChat = FamilyChat;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Clearing the flags inside the lock means a chat set during this pass sets bit 1
            // again and triggers another pass.
            this.dirtyFlags = 0L;
        }

        FamilyChatData familyChat = this.familyChat;
        String position = null;
        String fName = null;
        String picUrl = null;
        String notice = null;
        int liveNum = 0;
        int memberNum = 0;
        // This local string shares its name with the liveText view field; the view is reached only
        // through this.liveText.
        String liveText = null;
        int visibility1 = 0;
        String memberText = null;
        long dirtyFalg1 = dirtyFlags & 3L;
        if (dirtyFalg1 != 0L) {
            if (familyChat != null) {
                position = familyChat.position;
                fName = familyChat.fName;
                picUrl = familyChat.picUrl;
                notice = familyChat.notice;
                liveNum = familyChat.liveNum;
                memberNum = familyChat.memberNum;
            }

            String liveNumStr = String.valueOf(liveNum);
            // A live count of 0 hides the live line; without a chat every number stays 0, so the
            // line is hidden and the member count reads "0".
            boolean noLive = liveNum == 0;
            memberText = String.valueOf(memberNum);

            if (dirtyFalg1 != 0L) {
                if (noLive) {
                    dirtyFlags |= 8L;
                } else {
                    dirtyFlags |= 4L;
                }
            }

            // With liveNum 3 the text is "3" followed by the family_red_remind string, read
            // through the view's resources.
            liveText = liveNumStr + this.liveText.getResources().getString(R.string.family_red_remind);
            if (noLive) {
                visibility1 = 8;
            } else {
                visibility1 = 0;
            }
        }

        if ((dirtyFlags & 3L) != 0L) {
            TextViewBindingAdapter.setText(this.familyName, fName);
            TextViewBindingAdapter.setText(this.positionText, position);
            TextViewBindingAdapter.setText(this.memberCountText, memberText);
            TextViewBindingAdapter.setText(this.noticeText, notice);
            DataBindingImageUtil.setImageUrl(this.avatar, picUrl);
            TextViewBindingAdapter.setText(this.liveText, liveText);
            // The text is written even when the line is hidden, so it is already current if a
            // later chat makes the line visible.
            this.liveText.setVisibility(visibility1);
        }

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers no observable fields, so this never requests a rebind.
        return false;
    }
}
