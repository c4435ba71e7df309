/*
 * Fills one family search result row from a FamilyChatData: the family picture, the name and an id
 * line. setFamilyChat, or setVariable with id 3, stores the data, sets dirty bit 0 and requests a
 * rebind; invalidateAll sets bit 1. executeBindings takes and clears the flags under the lock and,
 * when either bit is set, rewrites all three bound views from the current object.
 */
package cn.peldarel.baobao.chat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.devlib.widget.BBImageView;

public class FamilySearchItemViewLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TextView idText;
    @NonNull
    public final LinearLayout infoLayout;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final BBImageView picImage;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final ImageView rightArrow;
    @Nullable
    private FamilyChatData familyChat;
    private long dirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        // info and right_arrow carry no binding expression, so they are located by view id into
        // slots 4 and 5.
        sViewsWithIds.put(R.id.info, 4);
        sViewsWithIds.put(R.id.right_arrow, 5);
    }

    public FamilySearchItemViewLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root at 0, the picture, name and id text at 1 to 3, then the two
        // id-mapped views.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.idText = (TextView) bindings[3];
        this.idText.setTag(null);
        this.infoLayout = (LinearLayout) bindings[4];
        this.nameText = (TextView) bindings[2];
        this.nameText.setTag(null);
        this.picImage = (BBImageView) bindings[1];
        this.picImage.setTag(null);
        this.rightArrow = (ImageView) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marking the binding dirty here lets the first pass fill the row even before a
        // FamilyChatData is supplied.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 3 is handled; any other id returns false.
        if (3 == variableId) {
            setFamilyChat((FamilyChatData) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * notifyPropertyChanged(3) informs listeners, and requestRebind defers the view update to
     * executeBindings, which reads this field.
     */
    public void setFamilyChat(@Nullable FamilyChatData familyChat) {
        this.familyChat = familyChat;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        FamilyChatData familyChat = this.familyChat;
        String familyChatFName = null;
        String stringFIdAndTestIdText = null;
        String familyChatPicUrl = null;
        long stringFIdAndTestValueOfFamilyChatFId = 0;
        if ((dirtyFlags & 3) != 0) {
            // With no data, the name and picture URL stay null and the id stays 0.
            if (familyChat != null) {
                familyChatFName = familyChat.fName;
                stringFIdAndTestValueOfFamilyChatFId = familyChat.fId;
                familyChatPicUrl = familyChat.picUrl;
            }
            // The family_id string resource comes first and the number follows, so fId 1024 gives
            // that string followed by "1024", and a null object gives it followed by "0".
            stringFIdAndTestIdText = this.idText.getResources().getString(R.string.family_id) + String.valueOf(stringFIdAndTestValueOfFamilyChatFId);
        }
        // The mask 3 covers both bits, so a new object and a full invalidation rebind the same
        // three views.
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.idText, stringFIdAndTestIdText);
            TextViewBindingAdapter.setText(this.nameText, familyChatFName);
            DataBindingImageUtil.setImageUrl(this.picImage, familyChatPicUrl);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
