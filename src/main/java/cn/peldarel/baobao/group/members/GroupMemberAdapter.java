/*
 * Shows group members as list rows, with an optional selection checkbox and an optional chat
 * button. A mode value decides which of these controls appear. Checkbox changes write the
 * selection back into each UserProfileData through iSelected, then run a change callback.
 * getSelectedUsers later reads those flags. The checkbox and chat-button listeners are shared by
 * all rows, and each finds its user through the view's tag. Tapping the row's other area opens
 * that member's profile.
 */
package cn.peldarel.baobao.group.members;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.peldarel.adk.core.util.TimeHelper;
import cn.peldarel.adk.data.ProfileJumpData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.personal.profile.ProfileConfig;
import cn.peldarel.baobao.personal.profile.UserHelper;
import cn.peldarel.baobao.router.ProfileRouter;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

import java.util.LinkedList;

public class GroupMemberAdapter extends BaseAdapter {
    Context context;

    /**
     * Replaces the member list and redraws it. Selection lives in each item's iSelected field, so
     * any selection already set on the new items carries over.
     */
    public void setUsers(LinkedList<UserProfileData> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public int getMode() {
        return mode;
    }

    /**
     * In bind, mode 0 and mode 2 hide the checkbox. Any other value, such as 1, shows it for
     * members whose mark is not 1. Mode 2 also hides the last-speaking time and shows the chat
     * button.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    private int mode = 0;// 1:show checkbox

    private LinkedList<UserProfileData> users = null;

    public GroupMemberAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        if (users == null)
            return 0;
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        if (users != null && position < users.size())
            return users.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UserProfileData item = (UserProfileData) getItem(position);
        if (convertView == null) {

            MemberHolder holder = new MemberHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.group_member_item, null);
            holder.headIcon = (BBImageView) convertView
                    .findViewById(R.id.head_icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.stag = (TextView) convertView.findViewById(R.id.stag);
            holder.grade = (TextView) convertView.findViewById(R.id.grade);
            holder.lastTime = (TextView) convertView.findViewById(R.id.lastTime);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.check_box);
            holder.chatButton = (Button) convertView.findViewById(R.id.chat);
            holder.location = (TextView) convertView.findViewById(R.id.location);
            holder.otherView = convertView.findViewById(R.id.other);

            // Both listeners are attached only when a row is inflated. setChangeCallback and
            // setChatListener should therefore be called before rows are first created.
            holder.checkBox.setOnCheckedChangeListener(checkListener);
            holder.itemView = convertView;
            holder.chatButton.setOnClickListener(chatListener);
            convertView.setTag(holder);
        }
        final MemberHolder holder = (MemberHolder) convertView.getTag();
        holder.user = item;
        holder.bind();
        return convertView;
    }

    public class MemberHolder {
        public BBImageView headIcon;
        public TextView name;
        public TextView grade;
        public TextView stag;
        public TextView lastTime;
        public CheckBox checkBox;
        public Button chatButton;
        public View itemView = null;
        public UserProfileData user;
        public TextView location;
        public View otherView ;

        public MemberHolder() {
            checkBox = null;
            chatButton = null;
        }

        public void bind() {
            SpannableStringBuilder sp = new SpannableStringBuilder(" ");
            // Grades above the 15th entry of the medal levels use the high-grade span. Lower
            // grades use the medal span. Either span covers the single space character, positions
            // 0 to 1, so the badge stands in for that character.
            if (user.userZhibo.grade > UserHelper.INSTANCE.getMedalLevels()[14]) {
                sp.setSpan(UserHelper.INSTANCE.getHighGradeSpan(
                        user.userZhibo.grade, grade, null), 0, 1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                sp.setSpan(UserHelper.INSTANCE.getMedalSpan(0,
                        user.userZhibo.grade, null), 0, 1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            grade.setText(sp);
            BBImageLoader.displayImage(headIcon, user.userBase.portraitUrl);
            name.setText(user.userBase.nickName);
            location.setText(user.userBase.position);

            // Only a positive lastMsgTime is formatted and suffixed. Zero or a negative value
            // shows the fixed never-spoken text.
            if (user.userGroup.lastMsgTime > 0) {
                String time = TimeHelper.formatTime(user.userGroup.lastMsgTime);
                lastTime.setText(time + "发言");
            } else {
                lastTime.setText("从未发言");
            }
            stag.setText(user.userBase.stag);
            stag.setVisibility(View.VISIBLE);
            stag.setText(user.userBase.stag);
            if ("1".equals(user.userBase.sex)) {
                stag.setBackgroundResource(R.drawable.icon_boy_xh_28);
            } else {
                stag.setBackgroundResource(R.drawable.icon_girl_xh_28);
            }
            // Members with mark 1 never get a checkbox. This matches getSelectedUsers, which skips
            // them even if iSelected is set.
            if (mode == 0 || mode == 2 || user.userGroup.mark == 1) {
                checkBox.setVisibility(View.GONE);
            } else {
                checkBox.setVisibility(View.VISIBLE);
            }
            // tag first, so the checked-change callback updates the bound user
            checkBox.setTag(user);
            // When this setChecked changes the state, it fires checkListener during binding. That
            // writes the same value back to iSelected and can run changeCallback.
            if (user.iSelected == 0) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }

            if (mode == 2) {
                lastTime.setVisibility(View.GONE);
                chatButton.setVisibility(user.isSelf == 0 ? View.VISIBLE : View.GONE);
            } else {
                lastTime.setVisibility(View.VISIBLE);
                chatButton.setVisibility(View.GONE);
            }

            // chatListener reads the user from this tag to know which member's chat button was
            // pressed.
            chatButton.setTag(user);

            // A new listener is made on each bind. It reads the holder's user field when tapped,
            // so it follows recycled rows.
            otherView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileRouter.INSTANCE.openDetails(context, new ProfileJumpData(user,ProfileConfig.typeI));
                }
            });
        }
    }

    /**
     * One listener is shared by all rows. It relies on the tag set in bind holding the row's
     * current user, so a missing tag would fail on the cast's result.
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            UserProfileData data = (UserProfileData) buttonView.getTag();
            data.iSelected = (isChecked) ? 1 : 0;
            if (changeCallback != null) {
                changeCallback.run();
            }
        }
    };

    /**
     * Always returns a new list, which is empty when no users are set. A member is included only
     * if iSelected is non-zero and mark is not 1.
     */
    public LinkedList<UserProfileData> getSelectedUsers() {
        LinkedList<UserProfileData> users = new LinkedList<UserProfileData>();
        if (this.users == null)
            return users;
        for (UserProfileData data : this.users) {
            if (data.iSelected != 0 && data.userGroup.mark != 1) {
                users.add(data);
            }
        }
        return users;
    }

    Runnable changeCallback = null;

    public void setChangeCallback(Runnable callback) {
        changeCallback = callback;
    }

    private View.OnClickListener chatListener = null;

    public void setChatListener(View.OnClickListener listener) {
        chatListener = listener;
    }
}
