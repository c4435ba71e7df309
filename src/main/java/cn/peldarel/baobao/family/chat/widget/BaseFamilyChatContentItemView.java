/*
 * Builds the shared family chat row: it picks a left or right layout, fills the sender's avatar,
 * name, sex badge, grade span and family role, and shows a timestamp when enough time has passed
 * since the previous message. On right-side rows it shows send progress or a resend button, based
 * on send status and the send queue. Subclasses add content either through createInnerItemView,
 * which the constructor calls and places in the content frame, or by adding views themselves, and
 * they extend bindMessage, which onBindContent calls with the message cast to FamilyMsgData. Tags
 * on views carry the message and a type code to the shared click listener.
 */
package cn.peldarel.baobao.family.chat.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import cn.peldarel.adk.data.FamilyMsgData;
import cn.peldarel.adk.data.SendData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adk.databinding.DataBindingUserUtil;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.base.widget.BaseChatItemView;
import cn.peldarel.baobao.chat.base.widget.BaseCommonInnerItemView;
import cn.peldarel.baobao.group.chat.send.SendQueueManager;
import cn.peldarel.baobao.personal.profile.UserHelper;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

public abstract class BaseFamilyChatContentItemView extends BaseChatItemView {

    /**
     * Computed once when the class loads, through the application instance, so that instance must
     * exist by then.
     */
    protected static final int defaultGap= TbadkApplication.getInstance().getResources().
            getDimensionPixelSize(R.dimen.default_gap_15);

    protected static final int bgRight = R.drawable.bg_message_right_n;
    protected static final int bgLeft = R.drawable.bg_message_left_n;

    private BBImageView headView;
    private TextView gradeText ;

    protected TextView timeText;

    protected ImageView cornerImage;

    protected FrameLayout contentFrame;

    protected boolean isRight = false;
    protected View contentLayout;

    protected View readedView;
    protected View resendView;
    protected ProgressBar sendProgress;

    private TextView roleText;
    private TextView userNameText;
    private TextView sexText;
    protected BaseCommonInnerItemView innerItemView;

    /**
     * resendView and sendProgress are looked up only for right rows and stay null on left ones;
     * the isRight branch of bindMessage relies on this.
     */
    public BaseFamilyChatContentItemView(Context context, boolean isRight) {
        super(context, isRight?R.layout.family_message_item_right:R.layout.family_message_item_left);
        headView = (BBImageView) view.findViewById(R.id.group_chat_head);
        gradeText = (TextView) view.findViewById(R.id.grade);
        gradeText.setVisibility(View.VISIBLE);
        roleText = (TextView) view.findViewById(R.id.family_role);
        userNameText = (TextView) view.findViewById(R.id.user_name);
        sexText = (TextView) view.findViewById(R.id.user_sex);
        contentFrame = (FrameLayout) view.findViewById(R.id.group_message_content);
        timeText = (TextView) view.findViewById(R.id.chatmsg_item_timetex);
        cornerImage = (ImageView) view.findViewById(R.id.acor);
        contentLayout = view.findViewById(R.id.content_layout);
        readedView = view.findViewById(R.id.message_readed);
        this.isRight = isRight;
        if (this.isRight) {
            resendView = view.findViewById(R.id.chatmsg_item_resendimg);
            sendProgress = (ProgressBar) view.findViewById(R.id.progress);
        }

        contentFrame.setTag(this);
        // Runs inside the constructor, before any subclass field initializers, so an override must
        // not rely on its own class's fields.
        innerItemView = createInnerItemView();
        if(innerItemView!=null) {
            contentFrame.addView(innerItemView.getView());
        }
    }

    @Override
    public void setClickListener(View.OnClickListener listener){
        super.setClickListener(listener);
        headView.setOnClickListener(clickListener);
        // Type 1 marks the head and type 5 the resend button, so one listener can tell clicks
        // apart through R.id.tag_type.
        headView.setTag(R.id.tag_type, 1);
        if(resendView!=null && isRight) {
            resendView.setOnClickListener(clickListener);
            resendView.setTag(R.id.tag_type, 5);
        }
    }

