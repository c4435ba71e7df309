/*
 * Shows a group's join applications in a list and hands taps back to the screen that owns the
 * adapter. Callers pass in the message list and the agree-button listener. getView inflates a row
 * once, caches its views in a MemberHolder stored as the row's tag, and rebinds that holder on
 * every call. Each row shows the applicant's avatar, name and sex tag, the application text, and
 * either an agree button or an already-agreed label. Tapping the row opens the applicant's
 * profile.
 */
package cn.peldarel.baobao.group.members;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.peldarel.adk.core.helper.ViewHelper;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.adk.data.ProfileJumpData;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.personal.profile.ProfileConfig;
import cn.peldarel.baobao.router.ProfileRouter;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

import java.util.LinkedList;

public class GroupApplyAdapter extends BaseAdapter {
    Context context;

    /**
     * Replaces the whole list and redraws it. A null list is allowed and shows an empty list,
     * because getCount and getItem both check for null.
     */
    public void setApplyMsgs(LinkedList<GroupMsgData> applyMsgs) {
        this.applyMsgs = applyMsgs;
        notifyDataSetChanged();
    }

    private LinkedList<GroupMsgData> applyMsgs = null;

    public GroupApplyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        if (applyMsgs == null)
            return 0;
        return applyMsgs.size();
    }

    @Override
    public Object getItem(int position) {
        if (applyMsgs != null && position < applyMsgs.size())
            return applyMsgs.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GroupMsgData item = (GroupMsgData) getItem(position);
        if (convertView == null) {

            MemberHolder holder = new MemberHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.group_apply_item, null);
            holder.headIcon = (BBImageView) convertView
                    .findViewById(R.id.head_icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.stag = (TextView) convertView.findViewById(R.id.stag);
            holder.agreeButton = (Button) convertView.findViewById(R.id.agree);
            holder.hasAgree = (TextView) convertView
                    .findViewById(R.id.has_agree);

            // The listener is read only when a row is first inflated. setClickListener must
            // therefore run before the list first draws, or recycled rows keep the old listener,
            // which may be null.
            holder.agreeButton.setOnClickListener(clickListener);
            holder.applyText = (TextView) convertView
                    .findViewById(R.id.apply_text);
            holder.itemView = convertView;
            convertView.setTag(holder);
        }
        // Reused rows already carry their holder, so only the bound message changes on each call.
        final MemberHolder holder = (MemberHolder) convertView.getTag();
        holder.msg = item;
        holder.bind();
        return convertView;
    }

    private View.OnClickListener clickListener = null;

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public class MemberHolder {
        public BBImageView headIcon;
        public TextView name;
        public TextView applyText;
        public TextView stag;
        public Button agreeButton;
        public TextView hasAgree;
        public View itemView;
        public GroupMsgData msg;

        public void bind() {
            BBImageLoader.displayImage(headIcon, msg.msgUser.userBase.portraitUrl);
            name.setText(msg.msgUser.userBase.nickName);

            stag.setText(msg.msgUser.userBase.stag);
            // Only "1" selects the boy tag. Any other value, null included, gets the girl tag, and
            // the tag is made visible in both cases.
            if ("1".equals(msg.msgUser.userBase.sex)) {
                stag.setVisibility(View.VISIBLE);
                ViewHelper.setDrawable(stag, R.drawable.but_tag_boy_14);
            } else {
                stag.setVisibility(View.VISIBLE);
                ViewHelper.setDrawable(stag, R.drawable.but_tag_girl_14);
            }

            // When distance is set it is bracketed in front of the content. For example, distance
            // "2km" and content "hi" give "[2km]hi". When distance is empty, only the content is
            // shown.
            StringBuffer buffer = new StringBuffer(30);
            if (StringHelper.isNotEmpty(msg.msgUser.userGroup.distance)) {
                buffer.append("[" + msg.msgUser.userGroup.distance + "]");
            }

            buffer.append(msg.content);
            applyText.setText(buffer.toString());
            // The shared agree listener reads the row's message from this tag, because one
            // listener serves every row.
            agreeButton.setTag(R.id.tag_data, msg);

            // Both views are hidden first, so a recycled row never shows both at once. Exactly one
            // of them is then made visible.
            agreeButton.setVisibility(View.GONE);
            hasAgree.setVisibility(View.GONE);

            // bit 4 of readStatus marks an already agreed application
            if ((msg.readStatus & 4) == 0) {
                agreeButton.setVisibility(View.VISIBLE);
            } else {
                hasAgree.setVisibility(View.VISIBLE);
            }
            // The click handler reads the holder's msg field when the tap happens, so it follows
            // whatever message the row is bound to at that moment.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileRouter.INSTANCE.openDetails(context, new ProfileJumpData(msg.msgUser, ProfileConfig.typeM));
                }
            });
        }
    }
}
