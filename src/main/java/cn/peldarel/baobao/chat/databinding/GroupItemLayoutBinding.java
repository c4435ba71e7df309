/*
 * Binds one group chat record to a list-item layout through the Android data binding library. The
 * constructor captures the eight views. Each call to setGroupChat or invalidateAll sets a bit in
 * mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits under the
 * object lock, reads the record with null checks, and writes the picture, name, position, forbid
 * reason and hot-flag visibility. Flag access is guarded by synchronizing on this, while view
 * values are written only inside executeBindings.
 */
package cn.peldarel.baobao.chat.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.baobao.chat.R;

public class GroupItemLayoutBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps two layout ids to slots 6 and 7 of the bindings array, so those views are found by id
   * rather than by a binding tag.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.people_num, 6);
    sViewsWithIds.put(R.id.right_arrow, 7);
  }
  // views
  @NonNull
  public final TextView forbidReasonText;
  @NonNull
  public final cn.peldarel.devlib.widget.BBImageView picView;
  @NonNull
  public final TextView groupNameText;
  @NonNull
  public final ImageView hotFlagIcon;
  @NonNull
  public final TextView positionText;
  /**
   * peopleNumText and rightArrowView are exposed to callers, but executeBindings never writes to
   * them.
   */
  @NonNull
  public final TextView peopleNumText;
  @NonNull
  public final ImageView rightArrowView;
  // variables
  @Nullable
  private GroupChatData mGroupChat;
  @NonNull
  private final android.widget.FrameLayout mboundView0;
  /**
   * Bit 0x1 means the group chat changed and bit 0x2 means everything is invalid; the
   * constructor's invalidateAll replaces this all-ones start value with 0x2.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
  public GroupItemLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
      // The count 8 sizes the bindings array to slots 0 through 7, matching the indexes cast in
      // the private constructor.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private GroupItemLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
      );
      // Views found by tag get their tag cleared once captured; slots 6 and 7 were found by id and
      // are left alone.
      this.forbidReasonText = (TextView) bindings[5];
      this.forbidReasonText.setTag(null);
      this.picView = (cn.peldarel.devlib.widget.BBImageView) bindings[1];
      this.picView.setTag(null);
      this.groupNameText = (TextView) bindings[2];
      this.groupNameText.setTag(null);
      this.hotFlagIcon = (ImageView) bindings[3];
      this.hotFlagIcon.setTag(null);
      this.positionText = (TextView) bindings[4];
      this.positionText.setTag(null);
      this.mboundView0 = (android.widget.FrameLayout) bindings[0];
      this.mboundView0.setTag(null);
      this.peopleNumText = (TextView) bindings[6];
      this.rightArrowView = (ImageView) bindings[7];
      setRootTag(root);
      // Marks everything dirty so the first rebind fills the views even if setGroupChat is never
      // called.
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
          // True from construction until the first executeBindings clears the flags, and again
          // after each setter or invalidateAll call.
          if (mDirtyFlags != 0) {
              return true;
          }
      }
      return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      boolean variableSet = true;
      // Only variable id 2 is recognised; any other id returns false and changes nothing.
      if (2 == variableId) {
          setGroupChat((GroupChatData) variable);
      }
      else {
          variableSet = false;
      }
          return variableSet;
  }

  public void setGroupChat(@Nullable GroupChatData GroupChat) {
      this.mGroupChat = GroupChat;
      synchronized(this) {
          // OR-ing keeps a pending 0x2 full invalidation instead of overwriting it.
          mDirtyFlags |= 0x1L;
      }
      notifyPropertyChanged(2);
      // The views change only when the rebind runs executeBindings, not here.
      super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
  }

  @Override
  protected void executeBindings() {
      long dirtyFlags = 0;
      synchronized(this) {
          dirtyFlags = mDirtyFlags;
          // Reading and clearing in one locked step means a setter running during the pass sets
          // fresh bits for a later pass instead of having them wiped.
          mDirtyFlags = 0;
      }
        int groupChatHotFlag = 0;
        cn.peldarel.adk.data.GroupChatData groupChat = mGroupChat;
        int groupChatHotFlagIconAndroidViewVisibilityVisibleViewGONE = 0;
        java.lang.String groupChatPicUrl = null;
        java.lang.String groupChatGName = null;
        cn.peldarel.adk.data.UserProfileData groupChatUser = null;
        java.lang.String groupChatPosition = null;
        java.lang.String groupChatUserUserGroupForbidReason = null;
        cn.peldarel.adk.data.UserGroupData groupChatUserUserGroup = null;

        // Either the record changed (0x1) or everything was invalidated (0x2), so every bound
        // value is recomputed.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null record every local keeps its default, so the texts are cleared and a
                // hotFlag of 0 hides the icon.
                if (groupChat != null) {
                    // read groupChat.hotFlag
                    groupChatHotFlag = groupChat.hotFlag;
                    // read groupChat.position
                    groupChatPosition = groupChat.position;
                    // read groupChat.gName
                    groupChatGName = groupChat.gName;
                    // read groupChat.picUrl
                    groupChatPicUrl = groupChat.picUrl;
                    // read groupChat.user
                    groupChatUser = groupChat.user;
                }


                // read groupChat.hotFlag == 1
                boolean groupChatHotFlagEq1 = (groupChatHotFlag) == (1);
            if((dirtyFlags & 0x3L) != 0) {
                if(groupChatHotFlagEq1) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read groupChat.hotFlag == 1 ? View.VISIBLE : View.GONE
                groupChatHotFlagIconAndroidViewVisibilityVisibleViewGONE = ((groupChatHotFlagEq1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));


                // The forbid reason sits two levels deep; a null user or null userGroup leaves it
                // null, which clears forbidReasonText.
                if (groupChatUser != null) {
                    // read groupChat.user.userGroup
                    groupChatUserUserGroup = groupChatUser.userGroup;
                }


                if (groupChatUserUserGroup != null) {
                    // read groupChat.user.userGroup.forbidReason
                    groupChatUserUserGroupForbidReason = groupChatUserUserGroup.forbidReason;
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {

                android.databinding.adapters.TextViewBindingAdapter.setText(this.forbidReasonText, groupChatUserUserGroupForbidReason);
                cn.peldarel.common.databinding.DataBindingImageUtil.setImageUrl(this.picView, groupChatPicUrl);
                android.databinding.adapters.TextViewBindingAdapter.setText(this.groupNameText, groupChatGName);
                // Only a hotFlag of exactly 1 shows the icon: 1 gives VISIBLE, while 0, 2 or a
                // missing record give GONE, which also frees the icon's layout space.
                this.hotFlagIcon.setVisibility(groupChatHotFlagIconAndroidViewVisibilityVisibleViewGONE);
                android.databinding.adapters.TextViewBindingAdapter.setText(this.positionText, groupChatPosition);
        }
  }
  /* flag mapping
      flag 0 (0x1L): groupChat
      flag 1 (0x2L): null
      flag 2 (0x4L): groupChat.hotFlag == 1 ? View.VISIBLE : View.GONE
      flag 3 (0x8L): groupChat.hotFlag == 1 ? View.VISIBLE : View.GONE
    flag mapping end*/
}