    protected void bindMessage(FamilyMsgData msgData){

        // Data tags are rewritten on every bind because recycled rows would otherwise point at an
        // old message.
        contentFrame.setTag(R.id.tag_data, msgData);
        headView.setTag(R.id.tag_data, msgData);
        if(resendView!=null) {
            resendView.setTag(R.id.tag_data, msgData);
        }
        UserProfileData userProfile =null;
        if(msgData.user!=null) {
            userProfile = msgData.user;
        }else{
            // Clearing here keeps a recycled row from showing the previous sender; on right rows
            // the account profile then fills the fields back in.
            sexText.setText("");
            sexText.setBackgroundResource(0);
            headView.setImageResource(0);
            userNameText.setText("");
            gradeText.setText("");
        }

        // own messages without user data fall back to the logged-in account
        if (userProfile == null && isRight) {
            userProfile = BBAccountMananger.getInstance().getUserProfile();
        }
        if(userProfile!=null){
            BBImageLoader.displayImage(headView,userProfile.userBase.portraitUrl);
            userNameText.setText(userProfile.userBase.nickName);
            sexText.setText(userProfile.userBase.stag);
            // Only "1" gets the boy style; any other value, null included, gets the girl style.
            if("1".equals(userProfile.userBase.sex)){
                ViewHelper.setBackground(sexText,R.drawable.icon_pb_boy_xh);
                sexText.setTextColor(context.getResources().getColor(R.color.color_boy));
            }else{
                ViewHelper.setBackground(sexText,R.drawable.icon_pb_girl_xh);
                sexText.setTextColor(context.getResources().getColor(R.color.color_girl));
            }

            // The single space gives the span one character to cover.
            SpannableStringBuilder builder = new SpannableStringBuilder(" ");
            // Compares against the entry at index 14 of the medal levels. A grade strictly above
            // it gets the high-grade span; a grade equal to it or below it gets the medal span.
            if(userProfile.userZhibo.grade>UserHelper.INSTANCE.getMedalLevels()[14]){
                builder.setSpan(UserHelper.INSTANCE.getHighGradeSpan(userProfile.userZhibo.grade,gradeText,null),0,1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }else{
                builder.setSpan(UserHelper.INSTANCE.getMedalSpan(0,userProfile.userZhibo.grade,null),0,1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            gradeText.setText(builder);
        }
        ((FrameLayout.LayoutParams)contentLayout.getLayoutParams()).topMargin = 0;
        if (needShowTime()) {
            timeText.setVisibility(View.VISIBLE);
            String time = StringHelper.formatTime(msgData.time, TimeHelper.getCurrentTime());
            timeText.setText(time);
        } else {
            timeText.setVisibility(View.GONE);
        }
        // Called even when userProfile is null, which happens on a left row with no user data.
        DataBindingUserUtil.bindFamilyRole(roleText,userProfile);

        if (isRight) {
            sendProgress.setVisibility(View.GONE);
            resendView.setVisibility(View.GONE);
            // Both indicators start hidden. A non-zero sendStatus shows the progress bar if the
            // message's key is still in the send queue, and the resend button otherwise.
            if (msgData.sendStatus != 0) {
                if (SendQueueManager.getInstance().isInQueue(SendData.genKey(msgData))) {
                    sendProgress.setVisibility(View.VISIBLE);
                } else {
                    resendView.setVisibility(View.VISIBLE);
                }
            }
            contentLayout.setBackgroundResource(bgRight);
        }else{
            contentLayout.setBackgroundResource(bgLeft);
        }
        // Types 108 and 109 clear the corner image; other types leave it as it is.
        if(msgData.mType==108||msgData.mType==109){
            cornerImage.setImageResource(0);
        }
        if(innerItemView!=null) {
            // The inner view gets the current click listener again on each bind.
            innerItemView.setClickListener(clickListener);
        }
    }

    // show the time when more than five minutes passed since the previous message
    private boolean needShowTime() {
        if(prevData==null){
            return false;
        }
        // Example: previous time 1000 and current 1301 give 301>300, so the time shows; a current
        // time of 1300 gives 300 and it stays hidden.
        return ((FamilyMsgData)data2).time-((FamilyMsgData)prevData).time>5*60L;
    }


    /**
     * The default is null, meaning the constructor adds no inner view to the content frame.
     */
    protected BaseCommonInnerItemView createInnerItemView(){
        return null;
    }

    @Override
    protected void onBindContent(BaseMsgData data) {
        bindMessage((FamilyMsgData) data);
    }
}
