package cn.peldarel.baobao.family.chat.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.core.data.VoiceData;
import cn.peldarel.adk.core.voice.VoiceManager;
import cn.peldarel.adk.data.BaseMsgData;
import cn.peldarel.adk.data.FamilyMsgData;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.baobao.chat.R;

/**
 * Voice bubble whose width grows with clip length; it acts as the play view for VoiceManager
 * callbacks.
 */
public class FamilyVoiceMessageItemView extends BaseFamilyChatContentItemView implements VoiceManager.IPlayView {
    private static final int horizontalPadding = TbadkApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.default_gap_25);
    private static final int verticalPadding = TbadkApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.default_gap_20);
    private ImageView statusIcon = null;
    private TextView durationView = null;
    private ProgressBar progressBar = null;
    private VoiceData.VoiceModel voiceModel;
    private View itemView = null;

    protected void bindData(BaseMsgData msgData) {
        bindMessage((FamilyMsgData) msgData);
    }

    public FamilyVoiceMessageItemView(Context context, boolean right) {
        super(context, right);
        if (!right) {
            itemView = LayoutInflater.from(this.context).inflate(R.layout.group_voice_left_item, contentFrame);
        } else {
            itemView = LayoutInflater.from(this.context).inflate(R.layout.group_voice_right_item, contentFrame);
        }
        statusIcon = (ImageView) itemView.findViewById(R.id.img_voice_status);
        durationView = (TextView) itemView.findViewById(R.id.tex_voice_duration);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
    }

    /**
     * statusIcon's background must be an AnimationDrawable, or this cast throws.
     */
    private void startAnimation() {
        AnimationDrawable anim = (AnimationDrawable) statusIcon.getBackground();
        anim.start();
    }

    private void stopAnimation() {
        AnimationDrawable anim = (AnimationDrawable) statusIcon.getBackground();
        anim.stop();
    }

    /**
     * Any code other than 1, 2 or 3 stops the animation but leaves visibility as it was.
     */
    public void setVoiceStatus(int voiceStatus) {
        // 3：播放中，1：停止，2：加载中
        if (voiceStatus == 3) {
            if (statusIcon != null) {
                statusIcon.setVisibility(View.VISIBLE);
            }
            progressBar.setVisibility(View.INVISIBLE);
            startAnimation();
        } else {
            stopAnimation();
            if (voiceStatus == 1) {
                if (statusIcon != null) {
                    statusIcon.setVisibility(View.VISIBLE);
                }

                progressBar.setVisibility(View.INVISIBLE);

            } else if (voiceStatus == 2) {
                if (statusIcon != null) {
                    statusIcon.setVisibility(View.INVISIBLE);
                }

                progressBar.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Bit 0 of readStatus set means read. The indicator shows only for unread messages that are
     * not from this user.
     */
    private void updateUnreadIndicator(BaseMsgData msgData) {
        boolean unread;

        // readStatus最低位为已读标记
        if ((msgData.readStatus & 1) != 0) {
            unread = false;
        } else {
            unread = true;
        }
        if (readedView != null) {
            // update visibility
            if (unread && !msgData.isSelf()) {
                readedView.setVisibility(View.VISIBLE);
            } else {
                readedView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPlayStateChanged(VoiceData.VoiceModel voiceModel) {
        // A null model is ignored, so the displayed state stays unchanged.
        if (voiceModel == null) {
            return;
        }
        setVoiceStatus(voiceModel.voice_status);
    }

    @Override
    public void onPlayElapse(int elapse) {
        // Progress is stored only while a model is bound; after resetVoice it is dropped.
        if (voiceModel != null) {
            voiceModel.elapse = elapse;
        }
    }

    @Override
    public VoiceData.VoiceModel getVoiceModel() {
        return voiceModel;
    }

    @Override
    public void onPlayError(int status, String msg) {

    }

    /**
     * The model is cleared before the status is set to stopped, so getVoiceModel returns null from
     * then on.
     */
    public void resetVoice() {
        voiceModel = null;
        setVoiceStatus(1);
    }

    @Override
    protected void bindMessage(FamilyMsgData msg) {
        super.bindMessage(msg);

        // Messages without a voice model get only the base binding and return early.
        if (msg == null || msg.getVoiceModel() == null) {
            return;
        }
        // Reset first so a reused view does not carry over the previous message's playing state.
        resetVoice();

        contentFrame.setOnClickListener(clickListener);

        voiceModel = msg.getVoiceModel();

        updateBubbleWidth(msg.duration);
        durationView.setText(VoiceManager.formatDuration(voiceModel.duration));
        updateBubbleWidth(voiceModel.duration);
        updateUnreadIndicator(msg);

        setVoiceStatus(voiceModel.voice_status);

        if (msg.user.userFamily.roleId == 1) {
            itemView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        } else {
            itemView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        }

    }

    @Override
    public void onPlayStop() {

    }

    @Override
    public VoiceManager.IPlayView getPlayView() {
        return this;
    }

    /**
     * Width scales with screen width. At 1080 px: min 202, mid 445, max 580. Duration 5 gives 299,
     * 10 gives 420, 11 gives 451, 20 gives 512, and 30 or more gives 580. Duration 0 gives 178,
     * below the minimum.
     */
    private void updateBubbleWidth(int duration) {
        int minWidth;
        int windowWidth = BdUtilHelper.getScreenWidth(context);
        int length;
        // 语音框宽度最小0.1875windowWidth，最长0.5375windowWidth
        minWidth = (int) (0.1875 * windowWidth);
        if (duration <= 10) {
            length = minWidth + (duration - 1) * (((int) (0.4125 * windowWidth)) - minWidth) / 10;
        } else if (duration <= 30) {
            int midWidth = (int) (0.4125 * windowWidth);
            length = midWidth + (duration - 10) * (((int) (0.5375 * windowWidth)) - midWidth) / 20;
        } else {
            length = (int) (0.5375 * windowWidth);
        }
        try {
            // The new params carry no layout rules from the old ones; failures are only logged.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(length, RelativeLayout.LayoutParams.WRAP_CONTENT);
            this.contentFrame.setLayoutParams(params);
        } catch (Exception e) {
            BdLog.error("----" + e.getMessage());
        }
    }

}
