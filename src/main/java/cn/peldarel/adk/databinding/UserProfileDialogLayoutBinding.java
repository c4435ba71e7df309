/*
 * Holds the views of a user profile dialog with no data variables: header background, portrait,
 * name, grade, id with a copy icon, position, follow, fan, gain and donate counts, a family area,
 * and follow, send-message and profile-page actions. Every child is found by resource id into
 * slots 1 to 26 of a 27-slot array, with the root in slot 0. Nothing is bound here: invalidateAll
 * sets bit 0x1 and executeBindings only takes and clears it, so callers fill texts, images and
 * listeners through the public fields.
 */
package cn.peldarel.adk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.common.emoji.widget.EmojiTextView;
import cn.peldarel.devlib.widget.BBImageView;

public class UserProfileDialogLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // Slots 1 to 26 are assigned here. The close id comes from the cn.peldarel.redpacket R class
        // and the rest from cn.peldarel.adk.
        viewIdMap.put(R.id.head_bg, 1);
        viewIdMap.put(R.id.header, 2);
        viewIdMap.put(R.id.operation, 3);
        viewIdMap.put(cn.peldarel.redpacket.R.id.close, 4);
        viewIdMap.put(R.id.portrait, 5);
        viewIdMap.put(R.id.donater, 6);
        viewIdMap.put(R.id.content_wrap, 7);
        viewIdMap.put(R.id.nickName, 8);
        viewIdMap.put(R.id.stag, 9);
        viewIdMap.put(R.id.grade, 10);
        viewIdMap.put(R.id.bbid, 11);
        viewIdMap.put(R.id.copy_bbid, 12);
        viewIdMap.put(R.id.id_loc_divider, 13);
        viewIdMap.put(R.id.position, 14);
        viewIdMap.put(R.id.follow_num, 15);
        viewIdMap.put(R.id.fans_num, 16);
        viewIdMap.put(R.id.gain_num, 17);
        viewIdMap.put(R.id.donate_num, 18);
        viewIdMap.put(R.id.family_area, 19);
        viewIdMap.put(R.id.family_suffix, 20);
        viewIdMap.put(R.id.family_name, 21);
        viewIdMap.put(R.id.follow_wrap, 22);
        viewIdMap.put(R.id.follow, 23);
        viewIdMap.put(R.id.send_msg_wrap, 24);
        viewIdMap.put(R.id.send_msg, 25);
        viewIdMap.put(R.id.profile_page, 26);
    }
    @NonNull
    public final TextView bbidView;
    @NonNull
    public final ImageView closeImage;
    @NonNull
    public final LinearLayout contentWrap;
    @NonNull
    public final ImageView copyBbidImage;
    @NonNull
    public final TextView donateNumView;
    @NonNull
    public final BBImageView donaterView;
    @NonNull
    public final LinearLayout familyAreaLayout;
    @NonNull
    public final TextView familyNameView;
    @NonNull
    public final TextView familySuffixView;
    @NonNull
    public final TextView fansNumView;
    @NonNull
    public final TextView followView;
    @NonNull
    public final TextView followNumView;
    @NonNull
    public final LinearLayout followWrap;
    @NonNull
    public final TextView gainNumView;
    @NonNull
    public final TextView gradeView;
    @NonNull
    public final BBImageView headBgView;
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final View idLocDivider;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final EmojiTextView nickNameView;
    @NonNull
    public final TextView operationView;
    @NonNull
    public final BBImageView portraitView;
    @NonNull
    public final TextView positionView;
    @NonNull
    public final TextView profilePageView;
    @NonNull
    public final TextView sendMsgView;
    @NonNull
    public final LinearLayout sendMsgWrap;
    @NonNull
    public final TextView stagView;

    /**
     * -1L sets every bit, so the binding counts as pending until the constructor calls
     * invalidateAll.
     */
    private long dirtyFlags = -1L;
    public UserProfileDialogLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 27 is one more than the highest slot, 26; adding a view at slot 27 also means raising
        // this length.
        final Object[] bindings = mapBindings(bindingComponent, root, 27, includes, viewIdMap);
        this.bbidView = (TextView) bindings[11];
        this.closeImage = (ImageView) bindings[4];
        this.contentWrap = (LinearLayout) bindings[7];
        this.copyBbidImage = (ImageView) bindings[12];
        this.donateNumView = (TextView) bindings[18];
        this.donaterView = (BBImageView) bindings[6];
        this.familyAreaLayout = (LinearLayout) bindings[19];
        this.familyNameView = (TextView) bindings[21];
        this.familySuffixView = (TextView) bindings[20];
        this.fansNumView = (TextView) bindings[16];
        this.followView = (TextView) bindings[23];
        this.followNumView = (TextView) bindings[15];
        this.followWrap = (LinearLayout) bindings[22];
        this.gainNumView = (TextView) bindings[17];
        this.gradeView = (TextView) bindings[10];
        this.headBgView = (BBImageView) bindings[1];
        this.headerLayout = (LinearLayout) bindings[2];
        this.idLocDivider = (View) bindings[13];
        // Only the root's tag is cleared; the children found by id keep whatever tag they already
        // had.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nickNameView = (EmojiTextView) bindings[8];
        this.operationView = (TextView) bindings[3];
        this.portraitView = (BBImageView) bindings[5];
        this.positionView = (TextView) bindings[14];
        this.profilePageView = (TextView) bindings[26];
        this.sendMsgView = (TextView) bindings[25];
        this.sendMsgWrap = (LinearLayout) bindings[24];
        this.stagView = (TextView) bindings[9];
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With no variables there is a single dirty bit, 0x1, instead of the 0x1 and 0x2
                // pair used by bindings that hold a variable.
                dirtyFlags = 0X1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is true after construction or after invalidateAll, until the next
            // executeBindings pass clears the bits.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was given zero local fields, so no localFieldId is expected here and the
        // result is always false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Clearing the flags under the lock is the whole pass; no view is written.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

}
