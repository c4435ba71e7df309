/*
 * Renders a shared user-profile card. Each bind parses the message content into a UserProfileData,
 * loads one portrait URL into two image views, and fills in the nickname, an optional position, a
 * sex icon and a grade span. The whole card is one click target, tagged with type 122 and the
 * bound message.
 */
package cn.peldarel.baobao.chat.msg.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.MsgData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.base.widget.BaseChatItemView;
import cn.peldarel.baobao.personal.profile.UserHelper;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.json.BBJsonUtil;
import cn.peldarel.devlib.widget.BBImageView;

public class PersonalProfileItemView extends BaseChatItemView {
    private BBImageView chatPortraitView;
    private BBImageView portraitView;

    private TextView positionText;
    private TextView gradeText;
    private TextView suffixText;
    private TextView nickNameText;

    private ImageView sexIcon;

    @Override
    protected void bindData(BaseMsgData data) {
        // Casts to MsgData; other BaseMsgData subclasses throw ClassCastException.
        updateContent((MsgData) data);
    }

    public PersonalProfileItemView(Context context, boolean isRight) {
        super(context, R.layout.chatmsg_profile_item);
        gradeText = (TextView) rootView.findViewById(R.id.grade);
        sexIcon = (ImageView) rootView.findViewById(R.id.sex);

        portraitView = (BBImageView) rootView.findViewById(R.id.portrait);
        chatPortraitView = (BBImageView) rootView.findViewById(R.id.chatmsg_portrait);
        nickNameText = (TextView) rootView.findViewById(R.id.nickName);
        positionText = (TextView) rootView.findViewById(R.id.position);
        suffixText = (TextView) rootView.findViewById(R.id.suffix);

        rootView.setTag(R.id.tag_type, 122);
    }

    protected void updateContent(MsgData data) {
        super.bindData(data);

        rootView.setTag(R.id.tag_data, data);
        // The code reads userBase and userZhibo directly, so the content must parse to an object
        // with both present.
        UserProfileData userProfileData = BBJsonUtil.fromJson(data.content, UserProfileData.class);

        // Both image views get the same portrait URL.
        BBImageLoader.loadImage(chatPortraitView, userProfileData.userBase.portraitUrl);
        BBImageLoader.loadImage(portraitView, userProfileData.userBase.portraitUrl);

        nickNameText.setText(userProfileData.userBase.nickName);

        // The suffix appears only together with a non-empty position, and the two are always shown
        // or hidden as a pair.
        if (StringHelper.isNotEmpty(userProfileData.userBase.position)) {
            suffixText.setVisibility(View.VISIBLE);
            positionText.setVisibility(View.VISIBLE);
            positionText.setText(userProfileData.userBase.position);
        } else {
            suffixText.setVisibility(View.GONE);
            positionText.setVisibility(View.GONE);
        }

        // Sex "0" hides the icon. Any other value, null included, shows it: "2" picks the girl
        // icon and everything else the boy icon.
        sexIcon.setVisibility(!"0".equals(userProfileData.userBase.sex) ? View.VISIBLE : View.GONE);
        sexIcon.setImageResource("2".equals(userProfileData.userBase.sex) ?
                R.drawable.icon_girl_xh_28 : R.drawable.icon_boy_xh_28);

        // grades above the 15th level threshold get a span built on the grade view
        SpannableStringBuilder gradeSpannableString = new SpannableStringBuilder(" ");
        // The comparison is strict, so a grade exactly equal to the entry at index 14 takes the
        // ordinary span.
        if (userProfileData.userZhibo.grade > UserHelper.Companion.getGradeLevels()[14]) {
            // Only the high-grade span is given gradeText, the view it will be drawn in.
            gradeSpannableString.setSpan(UserHelper.Companion.getHighGradeSpan(userProfileData.userZhibo.grade, gradeText, null),
                    0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            gradeSpannableString.setSpan(UserHelper.Companion.getGradeSpan(0, userProfileData.userZhibo.grade, null),
                    0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        gradeText.setText(gradeSpannableString);
    }

    @Override
    public void setClickListener(View.OnClickListener onClickListener) {
        // The listener finds the profile through tag_data, which each bind updates.
        rootView.setOnClickListener(onClickListener);
    }
}
