/*
 * Shows a donation ranking list with an optional header row. When totalGainNum is above 0,
 * position 0 shows the formatted total and each user row shifts down by one. Users of rank 3 or
 * better get the big layout and all others the normal layout. In manage mode each user row shows a
 * selectable icon. Clicking the icon flips that user's local isAdmin flag, sends an HTTP message
 * through MessageManager and redraws the list.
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
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.data.DonateData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.personal.profile.UserHelper;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

public class DonateListAdapter extends BaseAdapter {

    private DonateData donateData;



    public static class ViewHolder {
        public TextView rankView;
        public BBImageView portraitView;
        public TextView nickNameView;
        public TextView headerView;
        private TextView gradeView;
        private ImageView sexView;
        private TextView donateNumView;
        public ImageView manageIconView;

    }

    private Context context;
    /**
     * These view type values must stay within 0 to getViewTypeCount() - 1.
     */
    private final int viewTypeBig = 0;
    private final int viewTypeNormal = 1;
    private final  int viewTypeHeader = 2;
    /**
     * Controls whether the admin toggle icon is shown on user rows.
     */
    private boolean manageMode=false;


    public DonateListAdapter(Context context) {
        this.context = context;
    }

    public void setDonateData(DonateData donateData) {
        this.donateData = donateData;
        notifyDataSetChanged();
    }

    public void setManageMode(boolean manageMode){
        this.manageMode=manageMode;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // Adds one row for the header; both branches need userList to be non-null.
        if (donateData != null && donateData.totalGainNum > 0) {
            return donateData.userList.getUser().size()+1;
        } else if (donateData != null) {
            return donateData.userList.getUser().size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // For the header, returns the boxed total instead of a user, and bindHolder recognizes the
        // header by that type. Example: total 500 with 3 users gives 4 rows, and position 2 maps
        // to user index 1.
        if(donateData.totalGainNum>0&&position==0){
            return donateData.totalGainNum;
        }else if (donateData != null && donateData.userList.getUser().size() != 0&&donateData.totalGainNum > 0) {
           return donateData.userList.getUser().get(position -1);
        }else if (donateData != null && donateData.userList.getUser().size() != 0 ) {
           return donateData.userList.getUser().get(position);
        }else{
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    //由于表头
    @Override
    public int getItemViewType(int position) {
        // The header test must match getItem, because user rows are cast to UserProfileData below.
        if(donateData.totalGainNum>0&&position==0){
            return viewTypeHeader;
        }
        UserProfileData userProfileData = (UserProfileData) getItem(position);
        // Ranks 1 to 3, and any rank of 0 or below, use the big layout.
        if (userProfileData.userDonate.rank <= 3) {
            return viewTypeBig;
        } else {
            return viewTypeNormal;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = convertView;
        ViewHolder viewHolder = null;
        // A header holder fills only headerView and a user holder fills only the user fields, so a
        // holder is valid only for rows of its own type.
        if (view == null) {
            viewHolder = new ViewHolder();
            if (type == viewTypeBig) {
                view = LayoutInflater.from(context).inflate(R.layout.donate_big_item_layout, null);
            } else if(type == viewTypeNormal){
                view = LayoutInflater.from(context).inflate(R.layout.donate_normal_item_layout, null);
            }else{
                view = LayoutInflater.from(context).inflate(R.layout.donatelist_header_layout, null);
            }
            if(type==viewTypeHeader){
                viewHolder.headerView = (TextView)view.findViewById(R.id.header);
            }else{
                viewHolder.rankView = (TextView) view.findViewById(R.id.rank);
                viewHolder.portraitView = (BBImageView) view.findViewById(R.id.portrait);
                viewHolder.nickNameView = (TextView) view.findViewById(R.id.nickName);
                viewHolder.gradeView = (TextView) view.findViewById(R.id.grade);
                viewHolder.sexView = (ImageView) view.findViewById(R.id.sex);
                viewHolder.donateNumView = (TextView) view.findViewById(R.id.donateNum);
                viewHolder.manageIconView = (ImageView) view.findViewById(R.id.set_manager);
            }

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Object item =  getItem(position);

        bindHolder(viewHolder,item);

        return view;
    }

    private void bindHolder(ViewHolder holder,Object obj) {
        // Any item that is not a user is treated as the header row.
        if(!(obj instanceof UserProfileData)){
            holder.headerView.setText(String.format(context.getResources().getString(R.string.live_total_gain_num), donateData.totalGainNum));
            return;
        }
        final UserProfileData data = (UserProfileData)obj;
        //排名
        switch (data.userDonate.rank) {
            // Ranks 1 to 3 show a drawable with empty text; other ranks show the number and clear
            // the background, which a recycled row may still carry.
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
            // medal span; flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE over the single placeholder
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
        //性别
        holder.sexView.setVisibility(View.VISIBLE);
        // Visibility was reset just above because a recycled row may have been hidden; sex values
        // other than "1" and "2" hide the icon.
        if ("1".equals(data.userBase.sex)) {
            holder.sexView.setImageResource(R.drawable.icon_boy_xh_28);
        } else if ("2".equals(data.userBase.sex)) {
            holder.sexView.setImageResource(R.drawable.icon_girl_xh_28);
        } else {
            holder.sexView.setVisibility(View.GONE);
        }

        //打赏数
        holder.donateNumView.setText("");
        // The highlight starts where the format specifier sits in the template and runs for the
        // count's digit length. For example, a specifier at index 2 with num 1500 colors indices 2
        // to 6. This assumes the number is the only substitution and nothing before it changes
        // length.
        int beginIndex = context.getResources().getString(R.string.live_donate_gift).indexOf("%");
        int endIndex = Long.toString(data.userDonate.num).length() + beginIndex;
        String donateStr = String.format(context.getResources().getString(R.string.live_donate_gift), data.userDonate.num);
        SpannableString sp = new SpannableString(donateStr);

        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.live_red));
        sp.setSpan(span, beginIndex, endIndex, (0x21));
        // The text was cleared above, so append leaves only this row's count.
        holder.donateNumView.append(sp);

        // In manage mode the icon shows one drawable for admins (isAdmin == 1) and another for
        // everyone else; outside manage mode it is hidden.
        if(manageMode&&data.userZhibo.isAdmin==1){
            holder.manageIconView.setVisibility(View.VISIBLE);
            holder.manageIconView.setImageResource(R.drawable.icon_select_fx_n);
        }else if(manageMode&&data.userZhibo.isAdmin!=1){
            holder.manageIconView.setVisibility(View.VISIBLE);
            holder.manageIconView.setImageResource(R.drawable.icon_select_fx_s);
        }else{
            holder.manageIconView.setVisibility(View.GONE);
        }
        // A fresh listener is set on every bind, replacing the one from the row's previous user,
        // and it acts on this row's data object.
        holder.manageIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isAdmin 0 becomes 1 with message 1023021; any other value becomes 0 with
                // 1023022. The local flag changes before the message is sent, and the list redraws
                // from that flag.
                if(data.userZhibo.isAdmin==0){
                    data.userZhibo.isAdmin=1;
                    BBBaseHttpMessage message=new BBBaseHttpMessage<>(1023021);
                    message.addParam("yUId",data.userBase.uId);
                    MessageManager.getInstance().sendMessage(message);
                }else{
                    data.userZhibo.isAdmin=0;
                    BBBaseHttpMessage message=new BBBaseHttpMessage<>(1023022);
                    message.addParam("yUId",data.userBase.uId);
                    MessageManager.getInstance().sendMessage(message);
                }
                notifyDataSetChanged();

            }
        });
    }


}
