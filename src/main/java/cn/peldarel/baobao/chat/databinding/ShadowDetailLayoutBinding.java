/*
 * Binds a friend-request reminder to a detail screen that also embeds a user_apply_friend layout
 * with its own child binding. setFriendRemind and invalidateAll set dirty bits and request a
 * rebind. executeBindings then shows the apply message, shows statusWrap only when the reminder's
 * status is 0, and finally runs the child's bindings. Changes reported for local field 0 are
 * treated as changes of the child. Invalidation, pending checks and the lifecycle owner are all
 * passed on to it.
 */
package cn.peldarel.baobao.chat.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.FriendRemindItem;
import cn.peldarel.adk.databinding.UserApplyFriendBinding;
import cn.peldarel.baobao.chat.R;

public class ShadowDetailLayoutBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(8);
    // The included layout sits under root slot 0, and its binding is placed in slot 3 of the
    // bindings array.
    sIncludes.setIncludes(0, 
      new String[] {"user_apply_friend"},
      new int[] {3},
      new int[] {R.layout.user_apply_friend});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.titleBar, 4);
    sViewsWithIds.put(R.id.remind_divid, 5);
    sViewsWithIds.put(R.id.refuse_btn, 6);
    // The accept button id comes from the cn.peldarel.hellouncle resources, while the other ids
    // come from this module's R.
    sViewsWithIds.put(cn.peldarel.hellouncle.R.id.accept_btn, 7);
  }
  // views
  @NonNull
  public final UserApplyFriendBinding userApplyFriendBinding;
  @NonNull
  public final TextView acceptButton;
  @NonNull
  public final TextView applyMsgText;
  @NonNull
  private final android.widget.RelativeLayout rootLayout;
  @NonNull
  private final android.widget.LinearLayout statusWrap;
  @NonNull
  public final TextView refuseButton;
  @NonNull
  public final ImageView remindDivider;
  @NonNull
  public final TitleBar titleBar;
  // variables
  @Nullable
  private FriendRemindItem friendRemind;
  /**
   * Bit 0x1 marks a change in the child binding, 0x2 a new reminder and 0x4 a full invalidation.
   */
  private long dirtyFlags = 0xffffffffffffffffL;
  public ShadowDetailLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ShadowDetailLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // One observable local field: the included binding, which onFieldChange receives as local
      // field 0.
      super(bindingComponent, root, 1
      );
      this.acceptButton = (TextView) bindings[7];
      this.applyMsgText = (TextView) bindings[1];
      this.applyMsgText.setTag(null);
      this.rootLayout = (android.widget.RelativeLayout) bindings[0];
      this.rootLayout.setTag(null);
      this.statusWrap = (LinearLayout) bindings[2];
      this.statusWrap.setTag(null);
      this.refuseButton = (TextView) bindings[6];
      this.remindDivider = (ImageView) bindings[5];
      this.titleBar = (TitleBar) bindings[4];
      this.userApplyFriendBinding = (UserApplyFriendBinding) bindings[3];
      // Links the included binding to this one as its container.
      setContainedBinding(this.userApplyFriendBinding);
      setRootTag(root);
      invalidateAll();
  }

  @Override
  public void invalidateAll() {
      synchronized(this) {
              dirtyFlags = 0x4L;
      }
      // The child is invalidated too, so a full rebind also refreshes the embedded user layout.
      userApplyFriendBinding.invalidateAll();
      requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
      synchronized(this) {
          if (dirtyFlags != 0) {
              return true;
          }
      }
      // Pending work in the child counts as pending here, even when this binding's own flags are
      // clear.
      if (userApplyFriendBinding.hasPendingBindings()) {
          return true;
      }
      return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      boolean variableSet = true;
      if (2 == variableId) {
          setFriendRemind((FriendRemindItem) variable);
      }
      else {
          variableSet = false;
      }
          return variableSet;
  }

  public void setFriendRemind(@Nullable FriendRemindItem friendRemind) {
      this.friendRemind = friendRemind;
      synchronized(this) {
              dirtyFlags |= 0x2L;
      }
      notifyPropertyChanged(2);
      super.requestRebind();
  }

  @Nullable
  public FriendRemindItem getFriendRemind() {
      return friendRemind;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
      super.setLifecycleOwner(lifecycleOwner);
      // Passed on so the embedded layout uses the same lifecycle owner as this screen.
      userApplyFriendBinding.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // Only local field 0, the included binding, is handled; other ids report no change.
      if (localFieldId != 0) {
          return false;
      }
      return onChangeUserApplyFriend((UserApplyFriendBinding) object, fieldId);
  }
  private boolean onChangeUserApplyFriend(UserApplyFriendBinding UserApplyFriend, int fieldId) {
      // Only fieldId 0 sets bit 0x1; other field ids of the child return false and leave the flags
      // untouched.
      if (fieldId == 0) {
          synchronized(this) {
              dirtyFlags |= 0x1L;
              return true;
          }
      }
      return false;
  }

  @Override
  protected void executeBindings() {
      long dirtyFlags = 0;
      synchronized(this) {
          dirtyFlags = this.dirtyFlags;
          this.dirtyFlags = 0;
      }
        java.lang.String friendRemindApplyMsg = null;
        int friendRemindStatus = 0;
        cn.peldarel.adk.data.FriendRemindItem friendRemind = this.friendRemind;
        int statusWrapAndroidViewVisibilityVisibleViewGONE = 0;

        // Runs when the reminder was replaced (0x2) or everything was invalidated (0x4); a change
        // in the child alone (0x1) skips this block.
        if ((dirtyFlags & 0x6L) != 0) {



                // A null reminder leaves applyMsg null and status 0, so the message is cleared but
                // statusWrap is still shown.
                if (friendRemind != null) {
                    // read friendRemind.applyMsg
                    friendRemindApplyMsg = friendRemind.getApplyMsg();
                    // read friendRemind.status
                    friendRemindStatus = friendRemind.getStatus();
                }


                // read friendRemind.status == 0
                boolean friendRemindStatusEq0 = (friendRemindStatus) == (0);
            if((dirtyFlags & 0x6L) != 0) {
                if(friendRemindStatusEq0) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read friendRemind.status == 0 ? View.VISIBLE : View.GONE
                statusWrapAndroidViewVisibilityVisibleViewGONE = ((friendRemindStatusEq0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x6L) != 0) {

                android.databinding.adapters.TextViewBindingAdapter.setText(this.applyMsgText, friendRemindApplyMsg);
                // Status 0 gives VISIBLE; any other status, such as 1 or -1, gives GONE and
                // removes statusWrap from the layout.
                this.statusWrap.setVisibility(statusWrapAndroidViewVisibilityVisibleViewGONE);
        }
        // Called on every pass, whatever this binding's own flags are, so pending changes in the
        // embedded layout are applied along with this one's.
        executeBindingsOn(userApplyFriendBinding);
  }
  /* flag mapping
      flag 0 (0x1L): userApplyFriend
      flag 1 (0x2L): friendRemind
      flag 2 (0x4L): null
      flag 3 (0x8L): friendRemind.status == 0 ? View.VISIBLE : View.GONE
      flag 4 (0x10L): friendRemind.status == 0 ? View.VISIBLE : View.GONE
    flag mapping end*/
}
