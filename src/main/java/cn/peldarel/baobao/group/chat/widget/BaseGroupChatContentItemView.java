/*
 * Binds the shared parts of a group chat row around a subclass's content: the sender's avatar,
 * name, sex tag and grade badge, an optional time header, and the bubble background with its role
 * mark and top gap. Rows for the local user also get a progress or resend indicator. The
 * constructor inflates a right or left layout from isRight. Subclasses inflate their own content
 * into contentFrame and call super.bindContent before adjusting the bubble. Clickable views carry
 * R.id.tag_type so one shared listener can tell them apart, and R.id.tag_data so it gets the bound
 * message.
 */
package cn.peldarel.baobao.group.chat.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.core.helper.ViewHelper;
import cn.peldarel.adk.core.util.TimeHelper;
import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.adk.data.SendData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.base.widget.BaseChatItemView;
import cn.peldarel.baobao.group.chat.send.SendQueueManager;
import cn.peldarel.baobao.personal.profile.UserHelper;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

public abstract class BaseGroupChatContentItemView extends BaseChatItemView {

    /**
     * Read once from the application's resources when the class loads, so the application instance
     * must exist before any row class is touched. The larger gap goes with plain bubbles, the
     * smaller with marked ones.
     */
    protected static final int largeGap = TbadkApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.default_gap_15);
    protected static final int smallGap = TbadkApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.default_gap_10);

    protected FrameLayout contentFrame;
    /**
     * Field initializers run right after the superclass constructor returns, so view must already
     * hold the inflated layout at that point.
     */
    private BBImageView headView = (BBImageView) view.findViewById(R.id.group_chat_head);
    private TextView gradeView = (TextView) view.findViewById(R.id.grade);
    private TextView nameView;
    private TextView sexView;
    protected boolean isRight = false;
    protected ImageView markView;
    protected TextView timeView2;
    protected View contentLayout;
    /**
     * Only looked up for right-side rows. On left rows resendView and progressBar stay null, which
     * is why setClickListener and bindContent check isRight or null first.
     */
    protected View resendView;
    protected View readedView;
    protected ProgressBar progressBar;
    protected static final int leftBubbleRes = R.drawable.bg_message_left_n;
    protected static final int rightBubbleRes = R.drawable.bg_message_right_n;
    protected static final int leftQunBubbleRes = R.drawable.bg_message_qun_left_n;
    protected static final int rightQunBubbleRes = R.drawable.bg_message_qun_right_n;

    @Override
    protected void onBindContent(final BaseMsgData data) {
        bindContent((GroupMsgData) data);
    }

    public BaseGroupChatContentItemView(Context context, boolean isRight) {
        super(context, isRight ? R.layout.group_message_item_right : R.layout.group_message_item_left);
        gradeView.setVisibility(View.VISIBLE);
        nameView = (TextView) view.findViewById(R.id.user_name);
        sexView = (TextView) view.findViewById(R.id.user_sex);
        contentFrame = (FrameLayout) view.findViewById(R.id.group_message_content);
        timeView2 = (TextView) view.findViewById(R.id.chatmsg_item_timetex);
        markView = (ImageView) view.findViewById(R.id.acor);
        contentLayout = view.findViewById(R.id.content_layout);
        readedView = view.findViewById(R.id.message_readed);
        this.isRight = isRight;
        if (this.isRight) {

            resendView = view.findViewById(R.id.chatmsg_item_resendimg);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
        }
        // The content frame carries this row itself under the default tag, while bindContent adds
        // the message under R.id.tag_data.
        contentFrame.setTag(this);
    }

    @Override
    public void setClickListener(View.OnClickListener onClickListener) {
        super.setClickListener(onClickListener);
        headView.setOnClickListener(clickListener);
        headView.setTag(R.id.tag_type, 1);
        if (resendView != null && isRight) {
            resendView.setOnClickListener(clickListener);
            resendView.setTag(R.id.tag_type, 5);
        }
    }

    protected void bindContent(GroupMsgData data) {
        contentFrame.setTag(R.id.tag_data, data);
        headView.setTag(R.id.tag_data, data);
        if (resendView != null) {
            resendView.setTag(R.id.tag_data, data);
        }
        // Right rows always show the signed-in account's profile, and left rows show the sender
        // carried in the message. With no sender, the sex tag is cleared and the avatar, name and
        // grade are not updated.
        UserProfileData userProfileData;
        if (isRight) {
            userProfileData = BBAccountMananger.getInstance().getUserProfile();
        } else {
            if (data.msgUser == null) {
                sexView.setText("");
                sexView.setBackgroundResource(0);
                userProfileData = null;
            } else {
                userProfileData = data.msgUser;
            }
        }
        if (userProfileData != null) {

            BBImageLoader.displayImage(headView, userProfileData.userBase.portraitUrl);
            nameView.setText(userProfileData.userBase.nickName);
            sexView.setText(userProfileData.userBase.stag);
            // Any sex value other than "1", null included, gets the girl style.
            if ("1".equals(userProfileData.userBase.sex)) {
                ViewHelper.setTextDrawable(sexView, R.drawable.icon_pb_boy_xh);
                sexView.setTextColor(context.getResources().getColor(R.color.color_boy));
            } else {
                ViewHelper.setTextDrawable(sexView, R.drawable.icon_pb_girl_xh);
                sexView.setTextColor(context.getResources().getColor(R.color.color_girl));
            }
            // A one-character placeholder so the badge span covers index 0 to 1. Grades above the
            // fifteenth medal level (index 14) get the high-grade span, and all others get the
            // ordinary medal span.
            SpannableStringBuilder ssb = new SpannableStringBuilder(" ");
            if (userProfileData.userZhibo.grade > UserHelper.INSTANCE.getMedalLevels()[14]) {
                Object span = UserHelper.INSTANCE.getHighGradeSpan(userProfileData.userZhibo.grade, gradeView, null);
                ssb.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                ImageSpan span = UserHelper.INSTANCE.getMedalSpan(0, userProfileData.userZhibo.grade, null);
                ssb.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            gradeView.setText(ssb);
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        // Reset first so each path below sets its own gap. A right row whose group data or user is
        // missing keeps 0.
        params.topMargin = 0;
        // In group types 1 and 2 the sender's mark is zeroed on the message object itself, so the
        // left-side switch below falls to the plain bubble. Right rows read the mark from
        // groupChatData.user instead and are not affected.
        if (groupChatData != null && (groupChatData.gType == 1 || groupChatData.gType == 2) && data.msgUser != null) {
            data.msgUser.userGroup.mark = 0;
        }
        if (needShowTime()) {
            timeView2.setVisibility(View.VISIBLE);
            String text = StringHelper.formatTime(data.time, TimeHelper.currentTimeMillis());
            timeView2.setText(text);
        } else {
            timeView2.setVisibility(View.GONE);
        }

        if (isRight) {
            progressBar.setVisibility(View.GONE);
            resendView.setVisibility(View.GONE);
            // Status 0 hides both. Any other status shows the spinner while the message's key is
            // still in the send queue, and the resend button once it is not.
            if (data.sendStatus != 0) {
                if (SendQueueManager.getInstance().isInQueue(SendData.genKey(data))) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    resendView.setVisibility(View.VISIBLE);
                }
            }
            if (groupChatData != null && groupChatData.user != null) {
                switch (groupChatData.user.userGroup.mark) {
                    case 1:
                        contentLayout.setBackgroundResource(rightQunBubbleRes);
                        markView.setImageResource(R.drawable.iocn_message_jiao_qz);
                        params.topMargin = smallGap;
                        break;
                    case 2:
                        markView.setImageResource(R.drawable.iocn_message_jiao_xr);
                        contentLayout.setBackgroundResource(rightQunBubbleRes);
                        params.topMargin = smallGap;
                        break;
                    case 0:
                    default:
                        markView.setImageResource(0);
                        contentLayout.setBackgroundResource(rightBubbleRes);
                        params.topMargin = largeGap;
                        break;
                }
            }
        } else {
            // A missing sender counts as mark 0: plain left bubble, no mark image and the large
            // gap.
            switch (data.msgUser != null ? data.msgUser.userGroup.mark : 0) {
                case 1:
                    markView.setImageResource(R.drawable.iocn_message_jiao_qz);
                    contentLayout.setBackgroundResource(leftQunBubbleRes);
                    params.topMargin = smallGap;
                    break;
                case 2:
                    markView.setImageResource(R.drawable.iocn_message_jiao_xr);
                    contentLayout.setBackgroundResource(leftQunBubbleRes);
                    params.topMargin = smallGap;
                    break;
                case 0:
                default:
                    markView.setImageResource(0);
                    contentLayout.setBackgroundResource(leftBubbleRes);
                    params.topMargin = largeGap;
                    break;
            }
        }
        // Types 137 and 138 never show a mark image, whatever the role switch chose.
        if (data.mType == 137 || data.mType == 138) {
            markView.setImageResource(0);
        }
    }

    // Show the time header when more than five minutes passed since the previous message.
    private boolean needShowTime() {
        // The first row has no previous message and gets no header. Times are compared in seconds:
        // a previous time of 1000 and a current 1400 differ by 400, which is above 300, so the
        // header shows; a difference of exactly 300 hides it.
        if (prevData == null) {
            return false;
        }
        return ((GroupMsgData) data2).time - ((GroupMsgData) prevData).time > (60 * 5);
    }
}
