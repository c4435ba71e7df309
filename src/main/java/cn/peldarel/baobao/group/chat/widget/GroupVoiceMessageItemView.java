/*
 * Displays a group voice message and serves as the play view that VoiceManager reports back to.
 * bindContent resets state, takes the message's VoiceModel, shows its formatted duration, sizes
 * the bubble by duration and marks unread incoming messages. Playback callbacks then update the
 * same views through updateVoiceStatus, which toggles the status animation and the loading
 * spinner. The voiceModel field links the bound message to those callbacks. The left or right
 * layout is chosen once in the constructor.
 */
package cn.peldarel.baobao.group.chat.widget;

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
import cn.peldarel.adk.data.GroupMsgData;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.baobao.chat.R;

public class GroupVoiceMessageItemView extends BaseGroupChatContentItemView implements VoiceManager.IPlayView {
    private static final int horizontalPadding = TbadkApplication.getInstance().getResources()
        .getDimensionPixelSize(R.dimen.default_gap_25);
    private static final int verticalPadding = TbadkApplication.getInstance().getResources()
        .getDimensionPixelSize(R.dimen.default_gap_20);
    private ImageView voiceStatusImage = null;
    private TextView durationText = null;
    private ProgressBar loadingProgress = null;
    private View contentView = null;
    private VoiceData.VoiceModel voiceModel;

    @Override
    protected void onBindContent(BaseMsgData data) {
        bindContent((GroupMsgData) data);
    }

    public GroupVoiceMessageItemView(Context context, boolean isRight) {
        super(context, isRight);
        if (!isRight) {
            contentView = LayoutInflater.from(this.context).inflate(R.layout.group_voice_left_item, contentFrame);
        } else {
            contentView = LayoutInflater.from(this.context).inflate(R.layout.group_voice_right_item, contentFrame);
        }

        voiceStatusImage = (ImageView) contentView.findViewById(R.id.img_voice_status);
        durationText = (TextView) contentView.findViewById(R.id.tex_voice_duration);
        loadingProgress = (ProgressBar) contentView.findViewById(R.id.progress);
    }

    /**
     * Both animation helpers require the status image's background to be an AnimationDrawable, or
     * the cast throws.
     */
    private void startAnimation() {
        ((AnimationDrawable) voiceStatusImage.getBackground()).start();
    }

    private void stopAnimation() {
        ((AnimationDrawable) voiceStatusImage.getBackground()).stop();
    }

    // 3: playing, 1: not playing, 2: downloading
    public void updateVoiceStatus(int status) {
        // A status other than 1, 2 or 3 stops the animation and leaves both views' visibility
        // unchanged. loadingProgress is used without a null check, so both layouts need
        // R.id.progress.
        if (status == 3) {
            if (voiceStatusImage != null) {
                voiceStatusImage.setVisibility(View.VISIBLE);
            }
            loadingProgress.setVisibility(View.INVISIBLE);
            startAnimation();
        } else {
            stopAnimation();
            if (status == 1) {
                if (voiceStatusImage != null) {
                    voiceStatusImage.setVisibility(View.VISIBLE);
                }
                loadingProgress.setVisibility(View.INVISIBLE);
            } else {
                if (status == 2) {
                    if (voiceStatusImage != null) {
                        voiceStatusImage.setVisibility(View.INVISIBLE);
                    }
                    loadingProgress.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void updateUnreadIndicator(BaseMsgData data) {
        // Bit 0 of readStatus marks the message as read. The dot appears only when that bit is
        // clear and isSelf() is false; for example, readStatus 2 counts as unread and 3 as read.
        boolean unread = (data.readStatus & 1) == 0;
        if (readedView != null) {
            if (unread && !data.isSelf()) {
                readedView.setVisibility(View.VISIBLE);
            } else {
                readedView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPlayError(int code, String message) {

    }

    @Override
    public void onPlayStateChanged(VoiceData.VoiceModel voiceModel) {
        // The status comes from the model passed in, not from the stored field.
        if (voiceModel == null) {
            return;
        }

        updateVoiceStatus(voiceModel.voice_status.intValue());
    }

    @Override
    public void onPlayElapse(int elapse) {
        if (voiceModel != null) {
            voiceModel.elapse = elapse;
        }
    }

    @Override
    public VoiceData.VoiceModel getVoiceModel() {
        return voiceModel;
    }

    @Override
    public VoiceManager.IPlayView getPlayView() {
        return this;
    }

    @Override
    public void onPlayStop() {
    }

    public void resetPlayState() {
        // The model is dropped first, so onPlayElapse calls are ignored until a new model is
        // bound.
        voiceModel = null;
        updateVoiceStatus(1);
    }

    @Override
    protected void bindContent(GroupMsgData data) {
        super.bindContent(data);
        // Without a voice model, the method returns before resetPlayState, so the voice views and
        // voiceModel keep what the previous bind left.
        if (data == null || data.getVoiceModel() == null) {
            return;
        }

        resetPlayState();
        contentFrame.setOnClickListener(clickListener);
        voiceModel = data.getVoiceModel();

        updateBubbleWidth(data.duration);
        durationText.setText(VoiceManager.formatDuration(voiceModel.duration));

        updateBubbleWidth(voiceModel.duration);
        updateUnreadIndicator(data);
        updateVoiceStatus(voiceModel.voice_status.intValue());
        if (data.msgUser.userGroup.mark == 0) {
            contentView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        } else {
            contentView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        }
    }

    // Bubble width grows with the voice duration and stops growing after 30.
    private void updateBubbleWidth(int duration) {
        // Widths are fractions of the screen width. On a 1080-pixel screen the minimum is 202,
        // stage one is 445 and stage two is 580.
        int width = BdUtilHelper.getScreenWidth(context);
        double minWidth = width * 0.1875;
        double stageOne = width * 0.4125;
        double stageTwo = width * 0.5375;

        int amount = 0;

        if (duration <= 10) {
            int mb = (int) minWidth;
            int interval = (int) stageOne - mb;
            // Duration 5 gives 243 × 4 / 10 + 202 = 299, and duration 10 gives 420. Duration 0
            // gives 178, below the minimum, because the integer division truncates toward zero.
            amount = (interval * (duration - 1)) / 10 + mb;
        } else if (duration <= 30) {
            int mb = (int) stageOne;
            int interval = (int) stageTwo - mb;
            // Duration 11 gives 445 + 135 / 20 = 451, a jump from 420 at duration 10. Duration 20
            // gives 512, and 30 gives 580.
            amount = (interval * (duration - 10)) / 20 + mb;
        } else {
            amount = (int) stageTwo;
        }
        try {
            // Fresh params replace the frame's old ones, so any rules or margins those had are not
            // carried over.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(amount, RelativeLayout.LayoutParams.WRAP_CONTENT);
            contentFrame.setLayoutParams(lp);
        } catch (Exception e) {
            BdLog.error("----"+e.getMessage());
        }
    }
}
