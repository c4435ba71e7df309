/*
 * Renders one chat bubble for a guide message, choosing the left or right layout when the view is
 * built. onBindContent parses the message JSON into MsgLiveBtnData, sets the text and the bubble
 * background, then works out whose profile to show and passes it to bindUser. bindUser fills the
 * portrait, name and sex tag. The content layout carries a fixed type tag and, after each bind,
 * the message itself, so the listener set through setClickListener can tell which row was tapped.
 */
package cn.peldarel.baobao.chat.msg.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.core.helper.ViewHelper;
import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.FamilyMsgData;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.adk.data.MsgData;
import cn.peldarel.adk.data.MsgLiveBtnData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.base.widget.BaseChatItemView;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.json.BBJsonUtil;
import cn.peldarel.devlib.widget.BBImageView;

public class PersonalLiveGuideItemView extends BaseChatItemView<BaseMsgData> {
    /**
     * Read once from the application resources when the class loads, not on each bind.
     */
    protected static final int defaultGap = TbadkApplication
            .getInstance().getResources().
                    getDimensionPixelSize(R.dimen.default_gap_15);

    protected BBImageView headView = null;

    protected TextView sexView = null;

    protected TextView contentText = null;

    /**
     * Set after super(...) returns; it picks the side-specific backgrounds and decides whether the
     * shown profile is the current account or the sender.
     */
    protected boolean right = false;

    protected TextView nameView = null;

    protected View contentLayout = null;

    public PersonalLiveGuideItemView(Context context, boolean right) {
        super(context, right ? R.layout.chatmsg_live_guide_item_right
                : R.layout.chatmsg_live_guide_item_left);
        this.right = right;
        headView = (BBImageView) view.findViewById(R.id.group_chat_head);
        nameView = (TextView) view.findViewById(R.id.user_name);
        sexView = (TextView) view.findViewById(R.id.user_sex);
        contentText = (TextView) view.findViewById(R.id.context_text);
        contentLayout = view.findViewById(R.id.content_layout);
        // The fixed type tag and the per-bind data tag together let one listener know both the
        // kind of row and its message.
        contentLayout.setTag(R.id.tag_type, 121);
    }

    @Override
    protected void onBindContent(BaseMsgData data) {
        super.onBindContent(data);
        contentLayout.setTag(R.id.tag_data, data);
        MsgLiveBtnData msgLive = BBJsonUtil.fromJson(data.content, MsgLiveBtnData.class);
        contentText.setText(msgLive.text);
        // zType 3 picks the bg_diantai bubble and any other value picks the bg_live bubble, each
        // mirrored for left or right.
        if (msgLive.zType == 3) {
            if (right) {
                contentLayout.setBackgroundResource(R.drawable.bg_diantai_pipao_right);
            } else {
                contentLayout.setBackgroundResource(R.drawable.bg_diantai_pipao_left);
            }
        } else {
            if (right) {
                contentLayout.setBackgroundResource(R.drawable.bg_live_pipao_right);
            } else {
                contentLayout.setBackgroundResource(R.drawable.bg_live_pipao_left);
            }
        }

        // Right-side rows show the current account, copied into a new profile with a fixed
        // nickname. Left-side rows take the sender from the message, and the first matching check
        // wins.
        UserProfileData user = null;
        if (this.right) {
            user = new UserProfileData();
            UserProfileData self = BBAccountMananger.getInstance().getUserProfile();
            // With no account profile the method returns before bindUser, so head, name and sex
            // keep whatever the recycled view showed last.
            if (self == null) {
                return;
            }
            user.userBase.stag = self.userBase.stag;
            user.userBase.sex = self.userBase.sex;
            user.userBase.nickName = "我";
            user.userBase.portraitUrl = self.userBase.portraitUrl;
            user.userBase.uId = self.userBase.uId;
        } else {
            if (data instanceof FamilyMsgData) {
                user = ((FamilyMsgData) data).user;
            } else if (data instanceof MsgData && chatData != null) {
                user = chatData.user;
            } else if (data instanceof GroupMsgData) {
                user = ((GroupMsgData) data).msgUser;
            }
        }

        // user stays null when the data matches none of the three cases, or when a MsgData arrives
        // while chatData is null; bindUser then clears only the sex tag.
        bindUser(user);
    }

    @Override
    public void setClickListener(View.OnClickListener onClickListener) {
        contentLayout.setOnClickListener(onClickListener);
    }

    protected void bindUser(UserProfileData user) {
        if (user != null) {
            BBImageLoader.displayImage(headView, user.userBase.portraitUrl);
            nameView.setText(user.userBase.nickName);
            sexView.setText(user.userBase.stag);
            // Only the string "1" selects the boy icon and colour; any other value, null included,
            // gets the girl style.
            if ("1".equals(user.userBase.sex)) {
                ViewHelper.setTextDrawable(sexView,
                        R.drawable.icon_pb_boy_xh);
                sexView.setTextColor(context.getResources()
                        .getColor(R.color.color_boy));
            } else {
                ViewHelper.setTextDrawable(sexView,
                        R.drawable.icon_pb_girl_xh);
                sexView.setTextColor(context.getResources()
                        .getColor(R.color.color_girl));
            }
        } else {
            // Portrait and name are not touched here, so they may still show a previous user.
            sexView.setText("");
            sexView.setBackgroundResource(0);
        }
    }

}
