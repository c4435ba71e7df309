/*
 * Binds a user profile to a search-result item that shows a portrait, a nickname, the bbid number
 * and a stag text. setUserProfile and invalidateAll set bits in the dirtyFlags field and request a
 * rebind. executeBindings then takes and clears those bits under the lock, walks
 * userProfile.userBase with null checks, turns bbid into a decimal string and writes the four
 * views.
 */
package cn.peldarel.baobao.chat.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.chat.R;

public class SearchItemIdBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
      sViewsWithIds = new SparseIntArray();
      // The nickname wrapper in slot 5 is found by id, so, unlike the tagged views, its tag is not
      // cleared.
      sViewsWithIds.put(R.id.nickName_wrap, 5);
  }
  // views
    @NonNull
    public final TextView bbidText;
    @NonNull
    public final cn.peldarel.devlib.widget.BBImageView portraitView;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final LinearLayout nickNameWrap;
    @NonNull
    public final cn.peldarel.common.emoji.widget.EmojiTextView nickNameText;
    @NonNull
    public final TextView stagText;
    // variables
    @Nullable
    private UserProfileData userProfile;
    /**
     * Bit 0x1 marks a new profile and 0x2 a full invalidation; the constructor's invalidateAll
     * replaces this all-ones start value with 0x2.
     */
    private long dirtyFlags = 0xffffffffffffffffL;

  public SearchItemIdBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
      // Six slots, indexes 0 through 5, matching the casts in the private constructor.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private SearchItemIdBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
      );
      this.bbidText = (TextView) bindings[4];
      this.bbidText.setTag(null);
      this.portraitView = (cn.peldarel.devlib.widget.BBImageView) bindings[1];
      this.portraitView.setTag(null);
      this.rootLayout = (android.widget.RelativeLayout) bindings[0];
      this.rootLayout.setTag(null);
      this.nickNameWrap = (LinearLayout) bindings[5];
      this.nickNameText = (cn.peldarel.common.emoji.widget.EmojiTextView) bindings[2];
      this.nickNameText.setTag(null);
      this.stagText = (TextView) bindings[3];
      this.stagText.setTag(null);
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
      // Variable id 25 is the only one recognised; other ids return false and leave the profile as
      // it was.
      if (25 == variableId) {
          setUserProfile((UserProfileData) variable);
      }
      else {
          variableSet = false;
      }
          return variableSet;
  }

  public void setUserProfile(@Nullable UserProfileData userProfile) {
      this.userProfile = userProfile;
      synchronized(this) {
              dirtyFlags |= 0x1L;
      }
      notifyPropertyChanged(25);
      // The views update only when the rebind runs executeBindings, not here.
      super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
  }

  @Override
  protected void executeBindings() {
      // The local dirtyFlags shadows the field, so the field is reached as this.dirtyFlags while
      // the local holds the snapshot for the rest of the pass.
      long dirtyFlags = 0;
      synchronized(this) {
          dirtyFlags = this.dirtyFlags;
          // Clearing inside the lock means a setter called during the pass sets new bits for a
          // later pass instead of having them wiped.
          this.dirtyFlags = 0;
      }
        java.lang.String userProfileUserBaseNickName = null;
        cn.peldarel.adk.data.UserProfileData userProfile = this.userProfile;
        java.lang.String userProfileUserBasePortraitUrl = null;
        java.lang.String userProfileUserBaseBbid = null;
        cn.peldarel.adk.data.UserBaseData userProfileUserBase = null;
        java.lang.String userProfileUserBaseStag = null;
        long userProfileUserBaseBbidLong = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null profile or a null userBase leaves every string null and the bbid number
                // at 0.
                if (userProfile != null) {
                    // read userProfile.userBase
                    userProfileUserBase = userProfile.userBase;
                }


                if (userProfileUserBase != null) {
                    // read userProfile.userBase.nickName
                    userProfileUserBaseNickName = userProfileUserBase.nickName;
                    // read userProfile.userBase.bbid
                    userProfileUserBaseBbidLong = userProfileUserBase.bbid;
                    // read userProfile.userBase.stag
                    userProfileUserBaseStag = userProfileUserBase.stag;
                    // read userProfile.userBase.portraitUrl
                    userProfileUserBasePortraitUrl = userProfileUserBase.portraitUrl;
                }


                // read Long.toString(userProfile.userBase.bbid)
                userProfileUserBaseBbid = Long.toString(userProfileUserBaseBbidLong);
        }

        if ((dirtyFlags & 0x3L) != 0) {

                // bbid is always rendered: a missing userBase gives 0, so bbidText shows "0" while
                // the other texts are cleared, and a bbid of 12345 shows "12345".
                android.databinding.adapters.TextViewBindingAdapter.setText(this.bbidText, userProfileUserBaseBbid);
                // The portrait URL, possibly null, is handed to DataBindingImageUtil.setImageUrl.
                cn.peldarel.common.databinding.DataBindingImageUtil.setImageUrl(this.portraitView, userProfileUserBasePortraitUrl);
                android.databinding.adapters.TextViewBindingAdapter.setText(this.nickNameText, userProfileUserBaseNickName);
                android.databinding.adapters.TextViewBindingAdapter.setText(this.stagText, userProfileUserBaseStag);
        }
  }
  /* flag mapping
      flag 0 (0x1L): userProfile
      flag 1 (0x2L): null
    flag mapping end*/
}
