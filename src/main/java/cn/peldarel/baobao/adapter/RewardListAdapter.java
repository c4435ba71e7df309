/*
 * Shows a list of users from a UserList, each with portrait, nickname, grade badge and a
 * highlighted partner count. All rows inflate one layout and reuse a ViewHolder kept in the view's
 * tag. The rank view is hidden when a row is inflated, so rank values set in bindHolder do not
 * appear on screen.
 */
package cn.peldarel.baobao.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.peldarel.adk.data.UserList;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.personal.profile.UserHelper;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

public class RewardListAdapter extends BaseAdapter {

    private UserList userList;


    public static class ViewHolder {
        public TextView rankView;
        public BBImageView portraitView;
        public TextView nickNameView;
        private TextView gradeView;
        private TextView donateNumView;

    }

    private Context context;


    public RewardListAdapter(Context context) {
        this.context = context;
    }

    public void setUserList(UserList userList) {
        this.userList = userList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        if (userList != null) {
            // Once a list is set, getUser() must return a non-null list.
            return userList.getUser().size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list is missing or empty; otherwise position must be in
        // range.
        if (userList != null && userList.getUser().size() != 0) {
            return userList.getUser().get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.reward_item_layout, null);
            viewHolder.rankView = (TextView) view.findViewById(R.id.rank);
            viewHolder.portraitView = (BBImageView) view.findViewById(R.id.portrait);
            viewHolder.nickNameView = (TextView) view.findViewById(R.id.nickName);
            viewHolder.gradeView = (TextView) view.findViewById(R.id.grade);
            viewHolder.donateNumView = (TextView) view.findViewById(R.id.donateNum);
            // Hidden once at creation and not shown again in this adapter.
            viewHolder.rankView.setVisibility(View.GONE);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        UserProfileData userProfileData =  (UserProfileData)getItem(position);

        bindHolder(viewHolder, userProfileData);
        return view;
    }

    private void bindHolder(ViewHolder holder, UserProfileData data) {
        //排名
        switch (data.userPartner.rank) {
            case 1:
                holder.rankView.setText("");
                holder.rankView.setBackgroundResource(R.drawable.icon_my_ph_hg_1);
                break;
            case 2:
                holder.rankView.setText("");
                holder.rankView.setBackgroundResource(R.drawable.icon_my_ph_hg_2);
                break;
            case 3:
                holder.rankView.setText("");
                holder.rankView.setBackgroundResource(R.drawable.icon_my_ph_hg_3);
                break;
            default:
                holder.rankView.setText(Integer.toString(data.userDonate.rank));
                holder.rankView.setBackgroundResource(0);

        }
        //头像
        if (StringHelper.isNotEmpty(data.userBase.portraitUrl))
            BBImageLoader.displayImage(holder.portraitView, data.userBase.portraitUrl);
        else
            holder.portraitView.setImageResource(0);

        //昵称
        holder.nickNameView.setText(data.userBase.nickName);

        //等级
        if (data.userZhibo.grade > 0) {
            SpannableStringBuilder sp = new SpannableStringBuilder(" ");
            // Grades above the medal level at index 14 use the high-grade span, lower grades the
            // medal span; flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE over the one placeholder
            // space.
            if (data.userZhibo.grade > UserHelper.INSTANCE.getMedalLevels()[14]) {
                sp.setSpan(UserHelper.INSTANCE.getHighGradeSpan(data.userZhibo.grade, holder.gradeView, null), 0, 1, (17));
            } else {
                sp.setSpan(UserHelper.INSTANCE.getMedalSpan(0, data.userZhibo.grade, null), 0, 1, (17));
            }
            holder.gradeView.setText(sp);
        } else {
            holder.gradeView.setText("");
        }

        //打赏数
        holder.donateNumView.setText("");
        // The red highlight starts at the format specifier's index and spans the digit count of
        // userPartner.num. For example, a specifier at index 2 with num 42 colors indices 2 to 4.
        int beginIndex = context.getResources().getString(R.string.live_donate_gift).indexOf("%");
        int endIndex = Long.toString(data.userPartner.num).length() + beginIndex;
        String donateStr = String.format(context.getResources().getString(R.string.live_donate_gift), data.userPartner.num);
        SpannableString sp = new SpannableString(donateStr);

        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.live_red));
        sp.setSpan(span, beginIndex, endIndex, (0x21));
        // The text was cleared above, so append leaves only this row's count.
        holder.donateNumView.append(sp);
    }
}
