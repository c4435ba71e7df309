/*
 * Binds a group-chat row used when sharing: a selection icon, the group avatar loaded from a URL,
 * and the group name. viewIdMap is null, so the three children are found by tag into slots 1 to 3,
 * with the root in slot 0. setGroupChat sets bit 0x1 and requests a rebind, and invalidateAll sets
 * 0x2. executeBindings copies picUrl, mInnerIsSelect and gName from the data with a null check,
 * picks the selection drawable from the flag, and writes all three views when either bit is set.
 */
package cn.peldarel.adk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.peldarel.adk.R;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.common.emoji.widget.EmojiTextView;
import cn.peldarel.devlib.widget.BBImageView;

public class WidgetGroupItemShareBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = null;
    @NonNull
    public final ImageView selectImage;
    @NonNull
    public final BBImageView avatarView;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final EmojiTextView nameView;
    @Nullable
    private GroupChatData groupChat;

    /**
     * -1L leaves the binding pending until invalidateAll in the constructor sets 0x2.
     */
    private long dirtyFlags = -1L;
    public WidgetGroupItemShareBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewIdMap);
        this.selectImage = (ImageView) bindings[1];
        this.selectImage.setTag(null);
        this.avatarView = (BBImageView) bindings[2];
        this.avatarView.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameView = (EmojiTextView) bindings[3];
        this.nameView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0X2L;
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
        // Variable id 5 is the only one recognised; any other id returns false.
        if (5 == variableId) {
            setGroupChat((GroupChatData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setGroupChat(@Nullable GroupChatData groupChat) {
        this.groupChat = groupChat;
        synchronized(this) {
            // The bit is set under the lock shared with executeBindings, so a change arriving
            // during a pass sets a bit the pass already cleared, and another rebind follows.
            dirtyFlags |= 0X1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        GroupChatData groupChat = this.groupChat;
        java.lang.String groupChatPicUrl = null;
        // This defaults to false, so a null groupChat picks the iocn_select_green_s drawable.
        boolean groupChatMInnerIsSelect = false;
        java.lang.String groupChatGName = null;
        Drawable selectImageGetDrawableFromResourceSelectImageAndroidIdColorIocnSelectGreenNSelectImageAndroidIdColorIocnSelectGreenS = null;

        if ((dirtyFlags & 0x3L) != 0) {


            // With null data the URL and name stay null, so the avatar gets a null URL and the
            // name view null text.
            if (groupChat != null) {
                // read groupChat.picUrl
                groupChatPicUrl = groupChat.picUrl;
                // read groupChat.mInnerIsSelect
                groupChatMInnerIsSelect = groupChat.mInnerIsSelect;
                // read groupChat.gName
                groupChatGName = groupChat.gName;
            }
            // Records the chosen branch in the local flags: 0x8 when selected, 0x4 when not.
            if((dirtyFlags & 0x3L) != 0) {
                if(groupChatMInnerIsSelect) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read groupChat.mInnerIsSelect ? @drawable/iocn_select_green_n : @drawable/iocn_select_green_s
                selectImageGetDrawableFromResourceSelectImageAndroidIdColorIocnSelectGreenNSelectImageAndroidIdColorIocnSelectGreenS = ((groupChatMInnerIsSelect) ? (getDrawableFromResource(selectImage, R.drawable.iocn_select_green_n)) : (getDrawableFromResource(selectImage, R.drawable.iocn_select_green_s)));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The drawable is replaced on every pass with 0x1 or 0x2 set, even when the selection
            // flag has not changed.
            ImageViewBindingAdapter.setImageDrawable(this.selectImage, selectImageGetDrawableFromResourceSelectImageAndroidIdColorIocnSelectGreenNSelectImageAndroidIdColorIocnSelectGreenS);
            DataBindingImageUtil.setImageUrl(this.avatarView, groupChatPicUrl);
            this.nameView.setText(groupChatGName);
        }
    }

}
