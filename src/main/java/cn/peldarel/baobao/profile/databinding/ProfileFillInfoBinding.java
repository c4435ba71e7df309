/*
 * Binds a form for filling in a user's basic information: portrait image, nickname field, birthday
 * text and two radio buttons, all taken from the userBase of a UserProfileData. setUserProfile or
 * setVariable with id 2 stores the profile, sets a dirty bit and requests a rebind;
 * executeBindings then reads portraitUrl, nickName, birthday and sex and writes them into those
 * views. The sex string decides the radio buttons: femaleButton is checked when sex equals "1" and
 * maleButton otherwise. The back button, camera icon, content layout, sex group, submit button and
 * portrait layout are only exposed as references. Edits the user makes in the views are not
 * written back into the profile by this class.
 */
package cn.peldarel.baobao.profile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.data.UserBaseData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.common.databinding.DataBindingImageUtil;
import cn.peldarel.devlib.widget.BBImageView;
import cn.peldarel.redpacket.R;

public class ProfileFillInfoBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        // Six views with ids and no bound values go into slots 6 to 11; mapBindings finds them by
        // id and they keep their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back, 6);
        sViewsWithIds.put(cn.peldarel.baobao.profile.R.id.upload_portrait, 7);
        sViewsWithIds.put(cn.peldarel.baobao.profile.R.id.camera_icon, 8);
        sViewsWithIds.put(cn.peldarel.baobao.profile.R.id.nickname_edit, 9);
        sViewsWithIds.put(cn.peldarel.adk.R.id.sex, 10);
        sViewsWithIds.put(cn.peldarel.baobao.profile.R.id.submit, 11);
    }

    /**
     * Bit 0x1 marks a new profile and bit 0x2 a full invalidation; -1 until the constructor's
     * invalidateAll sets 0x2.
     */
    private long mDirtyFlags = -1;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final TextView birthdayText;

    @NonNull
    public final ImageView cameraIcon;

    @NonNull
    public final RadioButton maleButton;

    @NonNull
    public final BBImageView portraitImage;

    @NonNull
    public final RadioButton femaleButton;

    @NonNull
    private final RelativeLayout rootLayout;

    @NonNull
    public final EditText nicknameEdit;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final RadioGroup sexGroup;

    @NonNull
    public final ImageButton submitButton;

    @NonNull
    public final RelativeLayout portraitLayout;

    @Nullable
    private UserProfileData userProfile;
    public ProfileFillInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Twelve slots: root 0, portrait 1, nickname edit 2, female button 3, male button 4,
        // birthday 5, and 6 to 11 from sViewsWithIds; the casts below rely on these indices.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.backButton = (ImageView) bindings[6];
        this.birthdayText = (TextView) bindings[5];
        this.birthdayText.setTag(null);
        this.cameraIcon = (ImageView) bindings[8];
        this.maleButton = (RadioButton) bindings[4];
        this.maleButton.setTag(null);
        this.portraitImage = (BBImageView) bindings[1];
        this.portraitImage.setTag(null);
        this.femaleButton = (RadioButton) bindings[3];
        this.femaleButton.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nicknameEdit = (EditText) bindings[2];
        this.nicknameEdit.setTag(null);
        this.contentLayout = (LinearLayout) bindings[9];
        this.sexGroup = (RadioGroup) bindings[10];
        this.submitButton = (ImageButton) bindings[11];
        this.portraitLayout = (RelativeLayout) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only id 2 is accepted; other ids return false, and a non-UserProfileData value for id 2
        // throws ClassCastException.
        if (2 == variableId) {
            setUserProfile((UserProfileData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Nullable
    public UserProfileData getUserProfile() {
        // Returns the stored reference, null until a profile is set.
        return userProfile;
    }

    public void setUserProfile(@Nullable UserProfileData userProfile) {
        this.userProfile = userProfile;
        synchronized(this) {
            // ORs rather than assigns, so a pending 0x2 invalidation bit is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset share the setters' lock, so a profile set mid-pass is picked up
            // on the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userBasePortraitUrl = null;
        boolean userBaseSexEquals1 = false;
        java.lang.String userBaseNickName = null;
        boolean userBaseSexEquals2 = false;
        java.lang.String userBaseBirthday = null;
        UserProfileData userProfile = this.userProfile;
        java.lang.String userBaseSex = null;
        UserBaseData userBase = null;

        if ((dirtyFlags & 0x3L) != 0) {

                if (userProfile != null) {
                    // read userProfile.userBase
                    userBase = userProfile.userBase;
                }

                // A null profile or userBase leaves all four strings null, which also leaves sex
                // null.
                if (userBase != null) {
                    // read userProfile.userBase.portraitUrl
                    userBasePortraitUrl = userBase.portraitUrl;
                    // read userProfile.userBase.nickName
                    userBaseNickName = userBase.nickName;
                    // read userProfile.userBase.birthday
                    userBaseBirthday = userBase.birthday;
                    // read userProfile.userBase.sex
                    userBaseSex = userBase.sex;
                }


                // read ("1").equals(userProfile.userBase.sex)
                userBaseSexEquals1 = ("1").equals(userBaseSex);
            if((dirtyFlags & 0x3L) != 0) {
                if(userBaseSexEquals1) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                }
            }


                // read !("1").equals(userProfile.userBase.sex)
                userBaseSexEquals2 = !userBaseSexEquals1;
        }
        // Example: sex "1" makes the literal's equals return true, checking femaleButton and
        // unchecking maleButton; sex "2" or null gives false, so maleButton is checked. Calling
        // equals on the literal means a null sex never throws.
        if ((dirtyFlags & 0x3L) != 0) {

                // Null birthday or nickname values are passed straight to the adapter.
                TextViewBindingAdapter.setText(this.birthdayText, userBaseBirthday);
                CompoundButtonBindingAdapter.setChecked(this.maleButton, userBaseSexEquals2);
                // Loading the portrait from the url, which may be null, is left to
                // DataBindingImageUtil.
                DataBindingImageUtil.setImageUrl(this.portraitImage, userBasePortraitUrl);
                CompoundButtonBindingAdapter.setChecked(this.femaleButton, userBaseSexEquals1);
                // TextViewBindingAdapter.setText skips the write when the new text equals the
                // current text, so rebinding with the same nickname does not reset what the user
                // is typing.
                TextViewBindingAdapter.setText(this.nicknameEdit, userBaseNickName);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so nothing is handled here.
        return false;
    }
}
