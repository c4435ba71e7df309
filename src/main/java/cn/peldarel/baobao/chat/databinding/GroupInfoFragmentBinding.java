/*
 * Binds the group-info screen from a nullable GroupChatData that is set through setGroupChat or
 * variable id 6. executeBindings copies the group name and position, plus the master's nickname
 * and stag, into text views. It then uses the viewer's own userGroup record to pick visibilities:
 * mark 1 shows the message-setting layout and hides the join button, and isJoined 0 hides the edit
 * and member layouts and labels the join button group_join. Twelve other views are only looked up
 * by id and exposed to the calling code, and the binding never writes to them. Dirty bits 0x1
 * (data replaced) and 0x2 (full invalidation) are shared under a lock with the setter.
 */
package cn.peldarel.baobao.chat.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.peldarel.adk.core.widget.DrawableCenterText;
import cn.peldarel.adk.core.widget.TitleBar;
import cn.peldarel.adk.data.GroupChatData;
import cn.peldarel.adk.data.UserBaseData;
import cn.peldarel.adk.data.UserGroupData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.personal.details.widget.CommonItemDetail;
import cn.peldarel.devlib.widget.BBImageView;
import cn.peldarel.redpacket.R;

public class GroupInfoFragmentBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    @Nullable
    private static final SparseIntArray viewIds = new SparseIntArray();
    static {
        viewIds.put(R.id.title_bar, 9);
        viewIds.put(cn.peldarel.baobao.chat.R.id.scroll_view, 10);
        viewIds.put(cn.peldarel.hellouncle.R.id.group_head, 11);
        viewIds.put(cn.peldarel.baobao.chat.R.id.group_id, 12);
        viewIds.put(cn.peldarel.baobao.chat.R.id.group_host_lay, 13);
        viewIds.put(cn.peldarel.baobao.chat.R.id.lay_group_member, 14);
        viewIds.put(cn.peldarel.hellouncle.R.id.group_member, 15);
        viewIds.put(cn.peldarel.baobao.chat.R.id.group_member_num, 16);
        viewIds.put(cn.peldarel.baobao.chat.R.id.member_list, 17);
        viewIds.put(cn.peldarel.baobao.chat.R.id.group_msg_setting, 18);
        viewIds.put(cn.peldarel.baobao.chat.R.id.group_edit, 19);
        viewIds.put(cn.peldarel.baobao.chat.R.id.group_mem, 20);
    }

    /**
     * Starts with every bit set so the binding reads as pending, and the constructor's
     * invalidateAll replaces it with 0x2.
     */
    private long dirtyFlags = -1;
    @NonNull
    public final DrawableCenterText editButton;

    @NonNull
    public final BBImageView groupHead;

    @NonNull
    public final RelativeLayout groupHostLayout;

    @NonNull
    public final TextView hostNameText;

    @NonNull
    public final TextView hostTagText;

    @NonNull
    public final CommonItemDetail groupIdItem;

    @NonNull
    public final TextView positionText;

    @NonNull
    public final LinearLayout msgSettingLayout;

    @NonNull
    public final DrawableCenterText memberButton;

    @NonNull
    public final TextView memberTitleText;

    @NonNull
    public final TextView memberNumText;

    @NonNull
    public final TextView msgSettingText;

    @NonNull
    public final TextView groupNameText;

    @NonNull
    public final Button joinButton;

    @NonNull
    public final RelativeLayout groupEditLayout;

    @NonNull
    public final RelativeLayout memberGroupLayout;

    @NonNull
    public final RelativeLayout memberLayout;

    @NonNull
    private final RelativeLayout rootLayout;

    @NonNull
    public final LinearLayout memberList;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TitleBar titleBar;

    /**
     * Read once per pass in executeBindings and may be null.
     */
    @Nullable
    private GroupChatData groupChat;

    public GroupInfoFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 21 slots in all. Each view found by tag has its tag cleared after capture, while views
        // from viewIds are taken as they are.
        final Object[] bindings = mapBindings(bindingComponent, root, 21, includedLayouts, viewIds);
        this.editButton = (DrawableCenterText) bindings[19];
        this.groupHead = (BBImageView) bindings[11];
        this.groupHostLayout = (RelativeLayout) bindings[13];
        this.hostNameText = (TextView) bindings[2];
        this.hostNameText.setTag(null);
        this.hostTagText = (TextView) bindings[3];
        this.hostTagText.setTag(null);
        this.groupIdItem = (CommonItemDetail) bindings[12];
        this.positionText = (TextView) bindings[4];
        this.positionText.setTag(null);
        this.msgSettingLayout = (LinearLayout) bindings[7];
        this.msgSettingLayout.setTag(null);
        this.memberButton = (DrawableCenterText) bindings[20];
        this.memberTitleText = (TextView) bindings[15];
        this.memberNumText = (TextView) bindings[16];
        this.msgSettingText = (TextView) bindings[18];
        this.groupNameText = (TextView) bindings[1];
        this.groupNameText.setTag(null);
        this.joinButton = (Button) bindings[8];
        this.joinButton.setTag(null);
        this.groupEditLayout = (RelativeLayout) bindings[6];
        this.groupEditLayout.setTag(null);
        this.memberGroupLayout = (RelativeLayout) bindings[14];
        this.memberLayout = (RelativeLayout) bindings[5];
        this.memberLayout.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.memberList = (LinearLayout) bindings[17];
        this.scrollView = (ScrollView) bindings[10];
        this.titleBar = (TitleBar) bindings[9];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 alone lies inside the 0x3 mask, so a full invalidation recomputes every bound
            // value.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 6 is the only one handled. Another id returns false, and a value that is not
        // a GroupChatData fails the cast.
        if (6 == variableId) {
            setGroupChat((GroupChatData) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setGroupChat(@Nullable GroupChatData groupChat) {
        // The field is written before the lock, and the 0x1 bit set under the lock makes the next
        // pass read the new value.
        this.groupChat = groupChat;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding for property id 6 before the rebind is scheduled.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshots and clears the flags under the lock, so a setGroupChat arriving mid-pass
            // schedules another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String groupChatMasterUserUserBaseStag = null;
        UserBaseData userBase = null;
        java.lang.String joinButtonAndroidStringGroupJoinJoinButtonAndroidStringGroupBeginChat = null;
        UserGroupData userGroup = null;
        UserProfileData groupChatMasterUser = null;
        int memberLayoutVisible0Int8Int0 = 0;
        int mark = 0;
        boolean isMaster = false;
        UserProfileData groupChatUser = null;
        cn.peldarel.adk.data.GroupChatData groupChat = this.groupChat;
        boolean userGroupIsJoinedInt01 = false;
        java.lang.String groupChatGName = null;
        java.lang.String groupChatMasterUserUserBaseNickName = null;
        int userGroupIsJoined = 0;
        int msgSettingLayoutVisibleInt = 0;
        int joinButtonVisibleInt = 0;
        java.lang.String groupChatPosition = null;

        // Each link of groupChat.user.userGroup and groupChat.masterUser.userBase is null-checked,
        // so a missing link leaves its texts null and its numbers at 0.
        if ((dirtyFlags & 0x3L) != 0) {

            if (groupChat != null) {
                // read groupChat.user
                groupChatUser = groupChat.user;
                // read groupChat.gName
                groupChatGName = groupChat.gName;
                // read groupChat.position
                groupChatPosition = groupChat.position;
                // read groupChat.masterUser
                groupChatMasterUser = groupChat.masterUser;
            }

            if (groupChatUser != null) {
                // read groupChat.user.userGroup
                userGroup = groupChatUser.userGroup;
            }
            if (groupChatMasterUser != null) {
                // read groupChat.masterUser.userBase
                userBase = groupChatMasterUser.userBase;
            }
            // With no userGroup, mark and isJoined stay 0, which reads as not master and not
            // joined.
            if (userGroup != null) {
                // read groupChat.user.userGroup.mark
                mark = userGroup.mark;
                // read groupChat.user.userGroup.isJoined
                userGroupIsJoined = userGroup.isJoined;
            }
            if (userBase != null) {
                // read groupChat.masterUser.userBase.stag
                groupChatMasterUserUserBaseStag = userBase.stag;
                // read groupChat.masterUser.userBase.nickName
                groupChatMasterUserUserBaseNickName = userBase.nickName;
            }

            // read groupChat.user.userGroup.mark == 1
            isMaster = mark == 1;
            // read groupChat.user.userGroup.isJoined == 0
            userGroupIsJoinedInt01 = userGroupIsJoined == 0;
            // These bits go only into the local copy and record which branch was taken. Nothing
            // later in this method reads them.
            if((dirtyFlags & 0x3L) != 0) {
                if(isMaster) {
                        dirtyFlags |= 0x8L | 0x200L;
                }
                else {
                        dirtyFlags |= 0x4L | 0x100L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(userGroupIsJoinedInt01) {
                        dirtyFlags |= 0x20L | 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L | 0x40L;
                }
            }

            // read (groupChat.user.userGroup.mark == 1) ? View.GONE : View.VISIBLE
            joinButtonVisibleInt = (isMaster) ? View.GONE : View.VISIBLE;
            // read (groupChat.user.userGroup.mark == 1) ? View.VISIBLE : View.GONE
            msgSettingLayoutVisibleInt = (isMaster) ? View.VISIBLE : View.GONE;
            // read (groupChat.user.userGroup.isJoined == 0) ? View.GONE : View.VISIBLE
            memberLayoutVisible0Int8Int0 = (userGroupIsJoinedInt01) ? View.GONE : View.VISIBLE;

            // read groupChat.user.userGroup.isJoined == 0 ? @string/group_join : @string/group_begin_chat
            joinButtonAndroidStringGroupJoinJoinButtonAndroidStringGroupBeginChat = (userGroupIsJoinedInt01)
                    ? (this.joinButton.getResources().getString(cn.peldarel.baobao.chat.R.string.group_join))
                    : (this.joinButton.getResources().getString(cn.peldarel.baobao.chat.R.string.group_begin_chat));
        }
        // Worked case: mark 1 with isJoined 1 hides the join button (its text still becomes
        // group_begin_chat) and shows the message-setting, edit and member layouts. A null
        // groupChat gives mark 0 and isJoined 0, so the join button shows group_join while the
        // message-setting, edit and member layouts are gone.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.hostNameText, groupChatMasterUserUserBaseNickName);
            TextViewBindingAdapter.setText(this.hostTagText, groupChatMasterUserUserBaseStag);
            TextViewBindingAdapter.setText(this.positionText, groupChatPosition);

            // The message-setting layout is shown only for mark 1, the reverse of the join
            // button's visibility.
            this.msgSettingLayout.setVisibility(msgSettingLayoutVisibleInt);

            TextViewBindingAdapter.setText(this.groupNameText, groupChatGName);

            TextViewBindingAdapter.setText(this.joinButton, joinButtonAndroidStringGroupJoinJoinButtonAndroidStringGroupBeginChat);

            // Text is set before visibility, so a hidden join button still carries the resolved
            // label.
            this.joinButton.setVisibility(joinButtonVisibleInt);

            // The edit and member layouts share one visibility value and always show or hide
            // together.
            this.groupEditLayout.setVisibility(memberLayoutVisible0Int8Int0);

            this.memberLayout.setVisibility(memberLayoutVisible0Int8Int0);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so any change notification is declined.
        switch (localFieldId) {
        }
        return false;
    }
}
